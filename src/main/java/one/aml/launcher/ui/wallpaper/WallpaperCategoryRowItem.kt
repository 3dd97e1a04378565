package one.aml.launcher.ui.wallpaper

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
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
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
  override operator fun invoke(
    itemScope: LazyItemScope,
    index: Int,
    composer: Composer,
    changed: Int,
  ) {
    @Suppress("NAME_SHADOWING") var dirty = changed
    sourceInformation(composer, "C152@7074L22:LazyDsl.kt#428nma")
    // Unless the caller already set these bits, store 0x4 if itemScope changed and 0x2 if it did
    // not. The next line does the same for index, using 0x20 and 0x10.
    if (changed and 0x6 == 0) dirty = dirty or if (composer.changed(itemScope)) 0x4 else 0x2
    if (changed and 0x30 == 0) dirty = dirty or if (composer.changed(index)) 0x20 else 0x10
    // A masked value of 146 (0x80 | 0x10 | 0x2) means both inputs are unchanged. Only then, and
    // only if the composer allows skipping, is the body skipped.
    if (dirty and 0x93 != 146 || !composer.skipping) {
      if (isTraceInProgress()) {
        traceEventStart(
          -632812321,
          dirty,
          -0x1,
          "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)",
        )
      }
      // index must lie within items, or this lookup throws.
      val image = items[index]
      composer.startReplaceGroup(908936381)
      val thumbRepository = repository
      val isDownloaded = image.id in downloadedIds
      val isDownloading = image.id in downloadingIds
      val isApplied = image.id == appliedId
      val isSelecting = selecting
      val isSelected = image.id in selectedIds
      val isInPlaylist = image.id in inPlaylistIds
      composer.startReplaceGroup(1830450087)
      // The click action is rebuilt when selecting, either callback or the image changes. This
      // keeps the remembered action in step with the current mode.
      val invalid =
        composer.changed(selecting) or
          composer.changed(onToggleSelected) or
          composer.changed(image) or composer.changed(onOpenPreview)
      var remembered = composer.rememberedValue()
      // Empty means nothing has been remembered at this slot yet, as happens on the first
      // composition.
      if (invalid || remembered === Composer.Companion.Empty) {
        remembered =
          WallpaperCategoryRowItemAction(selecting, onToggleSelected, image, onOpenPreview)
        composer.updateRememberedValue(remembered)
      }
      @Suppress("UNCHECKED_CAST")
      val onClick = remembered as () -> Unit
      composer.endReplaceGroup()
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
        composer = composer,
        `$changed` = WallpaperDownloadRepository.`$stable` shl 0x3,
      )
      composer.endReplaceGroup()
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      composer.skipToGroupEnd()
    }
  }
}
