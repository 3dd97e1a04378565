package one.aml.launcher.appmaker

import android.os.Bundle
import androidx.activity.ComponentActivity

/**
 * The component every App Maker app names. AppLaunchRouter opens those apps in
 * AppMakerBrowserActivity, so this one only closes if it is ever started.
 */
class AppMakerPlaceholderActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finish()
    }
}
