package one.aml.launcher.ui.wallpaper

import androidx.compose.runtime.Composable
import one.aml.launcher.wallpaper.WallpaperDownloadRepository
import one.aml.launcher.wallpaper.WallpaperImage

/** Calls [WallpaperImageList] with the captured arguments. */
@Suppress("ktlint:standard:function-naming")
internal class WallpaperImageListCall(
  private val images: List<WallpaperImage>,
  private val title: String,
  private val count: Int,
  private val repository: WallpaperDownloadRepository,
  private val selecting: Boolean,
  private val onToggleSelected: (String) -> Unit,
  private val onOpenPreview: (WallpaperImage) -> Unit,
  private val onRemove: (String) -> Unit,
) {
  /**
   * onToggleSelected and onRemove share the type (String) -> Unit, so swapping them compiles.
   */
  @Composable
  operator fun invoke() = WallpaperImageList(
    images, title, count, repository, selecting, onToggleSelected,
    onOpenPreview, onRemove,
  )
}
