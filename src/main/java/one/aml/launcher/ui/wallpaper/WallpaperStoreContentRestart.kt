package one.aml.launcher.ui.wallpaper

import androidx.compose.runtime.Composer
import one.aml.launcher.wallpaper.WallpaperDownloadRepository
import one.aml.launcher.wallpaper.WallpaperImage

/** Calls [restartWallpaperStoreContent] with the captured arguments and the given composer. */
@Suppress("ktlint:standard:function-naming")
internal class WallpaperStoreContentRestart(
  private val state: WallpaperStoreUiState,
  private val repository: WallpaperDownloadRepository,
  private val onBack: () -> Unit,
  private val onRefresh: () -> Unit,
  private val onSelectCategory: (String?) -> Unit,
  private val onApply: () -> Unit,
  private val onToggleSelected: (String) -> Unit,
  private val onOpenPreview: (WallpaperImage) -> Unit,
  private val onRemove: (String) -> Unit,
  private val onDownload: (WallpaperImage) -> Unit,
  private val onClearSelection: () -> Unit,
  private val onDelete: (Set<String>) -> Unit,
  private val onAddToRotation: (Set<String>) -> Unit,
  private val onOpenSettings: () -> Unit,
  private val onSelectAll: () -> Unit,
  private val onPlay: () -> Unit,
  private val changed: Int,
  private val changed1: Int,
) : Function2<Any?, Any?, Any?> {
  /**
   * changed and changed1 are passed on as they were captured, next to the new p2. Many callbacks
   * share () -> Unit or (Set<String>) -> Unit, so the order must match
   * restartWallpaperStoreContent exactly. p1 must be a Composer and p2 an Int.
   */
  override operator fun invoke(
    p1: Any?,
    p2: Any?,
  ): Any? = restartWallpaperStoreContent(
    state, repository, onBack, onRefresh, onSelectCategory, onApply, onToggleSelected,
    onOpenPreview, onRemove, onDownload, onClearSelection, onDelete, onAddToRotation,
    onOpenSettings, onSelectAll, onPlay, changed, changed1, p1 as Composer, p2 as Int,
  )
}
