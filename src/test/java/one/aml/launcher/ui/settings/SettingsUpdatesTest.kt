/*
 * Drives the Settings update screen against a local HTTP server started by LauncherServer, which
 * is given release files written into a temporary folder. Each test writes a release with
 * release(), then calls openUpdates() to start the server and open the Updates entry, and polls
 * the UI with waitForText(). The same 200,000-byte array is written as the release APK and later
 * compared with the downloaded copy by SHA-256. tearDown() closes the activity, drains the main
 * looper and then stops the server.
 */
package one.aml.launcher.ui.settings

import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.security.MessageDigest
import one.aml.launcher.BuildConfig
import one.aml.launcher.stubs.LauncherServer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Settings → Updates against the server stand-in, on a release folder written here. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class SettingsUpdatesTest {
    @get:Rule val rule = createEmptyComposeRule()
    @get:Rule val folder = TemporaryFolder()
    private val context: Application = ApplicationProvider.getApplicationContext()
    /**
     * Fixed, deterministic content, so the served APK and the downloaded copy can be compared byte
     * for byte; the checksum test reverses it to keep the same size with different bytes.
     */
    private val bytes = ByteArray(200_000) { (it * 31 + it / 7).toByte() }
    private var server: HttpServer? = null
    private var scenario: ActivityScenario<SettingsActivity>? = null

    @After
    fun tearDown() {
        scenario?.close()
        // Runs work the closed activity left on the main looper before the server goes away.
        shadowOf(Looper.getMainLooper()).idle()
        server?.stop(0)
    }

    /**
     * Writes the notes file and the APK side by side under releases/, named
     * aml-launcher-<version>-<build>, e.g. aml-launcher-1.1.0-10100.apk, and returns the APK so a
     * test can read or overwrite it.
     */
    private fun release(version: String, build: Int, notes: String = ""): File {
        val releases = File(folder.root, "releases").apply { mkdirs() }
        File(releases, "aml-launcher-$version-$build.txt").writeText(notes)
        return File(releases, "aml-launcher-$version-$build.apk").apply { writeBytes(bytes) }
    }

    private fun openUpdates() {
        // The port comes from the aml.test.port system property, and the `!!` makes the test fail
        // at once when that property is unset.
        val port = System.getProperty("aml.test.port")!!.toInt()
        server = LauncherServer.start(port, folder.newFolder("wallpapers"), File(folder.root, "releases"))
        scenario = ActivityScenario.launch(SettingsActivity::class.java)
        rule.onNodeWithText("Updates").performScrollTo().performClick()
    }

    /**
     * Robolectric only runs posted main-thread work when the looper is idled, so each poll idles
     * it before looking for the text, for up to 10 seconds.
     */
    private fun waitForText(text: String) = rule.waitUntil(10_000) {
        shadowOf(Looper.getMainLooper()).idle()
        rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    }

    private fun sha256(data: ByteArray) = MessageDigest.getInstance("SHA-256").digest(data)

    @Test
    fun newerReleaseDownloadsVerifiedAndInstalls() {
        // Tagged lines are grouped under titled sections with bullet items, and the untagged line
        // still shows as a bullet.
        val apk = release("1.1.0", 10100, "[feature] Dual clock\n[bugfix] Dock no longer jitters\nFaster start\n")
        openUpdates()
        waitForText("Update available")
        rule.onNodeWithText("v1.1.0").assertExists()
        rule.onNodeWithText("Features").assertExists()
        rule.onNodeWithText("• Dual clock").assertExists()
        rule.onNodeWithText("Bug fixes").assertExists()
        rule.onNodeWithText("• Faster start").assertExists()

        rule.onNodeWithText("Download").performClick()
        waitForText("Ready to install")
        // The cached download is named by build code only, e.g. 10100, not by version name.
        val downloaded = File(context.cacheDir, "updates/aml-launcher-10100.apk")
        assertArrayEquals(sha256(apk.readBytes()), sha256(downloaded.readBytes()))

        rule.onNodeWithText("Install").performClick()
        val install = shadowOf(context).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        // The install intent points at the cached file through the app's FileProvider authority
        // and grants read permission, so the installer can open it.
        assertEquals("content://one.aml.launcher.fileprovider/updates/aml-launcher-10100.apk", install.data.toString())
        assertEquals("application/vnd.android.package-archive", install.type)
        assertTrue(install.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)

        rule.onNodeWithText("Open downloads page").performScrollTo().performClick()
        assertEquals("${BuildConfig.UPDATE_BASE_URL}/downloads", shadowOf(context).nextStartedActivity.dataString)
    }

    @Test
    fun releaseAtTheCurrentBuildIsUpToDate() {
        // A release at exactly the running VERSION_NAME and VERSION_CODE does not count as newer.
        release(BuildConfig.VERSION_NAME, BuildConfig.VERSION_CODE)
        openUpdates()
        waitForText("You're up to date")
    }

    @Test
    fun changedFileOrStoppedServerShowsTheError() {
        val apk = release("1.1.0", 10100)
        openUpdates()
        waitForText("Update available")
        // Same size, other bytes: the checksum no longer matches the release.
        apk.writeBytes(bytes.reversedArray())
        rule.onNodeWithText("Download").performClick()
        waitForText("Checksum mismatch")
        rule.onNodeWithText("Couldn't check for updates").assertExists()
        // A download that fails verification leaves no file in the cache.
        assertFalse(File(context.cacheDir, "updates/aml-launcher-10100.apk").exists())

        server!!.stop(0)
        // Cleared so tearDown does not stop the same server a second time.
        server = null
        rule.onNodeWithText("Check for updates").performScrollTo().performClick()
        // Waits for the earlier mismatch message to go away first, so the next wait cannot pass on
        // the error text left over from the failed download.
        rule.waitUntil(10_000) {
            shadowOf(Looper.getMainLooper()).idle()
            rule.onAllNodesWithText("Checksum mismatch").fetchSemanticsNodes().isEmpty()
        }
        waitForText("Couldn't check for updates")
    }
}
