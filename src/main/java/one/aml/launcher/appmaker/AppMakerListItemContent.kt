/*
 * Renders the entry row at a given index of a lazy list, choosing its icon and binding the edit
 * and delete callbacks to that entry.
 */
package one.aml.launcher.appmaker

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

internal class AppMakerListItemContent(
    private val items: List<AppMakerEntry>,
    private val state: AppMakerUiState,
    private val onEdit: (AppMakerEntry) -> Unit,
    private val onDelete: (AppMakerEntry) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) = with(scope) {
        val entry = items[index]
        // A gallery icon stored under the entry's id takes precedence over its built-in icon. If
        // neither map has one, the row gets null.
        val bitmap = state.galleryIcons[entry.id] ?: state.builtInIcons[entry.builtInIcon]
        // The actions are remembered per callback and entry, so each recomposition reuses the same
        // objects until one of them changes.
        val onEditAction = remember(onEdit, entry) { AppMakerEntryEditAction(onEdit, entry) }
        val onDeleteAction = remember(onDelete, entry) { AppMakerEntryDeleteAction(onDelete, entry) }
        AppMakerRow(
            entry = entry,
            icon = bitmap,
            onEdit = onEditAction,
            onDelete = onDeleteAction,
        )
    }
}
