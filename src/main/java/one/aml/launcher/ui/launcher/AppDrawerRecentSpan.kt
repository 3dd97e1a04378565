/*
 * Adapts the grid's index-based span callback for the recent row: each call reads items[index] and
 * hands it, with the scope, to span. LauncherScreen's lambda gives every recent app one cell.
 */
package one.aml.launcher.ui.launcher

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

@Suppress("KotlinFunctionalInterfaceConvention")
internal class AppDrawerRecentSpan(
    private val span: (LazyGridItemSpanScope, Any?) -> GridItemSpan,
    private val items: List<*>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    /**
     * Passes the scope through unchanged, so the span lambda can size against the grid's line
     * span. index must lie within items.
     */
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan = span.invoke(
        scope,
        items.get(index)
    )
}
