/*
 * Picks how a launcher entry opens: an entry with a custom app id goes to AppMakerBrowserActivity,
 * any other starts its component's main activity. launch adds FLAG_ACTIVITY_NEW_TASK by default.
 */
package one.aml.launcher.appmaker

import android.content.Context
import android.content.Intent
import one.aml.launcher.catalog.LaunchableApp

object AppLaunchRouter {
    fun kind(customAppId: String?): AppLaunchKind =
        if (customAppId == null) AppLaunchKind.NativeActivity else AppLaunchKind.AppMakerBrowser

    fun intent(context: Context, app: LaunchableApp): Intent =
        when (kind(app.customAppId)) {
            AppLaunchKind.NativeActivity -> Intent.makeMainActivity(app.component)
            // requireNotNull cannot fail here, because kind returns the browser kind only for a
            // non-null id.
            AppLaunchKind.AppMakerBrowser -> AppMakerBrowserActivity.intent(context, requireNotNull(app.customAppId))
        }

    fun launch(context: Context, app: LaunchableApp, flags: Int = Intent.FLAG_ACTIVITY_NEW_TASK) {
        context.startActivity(intent(context, app).addFlags(flags))
    }
}
