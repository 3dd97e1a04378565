package one.aml.launcher.ui.settings

import java.time.ZonedDateTime
import one.aml.launcher.catalog.DualClockLayout

/**
 * Holds sizes, placement percentages, dock state and both zoned times
 * for one preview.
 */
internal data class ClockPreviewParams(
    val sizeSp: Int,
    val secondarySizeSp: Int,
    val weight: Int,
    val verticalPercent: Int,
    val horizontalPercent: Int,
    val dockVisible: Boolean,
    val dockSize: Int,
    val dual: Boolean,
    val layout: DualClockLayout,
    val localNow: ZonedDateTime,
    val secondaryNow: ZonedDateTime,
    val secondaryCityLabel: String
)
