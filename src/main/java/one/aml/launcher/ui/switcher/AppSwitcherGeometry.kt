package one.aml.launcher.ui.switcher

import kotlin.ranges.coerceAtLeast

import one.aml.launcher.catalog.AppSwitcherStyle
import one.aml.launcher.gestures.RecentsMorphTarget

/**
 * Pure-readout geometry for the app switcher. No Compose, no Android runtime — just numbers
 * the layout reads and the window morph animates to (via [firstCardBounds]).
 *
 * All dp values are the design spec; callers multiply by the live display density.
 */
@Suppress("unused")
object AppSwitcherGeometry {
    // Page chrome: top padding, header, spacer and label blocks, bottom padding.
    const val PAGE_PADDING_TOP_DP = 56f
    const val HEADER_BLOCK_DP = 56f
    const val SPACER_BELOW_HEADER_DP = 18f
    const val LABEL_BLOCK_DP = 28f
    const val PAGE_PADDING_BOTTOM_DP = 36f

    // One card: the row it sits in, its size and corners, and the list's horizontal padding.
    const val ROW_HEIGHT_DP = 360f
    const val CARD_WIDTH_DP = 168f
    const val CARD_HEIGHT_DP = 332f
    const val CARD_CORNER_DP = 28f
    const val LIST_PADDING_H_DP = 22f

    // Spread geometry: the hero window is a phone-ratio rounded rect, placed on the stage
    // with horizontal margins and room for the icon block below it.
    const val SPREAD_CARD_MAX_WIDTH_FRACTION = 0.58f
    const val SPREAD_CARD_MAX_HEIGHT_FRACTION = 0.9f
    const val SPREAD_PHONE_ASPECT = 9f / 19.5f
    const val SPREAD_CARD_CORNER_DP = 10f
    const val SPREAD_FRONT_CENTER_X_FRACTION = 0.55f
    const val SPREAD_BOTTOM_ICON_BLOCK_DP = 96f

    /**
     * The hero card's size for a given stage: the largest phone-ratio rect that fits within
     * the width and height fractions of the stage.
     */
    fun spreadCardSizePx(maxWidthPx: Float, maxHeightPx: Float): Pair<Float, Float> {
        // The 1px floor keeps the size positive when the stage is zero or negative.
        var cardWidth = (maxWidthPx * SPREAD_CARD_MAX_WIDTH_FRACTION).coerceAtLeast(1f)
        var cardHeight = (maxHeightPx * SPREAD_CARD_MAX_HEIGHT_FRACTION).coerceAtLeast(1f)
        val phoneWidth = cardHeight * SPREAD_PHONE_ASPECT
        // Keep whichever side is tighter and derive the other from the phone ratio. For a
        // 1080×2000 stage, the width is 626.4 and the height 1800. The phone width of 830.8 is
        // wider than 626.4, so the height becomes 626.4 / (9/19.5) ≈ 1357.2.
        if (phoneWidth > cardWidth) cardHeight = cardWidth / SPREAD_PHONE_ASPECT else cardWidth = phoneWidth
        return cardWidth to cardHeight
    }

    /** The front card's corners follow the active style. */
    fun cardCornerDp(style: AppSwitcherStyle): Float =
        when (style) {
            AppSwitcherStyle.Cards -> CARD_CORNER_DP
            AppSwitcherStyle.Spread -> SPREAD_CARD_CORNER_DP
        }

    /**
     * The first card's window-space bounds at rest — the rect the window morph animates to.
     * Labels are not part of the bounds.
     */
    fun firstCardBounds(
        style: AppSwitcherStyle,
        screenWidthPx: Int,
        screenHeightPx: Int,
        density: Float,
    ): RecentsMorphTarget =
        when (style) {
            AppSwitcherStyle.Cards -> cardsFirstCardBounds(screenWidthPx, screenHeightPx, density)
            AppSwitcherStyle.Spread -> spreadFirstCardBounds(screenWidthPx, screenHeightPx, density)
        }

    /**
     * Without a style argument, this uses the Cards layout.
     */
    fun firstCardBounds(screenWidthPx: Int, screenHeightPx: Int, density: Float): RecentsMorphTarget =
        firstCardBounds(AppSwitcherStyle.Cards, screenWidthPx, screenHeightPx, density)

    private fun cardsFirstCardBounds(screenWidthPx: Int, screenHeightPx: Int, density: Float): RecentsMorphTarget {
        val topPadding = PAGE_PADDING_TOP_DP * density
        val headerBlock = HEADER_BLOCK_DP * density
        val contentHeight = (
            screenHeightPx - topPadding - PAGE_PADDING_BOTTOM_DP * density
        ).coerceAtLeast(0f)
        // This clamps to zero on short screens, so the card stays below the header instead of
        // rising into it. At density 2 and 2000px tall: (1816 − 864) / 2 = 476.
        val verticalCentering = ((contentHeight - contentHeightDp() * density) / 2f).coerceAtLeast(0f)

        // The centered block starts with the header and spacer, so the card's top is below both.
        // In the example above: 112 + 112 + 36 + 476 = 736.
        val top = topPadding + headerBlock + SPACER_BELOW_HEADER_DP * density + verticalCentering
        val left = LIST_PADDING_H_DP * density

        return RecentsMorphTarget(left, top, left + CARD_WIDTH_DP * density, top + CARD_HEIGHT_DP * density)
    }

    /** The hero card on the stage — the launch morph's destination bounds, sized
     *  with [spreadCardSizePx]. */
    private fun spreadFirstCardBounds(screenWidthPx: Int, screenHeightPx: Int, density: Float): RecentsMorphTarget {
        // Top edge of the stage.
        val stageTop = 72f * density
        val maxHeight = (screenHeightPx - SPREAD_BOTTOM_ICON_BLOCK_DP * density - stageTop).coerceAtLeast(1f)
        val (cardWidth, cardHeight) = spreadCardSizePx(screenWidthPx.toFloat(), maxHeight)
        val left = screenWidthPx * SPREAD_FRONT_CENTER_X_FRACTION - cardWidth / 2f
        // The card is centered at 48% of the stage height, slightly above the middle.
        val top = stageTop + maxHeight * 0.48f - cardHeight / 2f
        return RecentsMorphTarget(left, top, left + cardWidth, top + cardHeight)
    }

    /**
     * This must stay in step with the header, spacer and row that the layout stacks, or the morph
     * target drifts off the card.
     */
    fun contentHeightDp(): Float = HEADER_BLOCK_DP + SPACER_BELOW_HEADER_DP + ROW_HEIGHT_DP
}
