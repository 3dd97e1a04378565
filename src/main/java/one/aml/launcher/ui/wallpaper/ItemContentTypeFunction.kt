/*
 * Maps a list index to the content type of the item at that index; the index must be within items.
 */
package one.aml.launcher.ui.wallpaper

class ItemContentTypeFunction<T>(
    val contentType: (T) -> Any?,
    val items: List<T>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
