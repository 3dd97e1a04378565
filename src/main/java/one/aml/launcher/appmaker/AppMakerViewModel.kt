/*
 * Holds the App Maker screen state in one StateFlow and runs repository work for it: listing
 * entries, loading their icons, and creating, editing, saving and deleting entries. At startup it
 * renders the built-in icons and then collects repository entries; each emission replaces the list
 * and starts a fresh gallery icon load. The editor methods change state only while an editor is
 * open. save validates the fields, creates or updates the entry, and then either exports the crop
 * or selects a built-in icon. A new decode, save or delete is not started while isBusy is set, and
 * bitmaps that leave the state are recycled later through recycleLater.
 */
package one.aml.launcher.appmaker

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope

import java.util.concurrent.atomic.AtomicLong

import kotlin.math.min

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update

import one.aml.launcher.data.LauncherPreferencesRepository

/**
 * Owns the in-memory editor session and repository operations for App Maker.
 */
class AppMakerViewModel(application: Application) : AndroidViewModel(application) {
    private val repository = AppMakerRepository(application)
    private val launcherPreferences = LauncherPreferencesRepository(application)
    private val _uiState = MutableStateFlow(AppMakerUiState())
    val uiState: StateFlow<AppMakerUiState> = _uiState.asStateFlow()

    /**
     * Identifies the latest gallery icon load; each loadGalleryIcons call increments it, and a
     * load that finishes after a newer one began discards its result.
     */
    private val iconLoadGeneration = AtomicLong()

    init {
        viewModelScope.launch(Dispatchers.Default) {
            // Renders every built-in icon once, off the main thread, keyed by its enum entry; edit
            // falls back to this map when an entry has no loaded gallery icon.
            val icons = AppMakerBuiltInIcon.entries.associateWith(AppMakerIconRenderer::render)
            _uiState.update { it.copy(builtInIcons = icons) }
        }
        viewModelScope.launch {
            repository.entries.collect { entries ->
                _uiState.update { it.copy(entries = entries, isLoading = false) }
                // Every emission reloads the gallery icons, so a change to the list supersedes any
                // load still running for the previous list.
                loadGalleryIcons(entries)
            }
        }
    }

    fun createNew() {
        // Runs before the editor is replaced so the old crop bitmap is scheduled for recycling;
        // replacing the editor directly would drop its last reference without recycling it.
        clearEditorCrop()
        _uiState.update { it.copy(editor = AppMakerEditorState(), errorMessage = null) }
    }

    fun openEntry(id: String, showDeleteConfirmation: Boolean) {
        if (!AppMakerEntry.isValidId(id)) return
        viewModelScope.launch {
            // first() reads one snapshot of the entries and stops collecting.
            val entry = repository.entries.first().firstOrNull { it.id == id }
            if (entry == null) {
                _uiState.update { it.copy(errorMessage = "This app no longer exists") }
            } else if (showDeleteConfirmation) {
                requestDelete(entry)
            } else {
                edit(entry)
            }
        }
    }

    fun edit(entry: AppMakerEntry) {
        clearEditorCrop()
        // Prefers the entry's loaded gallery icon; that map holds only entries with hasGalleryIcon
        // whose load succeeded.
        val icon = _uiState.value.galleryIcons[entry.id] ?: _uiState.value.builtInIcons[entry.builtInIcon]
        _uiState.update {
            it.copy(
                editor = AppMakerEditorState(
                    id = entry.id,
                    name = entry.name,
                    rawUrl = entry.url,
                    builtInIcon = entry.builtInIcon,
                    useGalleryIcon = entry.hasGalleryIcon,
                    currentIcon = icon
                ),
                errorMessage = null
            )
        }
    }

    fun closeEditor() {
        clearEditorCrop()
        _uiState.update { it.copy(editor = null, errorMessage = null) }
    }

    fun updateName(value: String) {
        _uiState.update {
            // With no editor open the state is returned unchanged, so input that arrives after
            // closing is ignored; the touched flag lets the name error show.
            val editor = it.editor ?: return@update it
            it.copy(editor = editor.copy(name = value, nameTouched = true))
        }
    }

    fun updateUrl(value: String) {
        _uiState.update {
            val editor = it.editor ?: return@update it
            it.copy(editor = editor.copy(rawUrl = value, urlTouched = true))
        }
    }

    fun selectBuiltIn(icon: AppMakerBuiltInIcon) {
        // Read before the update so the replaced bitmap can be recycled once it is out of the
        // state.
        val oldBitmap = _uiState.value.editor?.cropSource
        _uiState.update {
            val editor = it.editor ?: return@update it
            it.copy(
                editor = editor.copy(
                    builtInIcon = icon,
                    useGalleryIcon = false,
                    cropSource = null,
                    cropZoom = 1f
                )
            )
        }
        oldBitmap?.let(::recycleLater)
    }

    fun loadGallerySource(uri: Uri) {
        if (_uiState.value.isBusy) return
        _uiState.update { it.copy(isBusy = true, errorMessage = null) }
        viewModelScope.launch {
            runCatching { repository.decodeCropSource(uri) }
                .onSuccess { bitmap ->
                    val oldBitmap = _uiState.value.editor?.cropSource
                    _uiState.update {
                        // If the editor closed while decoding, only isBusy is cleared and the new
                        // bitmap is recycled below.
                        val editor = it.editor ?: return@update it.copy(isBusy = false)
                        it.copy(
                            editor = editor.copy(
                                useGalleryIcon = true,
                                cropSource = bitmap,
                                cropCenterX = bitmap.width / 2f,
                                cropCenterY = bitmap.height / 2f,
                                cropZoom = 1f
                            ),
                            isBusy = false
                        )
                    }
                    oldBitmap?.let(::recycleLater)
                    // The editor was closed while decoding: nothing holds the new bitmap.
                    if (_uiState.value.editor == null) bitmap.recycleSafely()
                }
                .onFailure { error ->
                    _uiState.update { it.copy(errorMessage = error.userMessage("Could not open image"), isBusy = false) }
                }
        }
    }

    fun transformCrop(
        panX: Float,
        panY: Float,
        zoomChange: Float,
        cropSizePx: Float
    ) {
        // A size of zero or less would make scale zero or negative, so the pan could not be
        // converted to source pixels.
        if (cropSizePx <= 0f) return
        _uiState.update {
            val editor = it.editor ?: return@update it
            val source = editor.cropSource ?: return@update it
            // Zoom multiplies gesture by gesture and is clamped to 1..MAX_CROP_ZOOM.
            val nextZoom = (editor.cropZoom * zoomChange).coerceIn(1f, MAX_CROP_ZOOM)
            val shortSide = min(source.width, source.height)
            val cropSize = shortSide / nextZoom
            // scale is screen pixels per source pixel. For 1200x800 at zoom 2 with cropSizePx 800:
            // cropSize 400, scale 2, and a 100 px pan moves the centre 50 source px the opposite
            // way. The centre is then clamped to [200, 1000] x [200, 600] so the square stays
            // inside the source.
            val scale = cropSizePx / cropSize
            val halfCrop = cropSize / 2f
            it.copy(
                editor = editor.copy(
                    cropZoom = nextZoom,
                    cropCenterX = (editor.cropCenterX - panX / scale).coerceIn(halfCrop, source.width - halfCrop),
                    cropCenterY = (editor.cropCenterY - panY / scale).coerceIn(halfCrop, source.height - halfCrop)
                )
            )
        }
    }

    fun save() {
        val editor = _uiState.value.editor ?: return
        val nameError = nameError(editor.name)
        val urlError = urlError(editor.rawUrl)
        // Invalid input only marks both fields touched so their own errors show; no shared error
        // message is set.
        if (nameError != null || urlError != null) {
            _uiState.update {
                it.copy(
                    errorMessage = null,
                    editor = it.editor?.copy(nameTouched = true, urlTouched = true)
                )
            }
            return
        }
        // Checked after validation, so a busy screen still shows field errors.
        if (_uiState.value.isBusy) return

        _uiState.update { it.copy(isBusy = true, errorMessage = null) }
        viewModelScope.launch {
            runCatching {
                val normalizedUrl = AppMakerUrl.normalize(editor.rawUrl)
                // If an existing id is no longer found, update returns null and the exception's
                // message reaches errorMessage through userMessage; create is called only when the
                // editor has no id.
                val entry = editor.id?.let { id ->
                    repository.update(id, editor.name, normalizedUrl, editor.builtInIcon)
                        ?: throw IllegalArgumentException("This app no longer exists")
                } ?: repository.create(editor.name, normalizedUrl, editor.builtInIcon)

                // Gallery mode without a crop source keeps the stored gallery icon; built-in mode
                // writes the chosen built-in icon.
                if (editor.useGalleryIcon && editor.cropSource != null) {
                    // Exports from the editor snapshot taken when save was called, so later crop
                    // gestures do not affect this save.
                    val exported = withContext(Dispatchers.Default) { exportCrop(editor) }
                    try {
                        repository.setGalleryIconBitmap(entry.id, exported)
                    } finally {
                        // Recycled whether or not the repository call throws.
                        exported.recycle()
                    }
                } else if (!editor.useGalleryIcon) {
                    repository.selectBuiltInIcon(entry.id, editor.builtInIcon)
                }
            }.onSuccess {
                // Releases the crop bitmap before the editor is dropped from the state.
                clearEditorCrop()
                _uiState.update { state -> state.copy(editor = null, errorMessage = null, isBusy = false) }
            }.onFailure { error ->
                _uiState.update { it.copy(errorMessage = error.userMessage("Could not save app"), isBusy = false) }
            }
        }
    }

    fun requestDelete(entry: AppMakerEntry) {
        _uiState.update { it.copy(deleteCandidate = entry) }
    }

    fun dismissDelete() {
        _uiState.update { it.copy(deleteCandidate = null) }
    }

    fun confirmDelete() {
        val entry = _uiState.value.deleteCandidate ?: return
        if (_uiState.value.isBusy) return
        _uiState.update { it.copy(isBusy = true, errorMessage = null) }
        viewModelScope.launch {
            runCatching {
                val removed = repository.delete(entry.id)
                if (removed) {
                    // Preference references are removed only when the repository reports that the
                    // entry was actually removed.
                    launcherPreferences.removePackageReferences(entry.packageName)
                }
                removed
            }.onSuccess {
                val editor = _uiState.value.editor
                // The editor is closed only if it was editing the deleted entry; any other open
                // edit is kept.
                if (editor?.id == entry.id) {
                    clearEditorCrop()
                }
                _uiState.update {
                    it.copy(
                        deleteCandidate = null,
                        editor = it.editor?.takeIf { current -> current.id != entry.id },
                        isBusy = false
                    )
                }
            }.onFailure { error ->
                _uiState.update {
                    it.copy(
                        deleteCandidate = null,
                        errorMessage = error.userMessage("Could not delete app"),
                        isBusy = false
                    )
                }
            }
        }
    }

    fun clearError() = _uiState.update { it.copy(errorMessage = null) }

    override fun onCleared() {
        // viewModelScope is cancelled when the ViewModel is cleared, so pending recycleLater calls
        // may never run; bitmaps still in the state are recycled directly here.
        _uiState.value.editor?.cropSource?.recycleSafely()
        _uiState.value.galleryIcons.values.forEach { it.recycleSafely() }
        _uiState.value.builtInIcons.values.forEach { it.recycleSafely() }
        super.onCleared()
    }

    private fun loadGalleryIcons(entries: List<AppMakerEntry>) {
        val generation = iconLoadGeneration.incrementAndGet()
        viewModelScope.launch {
            val loaded = buildMap {
                // Entries without a gallery icon are skipped, and a failed load is left out of the
                // map so edit falls back to the built-in icon.
                entries.filter { it.hasGalleryIcon }.forEach { entry ->
                    runCatching {
                        repository.loadIcon(entry, LIST_ICON_SIZE_PX)
                    }.getOrNull()?.let { put(entry.id, it) }
                }
            }
            // A newer load has started; discard this result.
            if (generation != iconLoadGeneration.get()) {
                loaded.values.forEach(Bitmap::recycleSafely)
                return@launch
            }
            val previous = _uiState.value.galleryIcons
            _uiState.update { it.copy(galleryIcons = loaded) }
            // Old bitmaps are recycled unless the new map holds the same instance, or the open
            // editor shows it as its current icon.
            previous.values
                .filterNot { old -> loaded.values.any { it === old } || old === _uiState.value.editor?.currentIcon }
                .forEach(::recycleLater)
        }
    }

    private fun clearEditorCrop() {
        // Returns early when no crop source is held.
        val bitmap = _uiState.value.editor?.cropSource ?: return
        _uiState.update { state ->
            state.copy(editor = state.editor?.copy(cropSource = null))
        }
        recycleLater(bitmap)
    }

    /**
     * The bitmap is recycled 200 ms after it leaves the state rather than at once, so a frame
     * still drawn from the previous state does not touch a recycled bitmap, and not before a
     * running save, decode or delete ends.
     */
    private fun recycleLater(bitmap: Bitmap) {
        viewModelScope.launch {
            delay(200)
            // A running save may still export from it.
            _uiState.first { !it.isBusy }
            bitmap.recycleSafely()
        }
    }

    companion object {
        const val MAX_NAME_LENGTH = 80
        /**
         * At the maximum zoom the crop side is one eighth of the source's short side.
         */
        const val MAX_CROP_ZOOM = 8f
        private const val LIST_ICON_SIZE_PX = 128

        fun nameError(value: String): String? {
            // Checks run on the trimmed name, so surrounding spaces count neither toward the
            // length nor as content.
            val trimmed = value.trim()
            return when {
                trimmed.isEmpty() -> "App name is required"
                trimmed.length > MAX_NAME_LENGTH -> "Use $MAX_NAME_LENGTH characters or fewer"
                // Rejects characters below space and DEL.
                trimmed.any { it < ' ' || it == '\u007f' } -> "Control characters are not allowed"
                else -> null
            }
        }

        /**
         * The message of any exception from AppMakerUrl.normalize becomes the error; when there is
         * none, blank input still reports that a URL is required.
         */
        fun urlError(value: String): String? = runCatching { AppMakerUrl.normalize(value) }
            .exceptionOrNull()
            ?.message
            ?: if (value.isBlank()) "HTTPS URL is required" else null

        private fun exportCrop(editor: AppMakerEditorState): Bitmap {
            val source = requireNotNull(editor.cropSource)
            val cropSize = min(source.width, source.height) / editor.cropZoom
            val half = cropSize / 2f
            // Converted to ints and clamped to the source bounds. For a 1200x800 source at zoom 2
            // centred at (600, 400), half is 200 and the rect is (400, 200, 800, 600).
            val cropRect = Rect(
                (editor.cropCenterX - half).toInt().coerceAtLeast(0),
                (editor.cropCenterY - half).toInt().coerceAtLeast(0),
                (editor.cropCenterX + half).toInt().coerceAtMost(source.width),
                (editor.cropCenterY + half).toInt().coerceAtMost(source.height)
            )
            // The crop square is scaled with filtering to a fixed 256x256 output, whatever its
            // size in the source.
            val destination = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888)
            Canvas(destination).drawBitmap(
                source,
                cropRect,
                RectF(0f, 0f, destination.width.toFloat(), destination.height.toFloat()),
                Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
            )
            return destination
        }
    }
}

/**
 * A null or blank message falls back to the given text.
 */
internal fun Throwable.userMessage(fallback: String): String =
    message?.takeIf { it.isNotBlank() } ?: fallback

internal fun Bitmap.recycleSafely() {
    // Skips bitmaps that are already recycled, since clearEditorCrop, a stale icon load and
    // onCleared can each recycle bitmaps from the state.
    if (!isRecycled) recycle()
}
