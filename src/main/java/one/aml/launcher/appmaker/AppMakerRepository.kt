/*
 * Stores the App Maker entry list as one JSON string in a Preferences DataStore, and keeps
 * optional gallery icon PNGs in a private files subdirectory. Readers observe `entries`, which
 * decodes the stored string on each emission. Every mutation switches to the IO dispatcher and
 * holds one mutex, then reads, modifies and writes the list inside DataStore.edit. Operations that
 * change icons write the new PNG before the edit, then delete either the new file or the old one
 * depending on whether the edit found the entry. Images are decoded twice, first for bounds and
 * then with a power-of-two sample size, and gallery icons are center-cropped to a 256 px square.
 */
package one.aml.launcher.appmaker

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.net.Uri
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import java.io.File
import java.io.IOException
import java.nio.file.AtomicMoveNotSupportedException
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.util.UUID
import kotlin.jvm.internal.Ref
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * A top-level delegate, so every repository instance shares one DataStore for the "app_maker"
 * file; DataStore allows only one active instance per file.
 */
private val Context.appMakerDataStore: DataStore<Preferences> by preferencesDataStore(name = "app_maker")

class AppMakerRepository(context: Context) {

    private val appContext = context.applicationContext
    // Icon files are only ever resolved through safeIconFile, so each one sits directly in this
    // directory.
    private val iconDirectory = File(appContext.filesDir, ICON_DIRECTORY)
    // Serializes this instance's mutations so file work and the store edit of one call never
    // interleave with another's; loadIcon and decodeCropSource do not take it.
    private val mutationMutex = Mutex()

    val entries: Flow<List<AppMakerEntry>> = appContext.appMakerDataStore.data
        .catch { throwable ->
            if (throwable is IOException) {
                // A read failure shows as an empty store, so decode receives a null string and
                // collectors see the empty list instead of an error; any other exception still
                // ends the flow.
                emit(emptyPreferences())
            } else {
                throw throwable
            }
        }
        .map { preferences -> AppMakerJson.decode(preferences[ENTRIES_KEY]) }
        .flowOn(Dispatchers.Default)

    suspend fun create(
        name: String,
        rawUrl: String,
        builtInIcon: AppMakerBuiltInIcon = AppMakerBuiltInIcon.Portal,
    ): AppMakerEntry = withContext(Dispatchers.IO) {
        mutationMutex.withLock {
            // One timestamp is used for both fields, so a new entry has createdAtEpochMs equal to
            // updatedAtEpochMs.
            val timestamp = System.currentTimeMillis()
            // The name and URL are validated before the edit, so invalid input throws without
            // touching the store.
            val entry = AppMakerEntry(
                id = AppMakerEntry.newId(),
                name = validateName(name),
                url = AppMakerUrl.normalize(rawUrl),
                builtInIcon = builtInIcon,
                createdAtEpochMs = timestamp,
                updatedAtEpochMs = timestamp,
            )
            appContext.appMakerDataStore.edit { preferences ->
                val currentEntries = AppMakerJson.decode(preferences[ENTRIES_KEY])
                // Checked against the list read inside the edit, so concurrent writers cannot
                // overshoot: with 199 stored entries the call succeeds and leaves 200, and with
                // 200 it throws. A throw inside edit aborts it and nothing is written.
                require(currentEntries.size < MAX_ENTRIES) { "App Maker entry limit reached" }
                require(currentEntries.none { it.id == entry.id }) { "App Maker id collision" }
                val nextEntries = currentEntries + entry
                preferences[ENTRIES_KEY] = AppMakerJson.encode(nextEntries)
            }
            entry
        }
    }

    suspend fun update(
        id: String,
        name: String,
        rawUrl: String,
        builtInIcon: AppMakerBuiltInIcon,
    ): AppMakerEntry? = withContext(Dispatchers.IO) {
        mutationMutex.withLock {
            require(AppMakerEntry.isValidId(id)) { "Invalid App Maker id" }
            // The Ref carries the replacement out of the edit lambda; it stays null when the id is
            // not found.
            val updated = Ref.ObjectRef<AppMakerEntry?>()
            appContext.appMakerDataStore.edit { preferences ->
                val currentEntries = AppMakerJson.decode(preferences[ENTRIES_KEY])
                // Validation runs only after a match, so an unknown id returns null even when the
                // name or URL is invalid, and the store is left unchanged.
                val current = currentEntries.firstOrNull { it.id == id } ?: return@edit
                val replacement = current.copy(
                    name = validateName(name),
                    url = AppMakerUrl.normalize(rawUrl),
                    builtInIcon = builtInIcon,
                    updatedAtEpochMs = System.currentTimeMillis(),
                )
                // Mapping keeps the entry in its original position in the list.
                val nextEntries = currentEntries.map { entry ->
                    if (entry.id == id) replacement else entry
                }
                preferences[ENTRIES_KEY] = AppMakerJson.encode(nextEntries)
                updated.element = replacement
            }
            updated.element
        }
    }

    suspend fun delete(id: String): Boolean = withContext(Dispatchers.IO) {
        mutationMutex.withLock {
            require(AppMakerEntry.isValidId(id)) { "Invalid App Maker id" }
            val removed = Ref.ObjectRef<AppMakerEntry?>()
            // The snapshot only locates the icon file; the edit below rereads the list, so the
            // removal decision uses current data.
            val snapshot = appContext.appMakerDataStore.data.first()
            val currentEntries = AppMakerJson.decode(snapshot[ENTRIES_KEY])
            val existing = currentEntries.firstOrNull { it.id == id } ?: return@withLock false
            val iconFile = existing.galleryIconFileName
                ?.let(::safeIconFile)
                ?.takeIf(File::isFile)
            // Move the icon aside first so it can be restored if the store update fails.
            val quarantined = iconFile?.let { file ->
                File(iconDirectory, ".delete-${UUID.randomUUID()}.tmp").also { temporary ->
                    moveAtomically(file, temporary)
                }
            }
            // If the edit throws, the quarantined icon is moved back before the exception is
            // rethrown, so a surviving entry keeps its icon.
            try {
                appContext.appMakerDataStore.edit { preferences ->
                    val nextEntries = AppMakerJson.decode(preferences[ENTRIES_KEY])
                    val match = nextEntries.firstOrNull { it.id == id }
                    if (match != null) {
                        preferences[ENTRIES_KEY] = AppMakerJson.encode(nextEntries.filterNot { it.id == id })
                        removed.element = match
                    }
                }
            } catch (throwable: Throwable) {
                if (quarantined?.exists() == true && iconFile != null) {
                    runCatching { moveAtomically(quarantined, iconFile) }
                }
                throw throwable
            }
            // No match inside the edit means the entry is already gone from the store, so the icon
            // is restored; otherwise the quarantined copy is deleted.
            if (removed.element == null && quarantined?.exists() == true && iconFile != null) {
                runCatching { moveAtomically(quarantined, iconFile) }
            } else {
                quarantined?.delete()
            }
            // True only when this call's edit actually removed the entry.
            removed.element != null
        }
    }

    // Switches an entry to a built-in icon and clears its gallery icon; returns null when the id
    // is unknown.
    suspend fun selectBuiltInIcon(id: String, icon: AppMakerBuiltInIcon): AppMakerEntry? =
        withContext(Dispatchers.IO) {
            mutationMutex.withLock {
                require(AppMakerEntry.isValidId(id)) { "Invalid App Maker id" }
                val updated = Ref.ObjectRef<AppMakerEntry?>()
                val obsoleteFile = Ref.ObjectRef<String?>()
                appContext.appMakerDataStore.edit { preferences ->
                    val currentEntries = AppMakerJson.decode(preferences[ENTRIES_KEY])
                    val current = currentEntries.firstOrNull { it.id == id } ?: return@edit
                    obsoleteFile.element = current.galleryIconFileName
                    val replacement = current.copy(
                        builtInIcon = icon,
                        galleryIconFileName = null,
                        updatedAtEpochMs = System.currentTimeMillis(),
                    )
                    val nextEntries = currentEntries.map { entry ->
                        if (entry.id == id) replacement else entry
                    }
                    preferences[ENTRIES_KEY] = AppMakerJson.encode(nextEntries)
                    updated.element = replacement
                }
                // The old file is deleted only after the store no longer references it.
                obsoleteFile.element?.let { safeIconFile(it).delete() }
                updated.element
            }
        }

    // Decodes the picked image, center-crops it to 256 px, saves it under a fresh name, then
    // points the entry at it; returns null and removes the new file when the id is unknown.
    suspend fun setGalleryIcon(id: String, source: Uri): AppMakerEntry? =
        withContext(Dispatchers.IO) {
            mutationMutex.withLock {
                require(AppMakerEntry.isValidId(id)) { "Invalid App Maker id" }
                // Decoded before the try block, so a decode failure leaves nothing to recycle or
                // delete.
                val icon = decodeContentUriBounded(source)
                try {
                    iconDirectory.mkdirs()
                    check(iconDirectory.isDirectory) { "Cannot create App Maker icon directory" }
                    // A random name means the new file never overwrites the one the entry still
                    // references until the edit commits.
                    val fileName = "app-icon-${UUID.randomUUID()}.png"
                    val destination = safeIconFile(fileName)
                    writePngAtomically(icon, destination)
                    val updated = Ref.ObjectRef<AppMakerEntry?>()
                    val obsoleteFile = Ref.ObjectRef<String?>()
                    try {
                        appContext.appMakerDataStore.edit { preferences ->
                            val currentEntries = AppMakerJson.decode(preferences[ENTRIES_KEY])
                            val current = currentEntries.firstOrNull { it.id == id } ?: return@edit
                            obsoleteFile.element = current.galleryIconFileName
                            val replacement = current.copy(
                                galleryIconFileName = fileName,
                                updatedAtEpochMs = System.currentTimeMillis(),
                            )
                            preferences[ENTRIES_KEY] = AppMakerJson.encode(
                                currentEntries.map { entry -> if (entry.id == id) replacement else entry },
                            )
                            updated.element = replacement
                        }
                    } catch (throwable: Throwable) {
                        // A failed edit must not leave an unreferenced PNG behind.
                        destination.delete()
                        throw throwable
                    }
                    if (updated.element == null) destination.delete()
                    // The previous file is removed only after the store points at the new one; the
                    // name check keeps the new file safe.
                    obsoleteFile.element?.takeIf { it != fileName }?.let { safeIconFile(it).delete() }
                    updated.element
                } finally {
                    // The bitmap is recycled on every path, including failures.
                    icon.recycle()
                }
            }
        }

    /** Decodes a bounded, uncropped source for manual cropping. */
    suspend fun decodeCropSource(source: Uri): Bitmap = withContext(Dispatchers.IO) {
        // Sampled so that each edge is at most 1024 px (twice MAX_DECODE_EDGE_PX); the caller owns
        // the returned bitmap.
        decodeContentUriBounded(source, centerCrop = false)
    }

    // Same flow as setGalleryIcon, but the source is an in-memory bitmap, such as a manual crop.
    suspend fun setGalleryIconBitmap(id: String, bitmap: Bitmap): AppMakerEntry? =
        withContext(Dispatchers.IO) {
            mutationMutex.withLock {
                require(AppMakerEntry.isValidId(id)) { "Invalid App Maker id" }
                require(bitmap.width > 0 && bitmap.height > 0) { "Icon bitmap is empty" }
                // Works on an ARGB_8888 copy, because centerCrop recycles its input and the
                // caller's bitmap must stay usable.
                val copy = bitmap.copy(Bitmap.Config.ARGB_8888, false)
                val icon = centerCrop(copy)
                try {
                    iconDirectory.mkdirs()
                    check(iconDirectory.isDirectory) { "Cannot create App Maker icon directory" }
                    val fileName = "app-icon-${UUID.randomUUID()}.png"
                    val destination = safeIconFile(fileName)
                    writePngAtomically(icon, destination)
                    val updated = Ref.ObjectRef<AppMakerEntry?>()
                    val obsoleteFile = Ref.ObjectRef<String?>()
                    try {
                        appContext.appMakerDataStore.edit { preferences ->
                            val currentEntries = AppMakerJson.decode(preferences[ENTRIES_KEY])
                            val current = currentEntries.firstOrNull { it.id == id } ?: return@edit
                            obsoleteFile.element = current.galleryIconFileName
                            val replacement = current.copy(
                                galleryIconFileName = fileName,
                                updatedAtEpochMs = System.currentTimeMillis(),
                            )
                            preferences[ENTRIES_KEY] = AppMakerJson.encode(
                                currentEntries.map { entry -> if (entry.id == id) replacement else entry },
                            )
                            updated.element = replacement
                        }
                    } catch (throwable: Throwable) {
                        destination.delete()
                        throw throwable
                    }
                    if (updated.element == null) destination.delete()
                    obsoleteFile.element?.takeIf { it != fileName }?.let { safeIconFile(it).delete() }
                    updated.element
                } finally {
                    icon.recycle()
                }
            }
        }

    // Returns null when there is no gallery icon, the stored name fails the pattern, the file is
    // missing, or decoding fails. The requested size is raised to at least 32 px.
    suspend fun loadIcon(entry: AppMakerEntry, requestedSizePx: Int = 256): Bitmap? =
        withContext(Dispatchers.IO) {
            val fileName = entry.galleryIconFileName ?: return@withContext null
            val file = runCatching { safeIconFile(fileName) }.getOrNull()
                ?.takeIf(File::isFile)
                ?: return@withContext null
            decodeFileBounded(file, requestedSizePx.coerceAtLeast(MIN_ICON_SIZE_PX))
        }

    // The stream is opened twice because the bounds pass consumes it; dimensions are checked
    // before any pixel memory is allocated.
    private fun decodeContentUriBounded(uri: Uri, centerCrop: Boolean = true): Bitmap {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        appContext.contentResolver.openInputStream(uri).use { input ->
            requireNotNull(input) { "Cannot open selected image" }
            BitmapFactory.decodeStream(input, null, bounds)
        }
        validateImageBounds(bounds.outWidth, bounds.outHeight)
        // With a target of 512, a 4000x3000 photo decodes at sample size 4 as 1000x750.
        val sampleSize = calculateSampleSize(bounds.outWidth, bounds.outHeight, MAX_DECODE_EDGE_PX)
        val decoded = appContext.contentResolver.openInputStream(uri).use { input ->
            requireNotNull(input) { "Cannot reopen selected image" }
            BitmapFactory.decodeStream(
                input,
                null,
                BitmapFactory.Options().apply {
                    inSampleSize = sampleSize
                    inPreferredConfig = Bitmap.Config.ARGB_8888
                },
            )
        } ?: throw IllegalArgumentException("Selected image could not be decoded")
        return if (centerCrop) centerCrop(decoded) else decoded
    }

    // Returns null instead of throwing for empty, oversized, undecodable or out-of-range files.
    internal fun decodeFileBounded(file: File, target: Int): Bitmap? {
        if (file.length() !in 1..MAX_ICON_FILE_BYTES) return null
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file.path, bounds)
        if (!validImageBounds(bounds.outWidth, bounds.outHeight)) return null
        return BitmapFactory.decodeFile(
            file.path,
            BitmapFactory.Options().apply {
                // For a stored 256x256 icon and a target of 256, the sample size stays 1.
                inSampleSize = calculateSampleSize(bounds.outWidth, bounds.outHeight, target)
                inPreferredConfig = Bitmap.Config.ARGB_8888
            },
        )
    }

    // Scales the source to fill a 256 px square, cropping the overflow evenly.
    private fun centerCrop(source: Bitmap): Bitmap {
        val output = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888)
        // The larger scale makes the image cover the whole square. For 400x200, the scale is
        // max(0.64, 1.28) = 1.28, giving 512x256 at left -128 and top 0, so 128 px are cut from
        // each side.
        val scale = max(
            256f / source.width,
            256f / source.height,
        )
        val width = source.width * scale
        val height = source.height * scale
        val left = (256 - width) / 2f
        val top = (256 - height) / 2f
        Canvas(output).drawBitmap(
            source,
            null,
            RectF(left, top, left + width, top + height),
            Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG),
        )
        // The output is always a new bitmap, so the source is always recycled; callers must not
        // use it afterwards.
        if (source !== output) source.recycle()
        return output
    }

    // Writes to a temporary file, fsyncs it, checks its size and renames it into place, so the
    // destination is either absent or a complete PNG.
    private fun writePngAtomically(bitmap: Bitmap, destination: File) {
        val temporary = File(iconDirectory, ".write-${UUID.randomUUID()}.tmp")
        try {
            temporary.outputStream().use { output ->
                check(bitmap.compress(Bitmap.CompressFormat.PNG, 100, output)) {
                    "Could not encode App Maker icon"
                }
                // Syncing before the rename puts the bytes on disk before the final name becomes
                // visible.
                output.fd.sync()
            }
            require(temporary.length() <= MAX_ICON_FILE_BYTES) { "Encoded icon is too large" }
            moveAtomically(temporary, destination)
        } finally {
            // Once the move has succeeded this deletes nothing; after a failure it removes the
            // partial temporary file.
            temporary.delete()
        }
    }

    // Any existing destination is replaced; the parent directory is created when it is missing.
    private fun moveAtomically(source: File, destination: File) {
        destination.parentFile?.mkdirs()
        try {
            Files.move(
                source.toPath(),
                destination.toPath(),
                StandardCopyOption.ATOMIC_MOVE,
                StandardCopyOption.REPLACE_EXISTING,
            )
        } catch (_: AtomicMoveNotSupportedException) {
            // Fall back to a plain replacing move where an atomic rename is unsupported.
            Files.move(source.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING)
        }
    }

    // Only names matching ICON_FILE_PATTERN are accepted, and any other name throws
    // IllegalArgumentException.
    internal fun safeIconFile(fileName: String): File {
        require(ICON_FILE_PATTERN.matches(fileName)) { "Invalid App Maker icon file name" }
        return File(iconDirectory, fileName)
    }

    private fun validateImageBounds(width: Int, height: Int) {
        require(validImageBounds(width, height)) { "Selected image dimensions are invalid" }
    }

    // Each edge must be 1 to 32768 px, and the pixel count is computed in Long: 32768x4096 =
    // 134,217,728 passes exactly at the limit, while 32768x4097 fails.
    private fun validImageBounds(width: Int, height: Int): Boolean {
        return width in 1..MAX_SOURCE_EDGE_PX &&
            height in 1..MAX_SOURCE_EDGE_PX &&
            width.toLong() * height.toLong() <= MAX_SOURCE_PIXELS
    }

    // Doubles until both edges are at most twice the target. For 4000x3000 with a target of 512,
    // the limit is 1024: sample 2 gives 2000, sample 4 gives 1000 and 750, so the result is 4.
    private fun calculateSampleSize(width: Int, height: Int, target: Int): Int {
        var sampleSize = 1
        while (width / sampleSize > target * 2 || height / sampleSize > target * 2) {
            sampleSize *= 2
        }
        return sampleSize
    }

    // Returns the trimmed name, which must have 1 to 80 characters and no C0 control character or
    // DEL.
    internal fun validateName(name: String): String {
        val normalized = name.trim()
        require(normalized.isNotEmpty()) { "App name is required" }
        require(normalized.length <= MAX_NAME_LENGTH) { "App name is too long" }
        require(normalized.none { value -> value.code < 0x20 || value.code == 0x7F }) {
            "App name contains control characters"
        }
        return normalized
    }

    // Internal so that UpdateEntryEdit can reach ENTRIES_KEY.
    internal companion object {
        /**
         * Renaming this key would leave existing stored entries unread.
         */
        val ENTRIES_KEY: Preferences.Key<String> =
            stringPreferencesKey("entries_json_v1")
        val ICON_FILE_PATTERN: Regex = AppMakerJson.ICON_FILE_PATTERN
        const val ICON_DIRECTORY = "app_maker_icons"
        const val MAX_DECODE_EDGE_PX = 512
        const val MAX_ENTRIES = 200
        const val MAX_ICON_FILE_BYTES = 8_388_608L
        const val MAX_NAME_LENGTH = 80
        const val MAX_SOURCE_EDGE_PX = 32_768
        const val MAX_SOURCE_PIXELS = 134_217_728L
        const val MIN_ICON_SIZE_PX = 32
    }
}
