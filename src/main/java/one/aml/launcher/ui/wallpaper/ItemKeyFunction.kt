package one.aml.launcher.ui.wallpaper

class ItemKeyFunction<T>(
    val key: (T) -> Any,
    val items: List<T>,
) : (Int) -> Any {
    /**
     * Looks up the item at index and returns its key.
     */
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
