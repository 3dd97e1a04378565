/*
 * Shows the home wallpaper as two stacked bitmap frames that share state: a settled bottom frame
 * and a top frame that fades in over it. When wallpaperId changes, the bitmap loads on the IO
 * dispatcher and is crossfaded in, then moved down to the bottom layer. Bitmaps that are no longer
 * shown are recycled, and both are recycled when the layer leaves composition. A start inset for
 * the dock applies only to the DesktopSolid layout.
 */
package one.aml.launcher.ui.launcher

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.EaseOut
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import one.aml.launcher.catalog.AppLogic
import one.aml.launcher.catalog.WallpaperDockLayout
import one.aml.launcher.wallpaper.HomeWallpaperBitmap

private const val WALLPAPER_CROSSFADE_MS = 600

// Slight upscale so the image edges never show inside the clipped bounds.
private const val WALLPAPER_EDGE_OVERDRAW = 1.02f

@Composable
fun HomeWallpaperLayer(
    wallpaperId: String?,
    layout: WallpaperDockLayout = WallpaperDockLayout.FullBleed,
    useInset: Boolean = true,
    dockInsetDp: Int = AppLogic.homeDockContentInsetDp(AppLogic.DOCK_SIZE_DEFAULT),
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    // The bottom frame is always drawn fully opaque; top is non-null only while a crossfade runs.
    var bottom by remember { mutableStateOf<WallpaperFrame?>(null) }
    var top by remember { mutableStateOf<WallpaperFrame?>(null) }
    val topAlpha = remember { Animatable(1f) }

    LaunchedEffect(wallpaperId) {
        // A null or blank id is compared as "bundled:default", but load still receives the raw
        // wallpaperId.
        val id = wallpaperId?.takeIf { it.isNotBlank() } ?: "bundled:default"
        if (top?.id == id) return@LaunchedEffect
        // The bottom id counts only when no fade is running; mid-fade, the bottom frame is about
        // to be replaced.
        if (top == null && bottom?.id == id) return@LaunchedEffect

        // If loading returns null, whatever is on screen stays as it is.
        val bitmap = withContext(Dispatchers.IO) {
            HomeWallpaperBitmap.load(context, wallpaperId)
        } ?: return@LaunchedEffect

        val incoming = WallpaperFrame(id, bitmap)
        val settled = top ?: bottom

        // Nothing shown yet: place the first wallpaper directly without a fade.
        if (settled == null) {
            bottom = incoming
            top = null
            topAlpha.snapTo(1f)
            return@LaunchedEffect
        }

        // If the settled frame already shows this id, the duplicate bitmap is recycled, unless it
        // is the same object as the settled one.
        if (settled.id == incoming.id) {
            if (!incoming.bitmap.isRecycled && incoming.bitmap !== settled.bitmap) {
                incoming.bitmap.recycle()
            }
            return@LaunchedEffect
        }

        // Fade the new frame in over the current one, then make it the bottom layer
        // and release the previous bitmap. A fade cut short leaves its bottom frame behind,
        // which is released here.
        val replaced = bottom
        // Example: A is at the bottom and B is mid-fade when C arrives. B becomes the bottom and C
        // the top, and A is recycled.
        bottom = settled
        top = incoming
        if (replaced != null && replaced.bitmap !== settled.bitmap && !replaced.bitmap.isRecycled) {
            replaced.bitmap.recycle()
        }
        // The new top starts fully transparent so the switch does not pop.
        topAlpha.snapTo(0f)
        topAlpha.animateTo(
            targetValue = 1f,
            animationSpec = tween(durationMillis = WALLPAPER_CROSSFADE_MS, easing = EaseOut),
        )
        val retired = bottom
        bottom = incoming
        top = null
        topAlpha.snapTo(1f)
        if (retired != null && retired.bitmap !== incoming.bitmap && !retired.bitmap.isRecycled) {
            retired.bitmap.recycle()
        }
    }

    DisposableEffect(Unit) {
        onDispose {
            // Guards against recycling twice, since a frame may already have been released above.
            bottom?.bitmap?.takeIf { !it.isRecycled }?.recycle()
            top?.bitmap?.takeIf { !it.isRecycled }?.recycle()
        }
    }

    val insetStart = if (layout == WallpaperDockLayout.DesktopSolid && useInset) {
        // Negative inset values are clamped to zero.
        dockInsetDp.coerceAtLeast(0).dp
    } else {
        0.dp
    }

    Box(
        modifier = modifier
            .fillMaxSize()
            .clipToBounds()
            .background(Color.Black),
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(start = insetStart)
                .clipToBounds(),
        ) {
            WallpaperImage(frame = bottom, alpha = 1f)
            WallpaperImage(frame = top, alpha = topAlpha.value)
        }
    }
}

@Composable
private fun WallpaperImage(frame: WallpaperFrame?, alpha: Float) {
    // Frames that are missing, recycled or nearly invisible are not drawn at all.
    if (frame == null || frame.bitmap.isRecycled || alpha <= 0.001f) return
    // Keying on the bitmap makes a new wrapper whenever the frame holds a different bitmap, even
    // under the same id.
    val imageBitmap = remember(frame.id, frame.bitmap) { frame.bitmap.asImageBitmap() }
    Image(
        bitmap = imageBitmap,
        contentDescription = null,
        modifier = Modifier
            .fillMaxSize()
            .graphicsLayer {
                // For example, a 1000 px wide view draws 1020 px, so 10 px on each side falls
                // outside the clip.
                scaleX = WALLPAPER_EDGE_OVERDRAW
                scaleY = WALLPAPER_EDGE_OVERDRAW
            },
        contentScale = ContentScale.Crop,
        alignment = Alignment.Center,
        alpha = alpha.coerceIn(0f, 1f),
    )
}
