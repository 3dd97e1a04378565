/*
 * Keeps fixed composable content (labels, spacers and icons) as vals of one object, so each lambda
 * is built once when the object initializes and the same instance is reused. The receiver type
 * decides where each lambda fits: LazyItemScope ones go in lazy list items, RowScope ones in row
 * content such as button slots, and plain ones anywhere a no-argument composable is accepted.
 */
package one.aml.launcher.appmaker

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material.icons.outlined.Image
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import one.aml.launcher.ui.theme.AmlColors

/**
 * Singleton instances of the composable lambdas used by AppMakerScreen.
 */
object AppMakerScreenLambdas {
    internal val lambda_1: @Composable () -> Unit = { Text("No apps") }

    internal val lambda_2: @Composable LazyItemScope.() -> Unit = {
        CenterMessage("Loading your apps…", true)
    }

    /**
     * An unsized Spacer with navigationBarsPadding takes up exactly the navigation bar inset, so
     * the last list item can scroll clear of the system bar.
     */
    internal val lambda_3: @Composable LazyItemScope.() -> Unit = { Spacer(Modifier.navigationBarsPadding()) }

    internal val lambda_4: @Composable () -> Unit = { Text("😀") }

    internal val lambda_5: @Composable RowScope.() -> Unit = { Text("Back") }

    internal val lambda_6: @Composable RowScope.() -> Unit = { Text("Grant") }

    internal val lambda_7: @Composable () -> Unit = { Text("Already granted") }

    internal val lambda_8: @Composable () -> Unit = { Text("Grant permission") }

    internal val lambda_9: @Composable () -> Unit = { Text("Accessibility Service") }

    internal val lambda_10: @Composable () -> Unit = { Text("(unnamed app)") }

    internal val lambda_11: @Composable () -> Unit = { Text("Cancel") }

    /**
     * This is the same inset spacer as lambda_3, kept as a separate instance.
     */
    internal val lambda_12: @Composable LazyItemScope.() -> Unit = { Spacer(Modifier.navigationBarsPadding()) }

    internal val lambda_13: @Composable () -> Unit = { Text("Delete") }

    /**
     * A null contentDescription marks this icon as decorative, so accessibility services skip it,
     * and the 12 dp padding is added on every side.
     */
    internal val lambda_14: @Composable () -> Unit = {
        androidx.compose.material3.Icon(
            imageVector = androidx.compose.material.icons.Icons.Outlined.Image,
            contentDescription = null,
            modifier = Modifier.padding(12.dp),
            tint = AmlColors.Mint,
        )
    }

    /**
     * Unlike lambda_14, this icon has a description, so accessibility services read it as
     * "Dismiss".
     */
    internal val lambda_15: @Composable () -> Unit = {
        androidx.compose.material3.Icon(
            imageVector = androidx.compose.material.icons.Icons.Outlined.Close,
            contentDescription = "Dismiss",
            tint = Color.White,
        )
    }

}
