/*
 * Turns a per-image content-type function into an index-based one by looking each index up in
 * items.
 */
package one.aml.launcher.ui.wallpaper

import one.aml.launcher.wallpaper.WallpaperImage

@Suppress("ktlint:standard:function-naming")
internal class WallpaperCategoryRowContentType(
  private val contentType: (WallpaperImage) -> Any?,
  private val items: List<WallpaperImage>,
) : Function1<Int, Any?> {
  /**
   * An index outside items makes the get throw.
   */
  override operator fun invoke(p1: Int): Any? = contentType(items[p1])
}
