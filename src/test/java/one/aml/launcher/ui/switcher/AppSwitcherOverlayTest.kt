package one.aml.launcher.ui.switcher

import android.content.ComponentName
import android.graphics.Bitmap
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeUp
import one.aml.launcher.catalog.AppSwitcherStyle
import one.aml.launcher.catalog.LaunchableApp
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class AppSwitcherOverlayTest {
    @get:Rule val rule = createComposeRule()

    private val apps = listOf("Alpha", "Beta", "Gamma").map {
        val pkg = "test.${it.lowercase()}"
        LaunchableApp(it, pkg, ComponentName(pkg, "$pkg.Main"), Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888))
    }
    private val events = mutableListOf<String>()

    private fun show(style: AppSwitcherStyle) = rule.setContent {
        AppSwitcherOverlay(
            apps = apps, livePreview = null, previewPackageName = apps[0].packageName, wallpaper = null, style = style,
            onLaunch = { events += "launch ${it.label}" },
            onAppInfo = { events += "info $it" },
            onCloseApp = { events += "close ${it.label}" },
            onDismiss = { events += "dismiss" },
        )
    }

    @Test
    fun cardsLaunchInfoCloseAndDismiss() {
        show(AppSwitcherStyle.Cards)
        apps.forEach { rule.onNodeWithText(it.label).assertExists() }
        rule.onNodeWithText("Alpha").performClick()
        rule.onNodeWithText("Beta").performTouchInput { longClick() }
        // The card sits above its label; drag it 300dp up.
        rule.onNodeWithText("Gamma").performTouchInput {
            swipeUp(startY = -60.dp(this), endY = -360.dp(this), durationMillis = 400)
        }
        rule.waitForIdle()
        rule.onNodeWithText("Gamma").assertDoesNotExist()
        rule.onNodeWithText("Alpha").assertExists()
        rule.onRoot().performTouchInput { click(Offset(centerX, 20f)) }
        assertEquals(listOf("launch Alpha", "info test.beta", "close Gamma", "dismiss"), events)
    }

    @Test
    fun spreadShowsTheSameAppsAndLaunchesTheFocusedOne() {
        show(AppSwitcherStyle.Spread)
        apps.forEach { rule.onNodeWithText(it.label).assertExists() }
        rule.onNodeWithText("Alpha").performClick()
        rule.onNodeWithText("Gamma").performTouchInput { longClick() }
        rule.onRoot().performTouchInput { click(Offset(centerX, 20f)) }
        assertEquals(listOf("launch Alpha", "info test.gamma", "dismiss"), events)
    }

    private fun Int.dp(scope: androidx.compose.ui.test.TouchInjectionScope) = this * scope.density
}
