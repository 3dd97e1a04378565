/*
 * Robolectric tests for the DataStore-backed launcher preferences repository. Before each test,
 * the setup step clears the shared launcherDataStore so no value leaks between tests, and read()
 * blocks for the first value of the preferences flow. The tests check clamping both on write and
 * on read, then parsing of stored strings and the coupling between dock mode and wallpaper layout.
 * They also check playlist cleanup and how hiding an app affects favorites, recents and the setup
 * wizard flag.
 */
package one.aml.launcher.data

import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import one.aml.launcher.catalog.DockMode
import one.aml.launcher.catalog.WallpaperDockLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LauncherPreferencesRepositoryTest {
    /**
     * The repository works over the same application DataStore that the setup step empties.
     */
    private val repository = LauncherPreferencesRepository(ApplicationProvider.getApplicationContext())

    @Before
    fun clear() = runBlocking {
        ApplicationProvider.getApplicationContext<android.content.Context>().launcherDataStore.edit { it.clear() }
        // runBlocking would otherwise return the edit's Preferences, and JUnit needs @Before
        // methods to return nothing.
        Unit
    }

    private fun read() = runBlocking { repository.preferences.first() }

    @Test
    fun valuesRoundTripClamped() = runBlocking {
        // Each setter gets an out-of-range or edge value. The asserts show the results: columns
        // 8→6, dock 10→32, clock weight 640→600, rotation 5→15 seconds, and edge width 30 kept.
        repository.setGridColumns(8)
        repository.setDockSize(10)
        repository.setClockWeight(640)
        repository.setWallpaperRotateSeconds(5)
        repository.setEdgeWidthDp(30)
        val prefs = read()
        assertEquals(6, prefs.gridColumns)
        assertEquals(32, prefs.dockSize)
        assertEquals(600, prefs.clockWeight)
        assertEquals(15, prefs.wallpaperRotateSeconds)
        assertEquals(30, prefs.edgeWidthDp)
    }

    @Test
    fun storedValuesOutOfRangeAreClampedOnRead() = runBlocking {
        // Writing keys directly skips the setters, so these checks exercise the read side alone.
        ApplicationProvider.getApplicationContext<android.content.Context>().launcherDataStore.edit {
            it[LauncherPreferencesRepository.Keys.gridIconSize] = 500
            it[LauncherPreferencesRepository.Keys.sort] = "lastused"
            it[LauncherPreferencesRepository.Keys.selectedLauncherWallpaperId] = "  "
        }
        val prefs = read()
        // A stored icon size of 500 reads back as 72.
        assertEquals(72, prefs.gridIconSize)
        assertEquals(one.aml.launcher.catalog.AppSort.LastUsed, prefs.sort)
        // An id of only whitespace reads back as null.
        assertNull(prefs.selectedLauncherWallpaperId)
    }

    @Test
    fun compactDockForcesFullBleedWallpaper() = runBlocking {
        repository.setWallpaperDockLayout(WallpaperDockLayout.DesktopSolid)
        assertEquals(WallpaperDockLayout.DesktopSolid, read().wallpaperDockLayout)
        repository.setDockMode(DockMode.Compact)
        // Compact mode reports FullBleed even though DesktopSolid was stored before.
        assertEquals(WallpaperDockLayout.FullBleed, read().wallpaperDockLayout)
        repository.setDockMode(DockMode.FullHeight)
        repository.setWallpaperDockLayout(WallpaperDockLayout.DesktopSolid)
        assertEquals(WallpaperDockLayout.DesktopSolid, read().wallpaperDockLayout)
    }

    @Test
    fun playlistIsDedupedCappedAndClearedWhenEmpty() = runBlocking {
        // Of 103 ids, the duplicate "a" is dropped, first-seen order is kept, and the list is cut
        // to 84.
        repository.setWallpaperPlaylistIds(listOf("a", "b", "a") + (1..100).map { "x$it" })
        val playlist = read().wallpaperPlaylistIds
        assertEquals(84, playlist.size)
        assertEquals(listOf("a", "b", "x1"), playlist.take(3))
        repository.setWallpaperPlaylistIds(emptyList())
        // An empty list leaves no playlist.
        assertTrue(read().wallpaperPlaylistIds.isEmpty())
        repository.setSelectedLauncherWallpaperId("launcher:city/a.jpg")
        // Passing null removes the selection.
        repository.setSelectedLauncherWallpaperId(null)
        assertNull(read().selectedLauncherWallpaperId)
    }

    @Test
    fun hiddenAppsLeaveFavoritesAndAreNotRecorded() = runBlocking {
        repository.pin("a")
        repository.pin("b")
        repository.recordLaunch("a")
        repository.hideApp("a")
        // The earlier launch of "a" left recents when it was hidden, and this later launch is not
        // recorded.
        repository.recordLaunch("a")
        // initializeFavorites does not replace an existing favorites list; it stays [b].
        repository.initializeFavorites(setOf("c"))
        val prefs = read()
        assertEquals(listOf("b"), prefs.favorites)
        assertTrue(prefs.recentPackages.isEmpty())
        assertEquals(setOf("a"), prefs.hiddenPackages)
        repository.restoreApp("a")
        assertTrue(read().hiddenPackages.isEmpty())
        // The setup wizard flag reads false once the store is cleared.
        assertFalse(repository.setupWizardCompleted.first())
        repository.setSetupWizardCompleted(true)
        assertTrue(repository.setupWizardCompleted.first())
    }
}
