package one.aml.launcher.ui.wallpaper

import android.graphics.Bitmap
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

/** Shows the current wallpaper bitmap inside [CurrentWallpaperHero]. */
@Suppress("ktlint:standard:function-naming")
internal class CurrentWallpaperHeroImage(
  private val customApplied: Boolean,
  private val bitmap: MutableState<Bitmap?>,
) : Function2<Composer, Int, Unit> {
  override operator fun invoke(
    p1: Composer,
    p2: Int,
  ) {
    // When the low two bits of p2 equal 2 and the composer allows skipping, the earlier content is
    // kept and the image is not drawn again.
    if ((p2 and 3) == 2 && p1.skipping) {
      p1.skipToGroupEnd()
    } else {
      if (isTraceInProgress()) {
        traceEventStart(
          1781325108,
          p2,
          -1,
          "one.aml.launcher.ui.wallpaper.CurrentWallpaperHero.<anonymous>.<anonymous>.<anonymous>.<anonymous> (WallpaperStoreScreen.kt:406)",
        )
      }
      // bitmap.value is read during composition, so a new bitmap makes this block run again. The
      // second argument is true only when customApplied is false.
      WallpaperImageContent(bitmap.value, !customApplied, "Current wallpaper", p1, 384)
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    }
  }
}
