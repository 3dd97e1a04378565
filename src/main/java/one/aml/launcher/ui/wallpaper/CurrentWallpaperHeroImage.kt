/*
 * Wraps a captured bitmap state and custom-wallpaper flag so that invoking it renders the current
 * wallpaper through WallpaperImageContent.
 */
package one.aml.launcher.ui.wallpaper

import android.graphics.Bitmap
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/** Shows the current wallpaper bitmap inside [CurrentWallpaperHero]. */
@Suppress("ktlint:standard:function-naming")
internal class CurrentWallpaperHeroImage(
  private val customApplied: Boolean,
  private val bitmap: MutableState<Bitmap?>,
) {
  @Composable
  operator fun invoke() {
      // Reading bitmap.value here ties recomposition to changes of that state; the flag passed on
      // is true only when no custom wallpaper is applied.
      WallpaperImageContent(bitmap.value, !customApplied, "Current wallpaper")
  }
}
