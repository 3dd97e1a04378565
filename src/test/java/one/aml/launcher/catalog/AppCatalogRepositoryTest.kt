/*
 * Checks that the app catalog reads launchable activities from the package manager and reports
 * package changes. The installApp helper registers a fake app with one MAIN/LAUNCHER activity, and
 * the first test checks how its label, component and category come back. The second test collects
 * packageChanges into a channel and expects one emission when collection starts, then one for each
 * of two package broadcasts.
 */
package one.aml.launcher.catalog

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Registers a launchable app (one MAIN/LAUNCHER activity) in Robolectric's package manager. */
internal fun installApp(packageName: String, label: String, category: Int = ApplicationInfo.CATEGORY_UNDEFINED) {
    val pm = shadowOf(ApplicationProvider.getApplicationContext<Context>().packageManager)
    // The class name is the package plus ".Main", which the tests compare against.
    val component = ComponentName(packageName, "$packageName.Main")
    pm.addActivityIfNotPresent(component).also {
        // A non-localized label needs no resource lookup, so the label comes back exactly as
        // given.
        it.nonLocalizedLabel = label
        it.applicationInfo.category = category
    }
    // Launcher queries match an activity with a MAIN filter in the LAUNCHER category, so without
    // this filter the app would not count as launchable.
    pm.addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
}

@RunWith(RobolectricTestRunner::class)
class AppCatalogRepositoryTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun loadsLauncherActivitiesWithLabelAndCategory() = runBlocking {
        installApp("com.example.game", "Chess", ApplicationInfo.CATEGORY_GAME)
        val app = AppCatalogRepository(context).loadApps().single { it.packageName == "com.example.game" }
        assertEquals("Chess", app.label)
        assertEquals(ComponentName("com.example.game", "com.example.game.Main"), app.component)
        // CATEGORY_GAME from ApplicationInfo maps to AppCategory.Game.
        assertEquals(AppCategory.Game, app.category)
    }

    @Test
    fun packageChangesEmitAtStartAndOnPackageBroadcasts() = runBlocking {
        // An unlimited channel means send never suspends inside collect, so no emission is lost or
        // blocks the flow.
        val changes = Channel<Unit>(Channel.UNLIMITED)
        val collecting = launch { AppCatalogRepository(context).packageChanges.collect(changes::send) }
        // This first receive is the emission at the start of collection, before any broadcast.
        withTimeout(5_000) { changes.receive() }
        context.sendBroadcast(Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.new")))
        context.sendBroadcast(Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.old")))
        // Robolectric delivers broadcasts on the main looper, so idling it runs both receivers.
        shadowOf(Looper.getMainLooper()).idle()
        // Exactly two further emissions are awaited, one per broadcast. The timeout fails the test
        // if either is missing.
        withTimeout(5_000) { repeat(2) { changes.receive() } }
        // Cancelling the collector lets runBlocking return.
        collecting.cancel()
    }
}
