/*
 * Lazy list item for the list header, showing how many entries the current UI state holds and a
 * create action.
 */
package one.aml.launcher.appmaker

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class AppMakerListHeroItem(
    private val state: AppMakerUiState,
    private val onCreate: () -> Unit,
) {
    @Composable
    operator fun invoke(item: LazyItemScope) = with(item) {
        AppMakerHero(entryCount = state.entries.size, onCreate = onCreate)
    }
}
