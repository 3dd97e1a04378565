/*
 * Binds one entry to an edit callback as an action that takes no arguments.
 */
package one.aml.launcher.appmaker

internal class AppMakerEntryEditAction(
    private val onEdit: (AppMakerEntry) -> Unit,
    private val entry: AppMakerEntry,
) : () -> Unit {
    override fun invoke() = onEdit(entry)
}
