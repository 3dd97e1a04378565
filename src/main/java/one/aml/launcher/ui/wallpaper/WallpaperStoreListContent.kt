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
  private val current: WallpaperImage,
  private val repository: WallpaperDownloadRepository,
  private val onApply: () -> Unit,
  private val onRefresh: () -> Unit,
  private val onSelectCategory: (String?) -> Unit,
  private val onToggleSelected: (String) -> Unit,
  private val onRemove: (String) -> Unit,
  private val onOpenSettings: () -> Unit,
  private val selectedIds: Set<String>,
  private val onOpenPreview: (WallpaperImage) -> Unit,
) : Function1<Any?, Any?> {
  /**
   * Arguments follow the constructor order exactly. onToggleSelected and onRemove share a type, as
   * do onApply, onRefresh and onOpenSettings, so a swap compiles unnoticed. p1 must be a
   * LazyListScope, or the cast throws.
   */
  override operator fun invoke(p1: Any?): Any? = wallpaperStoreListContent(
    items, state, current, repository, onApply, onRefresh, onSelectCategory,
    onToggleSelected,
    onRemove, onOpenSettings, selectedIds, onOpenPreview, p1 as LazyListScope,
  )
}
