package one.aml.launcher.appmaker

/** Built-in App Maker icons, drawn by AppMakerIconRenderer and stored by name. */
enum class AppMakerBuiltInIcon {
    Portal,
    Rocket,
    Planet,
    Crystal,
    Lightning,
    Wave,
    Sparkle,
    Star,
    Kitten,
    KittenHealth,
    ImageShare,
    Infinity,
    Globe,
    Camera,
    Chat,
    Music,
    Shopping,
    News,
    Cloud,
    Code;

    companion object {
        /**
         * Matching ignores case. Null or unknown stored values give Portal.
         */
        fun fromStored(value: String?): AppMakerBuiltInIcon = entries.firstOrNull { it.name.equals(value, ignoreCase = true) } ?: Portal
    }
}
