package one.aml.launcher.ui.wallpaper

import androidx.compose.runtime.Composable
import one.aml.launcher.wallpaper.WallpaperDownloadRepository
import one.aml.launcher.wallpaper.WallpaperImage

/** Calls [WallpaperStoreContent] with the captured arguments. */
@Suppress("ktlint:standard:function-naming")
internal class WallpaperStoreContentCall(
  private val state: WallpaperStoreUiState,
  private val repository: WallpaperDownloadRepository,
  private val onBack: () -> Unit,
  private val onRefresh: () -> Unit,
  private val onSetSelecting: (Boolean) -> Unit,
  private val onToggleSelected: (String) -> Unit,
  private val onOpenPreview: (WallpaperImage) -> Unit,
  private val onRemove: (String) -> Unit,
  private val onRotateSeconds: (Int) -> Unit,
  private val onDefaultWallpaper: () -> Unit,
  private val onOpenSettings: () -> Unit,
) {
  /**
   * Several callbacks share () -> Unit or (String) -> Unit, so the order must match
   * WallpaperStoreContent exactly.
   */
  @Composable
  operator fun invoke() = WallpaperStoreContent(
    state, repository, onBack, onRefresh, onSetSelecting, onToggleSelected,
    onOpenPreview, onRemove, onRotateSeconds, onDefaultWallpaper, onOpenSettings,
  )
}
