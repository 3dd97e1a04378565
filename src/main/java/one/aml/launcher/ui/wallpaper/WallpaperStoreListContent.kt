package one.aml.launcher.ui.wallpaper

import androidx.compose.foundation.lazy.LazyListScope
import one.aml.launcher.wallpaper.WallpaperCategory
import one.aml.launcher.wallpaper.WallpaperDownloadRepository
import one.aml.launcher.wallpaper.WallpaperImage

/** Calls [wallpaperStoreListContent] with the captured arguments and the given list scope. */
@Suppress("ktlint:standard:function-naming")
internal class WallpaperStoreListContent(
  private val items: List<WallpaperCategory>,
  private val state: WallpaperStoreUiState,
  private val repository: WallpaperDownloadRepository,
  private val onDefaultWallpaper: () -> Unit,
  private val onRefresh: () -> Unit,
  private val onRotateSeconds: (Int) -> Unit,
  private val onToggleSelected: (String) -> Unit,
  private val onRemove: (String) -> Unit,
  private val onOpenSettings: () -> Unit,
  private val onOpenPreview: (WallpaperImage) -> Unit,
) : (LazyListScope) -> Unit {
  /**
   * Arguments follow the constructor order exactly. onToggleSelected and onRemove share a type, as
   * do onDefaultWallpaper, onRefresh and onOpenSettings, so a swap compiles unnoticed.
   */
  override operator fun invoke(listScope: LazyListScope) = listScope.wallpaperStoreListContent(
    items, state, repository, onDefaultWallpaper, onRefresh, onRotateSeconds,
    onToggleSelected,
    onRemove, onOpenSettings, onOpenPreview,
  )
}
