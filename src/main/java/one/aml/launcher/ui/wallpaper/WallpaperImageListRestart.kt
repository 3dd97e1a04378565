package one.aml.launcher.ui.wallpaper

import androidx.compose.runtime.Composer
import one.aml.launcher.wallpaper.WallpaperDownloadRepository
import one.aml.launcher.wallpaper.WallpaperImage

/** Calls [restartWallpaperImageList] with the captured arguments and the given composer. */
@Suppress("ktlint:standard:function-naming")
internal class WallpaperImageListRestart(
  private val images: List<WallpaperImage>,
  private val title: String,
  private val count: Int,
  private val repository: WallpaperDownloadRepository,
  private val selecting: Boolean,
  private val onToggleSelected: (String) -> Unit,
  private val onOpenPreview: (WallpaperImage) -> Unit,
  private val onRemove: (String) -> Unit,
  private val changed: Int,
) : Function2<Any?, Any?, Any?> {
  /**
   * onToggleSelected and onRemove share the type (String) -> Unit, so swapping them compiles. p1
   * must be a Composer and p2 an Int, or the cast throws.
   */
  override operator fun invoke(
    p1: Any?,
    p2: Any?,
  ): Any? = restartWallpaperImageList(
    images, title, count, repository, selecting, onToggleSelected,
    onOpenPreview, onRemove, changed, p1 as Composer, p2 as Int,
  )
}
