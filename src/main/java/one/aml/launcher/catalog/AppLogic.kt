/*
 * Pure helpers for a launcher's app catalog and home-screen settings: they clamp dock and clock
 * settings into fixed ranges, place the clock by percentage, filter, sort and group app lists, and
 * update favorite, recent and hidden package collections. No state is kept between calls, and each
 * method returns a result instead of mutating its inputs. groupApps first runs filterAndSort, then
 * splits the sorted list by first letter or category. The hide, prune and pin helpers return new
 * lists or sets that the caller must store.
 */
package one.aml.launcher.catalog

import java.text.Collator
import java.util.Locale
import kotlin.math.abs

object AppLogic {
    const val DOCK_SIZE_MIN = 32
    const val DOCK_SIZE_MAX = 84
    const val DOCK_SIZE_DEFAULT = 52
    const val DOCK_HORIZONTAL_PADDING_DP = 8
    const val DOCK_ICON_CHROME_PADDING_DP = 6
    const val RECENT_APPS_CAP = 8

    /**
     * Inclusive range; sizes outside 40..96 are pulled to the nearest end.
     */
    val CLOCK_SIZE_RANGE = 40..96
    /**
     * Weights are not clamped to a range but snapped to one of these steps by clampClockWeight.
     */
    val CLOCK_WEIGHT_STEPS = listOf(100, 200, 300, 400, 500, 600, 700, 800, 900)
    val CLOCK_VERTICAL_RANGE = 0..100
    val CLOCK_HORIZONTAL_RANGE = 0..100

    fun clampDockSize(value: Int): Int = value.coerceIn(DOCK_SIZE_MIN, DOCK_SIZE_MAX)

    /**
     * Uses the clamped dock size plus a fixed margin so we never pad against the raw
     * (possibly out-of-range) setting value.
     */
    fun homeDockContentInsetDp(dockSize: Int): Int =
        clampDockSize(dockSize) + 28

    /**
     * Compact dock always uses the full-bleed layout; other modes keep the given layout.
     */
    fun effectiveWallpaperDockLayout(
        layout: WallpaperDockLayout,
        dockMode: DockMode,
    ): WallpaperDockLayout =
        if (dockMode == DockMode.Compact) WallpaperDockLayout.FullBleed else layout

    fun clampClockSize(value: Int): Int = value.coerceIn(CLOCK_SIZE_RANGE)

    fun clampClockSecondarySize(value: Int): Int = value.coerceIn(CLOCK_SIZE_RANGE)

    /**
     * Picks the step nearest to value; on a tie minByOrNull keeps the first, lower step, so 250
     * gives 200 and 1000 gives 900. The 300 fallback applies only to an empty step list.
     */
    fun clampClockWeight(value: Int): Int =
        CLOCK_WEIGHT_STEPS.minByOrNull { abs(it - value) } ?: 300

    fun clampClockVerticalPercent(value: Int): Int = value.coerceIn(CLOCK_VERTICAL_RANGE)

    fun clampClockHorizontalPercent(value: Int): Int = value.coerceIn(CLOCK_HORIZONTAL_RANGE)

    fun resolveSecondaryClockCity(cityId: String): ClockCity = ClockCities.fromStored(cityId)

    fun clockTopPx(
        availableHeightPx: Float,
        clockHeightPx: Float,
        verticalPercent: Int,
    ): Float {
        // Free space the clock can slide through; it is floored at zero so an oversized clock pins
        // to the top instead of getting a negative offset. Example: 1000 px available, 200 px
        // clock, 25% gives 800 * 0.25 = 200 px.
        val travel = (availableHeightPx - clockHeightPx).coerceAtLeast(0f)
        return travel * (clampClockVerticalPercent(verticalPercent) / 100f)
    }

    fun clockLeftPx(
        availableWidthPx: Float,
        clockWidthPx: Float,
        horizontalPercent: Int,
    ): Float {
        // Same scheme as clockTopPx along the width; 150% is clamped to 100%, which puts the clock
        // flush right.
        val travel = (availableWidthPx - clockWidthPx).coerceAtLeast(0f)
        return travel * (clampClockHorizontalPercent(horizontalPercent) / 100f)
    }

    fun <T : AppDescriptor> filterAndSort(
        apps: List<T>,
        query: String,
        sort: AppSort,
        hiddenPackages: Set<String> = emptySet(),
        recentPackages: List<String> = emptyList(),
        includeHiddenInSearch: Boolean = false,
    ): List<T> {
        val cleanQuery = query.trim()
        // && binds tighter than ||, so hidden apps are kept only when there is a non-blank query
        // and includeHiddenInSearch is set; browsing with an empty query always drops them.
        val visibleApps = apps.filter { app ->
            cleanQuery.isNotEmpty() && includeHiddenInSearch ||
                app.packageName !in hiddenPackages
        }
        val filtered = if (cleanQuery.isEmpty()) {
            visibleApps
        } else {
            // Case-insensitive substring match on either the label or the package name.
            visibleApps.filter { app ->
                app.label.contains(cleanQuery, ignoreCase = true) ||
                    app.packageName.contains(cleanQuery, ignoreCase = true)
            }
        }

        val collator = labelCollator()
        // A primary-strength collator treats labels differing only in case or accents as equal, so
        // the package name breaks the tie and the order stays deterministic.
        val alphabetical = Comparator<AppDescriptor> { left, right ->
            collator.compare(left.label, right.label)
                .takeIf { it != 0 }
                ?: left.packageName.compareTo(right.packageName, ignoreCase = true)
        }

        return when (sort) {
            // Category is sorted by name here only; the category split happens later in
            // groupByCategory.
            AppSort.Name, AppSort.Category -> filtered.sortedWith(alphabetical)
            AppSort.LastUsed -> {
                // Maps each recent package to its index, so index 0 sorts first. If a package
                // appears twice, associate keeps the later index. Apps not in the list get
                // Int.MAX_VALUE and follow all recent apps alphabetically.
                val rank = recentPackages.withIndex().associate { it.value to it.index }
                filtered.sortedWith(
                    compareBy<AppDescriptor> { rank[it.packageName] ?: Int.MAX_VALUE }
                        .then(alphabetical),
                )
            }
        }
    }

    fun <T : CategorizedApp> groupApps(
        apps: List<T>,
        query: String,
        sort: AppSort,
        hiddenPackages: Set<String> = emptySet(),
        recentPackages: List<String> = emptyList(),
        includeHiddenInSearch: Boolean = false,
    ): List<AppGroup<T>> {
        val visibleApps = filterAndSort(
            apps = apps,
            query = query,
            sort = sort,
            hiddenPackages = hiddenPackages,
            recentPackages = recentPackages,
            includeHiddenInSearch = includeHiddenInSearch,
        )
        if (visibleApps.isEmpty()) return emptyList()
        // With a non-blank query the sort mode no longer matters: all matches go into one untitled
        // "results" group in filterAndSort's order.
        if (query.isNotBlank()) return listOf(AppGroup("results", "", visibleApps))

        return when (sort) {
            AppSort.Name -> groupByLetter(visibleApps)
            AppSort.Category -> groupByCategory(visibleApps)
            AppSort.LastUsed -> listOf(AppGroup("all", "", visibleApps))
        }
    }

    private fun <T : AppDescriptor> groupByLetter(apps: List<T>): List<AppGroup<T>> {
        val collator = labelCollator()
        // Keys by the first character of the trimmed label if it is a letter, uppercased; digits,
        // symbols and blank labels all fall into "#".
        val groups = apps
            .groupBy { app ->
                app.label.trim().firstOrNull()
                    ?.takeIf { it.isLetter() }
                    ?.uppercaseChar()
                    ?.toString()
                    ?: "#"
            }
            .entries
            .sortedWith { left, right ->
                when {
                    // "#" always goes after every letter group. Letter keys are compared by plain
                    // string order, not by the collator.
                    left.key == "#" && right.key != "#" -> 1
                    left.key != "#" && right.key == "#" -> -1
                    else -> left.key.compareTo(right.key)
                }
            }
        // Each group is re-sorted by label and package name, so LastUsed order from filterAndSort
        // is not kept inside letter groups.
        return groups.map { (key, groupApps) ->
            AppGroup(
                id = "letter-$key",
                title = key,
                apps = groupApps.sortedWith { left, right ->
                    collator.compare(left.label, right.label)
                        .takeIf { it != 0 }
                        ?: left.packageName.compareTo(right.packageName, ignoreCase = true)
                },
            )
        }
    }

    private fun <T : CategorizedApp> groupByCategory(apps: List<T>): List<AppGroup<T>> {
        val collator = labelCollator()
        // Groups are ordered by the category's sortOrder; sortedBy is stable, so equal sortOrder
        // values keep their first-appearance order.
        return apps
            .groupBy { it.category }
            .entries
            .sortedBy { it.key.sortOrder }
            .map { (category, groupApps) ->
                AppGroup(
                    id = "category-${category.name}",
                    title = category.label,
                    apps = groupApps.sortedWith { left, right ->
                        collator.compare(left.label, right.label)
                            .takeIf { it != 0 }
                            ?: left.packageName.compareTo(right.packageName, ignoreCase = true)
                    },
                )
            }
    }

    private fun labelCollator(): Collator =
        Collator.getInstance(Locale.getDefault()).apply {
            strength = Collator.PRIMARY
        }

    /**
     * Keeps the order of packages, dropping hidden names and names missing from appsByPackage;
     * duplicate entries yield duplicate results.
     */
    fun <T : AppDescriptor> resolveOrdered(
        packages: List<String>,
        appsByPackage: Map<String, T>,
        hiddenPackages: Set<String> = emptySet(),
    ): List<T> =
        packages.mapNotNull { packageName ->
            packageName.takeIf { it !in hiddenPackages }?.let(appsByPackage::get)
        }

    /** Running non-favorite apps, excluding hidden packages. */
    fun <T : AppDescriptor> resolveRunningDockApps(
        runningPackages: List<String>,
        favorites: List<String>,
        appsByPackage: Map<String, T>,
        hiddenPackages: Set<String> = emptySet(),
    ): List<T> {
        // A hash set gives constant-time membership checks inside the loop over running packages.
        val favoriteSet = favorites.toHashSet()
        return runningPackages.mapNotNull { packageName ->
            if (packageName in favoriteSet || packageName in hiddenPackages) {
                null
            } else {
                appsByPackage[packageName]
            }
        }
    }

    /**
     * Up to [cap] distinct launchable packages: running packages first, then recent ones,
     * skipping hidden and excluded packages.
     */
    fun resolveAppSwitcherPackages(
        runningPackages: List<String>,
        recentPackages: List<String>,
        launchablePackages: Set<String>,
        hiddenPackages: Set<String> = emptySet(),
        excludePackages: Set<String> = emptySet(),
        cap: Int = APP_SWITCHER_CAP,
    ): List<String> {
        // A zero or negative cap yields an empty list at once.
        if (cap <= 0) return emptyList()
        val blocked = hiddenPackages + excludePackages
        // Insertion-ordered set: a package both running and recent keeps its earlier running
        // position and is not repeated.
        val ordered = LinkedHashSet<String>()
        fun offer(packageName: String) {
            if (packageName in launchablePackages && packageName !in blocked) {
                ordered += packageName
            }
        }
        runningPackages.forEach(::offer)
        recentPackages.forEach(::offer)
        return ordered.take(cap)
    }

    const val APP_SWITCHER_CAP = 16

    /**
     * Moves packageName to the front and drops its older copy before truncating. Example: [a, b,
     * c] with b gives [b, a, c]; once cap is reached, the oldest entry falls off.
     */
    fun recordRecent(
        recent: List<String>,
        packageName: String,
        cap: Int = RECENT_APPS_CAP,
    ): List<String> = (listOf(packageName) + recent.filter { it != packageName }).take(cap)

    /**
     * Returns favorites, recents and hidden set in that order, all with packageName removed from
     * the first two and added to the third.
     */
    fun hideApp(
        favorites: List<String>,
        recent: List<String>,
        hidden: Set<String>,
        packageName: String,
    ): Triple<List<String>, List<String>, Set<String>> =
        Triple(
            unpin(favorites, packageName),
            recent.filter { it != packageName },
            hidden + packageName,
        )

    fun restoreApp(hidden: Set<String>, packageName: String): Set<String> = hidden - packageName

    fun prunePackages(packages: List<String>, installed: Set<String>): List<String> =
        packages.filter { it in installed }

    /**
     * filterTo into a linked set keeps the original iteration order of hidden.
     */
    fun pruneHidden(hidden: Set<String>, installed: Set<String>): Set<String> =
        hidden.filterTo(linkedSetOf()) { it in installed }

    /**
     * Takes up to five preferred packages that are installed, in the list's order. If none are
     * installed, it falls back to the first five available packages in case-insensitive name
     * order.
     */
    fun defaultFavorites(availablePackages: Set<String>): List<String> {
        val preferred = listOf(
            "one.aml.messageme",
            "com.android.chrome",
            "com.google.android.dialer",
            "com.android.dialer",
            "com.google.android.apps.messaging",
            "com.android.messaging",
            "com.google.android.GoogleCamera",
            "com.android.camera",
        ).filter(availablePackages::contains)

        return preferred.distinct().take(5).ifEmpty {
            availablePackages.sortedWith(String.CASE_INSENSITIVE_ORDER).take(5)
        }
    }

    /**
     * New pins are appended at the end; an already pinned package leaves the list unchanged.
     */
    fun pin(favorites: List<String>, packageName: String): List<String> =
        if (packageName in favorites) favorites else favorites + packageName

    fun unpin(favorites: List<String>, packageName: String): List<String> =
        favorites.filterNot { it == packageName }

    fun move(favorites: List<String>, packageName: String, delta: Int): List<String> {
        val from = favorites.indexOf(packageName)
        if (from < 0) return favorites
        // The target index is clamped to the list bounds, so an oversized delta moves the item to
        // an end. Example: [a, b, c], move a by +5 gives to = 2.
        val to = (from + delta).coerceIn(0, favorites.lastIndex)
        if (from == to) return favorites
        // Removing first and inserting at the target index in the shortened list works in both
        // directions; in the example this yields [b, c, a].
        return favorites.toMutableList().also { mutable ->
            mutable.add(to, mutable.removeAt(from))
        }
    }
}
