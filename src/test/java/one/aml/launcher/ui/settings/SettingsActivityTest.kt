/*
 * Robolectric Compose tests that drive SettingsActivity through an ActivityScenario and check the
 * results in the shared preferences store. Each test empties the store, launches the activity,
 * opens pages by scrolling to text and clicking it, and moves sliders through the SetProgress
 * semantics action. stored() then polls the repository until the expected value shows, idling the
 * main looper because writes finish there. Teardown closes the scenario and idles again so no edit
 * spills into the next test. Other tests check started intents, back navigation, and that the
 * launcher's view model reads the same values.
 */
package one.aml.launcher.ui.settings

import android.app.Application
import android.app.role.RoleManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.provider.Settings
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import one.aml.launcher.LauncherViewModel
import one.aml.launcher.appmaker.AppMakerActivity
import one.aml.launcher.catalog.AppSort
import one.aml.launcher.catalog.ClockMode
import one.aml.launcher.catalog.DockMode
import one.aml.launcher.catalog.DualClockLayout
import one.aml.launcher.catalog.LauncherPreferences
import one.aml.launcher.catalog.WallpaperDockLayout
import one.aml.launcher.data.LauncherPreferencesRepository
import one.aml.launcher.data.launcherDataStore
import one.aml.launcher.ui.setup.SetupWizardActivity
import one.aml.launcher.ui.wallpaper.WallpaperStoreActivity
import one.aml.launcher.accessibility.GlobalGestureAccessibilityService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class SettingsActivityTest {
    /**
     * The activity comes from ActivityScenario rather than setContent, so the rule starts with no
     * content of its own.
     */
    @get:Rule val rule = createEmptyComposeRule()
    private val context: Application = ApplicationProvider.getApplicationContext()
    private val repository = LauncherPreferencesRepository(context)
    /**
     * Teardown checks isInitialized, so it still works when a test fails before launch().
     */
    private lateinit var scenario: ActivityScenario<SettingsActivity>

    @Before
    fun clear() = runBlocking {
        context.launcherDataStore.edit { it.clear() }
        // runBlocking would otherwise return the edit's Preferences, and JUnit needs @Before
        // methods to return nothing.
        Unit
    }

    @After
    fun close() {
        // Closing lets the view model's pending DataStore edits, which finish on the main thread, run.
        if (::scenario.isInitialized) scenario.close()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun launch() {
        scenario = ActivityScenario.launch(SettingsActivity::class.java)
    }

    private fun open(text: String) = rule.onNodeWithText(text).performScrollTo().performClick()

    private fun slide(label: String, to: Float) =
        rule.onNodeWithContentDescription(label).performScrollTo()
            .performSemanticsAction(SemanticsActions.SetProgress) { it(to) }

    // Each write finishes on the main thread, so the looper runs between reads.
    private fun stored(check: (LauncherPreferences) -> Boolean) = rule.waitUntil(5_000) {
        shadowOf(Looper.getMainLooper()).idle()
        // Each poll reads a fresh snapshot, and waitUntil fails the test after 5 s.
        check(runBlocking { repository.preferences.first() })
    }

    private fun started(): Intent {
        var intent: Intent? = null
        // Robolectric removes each intent as it is read, so successive started() calls return the
        // started intents in order.
        scenario.onActivity { intent = shadowOf(it).nextStartedActivity }
        // The !! fails the test when nothing was started.
        return intent!!
    }

    private fun systemBack() {
        // Waiting first lets pending composition settle. Back then goes through the activity's own
        // dispatcher, as a system back would.
        rule.waitForIdle()
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
    }

    @Test
    fun dockSizeGridColumnsAndSortAreStoredAndSeenByTheLauncher() {
        launch()
        open("Dock")
        slide("Dock width", 500f)
        stored { it.dockSize == 84 }
        // The page label must show the stored value too.
        rule.onNodeWithText("84dp").assertExists()
        open("Floating slim dock")
        // The "Floating slim dock" option stores DockMode.Compact.
        stored { it.dockMode == DockMode.Compact }
        systemBack()
        open("App drawer")
        // The slider's range is the repository's: a second pull past the end still shows what is stored.
        slide("Grid columns", 99f)
        stored { it.gridColumns == 6 }
        slide("Grid columns", 99f)
        rule.onNodeWithText("6").assertExists()
        open("Last used")
        // The "Last used" option stores AppSort.LastUsed.
        stored { it.sort == AppSort.LastUsed }
        slide("Icon density", 10f)
        // Icon density at 10 stores an icon size of 48.
        stored { it.gridIconSize == 48 }
        // The launcher's view model reads the same stored values. It is cleared once its first load
        // (which writes to the store too) is done, so no write is left waiting for the next test.
        val store = ViewModelStore()
        // The factory builds the view model over the application in a private store, apart from
        // any activity.
        val launcher = ViewModelProvider(store, ViewModelProvider.AndroidViewModelFactory(context))[LauncherViewModel::class.java]
        // MainScope runs on the main looper, so this collector only moves when the wait loop below
        // idles the looper.
        val seen = MainScope().launch {
            launcher.uiState.first {
                !it.loading && it.preferences.run { dockSize == 84 && gridColumns == 6 && sort == AppSort.LastUsed }
            }
        }
        rule.waitUntil(5_000) {
            shadowOf(Looper.getMainLooper()).idle()
            seen.isCompleted
        }
        store.clear()
    }

    @Test
    fun hiddenAppIsListedAndRestored() {
        val component = ComponentName("test.hidden", "test.hidden.Main")
        shadowOf(context.packageManager).apply {
            // Installing the package info makes the "Hidden One" label resolvable, and the
            // launcher activity makes the app launchable.
            installPackage(PackageInfo().apply {
                packageName = component.packageName
                applicationInfo = ApplicationInfo().apply { packageName = component.packageName; nonLocalizedLabel = "Hidden One" }
            })
            addActivityIfNotPresent(component)
            addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
        // The app is hidden before launch, so the page opens with a count of 1.
        runBlocking { repository.hideApp(component.packageName) }
        launch()
        open("App drawer")
        rule.onNodeWithText("1 hidden · restore anytime").assertExists()
        open("Hidden apps")
        // The hidden list fills in later, so the test waits for the label before clicking Restore.
        rule.waitUntil(5_000) { rule.onAllNodesWithText("Hidden One").fetchSemanticsNodes().isNotEmpty() }
        open("Restore")
        stored { it.hiddenPackages.isEmpty() }
        // Once the hidden set is empty, the page shows its empty text.
        rule.onNodeWithText("No apps are hidden.").assertExists()
    }

    @Test
    fun clockModeAndLayoutAreStoredAndSecondCityShown() {
        // The second city is stored before launch. Its row appears only in Dual mode, as the next
        // checks show.
        runBlocking { repository.setClockSecondaryCityId("tokyo") }
        launch()
        open("Clock")
        rule.onNodeWithText("Second clock city").assertDoesNotExist()
        open("Dual")
        stored { it.clockMode == ClockMode.Dual }
        open("Stacked")
        // "Stacked" stores DualClockLayout.Vertical.
        stored { it.dualClockLayout == DualClockLayout.Vertical }
        // The city picker's search field never lets a dialog window idle under Robolectric, so the
        // stored city is checked where the page shows it.
        rule.onNodeWithText("Tokyo · Japan").assertExists()
        slide("Font weight", 640f)
        // 640 is stored as 600, the same limit the repository applies.
        stored { it.clockWeight == 600 }
    }

    @Test
    fun gestureTogglesNeedTheServiceAndAreStored() {
        val resolver = context.contentResolver
        // Accessibility is on, but no service is listed as enabled, which the page reports.
        Settings.Secure.putInt(resolver, Settings.Secure.ACCESSIBILITY_ENABLED, 1)
        launch()
        open("Gestures & App switcher")
        rule.onNodeWithText("Accessibility is on, but AmL Launcher is not enabled.").assertExists()
        // Disabled while the service is off: the tap changes nothing.
        open("Global dock")
        val service = ComponentName(context, GlobalGestureAccessibilityService::class.java)
        // Adding the flattened service component to the enabled list turns the service on.
        Settings.Secure.putString(resolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, service.flattenToString())
        // Coming back from system settings re-reads the status.
        scenario.moveToState(Lifecycle.State.STARTED)
        scenario.moveToState(Lifecycle.State.RESUMED)
        rule.onNodeWithText("AmL Launcher accessibility is enabled.").assertExists()
        // The global dock is still on after the earlier disabled tap.
        assertTrue(runBlocking { repository.preferences.first() }.globalDockEnabled)
        // Each of the three taps turns a setting off, which the stored check confirms.
        open("Global dock")
        open("Back gesture")
        open("System")
        stored { !it.globalDockEnabled && !it.backGestureEnabled && !it.useAmlAppSwitcher }
        slide("Edge sensitivity", 0f)
        // Edge sensitivity at 0 stores a width of 16 dp.
        stored { it.edgeWidthDp == 16 }
    }

    @Test
    fun chooseStartsTheHomeRoleRequestAndTheGuideOpens() {
        // ROLE_HOME must be available, or the role request this test expects would not be started.
        shadowOf(context.getSystemService(RoleManager::class.java)).addAvailableRole(RoleManager.ROLE_HOME)
        launch()
        open("App Maker")
        // The App Maker row starts AppMakerActivity.
        assertEquals(AppMakerActivity::class.java.name, started().component?.className)
        open("Home & setup")
        open("Choose")
        scenario.onActivity {
            // The role request is started for a result, so it is read from the for-result queue.
            assertEquals(RoleManager.ACTION_REQUEST_ROLE, shadowOf(it).nextStartedActivityForResult.intent.action)
        }
        open("Open setup guide")
        assertEquals(SetupWizardActivity::class.java.name, started().component?.className)
    }

    @Test
    fun wallpaperPageStoresItsValuesAndOpensTheStores() {
        launch()
        open("Wallpaper")
        slide("Wallpaper dimness", 0f)
        stored { it.wallpaperOpacityPercent == 5 }
        rule.onNodeWithText("5%").assertExists()
        open("To the right")
        // The page has a single toggleable node. The stored check shows the click turns
        // recentsWallpaperBlurEnabled off, while "To the right" gave DesktopSolid.
        rule.onNode(isToggleable()).performScrollTo().performClick()
        stored { it.wallpaperDockLayout == WallpaperDockLayout.DesktopSolid && !it.recentsWallpaperBlurEnabled }
        open("Find a wallpaper")
        assertEquals(WallpaperStoreActivity::class.java.name, started().component?.className)
        open("Set Android wallpaper")
        // The Android wallpaper button starts the system live wallpaper chooser.
        assertEquals("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER", started().action)
    }

    @Test
    fun backFromPagesReturnsToTheHub() {
        launch()
        open("Dock")
        // Back from the Dock page returns to the hub, where "App drawer" can be opened.
        systemBack()
        open("App drawer")
        open("Hidden apps")
        // Hidden apps belongs to the app drawer page, so Back lands there first.
        rule.onNodeWithContentDescription("Back").performClick()
        rule.onNodeWithText("Grid columns").assertExists()
        rule.onNodeWithContentDescription("Back").performClick()
        // "Customize" marks the hub.
        rule.onNodeWithText("Customize").assertExists()
        rule.onNodeWithContentDescription("Back").performClick()
        // Back on the hub finishes the activity.
        scenario.onActivity { assertTrue(it.isFinishing) }
    }
}
