/*
 * Binds one entry to a delete callback as an action that takes no arguments.
 */
package one.aml.launcher.appmaker

internal class AppMakerEntryDeleteAction(
    private val onDelete: (AppMakerEntry) -> Unit,
    private val entry: AppMakerEntry,
) : () -> Unit {
    override fun invoke() = onDelete(entry)
}
