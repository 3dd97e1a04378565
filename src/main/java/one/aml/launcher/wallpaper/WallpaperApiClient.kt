/*
 * Fetches the launcher wallpaper catalog and downloads image files over HTTP GET, both relative to
 * a base URL from the build configuration. fetchCatalog reads the catalog endpoint and hands the
 * body to parseCatalog, which builds catalog, category and image values and drops incomplete
 * entries. downloadTo resolves an image path against the same base and streams it to disk. Both
 * share open, throw IllegalStateException on any non-2xx status and disconnect in a finally block.
 */
package one.aml.launcher.wallpaper

import one.aml.launcher.BuildConfig
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

class WallpaperApiClient(
    private val baseUrl: String = BuildConfig.UPDATE_BASE_URL.trimEnd('/'),
) {
    fun fetchCatalog(): WallpaperCatalog {
        val connection = open("$baseUrl/api/launcher-wallpapers")
        return try {
            // Reading responseCode sends the request; any status outside 200..299 throws before
            // the body is read.
            if (connection.responseCode !in 200..299) {
                error("Catalog HTTP ${connection.responseCode}")
            }
            val body = connection.inputStream.bufferedReader().use { it.readText() }
            parseCatalog(body)
        } finally {
            connection.disconnect()
        }
    }

    fun downloadTo(relativeUrl: String, destination: File) {
        // Anything starting with "http" is used as given; otherwise exactly one slash joins it to
        // baseUrl, so "img/a.jpg" and "/img/a.jpg" both become baseUrl + "/img/a.jpg".
        val url = if (relativeUrl.startsWith("http")) {
            relativeUrl
        } else {
            baseUrl + if (relativeUrl.startsWith("/")) relativeUrl else "/$relativeUrl"
        }
        val connection = open(url)
        try {
            if (connection.responseCode !in 200..299) {
                error("Download HTTP ${connection.responseCode}")
            }
            destination.parentFile?.mkdirs()
            // Bytes go to a ".partial" sibling first, so an interrupted stream leaves no truncated
            // file under the final name.
            val temp = File(destination.parentFile, "${destination.name}.partial")
            BufferedInputStream(connection.inputStream).use { input ->
                FileOutputStream(temp).use { output ->
                    input.copyTo(output)
                }
            }
            // If the rename fails, the data is copied over the destination and the temporary file
            // removed.
            if (!temp.renameTo(destination)) {
                temp.copyTo(destination, overwrite = true)
                temp.delete()
            }
        } finally {
            connection.disconnect()
        }
    }

    companion object {
        fun parseCatalog(json: String): WallpaperCatalog {
            val root = JSONObject(json)
            // A missing categories array yields an empty catalog; categories with a blank id or no
            // images array are skipped.
            val categoriesJson = root.optJSONArray("categories") ?: return WallpaperCatalog(emptyList())
            val categories = buildList {
                for (i in 0 until categoriesJson.length()) {
                    val categoryJson = categoriesJson.getJSONObject(i)
                    val categoryId = categoryJson.optString("id")
                    if (categoryId.isBlank()) continue
                    val imagesJson = categoryJson.optJSONArray("images") ?: continue
                    val images = buildList {
                        for (j in 0 until imagesJson.length()) {
                            val imageJson = imagesJson.getJSONObject(j)
                            val imageId = imageJson.optString("id")
                            val file = imageJson.optString("file")
                            val url = imageJson.optString("url")
                            // An image needs non-blank id, file and url to be kept; a blank
                            // uploadedAt becomes null.
                            if (imageId.isBlank() || file.isBlank() || url.isBlank()) continue
                            add(
                                WallpaperImage(
                                    id = imageId,
                                    categoryId = categoryId,
                                    file = file,
                                    url = url,
                                    uploadedAt = imageJson.optString("uploadedAt").takeIf { it.isNotBlank() },
                                ),
                            )
                        }
                    }
                    // Categories left with no valid images are dropped, and a blank name falls
                    // back to the category id.
                    if (images.isNotEmpty()) {
                        add(
                            WallpaperCategory(
                                id = categoryId,
                                name = WallpaperIds.formatCategoryName(categoryJson.optString("name").ifBlank { categoryId }),
                                images = images,
                            ),
                        )
                    }
                }
            }
            return WallpaperCatalog(categories)
        }

        private fun open(url: String): HttpURLConnection =
            (URL(url).openConnection() as HttpURLConnection).apply {
                connectTimeout = 12_000
                readTimeout = 30_000
                requestMethod = "GET"
                instanceFollowRedirects = true
            }
    }
}
