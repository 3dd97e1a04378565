/*
 * Lazy list item that shows the empty-state view, whose create action calls the given callback.
 */
package one.aml.launcher.appmaker

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class AppMakerListEmptyItem(
    private val onCreate: () -> Unit,
) {
    @Composable
    operator fun invoke(item: LazyItemScope) = with(item) {
        AppMakerEmpty(onCreate = onCreate)
    }
}
