/*
 * Click action for one thumbnail: while selecting is true, it toggles the image id in the
 * selection; otherwise it opens the preview of that image.
 */
package one.aml.launcher.ui.wallpaper

import one.aml.launcher.wallpaper.WallpaperImage

@Suppress("ktlint:standard:function-naming")
internal class WallpaperCategoryRowItemAction(
  private val selecting: Boolean,
  private val onToggleSelected: (String) -> Unit,
  private val image: WallpaperImage,
  private val onOpenPreview: (WallpaperImage) -> Unit,
) : Function0<Unit> {
  override operator fun invoke() {
    if (selecting) onToggleSelected(image.id) else onOpenPreview(image)
  }
}
