/*
 * Pure JVM tests of AppLogic's list rules and helpers, with no Android runtime. A private App data
 * class implements CategorizedApp, so fixtures carry only a label, a package and a category. The
 * tests cover grouping by letter or category, search and hidden filtering, and last-used ordering.
 * They also cover list edits for pins, moves, hiding and recents, plus the switcher's package
 * merge, clock geometry and the city lookup.
 */
package one.aml.launcher.catalog

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class AppLogicTest {
    private data class App(
        override val label: String,
        override val packageName: String,
        override val category: AppCategory = AppCategory.Other,
    ) : CategorizedApp

    /**
     * The fixtures mix label cases, include one label starting with a digit, hold two games, and
     * leave two apps in the default Other category.
     */
    private val apps = listOf(
        App("Zebra", "z.pkg", AppCategory.Game),
        App("alpha", "a.pkg", AppCategory.Social),
        App("Beta", "b.pkg", AppCategory.Game),
        App("42 Things", "n.pkg"),
        App("Secret", "s.pkg"),
    )

    @Test
    fun groupsByLetterWithDigitsLastAndHidesHiddenApps() {
        val groups = AppLogic.groupApps(apps, "", AppSort.Name, hiddenPackages = setOf("s.pkg"))
        // "alpha" files under "A", so letters are upper-cased, and "42 Things" files under "#",
        // which comes after all letters. "s.pkg" is hidden and appears in no group.
        assertEquals(listOf("A", "B", "Z", "#"), groups.map { it.title })
        assertTrue(groups.none { group -> group.apps.any { it.packageName == "s.pkg" } })
    }

    @Test
    fun groupsByCategoryInSortOrder() {
        val groups = AppLogic.groupApps(apps, "", AppSort.Category)
        // Category groups follow the sort order Games, Social, Other. Inside a group, apps are
        // ordered by label, so Beta comes before Zebra.
        assertEquals(listOf("Games", "Social", "Other"), groups.map { it.title })
        assertEquals(listOf("Beta", "Zebra"), groups.first().apps.map { it.label })
    }

    @Test
    fun searchMatchesLabelOrPackageAndHiddenOnlyWhenAsked() {
        // The query is trimmed and matched without regard to case, here against a package name. A
        // non-empty query gives a single group with id "results".
        val byPackage = AppLogic.groupApps(apps, " B.PKG ", AppSort.Name)
        assertEquals(listOf("results"), byPackage.map { it.id })
        assertEquals(listOf("Beta"), byPackage.single().apps.map { it.label })

        val hidden = setOf("s.pkg")
        // A hidden app drops out of search unless includeHiddenInSearch is true.
        assertTrue(AppLogic.filterAndSort(apps, "secret", AppSort.Name, hidden).isEmpty())
        assertEquals(
            listOf("Secret"),
            AppLogic.filterAndSort(apps, "secret", AppSort.Name, hidden, includeHiddenInSearch = true).map { it.label },
        )
    }

    @Test
    fun lastUsedPutsRecentsFirstThenAlphabetical() {
        val sorted = AppLogic.filterAndSort(apps, "", AppSort.LastUsed, recentPackages = listOf("z.pkg", "b.pkg"))
        // Recent packages come first in their listed order, z then b. The rest follow by label
        // ignoring case, so "42 Things" precedes "alpha" and "Secret".
        assertEquals(listOf("Zebra", "Beta", "42 Things", "alpha", "Secret"), sorted.map { it.label })
    }

    @Test
    fun pinMoveHideAndRecentRules() {
        // Pinning a package that is already there changes nothing and adds no duplicate.
        assertEquals(listOf("a", "b"), AppLogic.pin(listOf("a", "b"), "a"))
        // A delta past the end puts the item last, and moving an unknown package leaves the list
        // as it was.
        assertEquals(listOf("b", "c", "a"), AppLogic.move(listOf("a", "b", "c"), "a", 5))
        assertEquals(listOf("a", "b"), AppLogic.move(listOf("a", "b"), "x", 1))
        // hideApp returns a triple of favorites, recents and hidden, with the package removed from
        // the first two and added to the third.
        val (favorites, recents, hidden) = AppLogic.hideApp(listOf("a", "b"), listOf("b", "a"), emptySet(), "a")
        assertEquals(listOf("b"), favorites)
        assertEquals(listOf("b"), recents)
        assertEquals(setOf("a"), hidden)
        // An existing recent moves to the front. The list holds at most eight, so putting p1
        // before p2..p9 drops p9.
        assertEquals(listOf("c", "a", "b"), AppLogic.recordRecent(listOf("a", "c", "b"), "c"))
        assertEquals((1..8).map { "p$it" }, AppLogic.recordRecent((2..9).map { "p$it" }, "p1"))
    }

    @Test
    fun switcherTakesRunningThenRecentWithoutHiddenOrDuplicates() {
        val packages = AppLogic.resolveAppSwitcherPackages(
            runningPackages = listOf("b", "x"),
            recentPackages = listOf("a", "b", "h", "c"),
            launchablePackages = setOf("a", "b", "c", "h"),
            hiddenPackages = setOf("h"),
            cap = 3,
        )
        // Running packages come first, and x is dropped because it is not launchable. Recents
        // follow, skipping b as a duplicate and h as hidden, and the cap of 3 gives b, a, c.
        assertEquals(listOf("b", "a", "c"), packages)
    }

    @Test
    fun clockPlacementAndWeightSnap() {
        // The expected 400 equals (1000 − 200) × 50 / 100.
        assertEquals(400f, AppLogic.clockTopPx(1000f, 200f, 50), 0f)
        // A clock 300 wide in a 100-wide space gives 0, not a negative left edge.
        assertEquals(0f, AppLogic.clockLeftPx(100f, 300f, 100), 0f)
        // A weight of 250 lands on 200.
        assertEquals(200, AppLogic.clampClockWeight(250))
        // A compact dock turns a chosen DesktopSolid layout into FullBleed.
        assertEquals(WallpaperDockLayout.FullBleed, AppLogic.effectiveWallpaperDockLayout(WallpaperDockLayout.DesktopSolid, DockMode.Compact))
    }

    @Test
    fun clockCitySearchAndFallback() {
        // Searching a country name finds its cities. A blank query returns every city, and an
        // unknown stored id falls back to "london".
        assertEquals(setOf("Delhi", "Mumbai"), ClockCities.search("india").map { it.label }.toSet())
        assertEquals(ClockCities.all, ClockCities.search("  "))
        assertEquals("london", ClockCities.fromStored("nowhere").id)
    }
}
