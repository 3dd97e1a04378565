/*
 * Hands a wallpaper file to the view model's apply service and returns its integer result.
 */
package one.aml.launcher.ui.wallpaper

import java.io.File

internal suspend fun WallpaperStoreViewModel.applyNextWallpaperFile(file: File): Int = applyService.applyFile(file)
