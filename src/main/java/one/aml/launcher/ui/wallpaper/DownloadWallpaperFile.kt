/*
 * Gets a local file for a wallpaper image by delegating to the view model's downloads helper.
 */
package one.aml.launcher.ui.wallpaper

import java.io.File
import one.aml.launcher.wallpaper.WallpaperImage

internal suspend fun WallpaperStoreViewModel.downloadWallpaperFile(image: WallpaperImage): File = downloads.ensureLocal(image)
