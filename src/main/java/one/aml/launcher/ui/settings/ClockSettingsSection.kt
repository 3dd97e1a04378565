/*
 * Renders the home-clock settings card from preferences, flags, preview states and callbacks
 * handed in by the caller. Each slider writes its in-progress value into a matching
 * MutableIntState so a live preview can follow the drag, and passes only the final value to its
 * commit callback. The inline preview reports its visibility into inlinePreviewVisible, and the
 * city row sets cityPickerOpen to true. This class never resets either flag, so the owner of those
 * states must act on them and clear them. The dual flag comes in separately from
 * preferences.clockMode, and the dual-only rows follow that flag, not the selected chip.
 */
package one.aml.launcher.ui.settings

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Public
import androidx.compose.material.icons.outlined.Schedule
import androidx.compose.material.icons.outlined.ViewAgenda
import androidx.compose.material.icons.outlined.ViewColumn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import one.aml.launcher.catalog.AppLogic
import one.aml.launcher.catalog.ClockCity
import one.aml.launcher.catalog.ClockMode
import one.aml.launcher.catalog.DualClockLayout
import one.aml.launcher.catalog.LauncherPreferences
import one.aml.launcher.ui.settings.components.SettingsCard
import one.aml.launcher.ui.settings.components.SettingsChoice
import one.aml.launcher.ui.settings.components.SettingsChoicePicker
import one.aml.launcher.ui.settings.components.SettingsDivider
import one.aml.launcher.ui.settings.components.SettingsNavRow
import one.aml.launcher.ui.settings.components.CommitSliderRow
import one.aml.launcher.ui.theme.AmlColors

/** Home clock style: appearance preview, mode, layout, sizing, second-city picker. */
internal class ClockSettingsSection(
    private val previewParams: ClockPreviewParams,
    private val preferences: LauncherPreferences,
    private val onClockMode: (ClockMode) -> Unit,
    private val dual: Boolean,
    private val onDualClockLayout: (DualClockLayout) -> Unit,
    private val secondaryCity: ClockCity,
    private val previewSize: MutableIntState,
    private val onClockSize: (Int) -> Unit,
    private val previewSecondarySize: MutableIntState,
    private val onClockSecondarySize: (Int) -> Unit,
    private val previewWeight: MutableIntState,
    private val onClockWeight: (Int) -> Unit,
    private val previewVertical: MutableIntState,
    private val onClockVerticalPercent: (Int) -> Unit,
    private val previewHorizontal: MutableIntState,
    private val onClockHorizontalPercent: (Int) -> Unit,
    private val inlinePreviewVisible: MutableState<Boolean>,
    private val cityPickerOpen: MutableState<Boolean>,
) {
    /**
     * Declared as an operator so the owner can call an instance like a composable function.
     */
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        SettingsCard(
            Icons.Outlined.Schedule,
            AmlColors.sky,
            "Home clock",
        ) {
            // The visibility callback stores true or false in inlinePreviewVisible so the owner
            // knows whether this preview is on screen.
            TrackedInlineClockPreview(
                params = previewParams,
                onVisibleChange = { visible -> inlinePreviewVisible.value = visible },
            )
            Text(
                text = "Clock mode",
                modifier = Modifier.padding(horizontal = 14.dp, vertical = 2.dp),
                color = AmlColors.mutedInk,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
            )
            // The highlighted chip is read from preferences.clockMode, and picking one only calls
            // onClockMode, so the highlight moves only after the caller updates preferences and
            // this recomposes.
            SettingsChoicePicker(
                choices = listOf(
                    SettingsChoice(ClockMode.Single, "Single", Icons.Outlined.Schedule, AmlColors.sky),
                    SettingsChoice(ClockMode.Dual, "Dual", Icons.Outlined.Public, AmlColors.violet),
                ),
                selected = preferences.clockMode,
                onSelect = onClockMode,
            )
            // The layout picker and the second-city row appear only while dual is true; in single
            // mode they are not composed at all.
            if (dual) {
                SettingsDivider()
                Text(
                    text = "Dual layout",
                    modifier = Modifier.padding(horizontal = 14.dp, vertical = 2.dp),
                    color = AmlColors.mutedInk,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                )
                SettingsChoicePicker(
                    choices = listOf(
                        SettingsChoice(DualClockLayout.Horizontal, "Side by side", Icons.Outlined.ViewColumn, AmlColors.mint),
                        SettingsChoice(DualClockLayout.Vertical, "Stacked", Icons.Outlined.ViewAgenda, AmlColors.pink),
                    ),
                    selected = preferences.dualClockLayout,
                    onSelect = onDualClockLayout,
                )
                SettingsDivider()
                // The subtitle joins the city's label and country with a middle dot, and tapping
                // the row only raises cityPickerOpen; the picker itself belongs to whoever
                // observes that state.
                SettingsNavRow(
                    icon = Icons.Outlined.Public,
                    accent = AmlColors.amber,
                    title = "Second clock city",
                    subtitle = "${secondaryCity.label} · ${secondaryCity.country}",
                    trailing = "Choose",
                ) { cityPickerOpen.value = true }
            }
            SettingsDivider()
            // The label gains "Primary" only in dual mode, so it reads as a pair with the
            // second-size slider below, which shares the same range and step count.
            CommitSliderRow(
                label = if (dual) "Primary clock size" else "Clock size",
                value = preferences.clockSizeSp,
                range = AppLogic.CLOCK_SIZE_RANGE,
                steps = 13,
                format = { "$it sp" },
                onPreview = { value -> previewSize.intValue = value },
                onCommit = onClockSize,
            )
            // The second size slider follows the same preview-then-commit split, writing drag
            // values into previewSecondarySize.
            if (dual) {
                CommitSliderRow(
                    label = "Second clock size",
                    value = preferences.clockSecondarySizeSp,
                    range = AppLogic.CLOCK_SIZE_RANGE,
                    steps = 13,
                    format = { "$it sp" },
                    onPreview = { value -> previewSecondarySize.intValue = value },
                    onCommit = onClockSecondarySize,
                )
            }
            // Both the shown label and the preview value pass through clampClockWeight, while
            // onClockWeight receives the slider value unchanged.
            CommitSliderRow(
                label = "Font weight",
                value = preferences.clockWeight,
                range = 100..900,
                steps = 7,
                format = { AppLogic.clampClockWeight(it).toString() },
                onPreview = { value -> previewWeight.intValue = AppLogic.clampClockWeight(value) },
                onCommit = onClockWeight,
            )
            // Position sliders work in whole percentages, shown with a trailing percent sign, and
            // their ranges come from AppLogic rather than being fixed here.
            CommitSliderRow(
                label = "Vertical position",
                value = preferences.clockVerticalPercent,
                range = AppLogic.CLOCK_VERTICAL_RANGE,
                steps = 19,
                format = { "$it%" },
                onPreview = { value -> previewVertical.intValue = value },
                onCommit = onClockVerticalPercent,
            )
            CommitSliderRow(
                label = "Horizontal position",
                value = preferences.clockHorizontalPercent,
                range = AppLogic.CLOCK_HORIZONTAL_RANGE,
                steps = 19,
                format = { "$it%" },
                onPreview = { value -> previewHorizontal.intValue = value },
                onCommit = onClockHorizontalPercent,
            )
            // The wording follows dockVisible: with the dock shown, 0% lines up against the dock
            // wall instead of the screen's left edge, so the horizontal percentage spans only the
            // desktop area beside the dock.
            Disclosure(
                text = if (preferences.dockVisible) {
                    "0% sits against the dock wall; 100% hugs the right edge of the desktop."
                } else {
                    "0% is the left edge; 100% is the right edge of the screen."
                },
                color = AmlColors.sky,
            )
        }
    }
}
