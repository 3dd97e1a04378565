/*
 * Renders the wallpaper store from one WallpaperStoreUiState plus callbacks. WallpaperStoreScreen
 * layers three things: the scrolling content, a bottom column holding the status message and the
 * select-mode button, and a preview sheet whenever state.preview is set. WallpaperStoreContent
 * draws the top bar and gives a LazyColumn its list content. That content is the current-wallpaper
 * hero, the rotation playlist, and then either an error, a spinner, or one horizontal row of
 * thumbnails per category. Thumbnails and the preview decode bitmaps from the repository only once
 * the image is on the device. Nothing here changes state: every tap leaves through a callback, and
 * the result comes back as a new state.
 */
package one.aml.launcher.ui.wallpaper

import android.graphics.Bitmap
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material.icons.outlined.CloudDownload
import androidx.compose.material.icons.outlined.CloudOff
import androidx.compose.material.icons.outlined.DownloadDone
import androidx.compose.material.icons.outlined.RadioButtonUnchecked
import androidx.compose.material.icons.outlined.Slideshow
import androidx.compose.material.icons.outlined.WarningAmber
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import one.aml.launcher.ui.components.InfinitySpinner
import one.aml.launcher.ui.theme.AmlColors
import one.aml.launcher.ui.wallpaper.WallpaperStoreScreenLambdas as Lambdas
import one.aml.launcher.wallpaper.BundledDefaultWallpaper
import one.aml.launcher.wallpaper.HomeWallpaperBitmap
import one.aml.launcher.wallpaper.WallpaperCategory
import one.aml.launcher.wallpaper.WallpaperDownloadRepository
import one.aml.launcher.wallpaper.WallpaperIds
import one.aml.launcher.wallpaper.WallpaperImage
import one.aml.launcher.wallpaper.WallpaperRotation

/**
 * The store: the current wallpaper, the rotation playlist and the catalog by category, with the
 * preview sheet, the select-mode bar and the status line over it.
 */
@Composable
fun WallpaperStoreScreen(
    state: WallpaperStoreUiState,
    repository: WallpaperDownloadRepository,
    onClose: () -> Unit,
    onRefreshAll: () -> Unit,
    onPreview: (WallpaperImage) -> Unit,
    onDismissPreview: () -> Unit,
    onApply: (WallpaperImage) -> Unit,
    onAddToRotation: (WallpaperImage) -> Unit,
    onSetSelecting: (Boolean) -> Unit,
    onToggleSelected: (String) -> Unit,
    onAddSelectedToRotation: () -> Unit,
    onRemoveFromRotation: (String) -> Unit,
    onSetRotateSeconds: (Int) -> Unit,
    onClearStatus: () -> Unit,
    onDefaultWallpaper: () -> Unit,
    onOpenAndroidWallpaper: () -> Unit,
) {
    // Children of this Box draw in order, so the status row and the select button sit over the
    // list. The list's 140dp bottom padding lets its last rows scroll clear of them.
    Box(Modifier.fillMaxSize().background(AmlColors.SettingsBackground)) {
        // Arguments pass by position into differently named parameters. onClose becomes onBack,
        // onRefreshAll becomes onRefresh, onPreview becomes onOpenPreview, onRemoveFromRotation
        // becomes onRemove, and onSetRotateSeconds becomes onRotateSeconds. onOpenAndroidWallpaper
        // becomes onOpenSettings, which ends up as the hero's Android wallpapers button.
        WallpaperStoreContent(
            state, repository, onClose, onRefreshAll, onSetSelecting, onToggleSelected,
            onPreview, onRemoveFromRotation, onSetRotateSeconds, onDefaultWallpaper, onOpenAndroidWallpaper,
        )
        // navigationBarsPadding keeps the message and the button above the system navigation bar
        // before the extra 16dp.
        Column(
            Modifier.align(Alignment.BottomCenter).navigationBarsPadding().padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // A null statusMessage draws nothing. The close button only calls onClearStatus, so
            // the row disappears once the state comes back without the message.
            state.statusMessage?.let { message ->
                Row(
                    Modifier.fillMaxWidth().clip(RoundedCornerShape(18.dp)).background(AmlColors.Ink)
                        .padding(start = 16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // weight(1f) gives the text whatever the close button leaves, so a long
                    // message wraps instead of pushing the button off the row.
                    Text(message, color = Color.White, fontSize = 14.sp, modifier = Modifier.weight(1f))
                    IconButton(onClick = onClearStatus) {
                        Icon(Icons.Outlined.Close, contentDescription = "Dismiss", tint = Color.White)
                    }
                }
            }
            if (state.selecting) {
                // The bar appears only in select mode. Its button is further disabled when nothing
                // is selected or an apply is running.
                SelectionActionBar(state.selectedIds.size, state.busyApply, onAddSelectedToRotation)
            }
        }
        // The sheet stays composed for as long as state.preview is non-null. Closing it calls
        // onDismissPreview, and the sheet leaves only once the caller has cleared preview.
        state.preview?.let { image ->
            WallpaperPreviewSheet(image, state, repository, onDismissPreview, onApply, onAddToRotation)
        }
    }
}

/** Top bar over the store list; the list shows the error state itself while nothing is loaded. */
@Composable
internal fun WallpaperStoreContent(
    state: WallpaperStoreUiState,
    repository: WallpaperDownloadRepository,
    onBack: () -> Unit,
    onRefresh: () -> Unit,
    onSetSelecting: (Boolean) -> Unit,
    onToggleSelected: (String) -> Unit,
    onOpenPreview: (WallpaperImage) -> Unit,
    onRemove: (String) -> Unit,
    onRotateSeconds: (Int) -> Unit,
    onDefaultWallpaper: () -> Unit,
    onOpenSettings: () -> Unit,
) {
    // statusBarsPadding moves the top bar below the system status bar. The list scrolls under the
    // bar, not under the status bar.
    Column(Modifier.fillMaxSize().statusBarsPadding()) {
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 6.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The icon and label lambdas come from WallpaperStoreScreenLambdas, imported as
            // Lambdas.
            IconButton(onClick = onBack, content = Lambdas.closeIcon)
            Text(
                "Wallpapers",
                color = AmlColors.Ink,
                fontSize = 22.sp,
                fontWeight = FontWeight.ExtraBold,
                modifier = Modifier.weight(1f),
            )
            // While a load runs, the spinner takes the refresh button's place, so a second refresh
            // cannot be started from here.
            if (state.loading) {
                InfinitySpinner(size = 28.dp)
            } else {
                IconButton(onClick = onRefresh, content = Lambdas.refreshIcon)
            }
            // Select mode needs a catalog to pick from, so the toggle stays disabled until one has
            // loaded. The toggle flips state.selecting, and its label follows the current mode.
            TextButton(
                onClick = { onSetSelecting(!state.selecting) },
                enabled = state.catalog != null,
                content = if (state.selecting) Lambdas.cancelSelectLabel else Lambdas.selectLabel,
            )
        }
        // The content is a WallpaperStoreListContent built from the catalog's categories, or an
        // empty list while none is loaded. The remaining arguments follow the order of
        // wallpaperStoreListContent's parameters.
        LazyColumn(
            Modifier.fillMaxSize(),
            contentPadding = PaddingValues(bottom = 140.dp),
            content = WallpaperStoreListContent(
                state.catalog?.categories.orEmpty(), state, repository, onDefaultWallpaper, onRefresh,
                onRotateSeconds, onToggleSelected, onRemove, onOpenSettings, onOpenPreview,
            ),
        )
    }
}

/**
 * Emits the store's lazy list in order: a pinned preloaded header, the hero, the playlist when it
 * is non-empty, and a pinned online header. After those comes exactly one of an error item, a
 * loading spinner, or an optional warning followed by one item per category. The catalog branch
 * takes both its count and its keys from items, not from state.catalog. All keys share one list,
 * so category ids must differ from each other and from the fixed item keys.
 */
@OptIn(ExperimentalFoundationApi::class)
internal fun LazyListScope.wallpaperStoreListContent(
    items: List<WallpaperCategory>,
    state: WallpaperStoreUiState,
    repository: WallpaperDownloadRepository,
    onDefaultWallpaper: () -> Unit,
    onRefresh: () -> Unit,
    onRotateSeconds: (Int) -> Unit,
    onToggleSelected: (String) -> Unit,
    onRemove: (String) -> Unit,
    onOpenSettings: () -> Unit,
    onOpenPreview: (WallpaperImage) -> Unit,
) {
    // stickyHeader is the reason for the ExperimentalFoundationApi opt-in. Each header stays
    // pinned at the top until the next header pushes it away.
    stickyHeader(key = "preloaded", content = Lambdas.preloadedHeader)
    item(key = "hero") {
        // The hero's Android wallpapers button receives onOpenSettings, which is the screen's
        // onOpenAndroidWallpaper.
        CurrentWallpaperHero(state.appliedId, state.busyApply, onDefaultWallpaper, onOpenSettings)
    }
    if (state.playlistIds.isNotEmpty()) {
        // The playlist images are resolved once per content build, outside the item lambda, and
        // passed in as a list.
        val playlistImages = WallpaperRotation.resolveImages(state.catalog, state.playlistIds)
        item(key = "playlist") {
            // The built WallpaperPlaylistItemContent is called at once with the item's
            // LazyItemScope.
            WallpaperPlaylistItemContent(playlistImages, state, repository, onOpenPreview, onRemove, onRotateSeconds)(this)
        }
    }
    stickyHeader(key = "online", content = Lambdas.onlineHeader)
    // The branches depend first on whether a catalog exists. Without a catalog, an error replaces
    // the spinner. With a catalog, an error only adds the warning item.
    when {
        state.catalog == null && state.error != null ->
            item(key = "error") { WallpaperErrorItemContent(state, onRefresh)(this) }
        state.catalog == null ->
            item(key = "loading") {
                Box(Modifier.fillMaxWidth().padding(32.dp), contentAlignment = Alignment.Center) { InfinitySpinner() }
            }
        else -> {
            // A failed refresh or download keeps the catalog on screen, with the warning above it.
            if (state.error != null) {
                item(key = "warning") { InlineCatalogWarningItemContent(state, onRefresh)(this) }
            }
            // One set built here is shared by every category row for its in-playlist checks, so no
            // row converts playlistIds itself.
            val playlistSet = state.playlistIds.toSet()
            // The key is each category's id. NullContentType gives every category item the same
            // null content type, so Compose may reuse any category row's composition for another.
            items(
                items.size,
                key = ItemKeyFunction({ it.id }, items),
                contentType = ItemContentTypeFunction(NullContentType, items),
            ) { index ->
                WallpaperCategoryItemContent(items, repository, state, playlistSet, onOpenPreview, onToggleSelected)(this, index)
            }
        }
    }
}

/**
 * Label for a pinned section. Its fill is the screen background, so rows scrolling underneath do
 * not show through. The caller's modifier is applied first, so anything it adds sits outside the
 * fill and the text padding.
 */
@Composable
internal fun StickyHeader(label: String, modifier: Modifier = Modifier) {
    Text(
        label,
        color = AmlColors.MutedInk,
        fontSize = 13.sp,
        fontWeight = FontWeight.ExtraBold,
        modifier = modifier.background(AmlColors.SettingsBackground).padding(horizontal = 20.dp, vertical = 10.dp),
    )
}

/** The wallpaper in use (a catalog image or the bundled one), with reset and Android's picker. */
@Composable
internal fun CurrentWallpaperHero(
    appliedId: String?,
    busyApply: Boolean,
    onDefaultWallpaper: () -> Unit,
    onOpenAndroidWallpaper: () -> Unit,
) {
    val context = LocalContext.current
    val customApplied = !BundledDefaultWallpaper.isBundledId(appliedId)
    // remember has no key, so the holder survives changes to appliedId. The previous wallpaper
    // stays on screen until the new bitmap has loaded.
    val bitmap = remember { mutableStateOf<Bitmap?>(null) }
    // The effect restarts when appliedId changes, which cancels a load still running for the old
    // id. Decoding runs on Dispatchers.IO, and the result is written back from the effect's own
    // coroutine.
    LaunchedEffect(appliedId) {
        bitmap.value = withContext(Dispatchers.IO) { HomeWallpaperBitmap.load(context, appliedId) }
    }
    Column(
        Modifier.padding(horizontal = 16.dp, vertical = 6.dp).fillMaxWidth().clip(RoundedCornerShape(26.dp))
            .background(Color.White).padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Box(Modifier.fillMaxWidth().height(190.dp).clip(RoundedCornerShape(20.dp))) {
            // CurrentWallpaperHeroImage receives the state holder itself rather than its current
            // value.
            CurrentWallpaperHeroImage(customApplied, bitmap)()
        }
        // For a custom wallpaper, the title is the second part of WallpaperIds.parse. It falls
        // back to the raw id when parse returns null, and to an empty string when appliedId is
        // null. Otherwise the title is the bundled display name.
        Text(
            if (customApplied) appliedId?.let { WallpaperIds.parse(it)?.second ?: it }.orEmpty() else BundledDefaultWallpaper.DISPLAY_NAME,
            color = AmlColors.Ink,
            fontSize = 17.sp,
            fontWeight = FontWeight.ExtraBold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        // Reset is disabled during an apply; the Android picker button below has no such check.
        OutlinedButton(
            onClick = onDefaultWallpaper,
            enabled = !busyApply,
            modifier = Modifier.fillMaxWidth(),
            content = Lambdas.useSystemWallpaperLabel,
        )
        OutlinedButton(onClick = onOpenAndroidWallpaper, modifier = Modifier.fillMaxWidth(), content = Lambdas.androidWallpapersLabel)
    }
}

/** The image, cropped to fill; until it is decoded, the bundled violet or a plain panel. */
@Composable
internal fun WallpaperImageContent(bitmap: Bitmap?, isBundled: Boolean, contentDescription: String) {
    // Both branches carry contentDescription, so accessibility services announce the tile the same
    // way before and after its bitmap arrives.
    if (bitmap != null) {
        Image(
            bitmap = bitmap.asImageBitmap(),
            contentDescription = contentDescription,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
        )
    } else {
        // Violet is used only when isBundled is true; every caller in this file passes false and
        // so gets the plain panel colour.
        Box(
            Modifier.fillMaxSize().background(if (isBundled) AmlColors.Violet else AmlColors.PanelStroke)
                .semantics { this.contentDescription = contentDescription },
        )
    }
}

/**
 * One category: a title line with the image count, then a horizontal LazyRow of thumbnails. The
 * row's content is a WallpaperCategoryRowContent built with this row's arguments, in the order
 * wallpaperCategoryRowContent takes them. The parameter named playlistSet here is the one that
 * function calls inPlaylistIds.
 */
@Composable
internal fun WallpaperCategoryRow(
    category: WallpaperCategory,
    repository: WallpaperDownloadRepository,
    downloadedIds: Set<String>,
    downloadingIds: Set<String>,
    appliedId: String?,
    selecting: Boolean,
    selectedIds: Set<String>,
    playlistSet: Set<String>,
    onToggleSelected: (String) -> Unit,
    onOpenPreview: (WallpaperImage) -> Unit,
) {
    Column(Modifier.fillMaxWidth().padding(vertical = 8.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // The count is the full size of category.images; a category of 12 images shows its name
        // followed by "· 12".
        Text(
            "${category.name} · ${category.images.size}",
            color = AmlColors.Ink,
            fontSize = 16.sp,
            fontWeight = FontWeight.ExtraBold,
            modifier = Modifier.padding(horizontal = 20.dp),
        )
        LazyRow(
            contentPadding = PaddingValues(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            content = WallpaperCategoryRowContent(
                category, repository, downloadedIds, downloadingIds, appliedId, selecting,
                selectedIds, playlistSet, onToggleSelected, onOpenPreview,
            ),
        )
    }
}

/**
 * Emits one lazy item per image in the category, keyed by image id, all with the null content
 * type. Each item builds a WallpaperCategoryRowItem from the whole image list and the shared sets
 * and callbacks, then calls it with its scope and index.
 */
internal fun LazyListScope.wallpaperCategoryRowContent(
    category: WallpaperCategory,
    repository: WallpaperDownloadRepository,
    downloadedIds: Set<String>,
    downloadingIds: Set<String>,
    appliedId: String?,
    selecting: Boolean,
    selectedIds: Set<String>,
    inPlaylistIds: Set<String>,
    onToggleSelected: (String) -> Unit,
    onOpenPreview: (WallpaperImage) -> Unit,
) {
    val images = category.images
    items(
        images.size,
        key = WallpaperCategoryRowItemKey({ it.id }, images),
        contentType = WallpaperCategoryRowContentType(WallpaperCategoryRowNullContentType, images),
    ) { index ->
        WallpaperCategoryRowItem(
            images, repository, downloadedIds, downloadingIds, appliedId, selecting,
            selectedIds, inPlaylistIds, onToggleSelected, onOpenPreview,
        )(this, index)
    }
}

/**
 * One tile, named by its file. Only images already on the device are drawn: the others are fetched
 * when previewed. The marks (downloaded, downloading, applied, in the playlist, selected) are
 * icons whose descriptions join the tile's.
 */
@Composable
internal fun WallpaperThumb(
    image: WallpaperImage,
    repository: WallpaperDownloadRepository,
    isDownloaded: Boolean,
    isDownloading: Boolean,
    isApplied: Boolean,
    selecting: Boolean,
    isSelected: Boolean,
    isInPlaylist: Boolean,
    onClick: () -> Unit,
) {
    // produceState restarts when the image id or isDownloaded changes, so a tile whose download
    // finishes loads its thumbnail. Until then, or when thumbBitmap throws, the value is null and
    // the placeholder panel shows.
    val thumb by produceState<Bitmap?>(null, image.id, isDownloaded) {
        // The repository is asked as well as the caller's flag, so a file already on the device is
        // drawn even when isDownloaded is false.
        value = if (isDownloaded || repository.isDownloaded(image)) {
            runCatching { repository.thumbBitmap(image) }.getOrNull()
        } else {
            null
        }
    }
    // Selection wins over applied, so a tile that is both gets the mint outline.
    val outline = when {
        isSelected -> AmlColors.Mint
        isApplied -> AmlColors.Violet
        else -> Color.Transparent
    }
    // The order is clip, then border, then clickable, so the border and the click ripple both
    // follow the 18dp corners.
    Box(
        Modifier.size(width = 104.dp, height = 168.dp).clip(RoundedCornerShape(18.dp))
            .border(3.dp, outline, RoundedCornerShape(18.dp)).clickable(onClick = onClick),
    ) {
        // The file name serves as the description whether the thumbnail or the placeholder is
        // showing.
        WallpaperImageContent(thumb, false, image.file)
        Row(Modifier.align(Alignment.TopEnd).padding(6.dp), horizontalArrangement = Arrangement.spacedBy(4.dp)) {
            // Downloading is checked first, so a tile shows the spinner even when it is also
            // reported as downloaded.
            when {
                isDownloading -> InfinitySpinner(size = 22.dp)
                isDownloaded -> ThumbMark(Icons.Outlined.DownloadDone, "Downloaded")
                else -> ThumbMark(Icons.Outlined.CloudDownload, "Not downloaded")
            }
            if (isInPlaylist) ThumbMark(Icons.Outlined.Slideshow, "In rotation")
        }
        // Marks use separate corners: download and playlist at top end, applied at bottom start,
        // and selection at top start.
        if (isApplied) ThumbMark(Icons.Filled.CheckCircle, "Applied", Modifier.align(Alignment.BottomStart).padding(6.dp))
        if (selecting) {
            ThumbMark(
                if (isSelected) Icons.Filled.CheckCircle else Icons.Outlined.RadioButtonUnchecked,
                if (isSelected) "Selected" else "Not selected",
                Modifier.align(Alignment.TopStart).padding(6.dp),
            )
        }
    }
}

/**
 * A 22dp violet icon on a mostly opaque white disc, with a 3dp inset so the glyph sits inside the
 * disc. The caller's modifier comes before the size, so any alignment or padding it adds sits
 * outside the mark.
 */
@Composable
private fun ThumbMark(icon: ImageVector, description: String, modifier: Modifier = Modifier) {
    Icon(
        icon,
        contentDescription = description,
        tint = AmlColors.Violet,
        modifier = modifier.size(22.dp).clip(CircleShape).background(Color.White.copy(alpha = 0.85f)).padding(3.dp),
    )
}

/** A titled row of images, each opening its preview (or toggling while selecting) and removable. */
@Composable
internal fun WallpaperImageList(
    images: List<WallpaperImage>,
    title: String,
    count: Int,
    repository: WallpaperDownloadRepository,
    selecting: Boolean,
    onToggleSelected: (String) -> Unit,
    onOpenPreview: (WallpaperImage) -> Unit,
    onRemove: (String) -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text("$title ($count)", color = AmlColors.Ink, fontSize = 16.sp, fontWeight = FontWeight.ExtraBold)
        LazyRow(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            // Items are keyed by image id, so ids must be unique within images.
            items(images, key = { it.id }) { image ->
                Box {
                    // Positional flags: downloaded comes from the repository, while downloading,
                    // applied, selected and in-playlist are all false. These tiles therefore show
                    // only a download mark and, while selecting, an unchecked circle.
                    WallpaperThumb(
                        image, repository, repository.isDownloaded(image), false, false, selecting, false, false,
                        onClick = WallpaperCategoryRowItemAction(selecting, onToggleSelected, image, onOpenPreview),
                    )
                    // Drawn after the thumb inside the Box, so the remove button lies over the
                    // tile's bottom-end corner and takes taps there. It sends only the image id.
                    IconButton(onClick = { onRemove(image.id) }, modifier = Modifier.align(Alignment.BottomEnd)) {
                        ThumbMark(Icons.Outlined.Close, "Remove ${image.file}")
                    }
                }
            }
        }
    }
}

/** The rotation playlist: its images, the interval presets and what rotation needs to start. */
@Composable
internal fun WallpaperPlaylistPanel(
    images: List<WallpaperImage>,
    appliedId: String?,
    rotateSeconds: Int,
    repository: WallpaperDownloadRepository,
    busyApply: Boolean,
    onOpenPreview: (WallpaperImage) -> Unit,
    onRemoveFromPlaylist: (String) -> Unit,
    onRotateSeconds: (Int) -> Unit,
) {
    Column(
        Modifier.padding(horizontal = 16.dp, vertical = 6.dp).fillMaxWidth().clip(RoundedCornerShape(26.dp))
            .background(Color.White).padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // Selecting is fixed to false with an empty toggle, so playlist tiles always open their
        // preview. The count shown is the size of the resolved list.
        WallpaperImageList(images, "Rotation playlist", images.size, repository, false, {}, onOpenPreview, onRemoveFromPlaylist)
        // isActive gets the resolved image ids. When it reports active, the line names the applied
        // image if that image is in the list, or "the first image" otherwise, followed by the
        // label for rotateSeconds.
        Text(
            if (WallpaperRotation.isActive(images.map { it.id })) {
                "Showing ${images.firstOrNull { it.id == appliedId }?.file ?: "the first image"}; next in " +
                    WallpaperRotation.intervalLabel(rotateSeconds)
            } else {
                "Add one more wallpaper to start rotation"
            },
            color = AmlColors.MutedInk,
            fontSize = 13.sp,
        )
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // One chip per preset, selected when it equals rotateSeconds, so a value outside
            // PRESETS_SECONDS leaves no chip selected. Every chip is disabled during an apply.
            WallpaperRotation.PRESETS_SECONDS.forEach { seconds ->
                FilterChip(
                    selected = seconds == rotateSeconds,
                    onClick = { onRotateSeconds(seconds) },
                    enabled = !busyApply,
                    label = { Text(WallpaperRotation.intervalLabel(seconds)) },
                )
            }
        }
    }
}

/** Shown in place of the catalog when it could not be loaded. */
@Composable
internal fun WallpaperErrorState(error: String?, onRefresh: () -> Unit) {
    Column(
        Modifier.fillMaxWidth().padding(32.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Icon(Icons.Outlined.CloudOff, contentDescription = null, tint = AmlColors.MutedInk, modifier = Modifier.size(40.dp))
        Text("Couldn't load wallpapers", color = AmlColors.Ink, fontSize = 17.sp, fontWeight = FontWeight.ExtraBold)
        // A null error renders as an empty line under the heading.
        Text(error.orEmpty(), color = AmlColors.MutedInk, fontSize = 13.sp, textAlign = TextAlign.Center)
        FilledTonalButton(onClick = onRefresh, content = Lambdas.retryLabel)
    }
}

/** A failure while a catalog is on screen: a one-line warning above it. */
@Composable
internal fun InlineCatalogWarning(error: String?, onRefresh: () -> Unit) {
    Row(
        Modifier.padding(horizontal = 16.dp, vertical = 4.dp).fillMaxWidth().clip(RoundedCornerShape(18.dp))
            .background(AmlColors.PeachPastel).padding(start = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(Icons.Outlined.WarningAmber, contentDescription = null, tint = AmlColors.Amber)
        // The text is capped at two lines, and weight(1f) keeps the Retry button in the row
        // however long the error is.
        Text(
            error.orEmpty(),
            color = AmlColors.Ink,
            fontSize = 13.sp,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.weight(1f).padding(horizontal = 8.dp),
        )
        TextButton(onClick = onRefresh, content = Lambdas.retryLabel)
    }
}

/**
 * A full-width pill that adds the selected images to rotation. The 999dp corner radius is clamped
 * to half the 52dp height, which gives round ends. The button is enabled only with at least one
 * selection and no apply running.
 */
@Composable
internal fun SelectionActionBar(selectedCount: Int, busyApply: Boolean, onAddSelectedToRotation: () -> Unit) {
    Button(
        onClick = onAddSelectedToRotation,
        enabled = selectedCount > 0 && !busyApply,
        modifier = Modifier.fillMaxWidth().height(52.dp),
        shape = RoundedCornerShape(999.dp),
    ) {
        // AddToRotationLabel takes the RowScope as an ordinary argument, so the button's content
        // scope is passed with this.
        AddToRotationLabel(selectedCount)(this)
    }
}

/** The image at full width once it is on the device, with Apply and Add to rotation. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun WallpaperPreviewSheet(
    image: WallpaperImage,
    state: WallpaperStoreUiState,
    repository: WallpaperDownloadRepository,
    onDismissPreview: () -> Unit,
    onApply: (WallpaperImage) -> Unit,
    onAddToRotation: (WallpaperImage) -> Unit,
) {
    // Both flags are keys of the produceState below, so the preview decodes again when a download
    // starts or finishes.
    val downloading = image.id in state.downloadingIds
    val downloaded = image.id in state.downloadedIds
    val bitmap by produceState<Bitmap?>(null, image.id, downloading, downloaded) {
        // The repository is asked directly, so an image already on disk decodes even if
        // downloadedIds does not list it. While a download runs, nothing is decoded.
        value = if (!downloading && repository.isDownloaded(image)) {
            repository.decodeSampled(repository.localFile(image), 1440)
        } else {
            null
        }
    }
    ModalBottomSheet(onDismissRequest = onDismissPreview, containerColor = Color.White, dragHandle = Lambdas.previewDragHandle) {
        Column(
            Modifier.fillMaxWidth().padding(horizontal = 20.dp).padding(bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Centring puts the download spinner over the placeholder while the file arrives.
            Box(Modifier.fillMaxWidth().height(360.dp).clip(RoundedCornerShape(22.dp)), contentAlignment = Alignment.Center) {
                WallpaperImageContent(bitmap, false, "Preview of ${image.file}")
                if (downloading) InfinitySpinner()
            }
            // The category name is formatted from the image's own categoryId, so no catalog lookup
            // is needed.
            Text(
                "${WallpaperIds.formatCategoryName(image.categoryId)} · ${image.file}",
                color = AmlColors.Ink,
                fontSize = 16.sp,
                fontWeight = FontWeight.ExtraBold,
            )
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Both actions pass the whole image and are disabled only during an apply. Neither
                // waits for the image to be downloaded.
                Button(
                    onClick = { onApply(image) },
                    enabled = !state.busyApply,
                    modifier = Modifier.weight(1f),
                    content = Lambdas.applyLabel,
                )
                OutlinedButton(onClick = { onAddToRotation(image) }, enabled = !state.busyApply, modifier = Modifier.weight(1f)) {
                    // 0 gives the label without a count, because this button acts on the one
                    // previewed image.
                    AddToRotationLabel(0)(this)
                }
            }
        }
    }
}
