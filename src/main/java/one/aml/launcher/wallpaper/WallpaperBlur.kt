/*
 * Blurs the wallpaper backdrop two ways: applyToView attaches a RenderEffect blur on API 31 and
 * later, and softBlur returns a blurred bitmap for older devices by shrinking and re-enlarging the
 * image.
 */
package one.aml.launcher.wallpaper

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RenderEffect
import android.graphics.Shader
import android.os.Build
import android.view.View

object WallpaperBlur {
    const val RADIUS_PX = 28f

    fun applyToView(view: View, enabled: Boolean) {
        // Below API 31 the view is left unchanged; passing null clears any earlier blur.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return
        view.setRenderEffect(
            if (enabled) {
                RenderEffect.createBlurEffect(RADIUS_PX, RADIUS_PX, Shader.TileMode.CLAMP)
            } else {
                null
            },
        )
    }

    /**
     * Soft blur for devices below API 31 where [android.graphics.RenderEffect] is unavailable.
     * Downscale → upscale gives a cheap, readable backdrop blur.
     */
    fun softBlur(source: Bitmap): Bitmap {
        // Hardware bitmaps are copied to ARGB_8888 so they can be scaled in software; if the copy
        // fails, the source comes back unblurred.
        val safe = if (source.config == Bitmap.Config.HARDWARE) {
            source.copy(Bitmap.Config.ARGB_8888, false) ?: return source
        } else {
            source
        }
        // A 1080x2400 source goes to 151x336, then 378x840, then is drawn back at 1080x2400 with
        // filtering; each step keeps at least 8 px per side.
        val small = Bitmap.createScaledBitmap(
            safe,
            (safe.width * 0.14f).toInt().coerceAtLeast(8),
            (safe.height * 0.14f).toInt().coerceAtLeast(8),
            true,
        )
        val softSmall = Bitmap.createScaledBitmap(
            small,
            (safe.width * 0.35f).toInt().coerceAtLeast(8),
            (safe.height * 0.35f).toInt().coerceAtLeast(8),
            true,
        )
        // createScaledBitmap can return its input unchanged, so these checks avoid recycling a
        // bitmap still in use.
        if (small != safe && small != softSmall) {
            small.recycle()
        }
        val out = Bitmap.createBitmap(safe.width, safe.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(out)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        canvas.drawBitmap(
            softSmall,
            null,
            Rect(0, 0, safe.width, safe.height),
            paint,
        )
        if (softSmall != safe) {
            softSmall.recycle()
        }
        if (safe != source) {
            safe.recycle()
        }
        return out
    }

    fun supportsRenderEffect(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
}
