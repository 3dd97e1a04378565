/*
 * Runs the wallpaper store against a local HTTP server that serves three small PNGs from two
 * categories. It checks the category listing, the download path on disk, how the launcher and
 * system wallpapers are applied, and the rotation playlist. Preferences are read straight from
 * LauncherPreferencesRepository. Rotation work is inspected through WorkManager's unique work,
 * using the test driver to release its delay. setUp() clears the store, resets the shared
 * view-model factory, sets up test WorkManager and starts the server, in that order, before any
 * activity is launched. tearDown() closes the store activity and drains the main looper before the
 * server is stopped.
 */
package one.aml.launcher.ui.wallpaper

import android.app.Application
import android.app.WallpaperManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import com.sun.net.httpserver.HttpServer
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import one.aml.launcher.catalog.LauncherPreferences
import one.aml.launcher.data.LauncherPreferencesRepository
import one.aml.launcher.data.launcherDataStore
import one.aml.launcher.stubs.LauncherServer
import one.aml.launcher.wallpaper.WallpaperRotationScheduler
import android.graphics.Canvas
import one.aml.launcher.LauncherActivity
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The store against the server stand-in, on a folder of small images written here. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class WallpaperStoreTest {
    @get:Rule val compose = createEmptyComposeRule()
    @get:Rule val folder = TemporaryFolder()

    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val prefs = LauncherPreferencesRepository(context)
    private var server: HttpServer? = null
    private var store: ActivityScenario<WallpaperStoreActivity>? = null
    private val a = "launcher:city_night/a.png"
    private val b = "launcher:city_night/b.png"

    @Before
    fun setUp() {
        runBlocking { context.launcherDataStore.edit { it.clear() } }
        // The activity's default view-model factory takes AndroidViewModelFactory.getInstance, a
        // static singleton holding the first test's Application (and so its files); a fresh one
        // takes this test's.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
            .apply { isAccessible = true }.set(null, null)
        // Sets up a test WorkManager, so getTestDriver can later release the rotation work's
        // initial delay.
        WorkManagerTestInitHelper.initializeTestWorkManager(context)
        // Two images in city_night and one in nature, which the store lists as "City Night · 2"
        // and "Nature · 1".
        image("city_night/a.png", Color.RED)
        image("city_night/b.png", Color.BLUE)
        image("nature/c.png", Color.GREEN)
        startServer()
    }

    @After
    fun tearDown() {
        // Closing the store lets its pending main-thread work (DataStore edits among it) finish.
        store?.close()
        shadowOf(Looper.getMainLooper()).idle()
        stopServer()
    }

    /**
     * The field is left set, and the next startServer() call replaces it.
     */
    private fun stopServer() {
        server?.stop(0)
    }

    private fun startServer() {
        // Serves the whole temporary folder on the same property-given port, so stopping and
        // restarting keeps the URL the store uses.
        server = LauncherServer.start(System.getProperty("aml.test.port")!!.toInt(), folder.root)
    }

    private fun image(path: String, color: Int) {
        val file = File(folder.root, path).apply { parentFile!!.mkdirs() }
        // An 8×12 solid-colour bitmap. PNG is lossless, so the quality value of 100 has no effect.
        val bitmap = Bitmap.createBitmap(8, 12, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun prefs(): LauncherPreferences = runBlocking { prefs.preferences.first() }

    /**
     * Idles the main looper on every poll, so results posted by the store and the workers reach
     * the UI and the store.
     */
    private fun waitFor(condition: () -> Boolean) = compose.waitUntil(10_000) {
        shadowOf(Looper.getMainLooper()).idle()
        condition()
    }

    /**
     * A substring match, so "City Night" also matches the labels that carry a count, such as "City
     * Night · 2".
     */
    private fun waitForText(text: String) = waitFor {
        compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    /**
     * The system wallpaper id goes up with each set, so tests compare it with an earlier value to
     * detect a new apply.
     */
    private fun systemWallpaperId() = WallpaperManager.getInstance(context).getWallpaperId(WallpaperManager.FLAG_SYSTEM)

    /**
     * get() blocks until WorkManager returns the infos for the rotation's unique work name.
     */
    private fun rotationWork(): List<WorkInfo> =
        WorkManager.getInstance(context).getWorkInfosForUniqueWork(WallpaperRotationScheduler.UNIQUE_WORK_NAME).get()

    private fun openStore() {
        store = ActivityScenario.launch(WallpaperStoreActivity::class.java)
    }

    @Test
    fun categoriesAreListedFromTheServer() {
        openStore()
        waitForText("City Night · 2")
        compose.onNodeWithText("Nature · 1").assertExists()
        // The bundled entry is listed next to the server's categories.
        compose.onNodeWithText("AmL purple").assertExists()
    }

    @Test
    fun previewDownloadsAndApplySetsLauncherAndSystemWallpaper() {
        openStore()
        waitForText("City Night")
        compose.onNodeWithContentDescription("a.png").performClick()
        // Opening a preview is enough to download the image and record its id as downloaded.
        waitFor { a in prefs().wallpaperDownloadedIds }
        val local = File(context.filesDir, "launcher_wallpapers/city_night/a.png")
        assertArrayEquals(File(folder.root, "city_night/a.png").readBytes(), local.readBytes())

        val before = systemWallpaperId()
        compose.onNodeWithText("Apply", substring = true).performClick()
        waitFor { prefs().selectedLauncherWallpaperId == a }
        // Apply sets the system wallpaper as well as the launcher wallpaper preference.
        assertTrue(systemWallpaperId() > before)
        waitFor { compose.onAllNodesWithContentDescription("Applied").fetchSemanticsNodes().isNotEmpty() }

        // The home screen then shows it: red, dimmed by the opacity setting, away from the dock.
        ActivityScenario.launch(LauncherActivity::class.java).use { home ->
            waitFor {
                var pixel = 0
                home.onActivity { activity ->
                    val view = activity.window.decorView
                    val shot = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                    view.draw(Canvas(shot))
                    // Samples a point 4/5 of the way across and 1/10 down, away from the dock. For
                    // a 1233-pixel-wide view, x is 4932/5 = 986 with integer division.
                    pixel = shot.getPixel(shot.width * 4 / 5, shot.height / 10)
                }
                // Thresholds are used rather than an exact colour, because the opacity setting
                // dims the pure red.
                Color.red(pixel) > 100 && Color.green(pixel) < 40 && Color.blue(pixel) < 40
            }
        }
    }

    @Test
    fun selectedImagesGoIntoThePlaylistAndTheWorkerAppliesTheNext() {
        openStore()
        waitForText("City Night")
        compose.onNodeWithText("Select", substring = true).performClick()
        compose.onNodeWithContentDescription("a.png").performClick()
        compose.onNodeWithContentDescription("b.png").performClick()
        // The button label counts the selected images, two here.
        compose.onNodeWithText("Add to rotation (2)", substring = true).performClick()
        waitForText("Rotation playlist (2)")
        compose.onNodeWithContentDescription("Remove a.png").assertExists()
        compose.onNodeWithContentDescription("Remove b.png").assertExists()
        // The playlist keeps the order the images were selected in.
        assertEquals(listOf(a, b), prefs().wallpaperPlaylistIds)
        // Adding to rotation also applies the first image in the playlist.
        waitFor { prefs().selectedLauncherWallpaperId == a }
        val first = systemWallpaperId()
        assertTrue(first > 0)

        // The playlist schedules the worker; once its delay is met it applies the next image,
        // downloading it again when it is no longer cached.
        waitFor { rotationWork().any { it.state == WorkInfo.State.ENQUEUED } }
        // single() also asserts that exactly one rotation request is enqueued.
        val work = rotationWork().single { it.state == WorkInfo.State.ENQUEUED }
        val cached = File(context.filesDir, "launcher_wallpapers/city_night/b.png")
        // Deleting the cached file forces the worker to download it again before applying.
        assertTrue(cached.delete())
        // Releases the initial delay, so the test WorkManager runs the enqueued worker now.
        WorkManagerTestInitHelper.getTestDriver(context)!!.setInitialDelayMet(work.id)
        waitFor { prefs().selectedLauncherWallpaperId == b }
        assertTrue(cached.isFile)
        assertTrue(systemWallpaperId() > first)
        // After applying, a new request with a different id is enqueued for the next step.
        waitFor { rotationWork().any { it.state == WorkInfo.State.ENQUEUED && it.id != work.id } }

        // After a boot the receiver schedules the rotation again.
        WorkManager.getInstance(context).cancelUniqueWork(WallpaperRotationScheduler.UNIQUE_WORK_NAME).result.get()
        // setPackage makes the broadcast reach only this app's receivers.
        context.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(context.packageName))
        waitFor { rotationWork().any { it.state == WorkInfo.State.ENQUEUED } }
    }

    @Test
    fun storeShowsItsErrorWhileTheServerIsDownAndRetryRecovers() {
        // The server is down before the store opens, so the first load fails.
        stopServer()
        openStore()
        waitForText("Couldn't load wallpapers")
        // Restarts the server on the same port, and Retry loads from it.
        startServer()
        compose.onNodeWithText("Retry", substring = true).performClick()
        waitForText("City Night · 2")
        // After a successful reload, no error text is left on screen.
        assertEquals(0, compose.onAllNodesWithText("Couldn't load wallpapers").fetchSemanticsNodes().size)
    }

    @Test
    fun resetGoesBackToTheBundledWallpaper() {
        runBlocking {
            // Seeds an active rotation directly in the store, without going through the UI.
            prefs.setWallpaperPlaylistIds(listOf(a, b))
            prefs.setSelectedLauncherWallpaperId(b)
        }
        openStore()
        waitForText("Rotation playlist (2)")
        compose.onNodeWithText("Use system wallpaper", substring = true).performClick()
        waitForText("AmL purple")
        assertNull(prefs().selectedLauncherWallpaperId)
        // Reset clears both the selection and the playlist.
        assertEquals(emptyList<String>(), prefs().wallpaperPlaylistIds)
        assertEquals(0, compose.onAllNodesWithContentDescription("Remove a.png").fetchSemanticsNodes().size)
        compose.onNodeWithText("Android wallpapers", substring = true).performClick()
        // The cast is needed because shadowOf takes an Application to look at started activities.
        assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, shadowOf(context as Application).nextStartedActivity.action)
    }

    @Test
    fun playlistPanelSetsTheIntervalAndRemovingTheLastButOneEndsTheRotation() {
        runBlocking {
            prefs.setWallpaperPlaylistIds(listOf(a, b))
            prefs.setSelectedLauncherWallpaperId(a)
        }
        openStore()
        waitForText("Rotation playlist (2)")
        // An existing playlist is enough for opening the store to schedule the rotation work.
        waitFor { rotationWork().any { it.state == WorkInfo.State.ENQUEUED } }
        compose.onNodeWithText("5m").performClick()
        // The "5m" option is stored as 300 seconds.
        waitFor { prefs().wallpaperRotateSeconds == 300 }
        // The new interval restarts the countdown of the running rotation.
        waitFor { rotationWork().any { it.state == WorkInfo.State.ENQUEUED && it.initialDelayMillis == 300_000L } }
        // One image left is no rotation: it becomes the plain wallpaper and the work is cancelled.
        compose.onNodeWithContentDescription("Remove a.png").performClick()
        // The remaining image b becomes the plain wallpaper and the playlist is emptied.
        waitFor { prefs().selectedLauncherWallpaperId == b }
        assertEquals(emptyList<String>(), prefs().wallpaperPlaylistIds)
        waitFor { rotationWork().none { it.state == WorkInfo.State.ENQUEUED } }
    }
}
