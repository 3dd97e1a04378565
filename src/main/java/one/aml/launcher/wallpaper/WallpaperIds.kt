package one.aml.launcher.wallpaper

object WallpaperIds {
    fun parse(id: String): Pair<String, String>? {
        val prefix = listOf("launcher:", "photo:").firstOrNull { id.startsWith(it) } ?: return null
        val rest = id.removePrefix(prefix)
        val slash = rest.indexOf('/')
        // Splits at the first slash, so "photo:a/b/c" gives ("a", "b/c").
        if (slash <= 0) return null
        val categoryId = rest.substring(0, slash)
        val file = rest.substring(slash + 1)
        if (categoryId.isBlank() || file.isBlank()) return null
        return categoryId to file
    }

    fun formatCategoryName(id: String): String =
        id.split('_').joinToString(" ") { segment ->
            segment.replaceFirstChar { if (it.isLowerCase()) it.titlecase() else it.toString() }
        }
}
