/*
 * Describes a saved App Maker entry and derives a synthetic package name from its UUID id by
 * dropping the dashes and adding a fixed prefix.
 */
package one.aml.launcher.appmaker

import java.util.Locale
import java.util.UUID

data class AppMakerEntry(
    val id: String,
    val name: String,
    val url: String,
    val builtInIcon: AppMakerBuiltInIcon = AppMakerBuiltInIcon.Portal,
    val galleryIconFileName: String? = null,
    val createdAtEpochMs: Long,
    val updatedAtEpochMs: Long,
) {
    /**
     * Recomputed on each access, and throws IllegalArgumentException when id is not a UUID.
     */
    val packageName: String get() = syntheticPackageId(id)

    val hasGalleryIcon: Boolean
        get() = !galleryIconFileName.isNullOrBlank()

    companion object {
        const val SYNTHETIC_PACKAGE_PREFIX = "one.aml.launcher.custom."

        fun newId(): String = UUID.randomUUID().toString().lowercase(Locale.US)

        // Accepts only the canonical form, since parsing and reprinting must match ignoring case;
        // a short form like "1-1-1-1-1" parses but fails.
        fun isValidId(id: String): Boolean = runCatching {
            UUID.fromString(id).toString().equals(id, ignoreCase = true)
        }.getOrDefault(false)

        fun syntheticPackageId(id: String): String {
            val uuid = runCatching { UUID.fromString(id) }.getOrNull()
                ?: throw IllegalArgumentException("App Maker id must be a UUID")
            // For example, "123e4567-e89b-12d3-a456-426614174000" becomes
            // "123e4567e89b12d3a456426614174000".
            val compact = uuid.toString().replace("-", "").lowercase(Locale.US)
            return SYNTHETIC_PACKAGE_PREFIX + compact
        }
    }
}
