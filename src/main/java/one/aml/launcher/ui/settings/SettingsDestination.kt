/*
 * Lists the settings screens and turns a stored name back into one of them.
 */
package one.aml.launcher.ui.settings

/** One destination in the Settings categories/subscreens model. */
enum class SettingsDestination {
    Main, Home, Dock, Clock, Gestures, AppDrawer, Wallpaper, Updates, HiddenApps, About;

    companion object {
        /**
         * Matching ignores case, so "dock" yields Dock; a null or unrecognised name falls back to
         * Main.
         */
        fun fromStored(value: String?): SettingsDestination = entries.firstOrNull { it.name.equals(value, ignoreCase = true) } ?: Main
    }
}
