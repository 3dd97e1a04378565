/*
 * Drives the global gesture accessibility service end to end under Robolectric. Each test seeds
 * the launcher's preference store and three fake apps, connects the service, and sends raw
 * MotionEvents into its edge overlay windows. It then checks the global actions performed, the
 * views the shadow window manager holds, the activities started and what the preference store
 * records. The helpers advance the main looper in 16 ms steps so layouts and the service's
 * coroutines run. Preference writes by the service are drained through an empty edit before
 * assertions and at teardown, so none outlives its test.
 */
package one.aml.launcher.accessibility

import android.accessibilityservice.AccessibilityService.GLOBAL_ACTION_BACK
import android.accessibilityservice.AccessibilityService.GLOBAL_ACTION_HOME
import android.accessibilityservice.AccessibilityService.GLOBAL_ACTION_RECENTS
import android.app.ActivityManager
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeUp
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import java.io.File
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import one.aml.launcher.appmaker.AppMakerActivity
import one.aml.launcher.appmaker.AppMakerRepository
import one.aml.launcher.catalog.AppSwitcherStyle
import one.aml.launcher.catalog.LauncherPreferences
import one.aml.launcher.catalog.installApp
import one.aml.launcher.data.LauncherPreferencesRepository
import one.aml.launcher.data.launcherDataStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWindowManagerImpl

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class GlobalGestureAccessibilityServiceTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val prefs = LauncherPreferencesRepository(context)
    private val activityManager = context.getSystemService(ActivityManager::class.java)
    /**
     * setupService creates the service and runs onCreate only. onServiceConnected is left to
     * connect(), so each test decides when the windows appear.
     */
    private val service = Robolectric.setupService(GlobalGestureAccessibilityService::class.java)

    @Before
    fun setUp() = runBlocking {
        // Clears pins, recents and settings left by an earlier test. runBlocking makes setUp wait
        // until the store is empty.
        context.launcherDataStore.edit { it.clear() }
        // The assertions later expect these packages to start components named
        // com.example.<name>.Main.
        listOf("Alpha", "Beta", "Gamma").forEach { installApp("com.example.${it.lowercase()}", it) }
        // Alpha is pinned and recent; Beta and Gamma run.
        prefs.pin("com.example.alpha")
        prefs.recordLaunch("com.example.alpha")
        // The shadow ActivityManager reports Beta and Gamma as running processes, each with pid 1
        // and its own package.
        shadowOf(activityManager).setProcesses(
            listOf("beta", "gamma").map { ActivityManager.RunningAppProcessInfo("com.example.$it", 1, arrayOf("com.example.$it")) },
        )
    }

    @After
    fun tearDown() {
        // Pending edits are drained while the service still exists, before onDestroy removes its
        // windows.
        drainEdits()
        service.onDestroy()
        // Removing the overlays disposes their compositions; their last snapshot changes are
        // applied now, or Compose's shared UI dispatcher would be left waiting in later tests.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    /**
     * The service's edits run their transform on the main thread, so a test blocking that thread
     * or ending first would leave them pending: an empty edit from another thread lands after them.
     */
    private fun drainEdits() {
        // The empty edit runs on IO, not on the main thread. Meanwhile waitUntil keeps pumping the
        // main looper, so the queued transforms ahead of it can run there instead of deadlocking.
        val drained = CoroutineScope(Dispatchers.IO).async { context.launcherDataStore.edit { } }
        waitUntil { drained.isCompleted }
    }

    private fun connect() {
        service.onServiceConnected()
        // Waits until the app list has loaded and at least one edge window is placed, then drains
        // the edits that connecting started.
        waitUntil { service.apps.size > 3 && service.edgeWindows.isNotEmpty() }
        drainEdits()
    }

    /** Advances the clock a frame at a time, so window layouts and the service's coroutines run. */
    private fun waitUntil(condition: () -> Boolean) = compose.waitUntil(10_000) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        condition()
    }

    /**
     * Reads a fresh preference snapshot on every poll until the predicate holds.
     */
    private fun awaitPreferences(done: (LauncherPreferences) -> Boolean) = waitUntil { done(runBlocking { prefs.preferences.first() }) }

    /** Touches [zone]'s window: down at [from], one move per point, up at the last one. */
    private fun swipe(zone: GestureZone, from: Pair<Float, Float>, vararg points: Pair<Long, Pair<Float, Float>>) {
        // getValue throws when the zone has no window, so a swipe on a disabled zone fails at
        // once.
        val view = service.edgeWindows.getValue(zone)
        val down = SystemClock.uptimeMillis()
        // All events share one downTime, and each eventTime is down plus its offset, so the
        // offsets carry the gesture's timing. Coordinates are local to the edge window's view.
        fun send(action: Int, at: Long, point: Pair<Float, Float>) =
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + at, action, point.first, point.second, 0))
        send(MotionEvent.ACTION_DOWN, 0, from)
        points.forEach { (at, point) -> send(MotionEvent.ACTION_MOVE, at, point) }
        // The up event repeats the last move's time and position, so it adds no travel. The 3 s
        // idle afterwards lets delayed work and animations finish.
        points.last().let { (at, point) -> send(MotionEvent.ACTION_UP, at, point) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
    }

    /**
     * Lists every view added through the window manager, both edge windows and overlays such as
     * the dock or the switcher.
     */
    private fun windows(): List<View> =
        Shadow.extract<ShadowWindowManagerImpl>(service.getSystemService(WindowManager::class.java)).views

    private fun pullDock() {
        connect()
        // Starts at x=5 and moves right by 195 then 445px with only 10px of drift over 80 ms.
        // Beta's icon appearing shows the dock has composed.
        swipe(GestureZone.Dock, 5f to 400f, 40L to (200f to 405f), 80L to (450f to 410f))
        waitUntil { compose.onAllNodesWithContentDescription("Beta").fetchSemanticsNodes().isNotEmpty() }
    }

    /** A held swipe-up from the bottom edge: 600px up, kept there for 300ms. */
    private fun holdSwipeUp() = swipe(GestureZone.BottomRecents, 600f to 2660f, 40L to (600f to 2060f), 340L to (600f to 2060f))

    private fun openSwitcher() {
        connect()
        holdSwipeUp()
        // Querying can throw until a Compose hierarchy exists, so a failure counts as "not yet".
        waitUntil { runCatching { compose.onAllNodesWithText("Gamma").fetchSemanticsNodes().isNotEmpty() }.getOrDefault(false) }
    }

    /**
     * The switcher counts as shown only when it is interactive and there is at least one window
     * beyond the edge windows.
     */
    private fun switcherShown() = service.switcherInteractive.value && windows().size > service.edgeWindows.size

    @Test
    fun edgeWindowsFollowTheEnabledZones() {
        connect()
        // With default settings every zone gets a window, and the window manager holds exactly
        // those views and no others.
        assertEquals(GestureZone.entries.toSet(), service.edgeWindows.keys)
        assertEquals(service.edgeWindows.values.toSet(), windows().toSet())
        runBlocking { prefs.setBackGestureEnabled(false) }
        // Disabling back gestures drops LeftBack and RightBack. The next assertion checks that
        // their views also left the window manager, not just the map.
        waitUntil { service.edgeWindows.keys == setOf(GestureZone.Dock, GestureZone.BottomRecents) }
        assertEquals(service.edgeWindows.values.toSet(), windows().toSet())
    }

    @Test
    fun inwardSwipeFromTheLeftGoesBackOnlyUnderThreeButtonNavigation() {
        connect()
        // A 295px rightward move in 40 ms performs BACK. After navigation_mode changes to 2 and
        // the URI is notified, idling runs the service's observer, and only the Dock window
        // remains.
        swipe(GestureZone.LeftBack, 5f to 1800f, 40L to (300f to 1810f))
        assertEquals(listOf(GLOBAL_ACTION_BACK), shadowOf(service).globalActionsPerformed)
        Settings.Secure.putInt(context.contentResolver, "navigation_mode", 2)
        context.contentResolver.notifyChange(Settings.Secure.getUriFor("navigation_mode"), null)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(setOf(GestureZone.Dock), service.edgeWindows.keys)
    }

    @Test
    fun swipeUpGoesHomeOnAQuickReleaseAndToSystemRecentsOnAHold() {
        // With the AML switcher off, a quick 300px swipe released after 40 ms performs HOME. The
        // 600px swipe held for 300 ms performs RECENTS, in that order.
        runBlocking { prefs.setUseAmlAppSwitcher(false) }
        connect()
        swipe(GestureZone.BottomRecents, 600f to 2660f, 40L to (600f to 2360f))
        holdSwipeUp()
        assertEquals(listOf(GLOBAL_ACTION_HOME, GLOBAL_ACTION_RECENTS), shadowOf(service).globalActionsPerformed)
    }

    @Test
    fun edgePullShowsTheDockAndATapStartsTheApp() {
        pullDock()
        // The tap starts Alpha's Main component and closes the dock window. Alpha was already
        // recorded in setUp, and recents still hold it once, so a repeated launch adds no
        // duplicate.
        compose.onNodeWithContentDescription("Alpha").performClick()
        assertEquals(ComponentName("com.example.alpha", "com.example.alpha.Main"), shadowOf(context).nextStartedActivity.component)
        assertNull(service.dockWindow)
        awaitPreferences { it.recentPackages == listOf("com.example.alpha") }
    }

    @Test
    fun pinFromTheDockMenuStoresTheFavourite() {
        pullDock()
        compose.onNodeWithContentDescription("Beta").performTouchInput { longClick() }
        compose.onNodeWithText("Pin to dock").performClick()
        // Alpha was pinned in setUp, so the new pin is appended after it.
        awaitPreferences { it.favorites == listOf("com.example.alpha", "com.example.beta") }
    }

    @Test
    fun editFromTheDockMenuOpensTheAppMakerEntry() {
        val repository = AppMakerRepository(context)
        // The entry is pinned so it appears in the dock. The finally block deletes it whatever the
        // assertions do.
        val entry = runBlocking { repository.create("Notes Web", "https://notes.example").also { prefs.pin(it.packageName) } }
        try {
            pullDock()
            compose.onNodeWithContentDescription("Notes Web").performTouchInput { longClick() }
            compose.onNodeWithText("Edit").performClick()
            val started = shadowOf(context).nextStartedActivity
            assertEquals(AppMakerActivity::class.java.name, started.component?.className)
            assertEquals(entry.id, started.getStringExtra("one.aml.launcher.appmaker.ENTRY_ID"))
            // The activity is started from a service context, which needs FLAG_ACTIVITY_NEW_TASK.
            assertTrue(started.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
            assertNull(service.dockWindow)
        } finally {
            runBlocking { repository.delete(entry.id) }
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun heldSwipeUpShowsTheSwitcherAndATapStartsTheApp() {
        openSwitcher()
        listOf("Alpha", "Beta", "Gamma").forEach { compose.onNodeWithText(it).assertExists() }
        // The overlay window as drawn, for a look at the cards.
        val overlay = windows().last()
        val bitmap = Bitmap.createBitmap(overlay.width, overlay.height, Bitmap.Config.ARGB_8888)
        overlay.draw(Canvas(bitmap))
        File("target/switcher-cards.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        compose.onNodeWithText("Beta").performClick()
        assertEquals(ComponentName("com.example.beta", "com.example.beta.Main"), shadowOf(context).nextStartedActivity.component)
        // After the tap only the edge windows remain, so the switcher overlay was removed. The
        // launch puts Beta at the head of recents.
        assertEquals(service.edgeWindows.size, windows().size)
        awaitPreferences { it.recentPackages.first() == "com.example.beta" }
    }

    @Test
    fun switcherLongPressOpensAppInfo() {
        openSwitcher()
        compose.onNodeWithText("Gamma").performTouchInput { longClick() }
        val started = shadowOf(context).nextStartedActivity
        // A long press opens the system app details screen, addressed by a package: URI.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.action)
        assertEquals(Uri.parse("package:com.example.gamma"), started.data)
    }

    @Test
    fun swipingACardUpClosesTheApp() {
        openSwitcher()
        // The card sits above its label; drag it 300dp up.
        compose.onNodeWithText("Alpha").performTouchInput {
            // Offsets are relative to the label node, so a negative y starts 60dp above the label,
            // on the card, and ends 360dp above it.
            swipeUp(startY = -60 * density, endY = -360 * density, durationMillis = 400)
        }
        // The shadow records the package passed to killBackgroundProcesses. Alpha then leaves both
        // the cards and the recents list, which becomes empty.
        waitUntil { shadowOf(activityManager).backgroundPackage == "com.example.alpha" }
        compose.onNodeWithText("Alpha").assertDoesNotExist()
        compose.onNodeWithText("Beta").assertExists()
        awaitPreferences { it.recentPackages.isEmpty() }
    }

    @Test
    fun tapOutsideHidesTheSwitcher() {
        openSwitcher()
        assertTrue(switcherShown())
        // A tap 20px from the top at the horizontal centre lands outside the cards and hides the
        // switcher.
        compose.onRoot().performTouchInput { click(Offset(centerX, 20f)) }
        assertFalse(switcherShown())
    }

    @Test
    fun spreadStyleShowsTheSameAppsWithTheirActions() {
        runBlocking { prefs.setAppSwitcherStyle(AppSwitcherStyle.Spread) }
        openSwitcher()
        listOf("Alpha", "Beta", "Gamma").forEach { compose.onNodeWithText(it).assertExists() }
        // The Spread style keeps the long-press action. A second held swipe then opens the
        // switcher again.
        compose.onNodeWithText("Gamma").performTouchInput { longClick() }
        assertEquals(Uri.parse("package:com.example.gamma"), shadowOf(context).nextStartedActivity.data)
        holdSwipeUp()
        waitUntil { runCatching { compose.onAllNodesWithText("Beta").fetchSemanticsNodes().isNotEmpty() }.getOrDefault(false) }
        // The first card has the focus, and a tap on it launches its app.
        compose.onNodeWithText("Beta").performClick()
        assertEquals(ComponentName("com.example.beta", "com.example.beta.Main"), shadowOf(context).nextStartedActivity.component)
        awaitPreferences { it.recentPackages.first() == "com.example.beta" }
    }
}
