/*
 * Resolves a recent-row cell's content type by passing items[index] to the contentType lambda.
 * LauncherScreen's lambda always yields null.
 */
package one.aml.launcher.ui.launcher

@Suppress("KotlinFunctionalInterfaceConvention")
internal class AppDrawerRecentContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    /**
     * index must lie within items. The lookup happens per call, not when this is built.
     */
    override fun invoke(index: Int): Any? = contentType.invoke(
        items.get(index)
    )
}
