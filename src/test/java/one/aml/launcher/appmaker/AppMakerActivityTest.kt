/*
 * Exercises the app-maker screen through ActivityScenario and the Compose test APIs. The tests
 * create, edit and delete entries and pick a gallery icon, checking the result on screen and in
 * AppMakerRepository's stored entries. Each test starts with an empty repository and a reset
 * view-model factory. waitFor polls because the view model moves work between the main looper and
 * IO, and close idles the looper after the scenario ends. Fields are found by their labels, and
 * buttons in the scrolling form are reached by scrolling to item keys such as "save" and
 * "details".
 */
package one.aml.launcher.appmaker

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import androidx.compose.ui.test.hasScrollToKeyAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToKey
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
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
class AppMakerActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private lateinit var app: Application
    private lateinit var repository: AppMakerRepository

    @Before
    fun clear() = runBlocking {
        app = ApplicationProvider.getApplicationContext()
        repository = AppMakerRepository(app)
        // Deletes entries one by one from a snapshot taken by first(), so the loop never sees its
        // own deletions.
        repository.entries.first().forEach { repository.delete(it.id) }
        // The default view-model factory is a static singleton holding the first test's
        // Application (and so its files); a fresh one takes this test's.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
            .apply { isAccessible = true }.set(null, null)
    }

    private var scenario: ActivityScenario<AppMakerActivity>? = null

    /**
     * Keeps the scenario so close() can end it even when the test fails midway.
     */
    private fun launch(intent: Intent) = ActivityScenario.launch<AppMakerActivity>(intent).also { scenario = it }

    @After
    fun close() {
        scenario?.close()
        // Runs what the closed activity left on the main thread, so no store write stays pending.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun stored() = runBlocking { repository.entries.first() }

    // The view model hops between the main looper and IO, so each round lets both run.
    private fun waitFor(condition: () -> Boolean) {
        // Uses a wall-clock deadline of 5 s, and check throws with the message once it passes.
        // Each round idles Compose and then sleeps 20 ms so IO work can progress.
        val deadline = System.currentTimeMillis() + 5_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "Condition not met in 5 s" }
            compose.waitForIdle()
            Thread.sleep(20)
        }
    }

    /**
     * Searches the merged tree and is true as soon as any node shows exactly this text.
     */
    private fun hasText(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    private fun openNewEditor(name: String, url: String) {
        // The list screen may not be composed yet when the scenario returns.
        waitFor { hasText("New app") }
        compose.onNodeWithText("New app").performClick()
        // performTextReplacement clears the field first, so no prefilled text mixes with the new
        // value.
        compose.onNodeWithText("Name").performTextReplacement(name)
        compose.onNodeWithText("Web address").performTextReplacement(url)
    }

    private fun save(label: String) {
        // The form is a scrollable list whose save button can be off screen until its item key is
        // scrolled to.
        compose.onNode(hasScrollToKeyAction()).performScrollToKey("save")
        compose.onNodeWithText(label).performClick()
    }

    @Test
    fun createdAppIsListed() {
        launch(AppMakerActivity.intent(app))
        openNewEditor("Mail", "mail.example.com")
        compose.onNodeWithContentDescription("Rocket").performClick()
        save("Create app")
        waitFor { hasText("Mail") && hasText("https://mail.example.com/") }
        // single() also fails if more than one entry was stored.
        assertEquals(AppMakerBuiltInIcon.Rocket, stored().single().builtInIcon)
    }

    @Test
    fun editRenamesTheApp() {
        val entry = runBlocking { repository.create("Mail", "https://mail.example.com") }
        launch(AppMakerActivity.intent(app))
        waitFor { hasText("Mail") }
        compose.onNodeWithContentDescription("Edit Mail").performClick()
        compose.onNodeWithText("Name").performTextReplacement("Post")
        save("Save changes")
        // The rename keeps the same id, so editing updates the entry in place and does not create
        // a new one.
        waitFor { stored().single().name == "Post" }
        assertEquals(entry.id, stored().single().id)
    }

    @Test
    fun launcherDeleteActionAsksThenDeletes() {
        val entry = runBlocking { repository.create("Mail", "https://mail.example.com") }
        // Passing the entry id with confirmDelete opens straight into the confirmation dialog. The
        // size check shows nothing is deleted until Delete is tapped.
        launch(AppMakerActivity.intent(app, entry.id, confirmDelete = true))
        waitFor { hasText("Delete Mail?") }
        assertEquals(1, stored().size)
        compose.onNodeWithText("Delete").performClick()
        waitFor { stored().isEmpty() }
        waitFor { !hasText("Delete Mail?") }
    }

    @Test
    fun invalidNameOrUrlShowsTheMessageAndSavesNothing() {
        launch(AppMakerActivity.intent(app))
        // The blank name and the http address fail separate checks. Both messages appear together,
        // and scrolling back to "details" brings them into view.
        openNewEditor(" ", "http://mail.example.com")
        save("Create app")
        compose.onNode(hasScrollToKeyAction()).performScrollToKey("details")
        compose.onNodeWithText("App name is required").assertExists()
        compose.onNodeWithText("Only HTTPS URLs are allowed").assertExists()
        assertTrue(stored().isEmpty())
    }

    @Test
    fun galleryImageBecomesTheIcon() {
        val uri = Uri.parse("content://one.aml.test/photo.png")
        val png = ByteArrayOutputStream().also {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        // The shadow ContentResolver serves a 300x200 blue PNG for the fake content URI.
        shadowOf(app.contentResolver).registerInputStreamSupplier(uri) { ByteArrayInputStream(png) }
        val scenario = launch(AppMakerActivity.intent(app))
        openNewEditor("Photos", "https://photos.example.com")
        compose.onNode(hasScrollToKeyAction()).performScrollToKey("gallery")
        compose.onNodeWithText("Choose from gallery").performClick()
        scenario.onActivity { activity ->
            val request = shadowOf(activity).nextStartedActivityForResult
            // Answers the picker request the activity started with RESULT_OK and the URI as data,
            // with no real picker involved.
            shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri))
        }
        waitFor { hasText("Choose another image") }
        save("Create app")
        waitFor { stored().singleOrNull()?.galleryIconFileName != null }
        // Read through the activity's view model, which loads the saved PNG back as the app's icon.
        var icon: Bitmap? = null
        waitFor {
            scenario.onActivity { icon = ViewModelProvider(it)[AppMakerViewModel::class.java].uiState.value.galleryIcons.values.firstOrNull() }
            icon != null
        }
        // The 300x200 source comes back as a 256x256 icon whose centre pixel is still blue.
        assertEquals(256 to 256, icon!!.width to icon!!.height)
        assertEquals(Color.BLUE, icon!!.getPixel(128, 128))
    }

    @Test
    fun editorKeepsItsGalleryIconWhenTheListChanges() {
        val photos = runBlocking { repository.create("Photos", "https://photos.example.com") }
        val red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        // Photos gets a 40x40 red gallery icon before the screen opens, and Mail is a second entry
        // whose deletion later changes the list.
        runBlocking { repository.setGalleryIconBitmap(photos.id, red) }
        val other = runBlocking { repository.create("Mail", "https://mail.example.com") }
        val scenario = launch(AppMakerActivity.intent(app))
        lateinit var model: AppMakerViewModel
        scenario.onActivity { model = ViewModelProvider(it)[AppMakerViewModel::class.java] }
        waitFor { model.uiState.value.galleryIcons.isNotEmpty() }
        compose.onNodeWithContentDescription("Edit Photos").performClick()
        val preview = model.uiState.value.editor!!.currentIcon!!
        runBlocking { repository.delete(other.id) }
        // Deleting Mail rebuilds the list icons. The wait confirms none of the new icons is the
        // same object as the editor's preview, which keeps its own bitmap.
        waitFor { model.uiState.value.entries.size == 1 && model.uiState.value.galleryIcons.values.none { it === preview } }
        // The old list icons are recycled 200 ms later; the editor's preview is not among them.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        assertTrue(!preview.isRecycled)
    }
}
