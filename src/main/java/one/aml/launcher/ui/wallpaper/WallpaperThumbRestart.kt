package one.aml.launcher.ui.wallpaper

import androidx.compose.runtime.Composer
import one.aml.launcher.wallpaper.WallpaperDownloadRepository
import one.aml.launcher.wallpaper.WallpaperImage

/** Calls [restartWallpaperThumb] with the captured arguments and the given composer. */
@Suppress("ktlint:standard:function-naming")
internal class WallpaperThumbRestart(
  private val image: WallpaperImage,
  private val repository: WallpaperDownloadRepository,
  private val isDownloaded: Boolean,
  private val isDownloading: Boolean,
  private val isApplied: Boolean,
  private val isSelecting: Boolean,
  private val isSelected: Boolean,
  private val isInPlaylist: Boolean,
  private val onClick: () -> Unit,
  private val changed: Int,
) : Function2<Any?, Any?, Any?> {
  /**
   * p1 must be a Composer and p2 an Int, or the cast throws ClassCastException. The changed value
   * captured at construction is passed on together with p2.
   */
  override operator fun invoke(
    p1: Any?,
    p2: Any?,
  ): Any? = restartWallpaperThumb(
    image, repository,
    isDownloaded, isDownloading, isApplied, isSelecting, isSelected, isInPlaylist,
    onClick, changed, p1 as Composer, p2 as Int,
  )
}
