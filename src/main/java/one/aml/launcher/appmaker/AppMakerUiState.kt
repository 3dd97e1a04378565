package one.aml.launcher.appmaker

import android.graphics.Bitmap

/**
 * isLoading starts true so the first state shows loading before any entries arrive.
 */
data class AppMakerUiState(
    val entries: List<AppMakerEntry> = emptyList(),
    val builtInIcons: Map<AppMakerBuiltInIcon, Bitmap> = emptyMap(),
    val galleryIcons: Map<String, Bitmap> = emptyMap(),
    val editor: AppMakerEditorState? = null,
    val deleteCandidate: AppMakerEntry? = null,
    val isLoading: Boolean = true,
    val isBusy: Boolean = false,
    val errorMessage: String? = null,
)
