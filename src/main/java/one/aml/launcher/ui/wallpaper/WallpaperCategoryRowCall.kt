package one.aml.launcher.ui.wallpaper

import androidx.compose.runtime.Composable
import one.aml.launcher.wallpaper.WallpaperCategory
import one.aml.launcher.wallpaper.WallpaperDownloadRepository
import one.aml.launcher.wallpaper.WallpaperImage

/** Calls [WallpaperCategoryRow] with the captured arguments. */
@Suppress("ktlint:standard:function-naming")
internal class WallpaperCategoryRowCall(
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
) {
  /**
   * Four Set<String> arguments and two callbacks sit side by side, so a reordering compiles but
   * mixes up downloaded, downloading, selected and playlist state.
   */
  @Composable
  operator fun invoke() = WallpaperCategoryRow(
    category, repository, downloadedIds, downloadingIds, appliedId, selecting,
    selectedIds, inPlaylistIds, onToggleSelected, onOpenPreview,
  )
}
