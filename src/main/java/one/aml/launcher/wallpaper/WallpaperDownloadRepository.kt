/*
 * Downloads wallpaper images into per-category folders under app files storage and keeps
 * downsampled JPEG thumbnails in the cache. ensureLocal checks for a non-empty file, takes a
 * per-id mutex, checks again, then downloads through the api client. thumbBitmap serves a cached
 * thumbnail if one exists; otherwise it goes through ensureLocal and decodeSampled, writes the
 * result to cache and trims old thumbnails. localFile rejects any target path that resolves
 * outside the download root.
 */
package one.aml.launcher.wallpaper

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class WallpaperDownloadRepository(
    context: Context,
    private val api: WallpaperApiClient = WallpaperApiClient(),
) {
    private val root = File(context.filesDir, "launcher_wallpapers")
    private val thumbRoot = File(context.cacheDir, "wallpaper_thumbs")
    private val mutexes = mutableMapOf<String, Mutex>()
    private val mapLock = Any()

    fun localFile(image: WallpaperImage): File {
        val file = File(root, "${image.categoryId}/${image.file}")
        val base = root.canonicalFile.toPath()
        // Canonical paths collapse ".." segments, so a categoryId or file such as "../x" that
        // lands outside root throws IllegalArgumentException.
        require(file.canonicalFile.toPath().startsWith(base)) {
            "Wallpaper path outside download folder: ${image.id}"
        }
        return file
    }

    fun isDownloaded(image: WallpaperImage): Boolean = localFile(image).isFile

    suspend fun ensureLocal(image: WallpaperImage): File = withContext(Dispatchers.IO) {
        val dest = localFile(image)
        // Fast path without locking; a zero-length file counts as missing and is downloaded again.
        if (dest.isFile && dest.length() > 0L) return@withContext dest
        mutexFor(image.id).withLock {
            // Checked again under the lock so a coroutine that waited while another downloaded the
            // same id returns that file instead of downloading twice.
            if (dest.isFile && dest.length() > 0L) return@withContext dest
            api.downloadTo(image.url, dest)
            dest
        }
    }

    suspend fun decodeSampled(file: File, maxEdgePx: Int): Bitmap? = withContext(Dispatchers.IO) {
        if (!file.isFile) return@withContext null
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file.absolutePath, bounds)
        // The first decode only fills outWidth and outHeight, which lets the sample size be chosen
        // before any pixels are loaded.
        val sample = sampleSize(bounds.outWidth, bounds.outHeight, maxEdgePx)
        BitmapFactory.decodeFile(file.absolutePath, BitmapFactory.Options().apply { inSampleSize = sample })
    }

    suspend fun thumbBitmap(image: WallpaperImage, maxEdgePx: Int = 320): Bitmap? =
        withContext(Dispatchers.IO) {
            // The file name is the id's hash code, so ids with equal hashes share one thumbnail
            // file.
            val thumbFile = File(thumbRoot, "${image.id.hashCode()}.jpg")
            if (thumbFile.isFile) return@withContext BitmapFactory.decodeFile(thumbFile.absolutePath)
            val source = ensureLocal(image)
            val bitmap = decodeSampled(source, maxEdgePx) ?: return@withContext null
            thumbFile.parentFile?.mkdirs()
            thumbFile.outputStream().use { out ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 82, out)
            }
            trimThumbs()
            bitmap
        }

    fun clearDownloads() {
        root.deleteRecursively()
        thumbRoot.deleteRecursively()
    }

    private fun mutexFor(id: String): Mutex = synchronized(mapLock) {
        // synchronized guards the plain map because coroutines on Dispatchers.IO can call this
        // from several threads at once.
        mutexes.getOrPut(id) { Mutex() }
    }

    private fun sampleSize(width: Int, height: Int, maxEdge: Int): Int {
        val longEdge = maxOf(width, height)
        var sample = 1
        // Doubles until the long edge fits: 4000x3000 with maxEdge 320 gives 4000/8=500, still too
        // big, then 4000/16=250, so the sample is 16.
        while (longEdge / sample > maxEdge) {
            sample *= 2
        }
        return sample.coerceAtLeast(1)
    }

    private fun trimThumbs(maxFiles: Int = 400) {
        // Sorted oldest first by modification time, so the oldest thumbnails are deleted until at
        // most maxFiles remain; a null listing returns early.
        val files = thumbRoot.listFiles()?.sortedBy { it.lastModified() } ?: return
        val remove = files.size - maxFiles
        if (remove <= 0) return
        files.take(remove).forEach { it.delete() }
    }
}
