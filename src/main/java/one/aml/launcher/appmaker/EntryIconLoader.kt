/*
 * Produces an entry's icon bitmap, preferring its stored gallery file decoded at a bounded size
 * and otherwise rendering its built-in icon.
 */
package one.aml.launcher.appmaker

import android.graphics.Bitmap
import java.io.File
import kotlinx.coroutines.CoroutineScope

internal class EntryIconLoader(
    private val requestedSizePx: Int,
    private val entry: AppMakerEntry,
    private val repository: AppMakerRepository,
) : suspend (CoroutineScope) -> Bitmap {
    override suspend fun invoke(scope: CoroutineScope): Bitmap {
        // Clamps the decode size, so a request of 1000 becomes 512 and a request of 10 becomes 32.
        val targetSize = requestedSizePx.coerceIn(32, 512)
        var decoded: Bitmap? = null
        val galleryIconFileName = entry.galleryIconFileName
        if (galleryIconFileName != null) {
            // A stored name that fails the pattern makes safeIconFile throw; that counts as no file.
            val file = runCatching { repository.safeIconFile(galleryIconFileName) }.getOrNull()?.takeIf(File::isFile)
            if (file != null) {
                decoded = repository.decodeFileBounded(file, targetSize)
            }
        }
        // A missing name, an absent file or a null decode result all fall back to the built-in
        // icon.
        return decoded ?: AppMakerIconRenderer.render(entry.builtInIcon)
    }
}
