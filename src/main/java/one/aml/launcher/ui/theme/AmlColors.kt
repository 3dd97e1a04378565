/*
 * Holds the app's fixed palette as opaque Compose colors in one object: saturated accents, paler
 * pastel tints, and dark ink and background tones. A set of lowercase getters returns the same
 * values, so both spellings read from one source.
 */
package one.aml.launcher.ui.theme

import androidx.compose.ui.graphics.Color

object AmlColors {
    /**
     * Each value is a 32-bit ARGB literal whose leading FF byte makes the color fully opaque.
     */
    val Violet = Color(0xFF7C6FF0)
    val Mint = Color(0xFF5CCBB4)
    val Pink = Color(0xFFF38FB6)
    val Amber = Color(0xFFF6B964)
    val Sky = Color(0xFF6FB1F0)
    val LavenderPastel = Color(0xFFEDE9FF)
    val MintPastel = Color(0xFFE6F7F2)
    val PinkPastel = Color(0xFFFDEAF2)
    val PeachPastel = Color(0xFFFFF3E0)
    val SkyPastel = Color(0xFFE8F2FE)
    val SettingsBackground = Color(0xFFF7F5FC)
    val Ink = Color(0xFF1A1430)
    val MutedInk = Color(0xFF6B6390)
    val PanelStroke = Color(0xFFE9E4F5)
    val Aubergine = Color(0xFF24112F)
    val AubergineLight = Color(0xFF4A205B)
    val Blue = Color(0xFF3D6FD8)

    // Lowercase names that other files read; JvmName keeps their getters apart from the ones above.
    @get:JvmName("violet") val violet get() = Violet
    /**
     * Each lowercase getter computes nothing and returns its capitalized counterpart, so editing a
     * capitalized value changes both names.
     */
    @get:JvmName("mint") val mint get() = Mint
    @get:JvmName("pink") val pink get() = Pink
    @get:JvmName("amber") val amber get() = Amber
    @get:JvmName("sky") val sky get() = Sky
    @get:JvmName("lavenderPastel") val lavenderPastel get() = LavenderPastel
    @get:JvmName("mintPastel") val mintPastel get() = MintPastel
    @get:JvmName("peachPastel") val peachPastel get() = PeachPastel
    @get:JvmName("settingsBackground") val settingsBackground get() = SettingsBackground
    @get:JvmName("ink") val ink get() = Ink
    @get:JvmName("mutedInk") val mutedInk get() = MutedInk
    @get:JvmName("panelStroke") val panelStroke get() = PanelStroke
    @get:JvmName("aubergine") val aubergine get() = Aubergine
}
