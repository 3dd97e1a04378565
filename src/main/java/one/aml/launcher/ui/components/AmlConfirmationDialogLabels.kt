/*
 * Shared composable content for the confirmation dialog; the cancel label is a RowScope lambda, so
 * it can be passed straight into a button's content slot.
 */
package one.aml.launcher.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

internal object AmlConfirmationDialogLabels {

    // Content of the confirmation dialog's outlined cancel button.
    internal val cancelButtonLabel: @Composable RowScope.() -> Unit = {
        Text(text = "Cancel", fontSize = 14.sp, fontWeight = FontWeight.Bold)
    }
}
