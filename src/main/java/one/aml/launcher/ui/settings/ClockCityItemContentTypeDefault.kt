package one.aml.launcher.ui.settings

// Default per-item lambda for the city list: yields no value for any item.
object ClockCityItemContentTypeDefault : (Any?) -> Any? {
    /**
     * Returning null means no per-item value, so callers must accept null.
     */
    override fun invoke(item: Any?): Any? = null
}
