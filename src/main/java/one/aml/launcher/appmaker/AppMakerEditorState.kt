/*
 * Holds the immutable state of the App Maker editor: the entry fields, the icon choice, the crop
 * position and zoom, and whether the name and URL were touched.
 */
package one.aml.launcher.appmaker

import android.graphics.Bitmap

data class AppMakerEditorState(
    val id: String? = null,
    val name: String = "",
    val rawUrl: String = "",
    val builtInIcon: AppMakerBuiltInIcon = AppMakerBuiltInIcon.Portal,
    val useGalleryIcon: Boolean = false,
    val currentIcon: Bitmap? = null,
    val cropSource: Bitmap? = null,
    val cropCenterX: Float = 0f,
    val cropCenterY: Float = 0f,
    val cropZoom: Float = 1f,
    val nameTouched: Boolean = false,
    val urlTouched: Boolean = false,
)
