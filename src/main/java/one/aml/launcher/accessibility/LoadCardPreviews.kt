/*
 * Loads the stored card preview copies for the given packages on the IO dispatcher.
 */
package one.aml.launcher.accessibility

import android.graphics.Bitmap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun GlobalGestureAccessibilityService.loadCardPreviews(packages: List<String>): Map<String, Bitmap> = withContext(Dispatchers.IO) { snapshotCache.loadCopies(packages) }
