package one.aml.launcher.ui.switcher

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.LruCache
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** Recent task frames for switcher cards, kept in memory and on disk. */
class RecentsSnapshotCache(context: Context) {

    private val appContext = context.applicationContext
    private val dir = File(appContext.cacheDir, DIR_NAME).apply { mkdirs() }
    private val io = Executors.newSingleThreadExecutor()
    private val memory = object : LruCache<String, Bitmap>(MEMORY_ENTRIES) {
        override fun entryRemoved(evicted: Boolean, key: String, oldValue: Bitmap, newValue: Bitmap?) {
            if (evicted && newValue != oldValue && !oldValue.isRecycled) {
                // Keep bitmaps alive; recents may still reference them during layout.
            }
        }
    }

    /** Store a card-sized copy of [source] in memory and on disk. */
    fun remember(packageName: String, source: Bitmap) {
        if (packageName.isBlank() || source.isRecycled) return
        val stored = scaleForCard(source) ?: return
        synchronized(memory) { memory.put(packageName, stored) }
        // All disk work runs on one thread, so writes, deletes and pruning happen in submission
        // order.
        io.execute {
            runCatching {
                FileOutputStream(fileFor(packageName)).use { out ->
                    stored.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)
                }
                // Runs after the write, so the file just stored counts as newest; only the
                // MAX_DISK_FILES most recently modified files are kept.
                pruneDiskLocked()
            }
        }
    }

    /** Load copies safe to bind into card views. */
    fun loadCopies(packageNames: List<String>): Map<String, Bitmap> {
        if (packageNames.isEmpty()) return emptyMap()
        // LinkedHashMap keeps the order of packageNames.
        val result = LinkedHashMap<String, Bitmap>(packageNames.size)
        for (pkg in packageNames) {
            // Memory is checked before disk, and a disk hit goes back into memory so the next
            // lookup skips decoding. Misses are skipped, so the result may hold fewer entries than
            // requested. The disk is read on the io thread, after any queued write or delete.
            val cached = synchronized(memory) { memory.get(pkg) } ?: io.submit<Bitmap?> { decodeDisk(pkg) }.get()?.also { bmp ->
                synchronized(memory) { memory.put(pkg, bmp) }
            } ?: continue
            if (cached.isRecycled) continue
            // Each caller gets its own immutable copy, so later replacement or eviction of the
            // cached bitmap never touches a bound view. A failed copy skips that package.
            val copy = runCatching {
                cached.copy(cached.config ?: Bitmap.Config.ARGB_8888, false)
            }.getOrNull() ?: continue
            result[pkg] = copy
        }
        return result
    }

    fun remove(packageName: String) {
        synchronized(memory) { memory.remove(packageName) }
        io.execute { runCatching { fileFor(packageName).delete() } }
    }

    fun clear() {
        synchronized(memory) { memory.evictAll() }
        io.execute { dir.listFiles()?.forEach { it.delete() } }
    }

    private fun decodeDisk(packageName: String): Bitmap? {
        val file = fileFor(packageName)
        if (!file.isFile) return null
        return runCatching { BitmapFactory.decodeFile(file.absolutePath) }.getOrNull()
    }

    private fun fileFor(packageName: String): File {
        // Every character outside [A-Za-z0-9._-] becomes "_", so the name stays inside dir.
        // Distinct names can share a file, e.g. "a:b" and "a/b" both map to "a_b.jpg".
        val safe = packageName.replace(Regex("[^A-Za-z0-9._-]"), "_")
        return File(dir, "$safe.jpg")
    }

    private fun pruneDiskLocked() {
        val files = dir.listFiles() ?: return
        val sorted = files.sortedByDescending { it.lastModified() }
        for (stale in sorted.drop(MAX_DISK_FILES)) {
            stale.delete()
        }
    }

    companion object {
        private const val DIR_NAME = "recents_snapshots"
        private const val MEMORY_ENTRIES = 20
        private const val MAX_DISK_FILES = 16
        private const val JPEG_QUALITY = 72
        const val MAX_WIDTH_PX = 360

        /** Pre-scale for card imageview so huge AM bitmaps never hit the UI thread as-is. */
        fun scaleForCard(source: Bitmap): Bitmap? {
            if (source.isRecycled) return null
            val (outW, outH) = cardPreviewSize(source.width, source.height) ?: return null
            // Always a fresh bitmap, so the cache never holds the caller's source.
            if (outW == source.width && outH == source.height) {
                return source.copy(source.config ?: Bitmap.Config.ARGB_8888, false)
            }
            return runCatching {
                Bitmap.createScaledBitmap(source, outW, outH, true)
            }.getOrNull()
        }

        fun cardPreviewSize(srcWidth: Int, srcHeight: Int): Pair<Int, Int>? {
            if (srcWidth <= 0 || srcHeight <= 0) return null
            // Example: 1080x2340 gives scale 1/3, so 360x780.
            if (srcWidth <= MAX_WIDTH_PX) return srcWidth to srcHeight
            val srcHeightF = srcHeight.toFloat()
            val scale = MAX_WIDTH_PX.toFloat() / srcWidth.toFloat()
            val outHeight = (srcHeightF * scale).toInt().coerceAtLeast(1)
            return MAX_WIDTH_PX to outHeight
        }
    }
}
