package one.aml.launcher.appmaker

import android.graphics.Bitmap

/**
 * Null or blank messages use the fallback, so users never see empty text.
 */
internal fun Throwable.userMessage(fallback: String): String =
    message?.takeIf { it.isNotBlank() } ?: fallback

/**
 * Calling recycle() twice is skipped, so repeated cleanup is harmless.
 */
internal fun Bitmap.recycleSafely() {
    if (!isRecycled) recycle()
}
