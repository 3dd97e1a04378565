package one.aml.launcher.ui.wallpaper

import androidx.compose.foundation.lazy.LazyListScope
import one.aml.launcher.wallpaper.WallpaperCategory
import one.aml.launcher.wallpaper.WallpaperDownloadRepository
import one.aml.launcher.wallpaper.WallpaperImage

/** Calls [wallpaperCategoryRowContent] with the captured arguments and the given list scope. */
internal class WallpaperCategoryRowContent(
  private val category: WallpaperCategory,
  private val repository: WallpaperDownloadRepository,
  private val downloadedIds: Set<String>,
  private val downloadingIds: Set<String>,
  private val appliedId: String?,
  private val selecting: Boolean,
  private val selectedIds: Set<String>,
  private val inPlaylistIds: Set<String>,
  private val onToggleSelected: (String) -> Unit,
  private val onOpenPreview: (WallpaperImage) -> Unit,
) : (LazyListScope) -> Unit {
  /**
   * Arguments must keep the order of wallpaperCategoryRowContent's parameters. Four neighbours
   * share the type Set<String>, so a swap would still compile.
   */
  override operator fun invoke(listScope: LazyListScope) = listScope.wallpaperCategoryRowContent(
    category,
    repository,
    downloadedIds,
    downloadingIds,
    appliedId,
    selecting,
    selectedIds,
    inPlaylistIds,
    onToggleSelected,
    onOpenPreview,
  )
}
