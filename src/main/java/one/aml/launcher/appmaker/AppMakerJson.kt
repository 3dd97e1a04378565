/*
 * Converts App Maker entries to and from a JSON array string using the same keys both ways and the
 * same entry and length limits. Decoding skips each record that fails validation, lowercases ids,
 * trims names and clamps timestamps. If the whole payload is unusable, decoding returns an empty
 * list.
 */
package one.aml.launcher.appmaker

import org.json.JSONArray
import org.json.JSONObject

/** Strict JSON codec for App Maker records. */
internal object AppMakerJson {
    const val MAX_ENTRIES = 200
    const val MAX_JSON_LENGTH = 512 * 1024
    const val MAX_NAME_LENGTH = 80
    /**
     * Accepts only names of this form with exactly 36 hex digits or hyphens between the prefix and
     * the extension.
     */
    val ICON_FILE_PATTERN = Regex("app-icon-[0-9a-fA-F-]{36}\\.png")

    fun decode(raw: String?): List<AppMakerEntry> {
        // Null, blank or oversized input yields an empty list before any parsing.
        if (raw.isNullOrBlank() || raw.length > MAX_JSON_LENGTH) return emptyList()
        return try {
            val array = JSONArray(raw)
            val ids = HashSet<String>()
            buildList {
                // Elements past the first 200 are ignored, not rejected.
                for (index in 0 until minOf(array.length(), MAX_ENTRIES)) {
                    val obj = array.optJSONObject(index) ?: continue
                    val rawId = obj.optString("id")
                    // Ids are compared lowercased, so the first occurrence wins and a later case
                    // variant is dropped.
                    if (
                        !AppMakerEntry.isValidId(rawId) ||
                        !ids.add(rawId.lowercase())
                    ) {
                        continue
                    }
                    val name = validateNameOrNull(obj.optString("name")) ?: continue
                    val url = AppMakerUrl.normalizeOrNull(obj.optString("url")) ?: continue
                    // An icon name that is missing, JSON null, blank or off-pattern becomes null
                    // without dropping the entry.
                    val iconFile = obj.nullableString("galleryIconFileName")?.takeIf(ICON_FILE_PATTERN::matches)
                    // Timestamps are clamped: created -5 becomes 0; created 500 with updated 100
                    // gives updated 500.
                    val created = obj.optLong("createdAtEpochMs").coerceAtLeast(0L)
                    add(
                        AppMakerEntry(
                            rawId.lowercase(),
                            name,
                            url,
                            AppMakerBuiltInIcon.fromStored(obj.optString("builtInIcon")),
                            iconFile,
                            created,
                            obj.optLong("updatedAtEpochMs").coerceAtLeast(created),
                        ),
                    )
                }
            }
        } catch (_: Throwable) {
            // Any parsing failure discards every entry, not just the bad one.
            emptyList()
        }
    }

    fun encode(entries: List<AppMakerEntry>): String {
        val array = JSONArray()
        entries.take(MAX_ENTRIES).forEach { entry ->
            array.put(
                JSONObject()
                    .put("id", entry.id)
                    .put("name", entry.name)
                    .put("url", entry.url)
                    .put("builtInIcon", entry.builtInIcon.name)
                    .put("galleryIconFileName", entry.galleryIconFileName ?: JSONObject.NULL)
                    .put("createdAtEpochMs", entry.createdAtEpochMs)
                    .put("updatedAtEpochMs", entry.updatedAtEpochMs),
            )
        }
        // Throws if even the truncated list encodes to more than the length limit.
        return array.toString().also {
            require(it.length <= MAX_JSON_LENGTH) { "App Maker data is too large" }
        }
    }

    /**
     * Rejects names containing characters below space or DEL; "  Mail  " becomes "Mail".
     */
    private fun validateNameOrNull(name: String): String? {
        val trimmed = name.trim()
        if (trimmed.isEmpty() || trimmed.length > MAX_NAME_LENGTH) return null
        trimmed.forEach { character ->
            if (character < ' ' || character == '\u007f') return null
        }
        return trimmed
    }

    private fun JSONObject.nullableString(name: String): String? =
        takeIf { it.has(name) && !it.isNull(name) }
            ?.optString(name)
            ?.takeIf(String::isNotBlank)
}
