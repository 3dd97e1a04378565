/*
 * Renders an app group's title as a bold white 16 sp text header inside a lazy grid item. The
 * caller supplies the group, whether a recent row is shown, and the group's position. Only the top
 * padding depends on those last two.
 */
package one.aml.launcher.ui.launcher

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import one.aml.launcher.catalog.AppGroup
import one.aml.launcher.catalog.LaunchableApp

internal class GroupTitleItem(
    private val group: AppGroup<LaunchableApp>,
    private val showRecentRow: Boolean,
    private val groupIndex: Int,
) {
    /**
     * Example: with showRecentRow false, groupIndex 3 gives 10 dp of top padding and groupIndex 0
     * gives 2 dp. With showRecentRow true, the top padding is 10 dp for any index. The bottom
     * padding is 2 dp in every case.
     */
    @Composable
    operator fun invoke(
        scope: LazyGridItemScope,
    ) { Text(
                text = group.title,
                // Only the very first header (no recent row above it) gets the small top gap
                modifier = Modifier.padding(
                    top = if (showRecentRow)
                    10.dp
                    else if (groupIndex > 0)
                    10.dp
                    else
                    2.dp,
                    bottom = 2.dp,
                ),
                color = Color.White,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
            )
             }
}
