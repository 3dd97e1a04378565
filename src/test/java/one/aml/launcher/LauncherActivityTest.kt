package one.aml.launcher

import android.app.AppOpsManager
import android.app.Application
import android.app.usage.UsageStatsManager
import android.content.ComponentName
import android.content.Intent
import androidx.compose.ui.test.SemanticsNodeInteractionCollection
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import android.os.Looper
import android.os.Process
import android.provider.Settings
import androidx.compose.ui.test.getUnclippedBoundsInRoot
import one.aml.launcher.appmaker.AppMakerActivity
import one.aml.launcher.catalog.ClockMode
import one.aml.launcher.catalog.DockMode
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder
import one.aml.launcher.appmaker.AppMakerBrowserActivity
import one.aml.launcher.appmaker.AppMakerRepository
import one.aml.launcher.catalog.installApp
import one.aml.launcher.ui.settings.SettingsActivity
import one.aml.launcher.ui.setup.SetupWizardActivity
import one.aml.launcher.ui.wallpaper.WallpaperStoreActivity
import one.aml.launcher.data.LauncherPreferencesRepository
import one.aml.launcher.data.launcherDataStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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
class LauncherActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val prefs = LauncherPreferencesRepository(context)

    @Before
    fun setUp() = runBlocking {
        context.launcherDataStore.edit { it.clear() }
        installApp("com.example.alpha", "Alpha")
        installApp("com.example.beta", "Beta")
        // Only Alpha is pinned, and the pin keeps the default favorites from being seeded.
        prefs.pin("com.example.alpha")
        prefs.setSetupWizardCompleted(true)
    }

    private val scenarios = mutableListOf<ActivityScenario<LauncherActivity>>()

    private fun start(intent: Intent = Intent(context, LauncherActivity::class.java)) =
        ActivityScenario.launch<LauncherActivity>(intent).also {
            scenarios += it
            waitFor { compose.onAllNodesWithContentDescription("Alpha") }
        }

    @After
    fun close() {
        scenarios.forEach { it.close() }
        // Runs what the closed activities left on the main thread, so no store write stays pending.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun waitFor(nodes: () -> SemanticsNodeInteractionCollection) =
        compose.waitUntil(10_000) { nodes().fetchSemanticsNodes().isNotEmpty() }

    /**
     * Writes from another thread: a write that the screen queued first runs its change on the main
     * thread, so the main looper is run while waiting.
     */
    private fun write(change: suspend () -> Unit) {
        val done = CoroutineScope(Dispatchers.IO).async { change() }
        compose.waitUntil(10_000) {
            shadowOf(Looper.getMainLooper()).idle()
            done.isCompleted
        }
    }

    private fun openDrawer() {
        compose.onNodeWithContentDescription("Open app drawer").performClick()
        waitFor { compose.onAllNodesWithText("Beta") }
    }

    private fun drawerButtonBottom() =
        compose.onNodeWithContentDescription("Open app drawer").getUnclippedBoundsInRoot().bottom / compose.onRoot().getUnclippedBoundsInRoot().bottom

    @Test
    fun homeShowsTheDualClockAndTheDockInItsMode() {
        runBlocking {
            prefs.setClockMode(ClockMode.Dual)
            prefs.setClockSecondaryCityId("tokyo")
        }
        start()
        compose.onNodeWithText("Tokyo").assertExists()
        assertEquals(0, compose.onAllNodesWithContentDescription("Beta").fetchSemanticsNodes().size)
        // FullHeight puts the drawer button at the foot of the screen; Compact floats mid-height.
        assertTrue(drawerButtonBottom() > 0.8f)
        write { prefs.setDockMode(DockMode.Compact) }
        compose.waitUntil(10_000) { drawerButtonBottom() < 0.7f }
    }

    @Test
    fun dockAddsRunningAppsFromUsageStatsWhileEnabled() {
        shadowOf(context.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.packageName, AppOpsManager.MODE_ALLOWED)
        for (pkg in listOf("com.example.alpha", "com.example.beta")) {
            val stats = UsageStatsBuilder.newBuilder().setPackageName(pkg).setFirstTimeStamp(0).setLastTimeStamp(Long.MAX_VALUE)
                .setTotalTimeInForeground(60_000).build()
            shadowOf(context.getSystemService(UsageStatsManager::class.java)).addUsageStats(UsageStatsManager.INTERVAL_BEST, stats)
        }
        val scenario = start()
        // The launcher reads the running apps again on every resume.
        scenario.moveToState(Lifecycle.State.STARTED).moveToState(Lifecycle.State.RESUMED)
        waitFor { compose.onAllNodesWithContentDescription("Beta") }
        // Alpha runs too but is pinned: it stays once in the dock.
        assertEquals(1, compose.onAllNodesWithContentDescription("Alpha").fetchSemanticsNodes().size)
        write { prefs.setDockShowRunningApps(false) }
        compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("Beta").fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun drawerListsAppsSearchFiltersAndBackCloses() {
        val scenario = start()
        openDrawer()
        compose.onNodeWithText("Alpha").assertExists()
        compose.onNode(hasSetTextAction()).performTextInput("bet")
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Alpha").fetchSemanticsNodes().isEmpty() }
        compose.onNodeWithText("Beta").assertExists()
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        compose.waitUntil(10_000) { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun drawerRequestOpensTheDrawerOnceAndIsCleared() {
        val scenario = start(Intent(context, LauncherActivity::class.java).putExtra(LauncherActivity.EXTRA_OPEN_APP_DRAWER, true))
        waitFor { compose.onAllNodes(hasSetTextAction()) }
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        compose.waitUntil(10_000) { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isEmpty() }
        // The gestures service asks first and then goes Home: the next resume opens the drawer.
        LauncherActivity.requestAppDrawer()
        scenario.moveToState(Lifecycle.State.STARTED).moveToState(Lifecycle.State.RESUMED)
        waitFor { compose.onAllNodes(hasSetTextAction()) }
        assertFalse(LauncherActivity.isAppDrawerRequestPending())
    }

    @Test
    fun longPressThenPinPutsTheAppInTheDock() {
        val scenario = start()
        openDrawer()
        compose.onNodeWithText("Beta").performTouchInput { longClick() }
        compose.onNodeWithText("Pin to dock").performClick()
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        waitFor { compose.onAllNodesWithContentDescription("Beta") }
        assertEquals(listOf("com.example.alpha", "com.example.beta"), runBlocking { prefs.preferences.first().favorites })
    }

    @Test
    fun menuOpensAppInfoAndUninstallAndHides() {
        start()
        openDrawer()
        for ((item, action) in listOf("App info" to Settings.ACTION_APPLICATION_DETAILS_SETTINGS, "Uninstall" to Intent.ACTION_DELETE)) {
            compose.onNodeWithText("Beta").performTouchInput { longClick() }
            compose.onNodeWithText(item).performClick()
            val started = shadowOf(context).nextStartedActivity
            assertEquals(action to "package:com.example.beta", started.action to started.dataString)
        }
        compose.onNodeWithText("Beta").performTouchInput { longClick() }
        compose.onNodeWithText("Hide").performClick()
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Beta").fetchSemanticsNodes().isEmpty() }
        // A search finds the hidden app once the option is on.
        write { prefs.setIncludeHiddenAppsInSearch(true) }
        compose.onNode(hasSetTextAction()).performTextInput("bet")
        waitFor { compose.onAllNodesWithText("Beta") }
    }

    @Test
    fun tapStartsTheAppAndRecordsItAsRecent() {
        start()
        openDrawer()
        compose.onNodeWithText("Alpha").performClick()
        assertEquals(ComponentName("com.example.alpha", "com.example.alpha.Main"), shadowOf(context).nextStartedActivity.component)
        compose.waitUntil(10_000) {
            compose.waitForIdle()
            runBlocking { prefs.preferences.first().recentPackages } == listOf("com.example.alpha")
        }
        // The launch closed the drawer; reopened, it shows Alpha in the recent row too.
        openDrawer()
        compose.onNodeWithText("Recently used").assertExists()
        assertEquals(2, compose.onAllNodesWithText("Alpha").fetchSemanticsNodes().size)
    }

    @Test
    fun firstStartOpensTheSetupGuideUntilItIsCompleted() {
        runBlocking { prefs.setSetupWizardCompleted(false) }
        start()
        compose.waitUntil(10_000) { shadowOf(context).peekNextStartedActivity() != null }
        assertEquals(SetupWizardActivity::class.java.name, shadowOf(context).nextStartedActivity.component?.className)
        write { prefs.setSetupWizardCompleted(true) }
        start()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(context).nextStartedActivity)
    }

    @Test
    fun appMakerAppIsListedAndOpensInItsBrowser() {
        val repository = AppMakerRepository(context)
        val entry = runBlocking { repository.create("Notes Web", "https://notes.example") }
        try {
            start()
            openDrawer()
            waitFor { compose.onAllNodesWithText("Notes Web") }
            compose.onNodeWithText("Notes Web").performClick()
            val started = shadowOf(context).nextStartedActivity
            assertEquals(AppMakerBrowserActivity::class.java.name, started.component?.className)
            assertEquals(AppMakerBrowserActivity.intent(context, entry.id).extras?.keySet(), started.extras?.keySet())
            // The launch is recorded too; waiting for it leaves no edit pending for the next test.
            compose.waitUntil(10_000) {
                compose.waitForIdle()
                runBlocking { prefs.preferences.first().recentPackages } == listOf(entry.packageName)
            }
            // Its menu deletes it in the App Maker, which asks first.
            openDrawer()
            compose.onAllNodesWithText("Notes Web").onFirst().performTouchInput { longClick() }
            compose.onNodeWithText("Delete").performClick()
            assertEquals(AppMakerActivity.intent(context, entry.id, confirmDelete = true).toUri(0), shadowOf(context).nextStartedActivity.toUri(0))
        } finally {
            runBlocking { repository.delete(entry.id) }
        }
    }

    @Test
    fun homeMenuOpensTheWallpaperStoreAndSettings() {
        start()
        for ((item, activity) in listOf("Wallpaper" to WallpaperStoreActivity::class.java, "Launcher settings" to SettingsActivity::class.java)) {
            compose.onRoot().performTouchInput { longClick(Offset(width * 0.7f, height * 0.2f)) }
            compose.onNodeWithText(item).performClick()
            assertEquals(activity.name, shadowOf(context).nextStartedActivity.component?.className)
        }
    }
}
