package one.aml.launcher.appmaker

import android.graphics.Bitmap

/**
 * loading starts true so the first state shows loading before any entries arrive.
 */
data class AppMakerUiState(
    val entries: List<AppMakerEntry> = emptyList(),
    val builtInIcons: Map<AppMakerBuiltInIcon, Bitmap> = emptyMap(),
    val galleryIcons: Map<String, Bitmap> = emptyMap(),
    val editor: AppMakerEditorState? = null,
    val deleteCandidate: AppMakerEntry? = null,
    val loading: Boolean = true,
    val busy: Boolean = false,
    val error: String? = null,
)
