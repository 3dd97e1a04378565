/*
 * Applies a wallpaper file through applyService and passes its integer result back to the caller.
 */
package one.aml.launcher.ui.wallpaper

import java.io.File

internal suspend fun WallpaperStoreViewModel.applyWallpaperFile(file: File): Int = applyService.applyFile(file)
