/*
 * Validates user-entered web addresses and turns them into a canonical HTTPS URL string. normalize
 * trims and screens the raw text, adds "https" when no explicit scheme is present, and parses the
 * result with java.net.URI. It then rejects non-HTTPS schemes, credentials and bad authorities or
 * ports. Finally it rebuilds the URL from a lowercased ASCII host, an optional port, a path
 * defaulting to "/", the query and the fragment. normalizeOrNull and isValid wrap normalize,
 * turning any exception into null or false.
 */
package one.aml.launcher.appmaker

import java.net.IDN
import java.net.URI
import java.util.Locale

object AppMakerUrl {
    const val MAX_LENGTH = 2048

    // A host followed by a port ("example.com:8443/app") is not a scheme.
    private val explicitScheme = Regex("^[A-Za-z][A-Za-z0-9+.-]*:(?![0-9]+(?:[/?#]|$))")

    /**
     * Any exception from normalize, not only IllegalArgumentException, becomes null.
     */
    fun normalizeOrNull(input: String): String? = runCatching { normalize(input) }.getOrNull()

    fun isValid(input: String): Boolean = normalizeOrNull(input) != null

    fun normalize(input: String): String {
        val trimmed = input.trim()
        require(trimmed.isNotEmpty()) { "URL is required" }
        require(trimmed.length <= MAX_LENGTH) { "URL is too long" }
        require(trimmed.none { it.code < 0x20 || it.code == 0x7f }) { "URL contains control characters" }
        require('\\' !in trimmed) { "Backslashes are not allowed in URLs" }

        val candidate = when {
            trimmed.startsWith("//") -> "https:$trimmed"
            !explicitScheme.containsMatchIn(trimmed) -> "https://$trimmed"
            else -> trimmed
        }
        val uri = runCatching { URI(candidate) }.getOrElse { throw IllegalArgumentException("URL is malformed", it) }
        require(uri.scheme.equals("https", ignoreCase = true)) { "Only HTTPS URLs are allowed" }
        require(uri.rawUserInfo.isNullOrEmpty()) { "URL credentials are not allowed" }
        // An opaque URI such as "https:foo" has no authority and is rejected here.
        val authority = requireNotNull(uri.rawAuthority) { "URL host is required" }
        validateAuthority(authority)

        // The authority has already passed validateAuthority, so any port text here is digits
        // only.
        val (hostInput, port) = splitHostAndPort(authority)
        val host = normalizeHost(hostInput)
        // IPv6 hosts are bracketed again, so "[::1]:8080" comes back as "[::1]:8080" after
        // lowercasing.
        val hostPart = if (host.contains(':')) "[$host]${port?.let { ":$it" }.orEmpty()}" else "$host${port?.let { ":$it" }.orEmpty()}"
        val path = uri.rawPath?.takeIf { it.isNotEmpty() } ?: "/"
        return buildString {
            append("https://")
            append(hostPart)
            append(path)
            uri.rawQuery?.let { append('?').append(it) }
            uri.rawFragment?.let { append('#').append(it) }
        }.also { require(it.length <= MAX_LENGTH) { "Normalized URL is too long" } }
    }

    private fun splitHostAndPort(authority: String): Pair<String, Int?> {
        if (authority.startsWith("[")) {
            val end = authority.indexOf(']')
            val host = authority.substring(1, end)
            val portText = authority.substring(end + 1).removePrefix(":").takeIf { it.isNotEmpty() }
            return host to portText?.toInt()
        }
        // A port is split off only when the authority has exactly one colon.
        val colon = authority.lastIndexOf(':')
        // Several colons without brackets mean no port is split off, and the whole text is treated
        // as the host.
        if (colon <= 0 || authority.indexOf(':') != colon) return authority to null
        return authority.substring(0, colon) to authority.substring(colon + 1).toInt()
    }

    private fun validateAuthority(authority: String) {
        require(authority.isNotBlank()) { "Invalid URL authority" }
        // Rejecting '%' excludes percent-encoded hosts and IPv6 zone identifiers.
        require('@' !in authority && '%' !in authority) { "Invalid URL authority" }
        val portText = if (authority.startsWith("[")) {
            val end = authority.indexOf(']')
            require(end > 1) { "Invalid IPv6 host" }
            authority.substring(end + 1)
        } else {
            val colon = authority.lastIndexOf(':')
            if (colon < 0) return
            authority.substring(colon)
        }
        if (portText.isEmpty()) return
        // "host:" or "host:8a" fail here, and for "a:b:c" only ":c" is checked.
        require(portText.startsWith(":") && portText.length > 1 && portText.drop(1).all { it.isDigit() }) { "URL port is invalid" }
        val port = portText.drop(1).toIntOrNull()
        require(port != null && port in 1..65535) { "URL port is invalid" }
    }

    private fun normalizeHost(host: String): String {
        val unbracketed = host.removePrefix("[").removeSuffix("]")
        if (unbracketed.contains(':')) {
            // Hosts containing a colon are treated as IPv6 literals and may hold only hex digits,
            // colons and dots.
            require(unbracketed.matches(Regex("[0-9A-Fa-f:.]+"))) { "Invalid IPv6 host" }
            return unbracketed.lowercase(Locale.US)
        }
        // Unicode labels are converted to their ASCII form, and STD3 rules reject characters other
        // than letters, digits and hyphens.
        val ascii = runCatching { IDN.toASCII(unbracketed, IDN.USE_STD3_ASCII_RULES) }
            .getOrElse { throw IllegalArgumentException("Invalid URL host", it) }
        // The host may be at most 253 characters and each dot-separated label at most 63, matching
        // DNS limits.
        require(ascii.isNotBlank() && ascii.length <= 253) { "Invalid URL host" }
        ascii.split('.').forEach { label ->
            require(label.isNotBlank() && label.length <= 63) { "Invalid URL host" }
        }
        return ascii.lowercase(Locale.US)
    }
}
