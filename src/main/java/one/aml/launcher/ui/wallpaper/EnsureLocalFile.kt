/*
 * Resolves a wallpaper image to a local File through the view model's downloads helper.
 */
package one.aml.launcher.ui.wallpaper

import java.io.File

import one.aml.launcher.wallpaper.WallpaperImage

suspend fun ensureLocalFile(
    viewModel: WallpaperStoreViewModel,
    image: WallpaperImage,
): File {
    return viewModel.downloads.ensureLocal(image)
}
