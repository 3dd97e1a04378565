/*
 * Gives every image in a category row the same content type, null, through
 * WallpaperCategoryRowContentType.
 */
package one.aml.launcher.ui.wallpaper

@Suppress("ktlint:standard:function-naming")
internal object WallpaperCategoryRowNullContentType : Function1<Any?, Nothing?> {
  /**
   * Ignores p1 and always returns null, whatever the item is.
   */
  override operator fun invoke(p1: Any?): Nothing? = null
}
