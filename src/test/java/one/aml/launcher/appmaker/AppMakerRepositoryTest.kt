/*
 * Exercises the App Maker data layer and its launcher surface under Robolectric with native
 * graphics. Before each test, the setup step builds a fresh repository over the application
 * context and deletes every stored entry, so every test starts from an empty entries flow. The
 * tests cover create, update and delete, then the JSON codec, then the catalog that turns entries
 * into launchable apps with icons. The last test follows one app from the catalog through
 * AppLaunchRouter into the browser activity's WebView.
 */
package one.aml.launcher.appmaker

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.webkit.WebView
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppMakerRepositoryTest {
    private lateinit var app: Application
    private lateinit var repository: AppMakerRepository

    @Before
    fun clear() = runBlocking {
        app = ApplicationProvider.getApplicationContext()
        repository = AppMakerRepository(app)
        // Later assertions compare the whole list, for example listOf(created), so anything left
        // by an earlier test would break them.
        repository.entries.first().forEach { repository.delete(it.id) }
    }

    @Test
    fun createUpdateDeleteRoundTrip() = runBlocking {
        val created = repository.create("  Mail ", "example.com/inbox", AppMakerBuiltInIcon.Chat)
        assertEquals("Mail" to "https://example.com/inbox", created.name to created.url)
        assertEquals(listOf(created), repository.entries.first())
        // update returns the new entry, and it must replace the old one in the list rather than
        // sit beside it.
        val updated = repository.update(created.id, "Post", "https://Example.org", AppMakerBuiltInIcon.Code)
        assertEquals(listOf(updated), repository.entries.first())
        assertEquals(AppMakerBuiltInIcon.Code, repository.entries.first().single().builtInIcon)
        assertTrue(repository.delete(created.id))
        // A second delete of the same id reports false. Updating a missing id returns null rather
        // than throwing.
        assertFalse(repository.delete(created.id))
        assertNull(repository.update(created.id, "Post", "https://example.org", AppMakerBuiltInIcon.Code))
        assertTrue(repository.entries.first().isEmpty())
    }

    @Test
    fun storedIdsThatDifferOnlyInCaseKeepTheFirstRecord() = runBlocking {
        val entry = repository.create("Mail", "https://mail.example")
        // The twin differs from the entry only in the letter case of its id. Decoding keeps the
        // first record and drops the later one.
        val twin = entry.copy(id = entry.id.uppercase(), name = "Twin")
        assertEquals(listOf(entry), AppMakerJson.decode(AppMakerJson.encode(listOf(entry, twin))))
    }

    @Test
    fun invalidInputIsRefusedWithItsMessage() = runBlocking {
        // Each triple holds a name, a URL and the exact exception message create must give. The
        // third name ends in the bell character U+0007.
        listOf(
            Triple(" ", "https://a.example", "App name is required"),
            Triple("A", "http://a.example", "Only HTTPS URLs are allowed"),
            Triple("A\u0007", "https://a.example", "App name contains control characters"),
        ).forEach { (name, url, message) ->
            assertEquals(message, runCatching { repository.create(name, url) }.exceptionOrNull()?.message)
        }
        // Refused creates must store nothing.
        assertTrue(repository.entries.first().isEmpty())
    }

    @Test
    fun catalogIconsFallBackToTheBuiltInIcon() = runBlocking {
        val entry = repository.create("Cam", "https://cam.example", AppMakerBuiltInIcon.Camera)
        val builtIn = AppMakerIconRenderer.render(AppMakerBuiltInIcon.Camera)
        val red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        // For an existing id this returns the updated entry, and !! fails the test if it is null.
        val withGallery = repository.setGalleryIconBitmap(entry.id, red)!!
        val catalog = AppMakerCatalog(repository)
        // Any pixel of a solid red 40×40 bitmap is red, so reading (10, 10) shows the stored
        // gallery image was used.
        assertEquals(Color.RED, catalog.map(listOf(withGallery)).single().icon.getPixel(10, 10))
        // A missing file and a name outside the pattern both give the rendered built-in icon.
        listOf("app-icon-00000000-0000-0000-0000-000000000000.png", "../escape.png").forEach { name ->
            val icon = catalog.map(listOf(withGallery.copy(galleryIconFileName = name, updatedAtEpochMs = 1))).single().icon
            // The file name is the assertion message, so a failure names the case that broke.
            assertTrue(name, icon.sameAs(builtIn))
        }
    }

    @Test
    fun appsHaveDistinctComponentsAndOpenTheirUrlInTheBrowser() = runBlocking {
        val one = repository.create("One", "https://one.example")
        val two = repository.create("Two", "https://two.example/path")
        val apps = AppMakerCatalog(repository).map(repository.entries.first())
        // Both apps name the same placeholder activity class, yet their flattened components must
        // still differ.
        assertEquals(2, apps.map { it.component.flattenToShortString() }.toSet().size)
        assertTrue(apps.all { it.component.className == AppMakerPlaceholderActivity::class.java.name })
        // Catalog order follows the entries order, and each app carries its entry id.
        assertEquals(listOf(one.id, two.id), apps.map { it.customAppId })
        // The router's started intent, recorded by the shadow application, is fed straight into
        // the browser activity. The URL and title must therefore travel in that intent.
        AppLaunchRouter.launch(app, apps[1])
        val started = shadowOf(app).nextStartedActivity
        val activity = Robolectric.buildActivity(AppMakerBrowserActivity::class.java, started).setup().get()
        // The WebView is taken as the first child of the activity's content view.
        val webView = activity.findViewById<android.view.ViewGroup>(android.R.id.content)!!.getChildAt(0) as WebView
        // The URL may load only after posted work runs. The loop idles the main looper every 20 ms
        // for up to 5 s, and if nothing loads, the assertion below sees null and fails.
        val deadline = System.currentTimeMillis() + 5_000
        while (shadowOf(webView).lastLoadedUrl == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals("https://two.example/path", shadowOf(webView).lastLoadedUrl)
        // The activity title comes from the entry's name.
        assertEquals("Two", activity.title)
    }
}
