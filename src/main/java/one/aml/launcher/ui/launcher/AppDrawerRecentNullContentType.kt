package one.aml.launcher.ui.launcher

// Default content type: every item maps to null.
@Suppress("KotlinFunctionalInterfaceConvention")
internal object AppDrawerRecentNullContentType : (Any?) -> Any? {
    /**
     * Ignores its argument, so null and non-null items alike give null.
     */
    override fun invoke(item: Any?): Any? = null
}
