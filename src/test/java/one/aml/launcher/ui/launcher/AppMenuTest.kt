/*
 * Compose UI tests for the long-press menu on dock and app icons. A fake LauncherActions appends
 * each callback as a string to calls. Each test opens a menu by content description, clicks
 * entries by text, and compares the recorded sequence. The tests check which entries the dock
 * offers for pinned and running apps, and that App Maker apps offer Edit and Delete in place of
 * App info and Uninstall.
 */
package one.aml.launcher.ui.launcher

import android.content.ComponentName
import android.graphics.Bitmap
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.unit.dp
import one.aml.launcher.catalog.DockMode
import one.aml.launcher.catalog.LaunchableApp
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class AppMenuTest {
    @get:Rule
    val compose = createComposeRule()
    private val calls = mutableListOf<String>()
    /**
     * openSettings and chooseWallpaper do nothing because no menu here calls them.
     */
    private val actions = LauncherActions(
        launch = { calls += "launch ${it.packageName}" },
        pin = { calls += "pin $it" },
        unpin = { calls += "unpin $it" },
        move = { pkg, delta -> calls += "move $pkg $delta" },
        editCustom = { calls += "edit $it" },
        deleteCustom = { calls += "delete $it" },
        appInfo = { calls += "info $it" },
        uninstall = { calls += "uninstall $it" },
        openSettings = {},
        chooseWallpaper = {},
    )

    /**
     * The label and package are both pkg, so nodes are found by package name. A customAppId marks
     * an App Maker entry.
     */
    private fun app(pkg: String, customAppId: String? = null) =
        LaunchableApp(pkg, pkg, ComponentName(pkg, "$pkg.Main"), Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), customAppId = customAppId)

    private fun menuOf(label: String) = compose.onNodeWithContentDescription(label).performTouchInput { longClick() }

    @Test
    fun dockMovesOnlyWithinItsPinnedAppsAndRunningAppsArePinnable() {
        compose.setContent {
            // a and b form the first list, and c is given only in the second list.
            Dock(listOf(app("a"), app("b")), listOf(app("c")), iconSize = 48, mode = DockMode.FullHeight, onOpenDrawer = {}, actions = actions)
        }
        menuOf("b")
        // b is the last of the first list, so it has no Move down, and Move up records a delta of
        // −1.
        compose.onNodeWithText("Move down").assertDoesNotExist()
        compose.onNodeWithText("Move up").performClick()
        menuOf("c")
        // c, from the second list, has no move entries but can be pinned.
        compose.onNodeWithText("Move up").assertDoesNotExist()
        compose.onNodeWithText("Pin to dock").performClick()
        menuOf("a")
        compose.onNodeWithText("Unpin from dock").performClick()
        // The exact sequence proves each action fired once and in order.
        assertEquals(listOf("move b -1", "pin c", "unpin a"), calls)
    }

    @Test
    fun appMakerAppsAreEditedOrDeletedInsteadOfUninstalled() {
        compose.setContent {
            // The app carries customAppId "id-1".
            AppIcon(app("one.aml.launcher.custom.x", "id-1"), 48.dp, false, false, false, true, actions = actions)
        }
        menuOf("one.aml.launcher.custom.x")
        compose.onNodeWithText("App info").assertDoesNotExist()
        compose.onNodeWithText("Uninstall").assertDoesNotExist()
        compose.onNodeWithText("Delete").performClick()
        menuOf("one.aml.launcher.custom.x")
        compose.onNodeWithText("Edit").performClick()
        // A plain click on the label launches the app.
        compose.onNodeWithText("one.aml.launcher.custom.x").performClick()
        // Edit and Delete receive the custom id, while launch receives the app.
        assertEquals(listOf("delete id-1", "edit id-1", "launch one.aml.launcher.custom.x"), calls)
    }
}
