/*
 * Checks that changelog lines are sorted into Feature, Bugfix and Other groups in that fixed
 * order, whatever order they arrive in, and checks a group's display title.
 */
package one.aml.launcher.update

import org.junit.Assert.assertEquals
import org.junit.Test

class ChangelogGroupsTest {
    @Test
    fun groupsTaggedEntriesInFixedOrder() {
        // Tags are matched without regard to case and with the spaces after them trimmed. Blank
        // lines are dropped, and a tag with no space after it, like "[improvement]x", falls into
        // Other unchanged.
        val groups = parseChangelogGroups(
            listOf("[bugfix] Crash fixed", "Plain note", "[Feature]   Dual clock", "  ", "[improvement]x"),
        )
        assertEquals(
            listOf(ChangelogCategory.Feature, ChangelogCategory.Bugfix, ChangelogCategory.Other),
            groups.map { it.category },
        )
        assertEquals(listOf("Dual clock"), groups[0].items)
        assertEquals(listOf("Plain note", "[improvement]x"), groups[2].items)
        assertEquals("Bug fixes", changelogGroupTitle(groups[1].category))
    }
}
