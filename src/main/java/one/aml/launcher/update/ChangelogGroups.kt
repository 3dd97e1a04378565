/*
 * Sorts raw changelog lines into category groups, and changelogGroupTitle supplies each group's
 * heading; formatByteSize is a separate size formatter.
 */
package one.aml.launcher.update

fun parseChangelogGroups(entries: List<String>): List<ChangelogGroup> {
    val features = mutableListOf<String>()
    val improvements = mutableListOf<String>()
    val bugfixes = mutableListOf<String>()
    val others = mutableListOf<String>()

    // Matches a whole entry made of a bracketed tag in any letter case, whitespace and a non-empty
    // body; "[Feature] Dark mode" gives body "Dark mode".
    val tagRegex = Regex("""^\[(feature|bugfix|improvement)\]\s+(.+)$""", RegexOption.IGNORE_CASE)
    for (raw in entries) {
        val entry = raw.trim()
        if (entry.isEmpty()) continue
        val matcher = tagRegex.matchEntire(entry)
        // Untagged entries, unknown tags and a tag with no text after it, such as "[bugfix]"
        // alone, go to Other unchanged.
        if (matcher == null) {
            others.add(entry)
            continue
        }
        val body = matcher.groupValues[2].trim()
        // Lowercasing sends "[BUGFIX]" and "[bugfix]" to the same list.
        when (matcher.groupValues[1].lowercase()) {
            "feature" -> features.add(body)
            "improvement" -> improvements.add(body)
            "bugfix" -> bugfixes.add(body)
        }
    }

    // Groups always come out as Feature, Improvement, Bugfix, Other, and empty categories are left
    // out.
    return buildList {
        if (features.isNotEmpty()) add(ChangelogGroup(ChangelogCategory.Feature, features))
        if (improvements.isNotEmpty()) add(ChangelogGroup(ChangelogCategory.Improvement, improvements))
        if (bugfixes.isNotEmpty()) add(ChangelogGroup(ChangelogCategory.Bugfix, bugfixes))
        if (others.isNotEmpty()) add(ChangelogGroup(ChangelogCategory.Other, others))
    }
}

fun changelogGroupTitle(category: ChangelogCategory): String = when (category) {
    ChangelogCategory.Feature -> "Features"
    ChangelogCategory.Improvement -> "Improvements"
    ChangelogCategory.Bugfix -> "Bug fixes"
    ChangelogCategory.Other -> "What's new"
}

/** Human-readable byte size; empty for non-positive values. */
fun formatByteSize(bytes: Long): String {
    if (bytes <= 0) return ""
    val kb = bytes / 1024.0
    val mb = kb / 1024.0
    // For 1536 bytes, kb is 1.5 and mb is under 1, so the result is "2 KB"; 1572864 bytes gives
    // "1.5 MB".
    return when {
        mb >= 1.0 -> String.format("%.1f MB", mb)
        kb >= 1.0 -> String.format("%.0f KB", kb)
        else -> "$bytes B"
    }
}
