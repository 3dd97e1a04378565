/*
 * Resolves a wallpaper image to a local File through downloads.ensureLocal and suspends while that
 * call runs.
 */
package one.aml.launcher.ui.wallpaper

import java.io.File
import one.aml.launcher.wallpaper.WallpaperImage

internal suspend fun WallpaperStoreViewModel.ensureWallpaperFile(image: WallpaperImage): File =
  downloads.ensureLocal(image)
