package one.aml.launcher.ui.wallpaper

import androidx.compose.runtime.Composer
import one.aml.launcher.wallpaper.WallpaperCategory
import one.aml.launcher.wallpaper.WallpaperDownloadRepository
import one.aml.launcher.wallpaper.WallpaperImage

/** Calls [restartWallpaperCategoryRow] with the captured arguments and the given composer. */
@Suppress("ktlint:standard:function-naming")
internal class WallpaperCategoryRowRestart(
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
  private val changed: Int,
) : Function2<Any?, Any?, Any?> {
  /**
   * Four Set<String> arguments and two callbacks sit side by side, so a reordering compiles but
   * mixes up downloaded, downloading, selected and playlist state. p1 must be a Composer and p2 an
   * Int.
   */
  override operator fun invoke(
    p1: Any?,
    p2: Any?,
  ): Any? = restartWallpaperCategoryRow(
    category, repository, downloadedIds, downloadingIds, appliedId, selecting,
    selectedIds, inPlaylistIds, onToggleSelected, onOpenPreview, changed, p1 as Composer, p2 as Int,
  )
}
