package one.aml.launcher.ui.switcher

/** Returns `null` for every item. */
object NullContentType : (Any?) -> Any? {
    /**
     * The argument is ignored, and null is returned for any item.
     */
    override fun invoke(@Suppress("UNUSED_PARAMETER") item: Any?): Any? = null
}
