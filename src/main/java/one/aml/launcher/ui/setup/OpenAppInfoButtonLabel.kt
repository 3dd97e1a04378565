package one.aml.launcher.ui.setup

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

// Label of the button that opens the launcher's app info page.
internal val OpenAppInfoButtonLabel: @Composable RowScope.() -> Unit = {
    Text(
        "Open AmL Launcher app info",
        fontWeight = FontWeight.Bold,
    )
}
