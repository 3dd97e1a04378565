/*
 * Renders one lazy-list thumbnail by index: it finds the image, works out its status flags from
 * the captured id sets and applied id, and passes them with a click action to WallpaperThumb.
 */
package one.aml.launcher.ui.wallpaper

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import one.aml.launcher.wallpaper.WallpaperDownloadRepository
import one.aml.launcher.wallpaper.WallpaperImage

@Suppress("ktlint:standard:function-naming")
internal class WallpaperCategoryRowItem(
  private val items: List<WallpaperImage>,
  private val repository: WallpaperDownloadRepository,
  private val downloadedIds: Set<String>,
  private val downloadingIds: Set<String>,
  private val appliedId: String?,
  private val selecting: Boolean,
  private val selectedIds: Set<String>,
  private val inPlaylistIds: Set<String>,
  private val onToggleSelected: (String) -> Unit,
  private val onOpenPreview: (WallpaperImage) -> Unit,
) {
  @Composable
  operator fun invoke(
    itemScope: LazyItemScope,
    index: Int,
  ) {
      // The index must be valid for items, or the get throws.
      val image = items[index]
      val thumbRepository = repository
      val isDownloaded = image.id in downloadedIds
      val isDownloading = image.id in downloadingIds
      // When appliedId is null, no image is marked applied, because image ids are non-null
      // strings.
      val isApplied = image.id == appliedId
      val isSelecting = selecting
      val isSelected = image.id in selectedIds
      val isInPlaylist = image.id in inPlaylistIds
      // remember keeps one action instance across recompositions while these keys hold, giving
      // WallpaperThumb a stable onClick; a change in selecting builds a new one, so taps switch
      // between toggling and preview.
      val onClick: () -> Unit = remember(selecting, onToggleSelected, image, onOpenPreview) {
          WallpaperCategoryRowItemAction(selecting, onToggleSelected, image, onOpenPreview)
      }
      WallpaperThumb(
        image = image,
        repository = thumbRepository,
        isDownloaded = isDownloaded,
        isDownloading = isDownloading,
        isApplied = isApplied,
        selecting = isSelecting,
        isSelected = isSelected,
        isInPlaylist = isInPlaylist,
        onClick = onClick,
      )
  }
}
