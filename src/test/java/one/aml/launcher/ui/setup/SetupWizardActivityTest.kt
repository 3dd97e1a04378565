/*
 * Opens the setup wizard with an empty preference store and usage access denied, then controls
 * what Robolectric reports for the home role, the accessibility service and app ops. Tests read
 * the progress line and the Granted counts. They also read the intent each Grant button starts,
 * and check whether setup completion was written before the activity finished. Because that write
 * happens off the main thread, assertCompletedAndFinished() polls until the activity is finishing
 * before it reads the stored flag. close() must run after every test, since it closes the scenario
 * that launch() recorded.
 */
package one.aml.launcher.ui.setup

import android.app.AppOpsManager
import android.app.Application
import android.app.role.RoleManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Process
import android.provider.Settings
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import one.aml.launcher.data.LauncherPreferencesRepository
import one.aml.launcher.data.launcherDataStore
import one.aml.launcher.accessibility.GlobalGestureAccessibilityService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import android.os.Looper
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class SetupWizardActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app: Application = ApplicationProvider.getApplicationContext()
    private lateinit var scenario: ActivityScenario<SetupWizardActivity>

    // Robolectric allows every app op until told otherwise.
    @Before
    fun clear() = runBlocking<Unit> {
        // Clears any setupWizardCompleted value left in the shared store by an earlier test.
        app.launcherDataStore.edit { it.clear() }
        usageAccess(AppOpsManager.MODE_IGNORED)
    }

    /**
     * Sets the usage-stats op for this app's own uid and package, the pair the wizard checks.
     */
    private fun usageAccess(mode: Int) = shadowOf(app.getSystemService(AppOpsManager::class.java))
        .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.packageName, mode)

    @After
    fun close() {
        scenario.close()
        // Runs what the closed activity left on the main thread, so no store write stays pending.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Keeps the scenario so close() and the assertions can reach the running activity.
     */
    private fun launch() = ActivityScenario.launch<SetupWizardActivity>(SetupWizardActivity.intent(app)).also { scenario = it }

    /**
     * Reads the current stored value by taking the first emission of the flow.
     */
    private fun completed() = runBlocking { LauncherPreferencesRepository(app).setupWizardCompleted.first() }

    // The activity finishes once the store has written, off the main thread.
    private fun assertCompletedAndFinished() {
        // Polls every 20 ms for up to 5 seconds; past the deadline, check() throws
        // IllegalStateException with "Not finished".
        val deadline = System.currentTimeMillis() + 5_000
        var finishing = false
        while (!finishing) {
            check(System.currentTimeMillis() < deadline) { "Not finished" }
            compose.waitForIdle()
            Thread.sleep(20)
            scenario.onActivity { finishing = it.isFinishing }
        }
        // The flag is read only once the activity is finishing, because the store write comes
        // first.
        assertTrue(completed())
    }

    /**
     * Grant buttons follow the on-screen order: 0 Home, 1 Accessibility, 2 Usage access, 3 Install
     * unknown apps. The intent returned is the one the click started.
     */
    private fun grant(index: Int): Intent {
        compose.onAllNodesWithText("Grant")[index].performScrollTo().performClick()
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun nothingGrantedCountsZeroAndUsageAccessShowsAfterResume() {
        launch()
        // Home and Accessibility are the required pair, and all four permissions begin ungranted.
        compose.onNodeWithText("Still needed: Home and Accessibility · 0/4 done").assertExists()
        compose.onNodeWithText("Grant Home + Accessibility to finish").assertIsNotEnabled()
        assertEquals(4, compose.onAllNodesWithText("Not granted yet").fetchSemanticsNodes().size)
        usageAccess(AppOpsManager.MODE_ALLOWED)
        // Going through STARTED back to RESUMED makes the wizard check usage access again, which
        // moves the count to 1/4.
        scenario.moveToState(Lifecycle.State.STARTED).moveToState(Lifecycle.State.RESUMED)
        compose.onNodeWithText("Still needed: Home and Accessibility · 1/4 done").assertExists()
        assertEquals(1, compose.onAllNodesWithText("Granted").fetchSemanticsNodes().size)
    }

    @Test
    fun eachGrantStartsItsSystemScreen() {
        // The home role has to be available before the wizard can request it.
        shadowOf(app.getSystemService(RoleManager::class.java)).addAvailableRole(RoleManager.ROLE_HOME)
        launch()
        val home = grant(0)
        assertEquals(RoleManager.ACTION_REQUEST_ROLE to RoleManager.ROLE_HOME, home.action to home.getStringExtra(Intent.EXTRA_ROLE_NAME))
        val accessibility = grant(1)
        assertEquals(Settings.ACTION_ACCESSIBILITY_DETAILS_SETTINGS, accessibility.action)
        // The details screen names the service by its flattened component string.
        assertEquals(ComponentName(app, GlobalGestureAccessibilityService::class.java).flattenToString(), accessibility.getStringExtra(Intent.EXTRA_COMPONENT_NAME))
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, grant(2).action)
        val install = grant(3)
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES to "package:${app.packageName}", install.action to install.dataString)
        // Where the details screen does not resolve, the accessibility list opens instead.
        val settings = ComponentName("com.android.settings", "com.android.settings.Settings")
        // Registers a settings activity for the accessibility list, with CATEGORY_DEFAULT so the
        // implicit intent resolves.
        shadowOf(app.packageManager).addActivityIfNotPresent(settings)
        shadowOf(app.packageManager).addIntentFilterForActivity(
            settings,
            IntentFilter(Settings.ACTION_ACCESSIBILITY_SETTINGS).apply { addCategory(Intent.CATEGORY_DEFAULT) },
        )
        // With activity checks on, Robolectric throws for intents that do not resolve, so the
        // details intent fails and the wizard falls back to the list.
        shadowOf(app).checkActivities(true)
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, grant(1).action)
    }

    @Test
    fun homeAndAccessibilityEnableFinish() {
        shadowOf(app.getSystemService(RoleManager::class.java)).run {
            addAvailableRole(RoleManager.ROLE_HOME)
            addHeldRole(RoleManager.ROLE_HOME)
        }
        // Accessibility counts as granted only when it is switched on and this service is listed
        // among the enabled services.
        Settings.Secure.putInt(app.contentResolver, Settings.Secure.ACCESSIBILITY_ENABLED, 1)
        Settings.Secure.putString(
            app.contentResolver,
            Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
            ComponentName(app, GlobalGestureAccessibilityService::class.java).flattenToString(),
        )
        launch()
        // Home and Accessibility are granted but the other two are not, which gives 2/4 and
        // enables Finish.
        compose.onNodeWithText("Core setup ready · 2/4 permissions").assertExists()
        compose.onNodeWithText("Finish setup").assertIsEnabled().performClick()
        assertCompletedAndFinished()
    }

    @Test
    fun remindMeLaterAndBackStoreCompletionAndFinish() {
        launch()
        compose.onNodeWithText("Remind me later").performClick()
        assertCompletedAndFinished()
        // Closed before the store is cleared, so the first activity cannot write into the cleared
        // store.
        scenario.close()
        // Resets completion to false, so the back-press path has to store it again.
        runBlocking { app.launcherDataStore.edit { it.clear() } }
        launch().onActivity { it.onBackPressedDispatcher.onBackPressed() }
        assertCompletedAndFinished()
    }
}
