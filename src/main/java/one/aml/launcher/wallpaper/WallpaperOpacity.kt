package one.aml.launcher.wallpaper

/** Maps a user-facing percent to a dim alpha (higher percent = lower alpha). */
object WallpaperOpacity {
    const val PERCENT_MIN = 5
    const val PERCENT_MAX = 100
    const val PERCENT_DEFAULT = 55

    fun clampPercent(value: Int): Int = value.coerceIn(PERCENT_MIN, PERCENT_MAX)

    /**
     * 55 gives alpha 0.45 and 100 gives 0. The minimum of 5 gives 0.95, the cap.
     */
    fun dimAlpha(percent: Int): Float =
        (1f - clampPercent(percent) / 100f).coerceIn(0f, 0.95f)
}
