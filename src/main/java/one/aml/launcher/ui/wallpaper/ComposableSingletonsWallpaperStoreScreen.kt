package one.aml.launcher.ui.wallpaper

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.RestartAlt
import androidx.compose.material.icons.outlined.Wallpaper
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import one.aml.launcher.ui.theme.AmlColors

/**
 * The casts below are unchecked. They hold as long as each block's receiver and parameters match
 * the declared FunctionN type. The Composer and Int arguments are supplied by the Compose runtime.
 */
@Suppress("UNCHECKED_CAST")
object `ComposableSingletons$WallpaperStoreScreenKt` {
    /**
     * Each value is created once and reused by every composition that reads it. The key identifies
     * the lambda's group, so it must stay unique and stable. Changing it makes the runtime treat
     * the content as a new group and drop its remembered state. With tracked = false, no recompose
     * scopes are recorded, which fits because the block reads no changing state.
     */
    internal val lambda_1: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(
        key = -1157539387,
        tracked = false,
        block = @Composable fun LazyItemScope.() {
            StickyHeader(
                label = "Preloaded wallpapers",
                modifier = Modifier.fillMaxWidth()
            )
        }
    ) as Function3<LazyItemScope, Composer, Int, Unit>

    internal val lambda_2: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(
        key = -889358659,
        tracked = false,
        block = @Composable fun LazyItemScope.() {
            Text(
                text = " Online wallpapers",
                fontWeight = FontWeight.Bold
            )
        }
    ) as Function3<LazyItemScope, Composer, Int, Unit>

    internal val lambda_3: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(
        key = 715674086,
        tracked = false,
        block = @Composable fun LazyItemScope.() {
            StickyHeader(
                label = "Online wallpapers",
                modifier = Modifier.fillMaxWidth()
            )
        }
    ) as Function3<LazyItemScope, Composer, Int, Unit>

    // Drag handle shown at the top of the sheet
    internal val lambda_4: Function2<Composer, Int, Unit> = composableLambdaInstance(
        key = -454926906,
        tracked = false,
        block = @Composable fun() {
            // A 42x5dp box clipped to CircleShape gets fully rounded ends with a 2.5dp radius.
            // Violet at 0.3 alpha keeps the handle faint.
            Box(
                modifier = Modifier
                    .padding(top = 12.dp, bottom = 8.dp)
                    .size(width = 42.dp, height = 5.dp)
                    .clip(CircleShape)
                    .background(color = AmlColors.violet.copy(alpha = 0.3f))
            )
        }
    ) as Function2<Composer, Int, Unit>

    internal val lambda_5: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        key = -603645108,
        tracked = false,
        block = @Composable fun RowScope.() {
            // The description is null because the Text beside the icon already carries the label
            // for accessibility.
            Icon(
                imageVector = Icons.Outlined.RestartAlt,
                contentDescription = null,
                modifier = Modifier.size(18.dp)
            )
            // The leading space separates the label from the 18dp icon, since the row has no
            // spacer.
            Text(
                text = " Use system wallpaper",
                fontWeight = FontWeight.Bold
            )
        }
    ) as Function3<RowScope, Composer, Int, Unit>

    internal val lambda_6: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        key = 472026997,
        tracked = false,
        block = @Composable fun RowScope.() {
            // The description is null because the adjacent Text names the action.
            Icon(
                imageVector = Icons.Outlined.Wallpaper,
                contentDescription = null,
                modifier = Modifier.size(18.dp)
            )
            Text(
                text = " Android wallpapers",
                fontWeight = FontWeight.Bold
            )
        }
    ) as Function3<RowScope, Composer, Int, Unit>

    internal val lambda_7: Function2<Composer, Int, Unit> = composableLambdaInstance(
        key = -1837010635,
        tracked = false,
        block = `ComposableSingletons$WallpaperStoreScreenKt$10`.INSTANCE
    ) as Function2<Composer, Int, Unit>

    internal val lambda_8: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        key = -1092827080,
        tracked = false,
        block = `ComposableSingletons$WallpaperStoreScreenKt$11`.INSTANCE
    ) as Function3<RowScope, Composer, Int, Unit>

    internal val lambda_9: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        key = 1534167458,
        tracked = false,
        block = `ComposableSingletons$WallpaperStoreScreenKt$12`.INSTANCE
    ) as Function3<RowScope, Composer, Int, Unit>

    internal val lambda_10: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        key = -1643669217,
        tracked = false,
        block = `ComposableSingletons$WallpaperStoreScreenKt$2`.INSTANCE
    ) as Function3<RowScope, Composer, Int, Unit>

    internal val lambda_11: Function2<Composer, Int, Unit> = composableLambdaInstance(
        key = 842621928,
        tracked = false,
        block = `ComposableSingletons$WallpaperStoreScreenKt$3`.INSTANCE
    ) as Function2<Composer, Int, Unit>

    internal val lambda_12: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        key = -55481104,
        tracked = false,
        block = `ComposableSingletons$WallpaperStoreScreenKt$4`.INSTANCE
    ) as Function3<RowScope, Composer, Int, Unit>
}
