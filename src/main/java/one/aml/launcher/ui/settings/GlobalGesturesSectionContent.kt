/*
 * Builds the accessibility-gesture settings section as a Compose column: a disclosure, a service
 * status row, gesture switches, an optional app-switcher subsection and two sliders. Every value
 * shown is read from LauncherPreferences and AccessibilityStatus, and every change leaves through
 * a callback, so the caller owns storing the new value and recomposing. Most controls are disabled
 * while the launcher accessibility service is off. The app-switcher controls are nested: they are
 * composed only when the needed parent options are on.
 */
package one.aml.launcher.ui.settings

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AccessibilityNew
import androidx.compose.material.icons.outlined.Apps
import androidx.compose.material.icons.outlined.Image
import androidx.compose.material.icons.outlined.KeyboardBackspace
import androidx.compose.material.icons.outlined.ViewAgenda
import androidx.compose.material.icons.outlined.ViewDay
import androidx.compose.material.icons.outlined.ViewSidebar
import androidx.compose.material.icons.outlined.ViewWeek
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import one.aml.launcher.catalog.AppSwitcherStyle
import one.aml.launcher.catalog.LauncherPreferences
import one.aml.launcher.ui.settings.components.SettingsChoice
import one.aml.launcher.ui.settings.components.CommitSliderRow
import one.aml.launcher.ui.settings.components.SettingsChoicePicker
import one.aml.launcher.ui.settings.components.SettingsDivider
import one.aml.launcher.ui.settings.components.SettingsNavRow
import one.aml.launcher.ui.settings.components.SettingsSwitchRow
import one.aml.launcher.ui.theme.AmlColors

@Composable
internal fun ColumnScope.GlobalGesturesSectionContent(
    status: AccessibilityStatus,
    statusText: String,
    onOpenAccessibilitySettings: () -> Unit,
    preferences: LauncherPreferences,
    onGlobalDockEnabled: (Boolean) -> Unit,
    onBackGestureEnabled: (Boolean) -> Unit,
    onRecentsGestureEnabled: (Boolean) -> Unit,
    onUseAmlAppSwitcher: (Boolean) -> Unit,
    onAppSwitcherStyle: (one.aml.launcher.catalog.AppSwitcherStyle) -> Unit,
    onAppSwitcherCardPreviews: (Boolean) -> Unit,
    onEdgeWidthDp: (Int) -> Unit,
    onDockSwipeThresholdDp: (Int) -> Unit,
) {
    // The disclosure is composed first, so it appears above the status row and every control below
    // it.
    Disclosure(
        "This service provides the dock and global navigation actions. While you swipe up for Recents, a brief on-device screenshot may preview the shrinking app — it is not stored or transmitted. No visible button bar is added.",
    )
    // Icon colour and trailing label switch on launcherServiceEnabled, but a tap calls
    // onOpenAccessibilitySettings in either state.
    SettingsNavRow(
        Icons.Outlined.AccessibilityNew,
        if (status.launcherServiceEnabled) AmlColors.mint else AmlColors.violet,
        "Accessibility status",
        statusText,
        if (status.launcherServiceEnabled) "Enabled" else "Open settings",
        onOpenAccessibilitySettings,
    )
    SettingsDivider()
    // Each gesture switch still shows its stored value while the service is off; `enabled` only
    // blocks changes, so a preference set earlier stays visible.
    SettingsSwitchRow(
        icon = Icons.Outlined.ViewSidebar,
        iconColor = AmlColors.mint,
        title = "Global dock",
        body = "Pull right from the upper-left edge — the dock follows your finger with haptics.",
        checked = preferences.globalDockEnabled,
        enabled = status.launcherServiceEnabled,
        onCheckedChange = onGlobalDockEnabled,
    )
    SettingsSwitchRow(
        icon = Icons.Outlined.KeyboardBackspace,
        iconColor = AmlColors.pink,
        title = "Back gesture",
        body = "Lower-side inward swipes; also used when Xiaomi blocks native gestures.",
        checked = preferences.backGestureEnabled,
        enabled = status.launcherServiceEnabled,
        onCheckedChange = onBackGestureEnabled,
    )
    SettingsSwitchRow(
        icon = Icons.Outlined.ViewAgenda,
        iconColor = AmlColors.sky,
        title = "Recents gesture",
        body = "Bottom-up: quick release → Home, hold → Recents (HyperOS-style).",
        checked = preferences.recentsGestureEnabled,
        enabled = status.launcherServiceEnabled,
        onCheckedChange = onRecentsGestureEnabled,
    )
    // This subsection is left out of composition, not merely disabled, when the recents gesture is
    // off; its stored preferences are kept unchanged.
    if (preferences.recentsGestureEnabled) {
        SettingsDivider()
        Text(
            "App switcher",
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 2.dp),
            color = AmlColors.mutedInk,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
        )
        // Choices are keyed by Boolean, with true for AmL and false for System, and the selected
        // one is matched against useAmlAppSwitcher.
        SettingsChoicePicker(
            listOf(
                SettingsChoice(true, "AmL", Icons.Outlined.Apps, AmlColors.violet),
                SettingsChoice(false, "System", Icons.Outlined.ViewAgenda, AmlColors.sky),
            ),
            preferences.useAmlAppSwitcher,
            onUseAmlAppSwitcher,
        )
        // Style and previews apply only to the AmL switcher, so choosing System hides both rows.
        if (preferences.useAmlAppSwitcher) {
            Text(
                "Switcher style",
                modifier = Modifier.padding(horizontal = 14.dp, vertical = 2.dp),
                color = AmlColors.mutedInk,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
            )
            SettingsChoicePicker(
                listOf(
                    SettingsChoice(
                        one.aml.launcher.catalog.AppSwitcherStyle.Cards,
                        "Cards",
                        Icons.Outlined.ViewDay,
                        AmlColors.violet,
                    ),
                    SettingsChoice(
                        one.aml.launcher.catalog.AppSwitcherStyle.Spread,
                        "Spread",
                        Icons.Outlined.ViewWeek,
                        AmlColors.pink,
                    ),
                ),
                preferences.appSwitcherStyle,
                onAppSwitcherStyle,
            )
            // Unlike the two pickers above, which take no enabled argument here, this switch is
            // also gated on the service being enabled.
            SettingsSwitchRow(
                icon = Icons.Outlined.Image,
                iconColor = AmlColors.mint,
                title = "Card previews",
                body = "Show recent app screens on switcher cards",
                checked = preferences.appSwitcherCardPreviews,
                enabled = status.launcherServiceEnabled,
                onCheckedChange = onAppSwitcherCardPreviews,
            )
        }
    }
    SettingsDivider()
    // The slider is usable when the service is on and at least one of the three gestures is on. If
    // steps counts interior stops, as the Material Slider does, positions fall every 4 dp: 32 / (7
    // + 1) = 4, giving 16, 20, and so on up to 48.
    CommitSliderRow(
        label = "Edge sensitivity",
        value = preferences.edgeWidthDp,
        range = 16..48,
        steps = 7,
        format = { "$it dp" },
        enabled = status.launcherServiceEnabled &&
            (preferences.globalDockEnabled || preferences.backGestureEnabled || preferences.recentsGestureEnabled),
        onCommit = onEdgeWidthDp,
    )
    // Only the global dock uses this distance, so the slider is enabled only when the service is
    // on and the dock is on. Under the same step reading, 128 / (15 + 1) gives 8 dp spacing from
    // 72 to 200.
    CommitSliderRow(
        label = "Swipe distance",
        value = preferences.dockSwipeThresholdDp,
        range = 72..200,
        steps = 15,
        format = { "$it dp" },
        enabled = status.launcherServiceEnabled && preferences.globalDockEnabled,
        onCommit = onDockSwipeThresholdDp,
    )
}
