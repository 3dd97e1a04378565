/*
 * Renders the updates and about panels of the settings screen with Jetpack Compose. UpdatesSection
 * holds no state of its own: it maps the UpdateState it is given to a fixed version card, one or
 * two status cards and, where the release has changelog lines, a changelog card. User actions
 * leave only through the onCheck, onDownload, onInstall and onDownloads lambdas, so the caller
 * owns every state change and feeds the new state back in. AboutSection stacks a gradient hero, a
 * row of highlight tiles and two link rows that open web pages through an ACTION_VIEW intent. The
 * private helpers share one card layout, UpdateInfoCard, and the changelog parsing from the update
 * package.
 */
package one.aml.launcher.ui.settings

import android.content.Intent
import android.net.Uri
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CheckCircle
import androidx.compose.material.icons.outlined.ErrorOutline
import androidx.compose.material.icons.outlined.ExpandLess
import androidx.compose.material.icons.outlined.ExpandMore
import androidx.compose.material.icons.outlined.Language
import androidx.compose.material.icons.outlined.OpenInNew
import androidx.compose.material.icons.outlined.Refresh
import androidx.compose.material.icons.outlined.SystemUpdate
import androidx.compose.material.icons.outlined.Verified
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import one.aml.launcher.R
import one.aml.launcher.ui.components.InfinitySpinner
import one.aml.launcher.ui.settings.components.SettingsPastelIcon
import one.aml.launcher.ui.settings.components.SettingsSurface
import one.aml.launcher.ui.theme.AmlColors
import one.aml.launcher.update.RemoteRelease
import one.aml.launcher.update.UpdateState
import one.aml.launcher.update.ChangelogGroup
import one.aml.launcher.update.changelogGroupTitle
import one.aml.launcher.update.formatByteSize
import one.aml.launcher.update.parseChangelogGroups
import androidx.compose.foundation.layout.PaddingValues
import java.io.File

@Composable
fun UpdatesSection(
    state: UpdateState,
    onCheck: () -> Unit,
    onDownload: (RemoteRelease) -> Unit,
    onInstall: (File) -> Unit,
    onDownloads: () -> Unit,
) {
    // True only while checking; the check button below also treats Downloading as busy, so a new
    // check cannot start during either.
    val busy = state is UpdateState.Checking
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Static card with fixed version and build text, shown above the status card in every
        // state.
        UpdateInfoCard(
            title = "Current version",
            value = "v1.0.0",
            sub = "Build 10000",
            icon = Icons.Outlined.Verified,
            accent = AmlColors.Violet,
        )
        // Binding the state to a local lets each is-branch smart cast it, so release, progress and
        // apk can be read without casts.
        when (val current = state) {
            // Idle and Checking are matched by equality rather than with is, so each is a single
            // object, while the other branches read fields from their instances.
            UpdateState.Idle -> UpdateInfoCard(
                title = "Updates",
                value = "Tap Check for updates below",
                sub = null,
                icon = Icons.Outlined.SystemUpdate,
                accent = AmlColors.Sky,
            )
            UpdateState.Checking -> UpdateInfoCard(
                title = "Checking for updates",
                value = "…",
                sub = null,
                icon = Icons.Outlined.Refresh,
                accent = AmlColors.Sky,
                trailing = { CheckingTrailing() },
            )
            is UpdateState.UpToDate -> UpdateInfoCard(
                title = "You're up to date",
                value = "No updates available",
                sub = null,
                icon = Icons.Outlined.CheckCircle,
                accent = Color(0xFF2EAF6E),
            )
            is UpdateState.Available -> {
                // formatByteSize's empty result is turned into null so the size line is left out;
                // UpdateInfoCard would also skip a blank value. The Download button passes the
                // release captured in this branch to onDownload.
                UpdateInfoCard(
                    title = "Update available",
                    value = "v${current.release.version}",
                    sub = formatByteSize(current.release.sizeBytes).ifEmpty { null },
                    icon = Icons.Outlined.SystemUpdate,
                    accent = AmlColors.Violet,
                    trailing = {
                        Button(onClick = { onDownload(current.release) }) {
                            DownloadButtonLabel()
                        }
                    },
                )
                // Skipped for an empty list; ChangelogCard also draws nothing when parsing yields
                // no groups, so both checks guard against an empty surface.
                if (current.release.changelog.isNotEmpty()) {
                    ChangelogCard(current.release.changelog)
                }
            }
            is UpdateState.Downloading -> {
                // Repeats the Available card but with no trailing button, so a second download
                // cannot be started while one is running.
                UpdateInfoCard(
                    title = "Update available",
                    value = "v${current.release.version}",
                    sub = formatByteSize(current.release.sizeBytes).ifEmpty { null },
                    icon = Icons.Outlined.SystemUpdate,
                    accent = AmlColors.Violet,
                )
                // Progress is read as a fraction: 0.456 becomes 45.6, truncates to 45 and shows
                // "45%"; 1.2 becomes 120 and is clamped to "100%". The bar clamps the raw fraction
                // to 0..1 separately, so both stay in range even if progress overshoots.
                UpdateInfoCard(
                    title = "Downloading",
                    value = "${(current.progress * 100).toInt().coerceIn(0, 100)}%",
                    sub = null,
                    icon = Icons.Outlined.SystemUpdate,
                    accent = AmlColors.Sky,
                    footer = {
                        LinearProgressIndicator(
                            progress = { current.progress.coerceIn(0f, 1f) },
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(6.dp)),
                            color = AmlColors.Violet,
                            trackColor = AmlColors.LavenderPastel,
                        )
                    },
                )
                if (current.release.changelog.isNotEmpty()) {
                    ChangelogCard(current.release.changelog)
                }
            }
            is UpdateState.Ready -> {
                // The sub line shows the downloaded APK's file name, and Install hands that same
                // File to onInstall.
                UpdateInfoCard(
                    title = "Ready to install",
                    value = "v${current.release.version}",
                    sub = current.apk.name,
                    icon = Icons.Outlined.CheckCircle,
                    accent = AmlColors.Mint,
                    trailing = {
                        Button(onClick = { onInstall(current.apk) }) { InstallButtonLabel() }
                    },
                )
                // Same changelog rule as the Available and Downloading states, so the notes stay
                // visible from offer through install.
                if (current.release.changelog.isNotEmpty()) {
                    ChangelogCard(current.release.changelog)
                }
            }
            is UpdateState.Error -> UpdateInfoCard(
                title = "Couldn't check for updates",
                value = current.message,
                sub = null,
                icon = Icons.Outlined.ErrorOutline,
                accent = Color(0xFFE2556F),
            )
        }
        // Adds 4dp to the column's 12dp spacing, giving a 16dp gap before the button.
        Spacer(Modifier.height(4.dp))
        // Disabled while Checking (busy) or Downloading; Idle, UpToDate, Available, Ready and
        // Error all allow a fresh check.
        Button(
            onClick = onCheck,
            modifier = Modifier.fillMaxWidth(),
            enabled = !busy && state !is UpdateState.Downloading,
        ) { CheckButtonLabel() }
        // Modifier.align here comes from the enclosing ColumnScope and centres only this button,
        // while the cards fill the width.
        TextButton(onClick = onDownloads, modifier = Modifier.align(Alignment.CenterHorizontally)) {
            DownloadsLinkLabel()
        }
    }
}

@Composable
fun AboutSection() {
    // The context is read during composition so the click lambdas can start activities without a
    // composable scope.
    val context = LocalContext.current
    // Remembered with no keys, so one lambda instance, capturing the first context, is kept across
    // recompositions. FLAG_ACTIVITY_NEW_TASK lets the intent start even when the context is not an
    // Activity.
    val openUrl = remember {
        { url: String ->
            runCatching {
                // Any exception from startActivity, such as no app able to view the URL, is caught
                // by runCatching and discarded, so the tap then does nothing.
                context.startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                )
            }
            // Makes the lambda return Unit instead of the Result from runCatching, so its type is
            // (String) -> Unit.
            Unit
        }
    }
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Order on screen: hero, highlight tiles, link rows, then the tagline, spaced 16dp apart
        // and centred.
        AboutHero()
        AboutHighlightRow()
        // Both link rows share one surface with 6dp padding; each row adds its own 12dp inner
        // padding.
        SettingsSurface(padding = PaddingValues(6.dp)) {
            AboutLinkRow(
                icon = Icons.Outlined.Language,
                accent = AmlColors.Sky,
                title = "Website",
                subtitle = "homescreen.example",
                onClick = { openUrl("https://homescreen.example") },
            )
            // trimEnd('/') strips trailing slashes from the base before "/downloads" is appended,
            // so the path never gets a double slash.
            AboutLinkRow(
                icon = Icons.Outlined.OpenInNew,
                accent = AmlColors.Violet,
                title = "Downloads",
                subtitle = "APK releases and changelog",
                onClick = { openUrl("${"https://homescreen.example".trimEnd('/')}/downloads") },
            )
        }
        Text(
            text = "Making Android better..",
            modifier = Modifier.padding(top = 4.dp, bottom = 8.dp),
            color = AmlColors.MutedInk,
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold,
            letterSpacing = 0.2.sp,
            textAlign = TextAlign.Center,
        )
    }
}

@Composable
private fun AboutHero() {
    // One shape feeds shadow, clip and border so all three outlines match. The shadow comes before
    // clip so it is drawn outside the rounded bounds and not cut away.
    val shape = RoundedCornerShape(28.dp)
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .shadow(14.dp, shape, ambientColor = AmlColors.Violet.copy(alpha = 0.22f), spotColor = AmlColors.Sky.copy(alpha = 0.18f))
            .clip(shape)
            .background(
                Brush.linearGradient(
                    listOf(
                        Color(0xFF6B5CE7),
                        Color(0xFF5B9BE8),
                        Color(0xFF4FCBB3),
                    ),
                ),
            )
            .border(1.dp, Color.White.copy(alpha = 0.34f), shape),
        contentAlignment = Alignment.TopStart,
    ) {
        // Translucent decorative circle in the top-end corner; Box draws children in order, so it
        // sits behind the Column added later.
        Box(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(18.dp)
                .size(88.dp)
                .background(Color.White.copy(alpha = 0.12f), CircleShape),
        )
        // Second, smaller decorative circle near the bottom-start edge, also drawn under the text.
        Box(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .padding(start = 28.dp, bottom = 12.dp)
                .size(56.dp)
                .background(Color.White.copy(alpha = 0.10f), CircleShape),
        )
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 22.dp, vertical = 26.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            val logoShape = RoundedCornerShape(20.dp)
            // White 84dp tile holding a 72dp image, leaving a 6dp margin on every side; the 2dp
            // border is drawn over the clipped tile.
            Box(
                modifier = Modifier
                    .size(84.dp)
                    .shadow(10.dp, logoShape, ambientColor = AmlColors.Violet.copy(alpha = 0.2f), spotColor = AmlColors.Sky.copy(alpha = 0.16f))
                    .clip(logoShape)
                    .background(Color.White)
                    .border(2.dp, Color.White.copy(alpha = 0.9f), logoShape),
                contentAlignment = Alignment.Center,
            ) {
                // contentDescription is null, so accessibility services treat the image as
                // decorative and the title text below names the panel.
                Image(
                    painter = painterResource(R.mipmap.ic_launcher),
                    contentDescription = null,
                    modifier = Modifier.size(72.dp).clip(RoundedCornerShape(18.dp)),
                )
            }
            Text(
                text = "AmL Launcher",
                color = Color.White,
                fontSize = 28.sp,
                fontWeight = FontWeight.ExtraBold,
                letterSpacing = (-0.6).sp,
            )
            Text(
                text = "A calm Android Home — dock, gestures, and wallpapers\nbuilt for everyday privacy.",
                color = Color.White.copy(alpha = 0.90f),
                fontSize = 13.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center,
                lineHeight = 18.sp,
            )
            // Two chips side by side with fixed version and build labels, matching the values on
            // the updates card.
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                AboutChip("AMLUI v1.0.0")
                AboutChip("Build 10000")
            }
        }
    }
}

@Composable
private fun AboutChip(text: String) {
    // A 999dp corner radius is far larger than half the chip's height, which gives the chip fully
    // rounded pill ends.
    val shape = RoundedCornerShape(999.dp)
    // Background and border come before padding, so the padding sits inside the pill and the text
    // does not touch its outline.
    Text(
        text = text,
        modifier = Modifier
            .background(Color.White.copy(alpha = 0.18f), shape)
            .border(1.dp, Color.White.copy(alpha = 0.28f), shape)
            .padding(horizontal = 12.dp, vertical = 6.dp),
        color = Color.White,
        fontSize = 12.sp,
        fontWeight = FontWeight.Bold,
    )
}

@Composable
private fun AboutHighlightRow() {
    // Each label is paired with the colour of the dot drawn above it.
    val items = listOf(
        "Edge dock" to AmlColors.Violet,
        "Switcher" to AmlColors.Sky,
        "Wallpapers" to AmlColors.Amber,
        "Recents" to AmlColors.Mint,
    )
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Every tile gets weight(1f), so the four share the row width equally after three 8dp
        // gaps; maxLines = 1 keeps long labels from growing a tile taller than the others.
        items.forEach { (label, color) ->
            Column(
                modifier = Modifier
                    .weight(1f)
                    .clip(RoundedCornerShape(16.dp))
                    .background(Color.White)
                    .border(1.dp, AmlColors.PanelStroke, RoundedCornerShape(16.dp))
                    .padding(horizontal = 6.dp, vertical = 12.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top,
            ) {
                // 8dp dot in the label's paired colour, with an 8dp spacer between it and the
                // label.
                Box(
                    modifier = Modifier.size(8.dp).background(color, CircleShape),
                )
                Spacer(Modifier.height(8.dp))
                Text(
                    text = label,
                    color = AmlColors.Ink,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                    maxLines = 1,
                )
            }
        }
    }
}

@Composable
private fun AboutLinkRow(
    icon: androidx.compose.ui.graphics.vector.ImageVector,
    accent: Color,
    title: String,
    subtitle: String,
    onClick: () -> Unit,
) {
    val shape = RoundedCornerShape(16.dp)
    // clip precedes clickable so the ripple stays inside the rounded shape. Padding follows
    // clickable, so the padded area is also tappable.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(shape)
            .clickable(role = Role.Button, onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        SettingsPastelIcon(icon = icon, accent = accent)
        // weight(1f) gives the text column all space left over, pushing the open-in-new icon to
        // the far end.
        Column(
            modifier = Modifier.weight(1f).padding(horizontal = 12.dp),
        ) {
            Text(
                text = title,
                color = AmlColors.Ink,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
            )
            Text(
                text = subtitle,
                modifier = Modifier.padding(top = 2.dp),
                color = AmlColors.MutedInk,
                fontSize = 12.sp,
            )
        }
        Icon(
            imageVector = Icons.Outlined.OpenInNew,
            contentDescription = null,
            tint = AmlColors.MutedInk,
            modifier = Modifier.size(18.dp),
        )
    }
}

@Composable
private fun UpdateInfoCard(
    title: String,
    value: String,
    sub: String? = null,
    icon: androidx.compose.ui.graphics.vector.ImageVector,
    accent: Color,
    trailing: (@Composable () -> Unit)? = null,
    footer: (@Composable ColumnScope.() -> Unit)? = null,
) {
    // Shared card layout: icon, then a title over a bold value and optional sub line, with an
    // optional trailing slot at the end of the row and an optional footer below it.
    SettingsSurface(padding = PaddingValues(18.dp)) {
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
            SettingsPastelIcon(icon = icon, accent = accent)
            Spacer(Modifier.width(14.dp))
            // weight(1f) lets the text take the remaining width, so a trailing button keeps its
            // natural size and long values wrap instead.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = title,
                    color = AmlColors.MutedInk,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                Spacer(Modifier.height(6.dp))
                Text(
                    text = value,
                    color = AmlColors.Ink,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 22.sp,
                )
                // isNullOrBlank also smart casts sub to String for the Text call; an empty or
                // whitespace-only string is skipped, not shown as a gap.
                if (!sub.isNullOrBlank()) {
                    Spacer(Modifier.height(4.dp))
                    Text(text = sub, color = AmlColors.MutedInk, fontSize = 12.sp)
                }
            }
            // The 8dp spacer is added only with a trailing slot, so cards without one keep their
            // text flush to the end.
            if (trailing != null) {
                Spacer(Modifier.width(8.dp))
                trailing()
            }
        }
        // The footer sits below the whole row with a 14dp gap; the Downloading card uses it for
        // its progress bar.
        if (footer != null) {
            Spacer(Modifier.height(14.dp))
            footer()
        }
    }
}

@Composable
private fun ChangelogCard(
    changelog: List<String>,
    title: String = "What's new",
    collapsible: Boolean = false,
) {
    // Keyed on the changelog list, so parsing reruns only when a list that is not equal to the
    // previous one is passed.
    val groups = remember(changelog) { parseChangelogGroups(changelog) }
    // Returning before SettingsSurface means no empty card is drawn when nothing parses into a
    // group.
    if (groups.isEmpty()) return
    // Starts expanded unless collapsible, and is keyed on collapsible so it resets when that flag
    // changes. Every call in UpdatesSection uses the default false, so the header there is not
    // clickable and the groups are always shown.
    var expanded by remember(collapsible) { mutableStateOf(!collapsible) }
    SettingsSurface(padding = PaddingValues(0.dp)) {
        // The header row is clickable only when collapsible and then toggles expanded; otherwise
        // an empty Modifier is chained in.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .then(if (collapsible) Modifier.clickable { expanded = !expanded } else Modifier)
                .padding(horizontal = 18.dp, vertical = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = title,
                modifier = Modifier.weight(1f),
                color = AmlColors.MutedInk,
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold,
            )
            // The chevron is drawn only for collapsible cards and flips between less and more with
            // the expanded state.
            if (collapsible) {
                Icon(
                    imageVector = if (expanded) Icons.Outlined.ExpandLess else Icons.Outlined.ExpandMore,
                    contentDescription = null,
                    tint = AmlColors.MutedInk,
                )
            }
        }
        // Showing and hiding fade and resize the content vertically rather than switching at once.
        AnimatedVisibility(
            visible = expanded,
            enter = fadeIn() + expandVertically(),
            exit = fadeOut() + shrinkVertically(),
        ) {
            ChangelogGroupsContent(groups)
        }
    }
}

@Composable
private fun CheckingTrailing() {
    // A 28dp spinner fills the trailing slot while a check runs.
    InfinitySpinner(color = AmlColors.Sky, size = 28.dp, strokeWidth = 2.5.dp)
}

@Composable
private fun DownloadButtonLabel() {
    Text("Download")
}

@Composable
private fun InstallButtonLabel() {
    Text("Install")
}

@Composable
private fun CheckButtonLabel() {
    Text("Check for updates")
}

@Composable
private fun DownloadsLinkLabel() {
    Text("Open downloads page", color = AmlColors.Violet, fontWeight = FontWeight.SemiBold)
}

/** Each group under its title, its entries as bullet lines in the order given. */
@Composable
private fun ChangelogGroupsContent(groups: List<ChangelogGroup>) {
    // No top padding, because the header row's 16dp vertical padding already separates the title
    // from the first group.
    Column(
        modifier = Modifier.fillMaxWidth().padding(start = 18.dp, end = 18.dp, bottom = 16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        groups.forEach { group ->
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                // changelogGroupTitle turns the group's category into the heading text; each item
                // then follows as a muted bullet line.
                Text(changelogGroupTitle(group.category), color = AmlColors.Ink, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                group.items.forEach { item ->
                    Text("• $item", color = AmlColors.MutedInk, fontSize = 13.sp, lineHeight = 18.sp)
                }
            }
        }
    }
}
