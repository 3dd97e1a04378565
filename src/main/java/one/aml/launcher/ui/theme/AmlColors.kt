package one.aml.launcher.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Values are 0xAARRGGBB; the leading FF makes every color fully opaque.
 */
object AmlColors {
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
}
