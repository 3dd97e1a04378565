package one.aml.launcher.ui.setup

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

// Label of a permission step's grant button.
internal val GrantButtonLabel: @Composable RowScope.() -> Unit = {
    Text(
        "Grant",
        fontSize = 13.sp,
        fontWeight = FontWeight.Bold,
    )
}
