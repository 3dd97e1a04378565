package one.aml.launcher.appmaker

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.ComponentActivity
import androidx.activity.addCallback
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import one.aml.launcher.DeviceForm

/**
 * Opens an App Maker app: the entry's URL in a WebView. An unknown id closes at once.
 */
class AppMakerBrowserActivity : ComponentActivity() {
    private lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DeviceForm.applyPreferredOrientation(this)
        webView = WebView(this).apply {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            // Links stay inside the app's window instead of opening a browser.
            webViewClient = WebViewClient()
        }
        setContentView(webView)
        // Back walks the page history first, then leaves.
        onBackPressedDispatcher.addCallback(this) {
            if (webView.canGoBack()) webView.goBack() else finish()
        }
        val id = intent.getStringExtra(EXTRA_CUSTOM_APP_ID)
        lifecycleScope.launch {
            val entry = AppMakerRepository(applicationContext).entries.first().firstOrNull { it.id == id }
            if (entry == null) {
                finish()
            } else {
                title = entry.name
                webView.loadUrl(entry.url)
            }
        }
    }

    override fun onDestroy() {
        webView.destroy()
        super.onDestroy()
    }

    companion object {
        private const val EXTRA_CUSTOM_APP_ID = "one.aml.launcher.appmaker.CUSTOM_APP_ID"

        fun intent(context: Context, customAppId: String): Intent =
            Intent(context, AppMakerBrowserActivity::class.java).putExtra(EXTRA_CUSTOM_APP_ID, customAppId)
    }
}
