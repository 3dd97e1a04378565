/*
 * Turns a per-image key function into an index-to-key function by looking each index up in items.
 */
package one.aml.launcher.ui.wallpaper

import one.aml.launcher.wallpaper.WallpaperImage

@Suppress("ktlint:standard:function-naming")
internal class WallpaperCategoryRowItemKey(
  private val key: (WallpaperImage) -> Any,
  private val items: List<WallpaperImage>,
) : Function1<Int, Any> {
  override operator fun invoke(p1: Int): Any = key(items[p1])
}
