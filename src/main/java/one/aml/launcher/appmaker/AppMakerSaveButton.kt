/*
 * Full-width save button item for the editor's lazy list. It calls the save callback on click and
 * is disabled while the UI state is busy. The state and editor are passed on to the label, which
 * draws the button content.
 */
package one.aml.launcher.appmaker

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import one.aml.launcher.ui.theme.AmlColors

internal class AppMakerSaveButton(
    private val state: AppMakerUiState,
    private val onSave: () -> Unit,
    private val editor: AppMakerEditorState,
) {
    @Composable
    operator fun invoke(item: LazyItemScope) = with(item) {
        // While isBusy is true the button ignores taps, so onSave cannot fire again until the flag
        // clears.
        val enabled = !state.isBusy
        Button(
            onClick = onSave,
            modifier = Modifier
                .fillMaxWidth()
                .height(54.dp),
            enabled = enabled,
            shape = RoundedCornerShape(18.dp),
            colors = ButtonDefaults.buttonColors(containerColor = AmlColors.aubergine),
        ) {
            // The label is built anew on each composition and invoked with the button's row scope.
            AppMakerSaveButtonLabel(state, editor)(this)
        }
    }
}
