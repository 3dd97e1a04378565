/*
 * Renders the gallery icon card of the app editor as a lazy list item: it wraps the crop content
 * in an editor card and passes the editor, the UI state and both callbacks straight through.
 */
package one.aml.launcher.appmaker

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/** Gallery icon card of the app editor. */
internal class AppMakerEditorGallerySection(
    private val editor: AppMakerEditorState,
    private val state: AppMakerUiState,
    private val onChooseGallery: () -> Unit,
    private val onCropTransform: (Float, Float, Float, Float) -> Unit,
) {
    /**
     * Call this with the item scope of a lazy list; the scope is used only as the receiver.
     */
    @Composable
    operator fun invoke(item: LazyItemScope) = with(item) {
        EditorCard(
            title = "Gallery icon",
            subtitle = "Choose an image, then frame the exact square you want",
        ) {
            GalleryCropContent(
                editor = editor,
                state = state,
                onChooseGallery = onChooseGallery,
                onCropTransform = onCropTransform,
            )
        }
    }
}
