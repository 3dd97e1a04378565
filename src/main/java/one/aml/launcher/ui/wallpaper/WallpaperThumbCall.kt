package one.aml.launcher.ui.wallpaper

import androidx.compose.runtime.Composable
import one.aml.launcher.wallpaper.WallpaperDownloadRepository
import one.aml.launcher.wallpaper.WallpaperImage

/** Calls [WallpaperThumb] with the captured arguments. */
@Suppress("ktlint:standard:function-naming")
internal class WallpaperThumbCall(
  private val image: WallpaperImage,
  private val repository: WallpaperDownloadRepository,
  private val isDownloaded: Boolean,
  private val isDownloading: Boolean,
  private val isApplied: Boolean,
  private val isSelecting: Boolean,
  private val isSelected: Boolean,
  private val isInPlaylist: Boolean,
  private val onClick: () -> Unit,
) {
  /**
   * The flags are passed on in the order WallpaperThumb declares them.
   */
  @Composable
  operator fun invoke() = WallpaperThumb(
    image, repository,
    isDownloaded, isDownloading, isApplied, isSelecting, isSelected, isInPlaylist,
    onClick,
  )
}
