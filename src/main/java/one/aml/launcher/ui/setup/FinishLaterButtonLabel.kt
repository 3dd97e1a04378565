package one.aml.launcher.ui.setup

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import one.aml.launcher.ui.theme.AmlColors

// Label of the text button that postpones the setup.
internal val FinishLaterButtonLabel: @Composable RowScope.() -> Unit = {
    Text(
        "I'll finish later \u2014 reopen from Settings",
        color = AmlColors.mutedInk,
        fontSize = 13.sp,
        fontWeight = FontWeight.SemiBold,
    )
}
