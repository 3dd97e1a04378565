/*
 * Metadata for one downloadable release, including its size and SHA-256 digest.
 */
package one.aml.launcher.update

data class RemoteRelease(
    val version: String,
    val buildNumber: Int,
    val file: String,
    val sizeBytes: Long,
    val sha256: String,
    val changelog: List<String>,
)
