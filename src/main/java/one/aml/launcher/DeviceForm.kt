package one.aml.launcher

import android.app.Activity
import android.content.Context
import android.content.res.Configuration

/**
 * Tells phones apart from tablets (including foldables) by the smallest
 * screen width, so callers can pick the layout that suits the device.
 */
object DeviceForm {
    /**
     * Smallest width ignores rotation, so a device classifies the same in either orientation;
     * 600dp matches the sw600dp resource qualifier.
     */
    private const val TABLET_MIN_SMALLEST_WIDTH_DP = 600

    fun isTablet(context: Context): Boolean =
        context.resources.configuration.smallestScreenWidthDp >= TABLET_MIN_SMALLEST_WIDTH_DP

    fun isLandscape(context: Context): Boolean {
        val config = context.resources.configuration
        // A window wider than tall also counts as landscape, even when the orientation field says
        // otherwise.
        return config.orientation == Configuration.ORIENTATION_LANDSCAPE ||
            config.screenWidthDp > config.screenHeightDp
    }

    /**
     * Phones are kept in portrait. Tablets and folds follow the sensor within the
     * user's rotation preference, so landscape is allowed.
     */
    fun applyPreferredOrientation(activity: Activity) {
        activity.requestedOrientation = if (isTablet(activity)) {
            android.content.pm.ActivityInfo.SCREEN_ORIENTATION_FULL_USER
        } else {
            android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }
}
