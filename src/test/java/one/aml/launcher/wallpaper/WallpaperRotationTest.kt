/*
 * Unit-tests the pure helpers behind wallpaper rotation: choosing the next playlist id, clamping
 * the interval, merging new ids into a capped playlist, and parsing launcher ids into category and
 * path. It also checks that WallpaperDownloadRepository.localFile rejects an id whose path climbs
 * out with "..".
 */
package one.aml.launcher.wallpaper

import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WallpaperRotationTest {
    @Test
    fun nextIdWrapsAndStartsOverOnUnknown() {
        val playlist = listOf("a", "b", "c")
        assertEquals("b", WallpaperRotation.nextId(playlist, "a"))
        // The last id wraps around to the first, an id not in the list starts over at the first,
        // and an empty playlist gives null.
        assertEquals("a", WallpaperRotation.nextId(playlist, "c"))
        assertEquals("a", WallpaperRotation.nextId(playlist, "gone"))
        assertNull(WallpaperRotation.nextId(emptyList(), "a"))
    }

    @Test
    fun intervalAndPlaylistBounds() {
        // Intervals are clamped to 15–3600 seconds, so 0 becomes 15 and 7200 becomes 3600.
        assertEquals(15, WallpaperRotation.clampSeconds(0))
        assertEquals(3600, WallpaperRotation.clampSeconds(7200))
        // The current id goes first, while blanks, duplicates and the current id itself are
        // skipped, so only a and b count as added, giving 2.
        val (playlist, added) = WallpaperRotation.addIds(emptyList(), "current", listOf("a", "", "current", "a", "b"))
        assertEquals(listOf("current", "a", "b"), playlist)
        assertEquals(2, added)
        val full = (1..84).map { "id$it" }
        // A playlist that already holds 84 ids accepts no more, so added is 0.
        assertEquals(0, WallpaperRotation.addIds(full, null, listOf("new")).second)
    }

    @Test
    fun idsParseAndEscapingIdsAreRejected() {
        // The category ends at the first slash after the prefix, and the rest, nested folders
        // included, is the path.
        assertEquals("city" to "night/a.jpg", WallpaperIds.parse("launcher:city/night/a.jpg"))
        assertNull(WallpaperIds.parse("launcher:/a.jpg"))
        assertNull(WallpaperIds.parse("other:city/a.jpg"))
        assertEquals("City Night", WallpaperIds.formatCategoryName("city_night"))
        val image = WallpaperRotation.imageFromId("launcher:city/a.jpg")!!
        assertEquals("/api/launcher-wallpapers/file/city/a.jpg", image.url)

        val downloads = WallpaperDownloadRepository(ApplicationProvider.getApplicationContext())
        val escaping = WallpaperRotation.imageFromId("launcher:city/../../../secret.txt")!!
        // The id parses, but resolving it to a local file throws, because the path leaves the
        // download folder.
        assertThrows(IllegalArgumentException::class.java) { downloads.localFile(escaping) }
    }
}
