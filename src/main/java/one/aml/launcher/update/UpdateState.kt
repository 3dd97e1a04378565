/*
 * Sealed states of the update flow, where later states carry the found release, the download
 * progress, the downloaded APK file or an error message.
 */
package one.aml.launcher.update

import java.io.File

sealed interface UpdateState {
    data object Idle : UpdateState
    data object Checking : UpdateState
    data class UpToDate(val version: String) : UpdateState
    data class Available(val release: RemoteRelease) : UpdateState
    data class Downloading(val release: RemoteRelease, val progress: Float) : UpdateState
    data class Ready(val release: RemoteRelease, val apk: File) : UpdateState
    data class Error(val message: String) : UpdateState
}
