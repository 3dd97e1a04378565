/*
 * Fetches the wallpaper catalog from the view model's api as a plain, non-suspending call.
 */
package one.aml.launcher.ui.wallpaper

import one.aml.launcher.wallpaper.WallpaperCatalog

internal fun WallpaperStoreViewModel.loadCatalog(): WallpaperCatalog = api.fetchCatalog()
