/*
 * Turns an accessibility screenshot result into an immutable ARGB_8888 bitmap copy and passes it
 * to onReady, or passes null on failure.
 */
package one.aml.launcher.accessibility

import android.accessibilityservice.AccessibilityService
import android.graphics.Bitmap

internal class ScreenshotCallback(
    private val onReady: (Bitmap?) -> Unit,
) : AccessibilityService.TakeScreenshotCallback {
    override fun onSuccess(screenshot: AccessibilityService.ScreenshotResult) {
        val buffer = screenshot.hardwareBuffer
        val bitmap = runCatching {
            Bitmap.wrapHardwareBuffer(buffer, screenshot.colorSpace)
                ?.copy(Bitmap.Config.ARGB_8888, false)
        }.getOrNull()
        // Closed after the copy is made, so the delivered bitmap does not rely on this buffer.
        buffer.close()
        onReady(bitmap)
    }

    override fun onFailure(errorCode: Int) {
        // The error code is dropped; callers only see null.
        onReady(null)
    }
}
