/*
 * Lays out the drawer settings: sliders for grid columns and icon size, a sort picker, the
 * recently used switch and a row leading to the hidden apps list, with dividers between groups.
 * Every shown value is read from LauncherPreferences or hiddenCount, and each change leaves only
 * through its callback. A new value therefore appears only after the owner stores it and passes
 * fresh preferences back in. The constructor order differs from AppDrawerSectionComposable's, so
 * callers must match this one.
 */
package one.aml.launcher.ui.settings

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Category
import androidx.compose.material.icons.outlined.History
import androidx.compose.material.icons.outlined.SortByAlpha
import androidx.compose.material.icons.outlined.VisibilityOff
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import one.aml.launcher.catalog.AppSort
import one.aml.launcher.catalog.LauncherPreferences
import one.aml.launcher.ui.settings.components.SettingsChoice
import one.aml.launcher.ui.settings.components.SettingsChoicePicker
import one.aml.launcher.ui.settings.components.SettingsDivider
import one.aml.launcher.ui.settings.components.SettingsNavRow
import one.aml.launcher.ui.settings.components.SettingsSwitchRow
import one.aml.launcher.ui.settings.components.CommitSliderRow
import one.aml.launcher.ui.theme.AmlColors

/**
 * Body of the app drawer section, run with a ColumnScope receiver. It only reads preferences;
 * every change goes out through the callbacks.
 */
internal class AppDrawerSectionContent(
    private val preferences: LauncherPreferences,
    private val onGridColumns: (Int) -> Unit, private val onGridIconSize: (Int) -> Unit,
    private val onSort: (one.aml.launcher.catalog.AppSort) -> Unit,
    private val onShowRecentlyUsedSection: (Boolean) -> Unit,
    private val hiddenCount: Int, private val onOpenHiddenApps: () -> Unit,
) {
    /**
     * Rows appear top to bottom in call order. Each slider starts at its preference value and
     * hands the chosen Int to its callback. The format lambdas show 4 as "4" and 56 as "56 dp".
     */
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        // Two inner stops between 3 and 6 give whole-column values 3, 4, 5, 6. Keep steps at the
        // range width minus one.
        CommitSliderRow(
            label = "Grid columns",
            value = preferences.gridColumns,
            range = 3..6,
            steps = 2,
            format = { "$it" },
            onCommit = onGridColumns,
        )
        // Five inner stops split 48..72 into 4 dp increments: 48, 52, 56, 60, 64, 68, 72.
        CommitSliderRow(
            label = "Icon density",
            value = preferences.gridIconSize,
            range = 48..72,
            steps = 5,
            format = { "$it dp" },
            onCommit = onGridIconSize,
        )
        // Separates the sliders from the sort group; the later dividers separate the switch and
        // the hidden apps row.
        SettingsDivider()
        // Heading for the sort picker below. It has no action of its own.
        Text("Group & sort", Modifier.padding(horizontal = 14.dp, vertical = 2.dp),
            fontSize = 12.sp, fontWeight = FontWeight.Bold, color = AmlColors.mutedInk)
        // The three choices are listed in display order. The selected value must be one of these
        // AppSort entries.
        SettingsChoicePicker(
            choices = listOf(
                SettingsChoice(AppSort.Name, "A–Z", Icons.Outlined.SortByAlpha, AmlColors.violet),
                SettingsChoice(AppSort.Category, "Category", Icons.Outlined.Category, AmlColors.sky),
                SettingsChoice(AppSort.LastUsed, "Last used", Icons.Outlined.History, AmlColors.mint),
            ),
            selected = preferences.sort,
            onSelect = onSort,
        )
        SettingsDivider()
        // Toggling calls onShowRecentlyUsedSection. The drawer then shows its recent row only when
        // this is on, the search is blank and there is at least one recent app. The row never
        // holds more apps than the grid has columns.
        SettingsSwitchRow(
            icon = Icons.Outlined.History,
            iconColor = AmlColors.amber,
            title = "Recently used",
            body = "Show a recent-apps row at the top of the drawer",
            checked = preferences.showRecentlyUsedSection,
            onCheckedChange = onShowRecentlyUsedSection,
        )

        // The count shown comes from hiddenCount given at construction, not from preferences.
        // Tapping the row only calls onOpenHiddenApps.
        SettingsDivider()
        // A count of 0 shows "No apps are hidden." A count of 3 shows "3 hidden · restore
        // anytime".
        SettingsNavRow(
            icon = Icons.Outlined.VisibilityOff,
            accent = AmlColors.violet,
            title = "Hidden apps",
            subtitle = hiddenCount.let { if (it == 0) "No apps are hidden." else "$it hidden · restore anytime" },
            trailing = "Manage",
            onClick = onOpenHiddenApps,
        )
    }
}
