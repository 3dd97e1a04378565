/*
 * Launches one activity in a Robolectric sandbox with a fixed phone-sized configuration and waits
 * a few seconds for loading. It then prints every text in the Compose semantics tree and renders
 * the window's decor view into a PNG under target. The compose rule is empty, so it attaches to
 * whatever Compose content the launched activity sets up instead of hosting its own.
 */
package one.aml.launcher

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Runs the app under Robolectric: starts the activity named by -Dactivity (LauncherActivity by
 * default) through the app's manifest, prints the texts on its screen and saves the window as
 * target/start-<Activity>.png.
 *
 *     mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false [-Dactivity=<class>]
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class Start {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun start() {
        // A missing or blank property falls back to LauncherActivity. A short name gets the
        // package prefix, so -Dactivity=appmaker.AppMakerActivity becomes
        // one.aml.launcher.appmaker.AppMakerActivity, while a fully qualified name is used as it
        // is.
        val name = System.getProperty("activity")?.takeIf { it.isNotBlank() } ?: "LauncherActivity"
        val className = if (name.startsWith("one.aml.launcher.")) name else "one.aml.launcher.$name"
        val intent = Intent().setClassName(ApplicationProvider.getApplicationContext(), className)
        ActivityScenario.launch<Activity>(intent).use { scenario ->
            // Loading runs on background threads: give it a few seconds to settle.
            repeat(30) {
                Thread.sleep(100)
                compose.waitForIdle()
            }
            // The unmerged tree lists texts inside merged nodes such as buttons one by one. A node
            // can carry several text values, hence flatMap.
            compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true)
                .fetchSemanticsNodes()
                .flatMap { it.config[SemanticsProperties.Text] }
                .forEach { println(it.text) }
            scenario.onActivity { activity ->
                val view = activity.window.decorView
                val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                view.draw(Canvas(bitmap))
                // The relative path resolves against the working directory, which under mvn is the
                // module root, so the file lands in target.
                val file = File("target/start-${activity.javaClass.simpleName}.png")
                file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                println("Screen saved to ${file.absolutePath}")
            }
        }
    }
}
