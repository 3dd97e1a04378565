/*
 * Supplies fixed Compose content for the wallpaper store screen: two item-level headers and an
 * item-level text label for the lazy list, a small rounded drag handle, and the icons and labels
 * used for buttons. Every value is a lambda stored as a val on a singleton object. Because they
 * capture nothing, the same instances can be passed to list items, sheets and buttons on every
 * recomposition instead of new lambdas being built inline. The row labels all follow one pattern,
 * an 18 dp icon followed by bold text, while the two standalone icons carry their own content
 * descriptions because no text sits beside them.
 */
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
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material.icons.outlined.Check
import androidx.compose.material.icons.outlined.Checklist
import androidx.compose.material.icons.outlined.Refresh
import androidx.compose.material.icons.outlined.RestartAlt
import androidx.compose.material.icons.outlined.Wallpaper
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import one.aml.launcher.ui.theme.AmlColors

/**
 * Content lambdas of the wallpaper store that capture nothing, held here so each is created once.
 */
internal object WallpaperStoreScreenLambdas {
    /**
     * Each value is created once and reused by every composition that reads it.
     */
    internal val preloadedHeader: @Composable LazyItemScope.() -> Unit = {
            StickyHeader(
                label = "Preloaded wallpapers",
                modifier = Modifier.fillMaxWidth()
            )
    }

    /**
     * Shows the same words as onlineHeader, but as a bare bold Text rather than through
     * StickyHeader with a full-width modifier. It runs in a LazyItemScope, so it is meant as the
     * content of a single list item. The leading space in the text is part of the rendered string,
     * so any trimming or translation of it changes what appears on screen.
     */
    internal val onlineWallpapersLabel: @Composable LazyItemScope.() -> Unit = {
            Text(
                text = " Online wallpapers",
                fontWeight = FontWeight.Bold
            )
    }

    /**
     * Matches preloadedHeader in every way except the label. Both headers pass
     * Modifier.fillMaxWidth() to StickyHeader, so a change to one header's layout should usually
     * be made to the other as well.
     */
    internal val onlineHeader: @Composable LazyItemScope.() -> Unit = {
            StickyHeader(
                label = "Online wallpapers",
                modifier = Modifier.fillMaxWidth()
            )
    }

    // Drag handle shown at the top of the sheet
    internal val previewDragHandle: @Composable () -> Unit = {
            Box(
                modifier = Modifier
                    .padding(top = 12.dp, bottom = 8.dp)
                    .size(width = 42.dp, height = 5.dp)
                    .clip(CircleShape)
                    .background(color = AmlColors.violet.copy(alpha = 0.3f))
            )
    }

    /**
     * The icon has a null content description, so accessibility services treat it as decorative
     * and read only the text beside it. No Spacer is placed between the two; the leading space in
     * " Use system wallpaper" is the only gap separating the text from the icon.
     */
    internal val useSystemWallpaperLabel: @Composable RowScope.() -> Unit = {
            Icon(
                imageVector = Icons.Outlined.RestartAlt,
                contentDescription = null,
                modifier = Modifier.size(18.dp)
            )
            Text(
                text = " Use system wallpaper",
                fontWeight = FontWeight.Bold
            )
    }

    /**
     * Follows the same layout as useSystemWallpaperLabel, with the Wallpaper icon in place of
     * RestartAlt. The gap before the text again comes only from the leading space in the string,
     * since the row holds nothing but the icon and the text.
     */
    internal val androidWallpapersLabel: @Composable RowScope.() -> Unit = {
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

    // Close button of the top bar
    internal val closeIcon: @Composable () -> Unit = {
            Icon(
                imageVector = Icons.AutoMirrored.Outlined.ArrowBack,
                contentDescription = "Close"
            )
    }

    // Preview sheet: apply the image
    internal val applyLabel: @Composable RowScope.() -> Unit = {
            Icon(
                imageVector = Icons.Outlined.Check,
                contentDescription = null,
                modifier = Modifier.size(18.dp)
            )
            Text(
                text = " Apply",
                fontWeight = FontWeight.Bold
            )
    }

    // Top bar: enter select mode
    internal val selectLabel: @Composable RowScope.() -> Unit = {
            Icon(
                imageVector = Icons.Outlined.Checklist,
                contentDescription = null,
                modifier = Modifier.size(18.dp)
            )
            Text(
                text = " Select",
                fontWeight = FontWeight.Bold
            )
    }

    // Retry of the error state and of the inline catalog warning
    internal val retryLabel: @Composable RowScope.() -> Unit = {
            Icon(
                imageVector = Icons.Outlined.Refresh,
                contentDescription = null,
                modifier = Modifier.size(18.dp)
            )
            Text(
                text = " Retry",
                fontWeight = FontWeight.Bold
            )
    }

    // Refresh button of the top bar
    internal val refreshIcon: @Composable () -> Unit = {
            Icon(
                imageVector = Icons.Outlined.Refresh,
                contentDescription = "Refresh"
            )
    }

    // Top bar: leave select mode
    internal val cancelSelectLabel: @Composable RowScope.() -> Unit = {
            Text(
                text = "Cancel",
                fontWeight = FontWeight.Bold
            )
    }
}
