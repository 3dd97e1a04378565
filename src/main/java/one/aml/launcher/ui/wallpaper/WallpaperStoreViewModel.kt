/*
 * View model for the wallpaper store screen. It loads the remote catalog, downloads images,
 * applies a single wallpaper, and builds or trims a rotation playlist. Persisted state comes from
 * `prefs.preferences` and is combined with local loading and error flows into `core`. Transient
 * screen state, such as preview, selection and busy flags, lives in `chrome`. The two are merged
 * into `uiState`. Each action runs in `viewModelScope`, does file work on `Dispatchers.IO`, and
 * writes preferences. Whenever a change leaves fewer than two playlist entries, the action cancels
 * the rotation scheduler.
 */
package one.aml.launcher.ui.wallpaper

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import one.aml.launcher.data.LauncherPreferencesRepository
import one.aml.launcher.wallpaper.WallpaperApiClient
import one.aml.launcher.wallpaper.WallpaperApplyService
import one.aml.launcher.wallpaper.WallpaperCatalog
import one.aml.launcher.wallpaper.WallpaperDownloadRepository
import one.aml.launcher.wallpaper.WallpaperImage
import one.aml.launcher.wallpaper.WallpaperRotation
import one.aml.launcher.wallpaper.WallpaperRotationScheduler

class WallpaperStoreViewModel(application: Application) : AndroidViewModel(application) {

    private val prefs = LauncherPreferencesRepository(application)
    internal val api = WallpaperApiClient()
    internal val downloads = WallpaperDownloadRepository(application, api)
    internal val applyService = WallpaperApplyService(application)

    /**
     * Starts as true because `init` calls `refresh()` straight away, so the first frame shows
     * loading rather than an empty catalog.
     */
    private val loading = MutableStateFlow(true)
    private val error = MutableStateFlow<String?>(null)
    private val catalog = MutableStateFlow<WallpaperCatalog?>(null)
    private val downloadingIds = MutableStateFlow<Set<String>>(emptySet())
    private val preview = MutableStateFlow<WallpaperImage?>(null)
    private val busyApply = MutableStateFlow(false)
    private val selecting = MutableStateFlow(false)
    private val selectedIds = MutableStateFlow<Set<String>>(emptySet())
    private val statusMessage = MutableStateFlow<String?>(null)

    /**
     * Downloaded, applied and playlist state are read from the preferences repository rather than
     * kept locally, so writes made through `prefs` show up here. `WhileSubscribed(5_000)` keeps
     * the upstream alive for five seconds after the last collector leaves.
     */
    private val core = combine(
        loading,
        error,
        catalog,
        prefs.preferences,
    ) { isLoading, loadError, cat, prefsState ->
        WallpaperStoreCore(
            loading = isLoading,
            error = loadError,
            catalog = cat,
            downloadedIds = prefsState.wallpaperDownloadedIds,
            appliedId = prefsState.selectedLauncherWallpaperId,
            playlistIds = prefsState.wallpaperPlaylistIds,
            rotateSeconds = prefsState.wallpaperRotateSeconds,
        )
    }.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5_000),
        WallpaperStoreCore(
            loading = true,
            error = null,
            catalog = null,
            downloadedIds = emptySet(),
            appliedId = null,
            playlistIds = emptyList(),
            rotateSeconds = WallpaperRotation.SECONDS_DEFAULT,
        ),
    )

    /**
     * The typed `combine` overloads take at most five flows, so the sixth value, the status
     * message, is paired with `selectedIds` in a nested `combine` and unpacked from `selStatus`.
     */
    private val chrome = combine(
        downloadingIds,
        preview,
        busyApply,
        selecting,
        combine(selectedIds, statusMessage, ::Pair),
    ) { dl, prev, busy, selMode, selStatus ->
        WallpaperStoreChrome(dl, prev, busy, selMode, selStatus.first, selStatus.second)
    }.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5_000),
        WallpaperStoreChrome(emptySet(), null, false, false, emptySet(), null),
    )

    /**
     * Flattens `core` and `chrome` into the single state object the screen observes. Until both
     * have emitted, it holds the default `WallpaperStoreUiState()`.
     */
    val uiState: StateFlow<WallpaperStoreUiState> = combine(
        core,
        chrome,
    ) { c, ch ->
        WallpaperStoreUiState(
            loading = c.loading,
            error = c.error,
            catalog = c.catalog,
            downloadedIds = c.downloadedIds,
            downloadingIds = ch.downloadingIds,
            appliedId = c.appliedId,
            preview = ch.preview,
            busyApply = ch.busyApply,
            selecting = ch.selecting,
            selectedIds = ch.selectedIds,
            playlistIds = c.playlistIds,
            rotateSeconds = c.rotateSeconds,
            statusMessage = ch.statusMessage,
        )
    }.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5_000),
        WallpaperStoreUiState(),
    )

    init {
        refresh()
        // A change to the playlist or to rotateSeconds re-runs the scheduler sync, so a new
        // interval restarts the countdown.
        viewModelScope.launch {
            // `distinctUntilChanged` suppresses preference emissions that leave the pair
            // unchanged. The filter skips an empty playlist, so clearing the playlist does not
            // trigger a sync; the methods that clear it cancel the scheduler themselves.
            PlaylistPairFlow(prefs.preferences)
                .distinctUntilChanged()
                .filter { (ids, _) -> ids.isNotEmpty() }
                .collect(PlaylistSyncCollector(this@WallpaperStoreViewModel))
        }
    }

    fun refresh() = viewModelScope.launch {
        // The error is reset before fetching. On failure the previous catalog value is kept, and
        // only the error is set.
        loading.value = true
        error.value = null
        runCatching {
            withContext(Dispatchers.IO) { api.fetchCatalog() }
        }.onSuccess { catalog.value = it }
            .onFailure { error.value = it.message ?: "Could not load wallpapers" }
        loading.value = false
    }

    fun openPreview(image: WallpaperImage) {
        // While selection mode is on, tapping an image toggles its selection instead of opening
        // the preview.
        if (selecting.value) {
            toggleSelected(image.id)
            return
        }
        preview.value = image
        // The preview opens immediately, and a download is started only if the file is not already
        // local.
        if (!downloads.isDownloaded(image)) {
            download(image)
        }
    }

    fun dismissPreview() {
        preview.value = null
    }

    fun clearStatusMessage() {
        statusMessage.value = null
    }

    fun setSelecting(value: Boolean) {
        selecting.value = value
        // Leaving selection mode drops any selected ids, so the next selection starts empty.
        if (!value) {
            selectedIds.value = emptySet()
        }
    }

    fun toggleSelected(id: String) {
        var current: Set<String>
        // Compare-and-set retry loop: if another toggle changes the set between the read and the
        // write, `compareAndSet` fails and the loop recomputes. For example, toggling "a" on {a,
        // b} yields {b}.
        do {
            current = selectedIds.value
            val next = if (id in current) {
                current - id
            } else {
                current + id
            }
        } while (!selectedIds.compareAndSet(current, next))
    }

    fun download(image: WallpaperImage) = viewModelScope.launch {
        var current: Set<String>
        do {
            current = downloadingIds.value
        } while (!downloadingIds.compareAndSet(current, current + image.id))
        runCatching {
            withContext(Dispatchers.IO) { downloads.ensureLocal(image) }
            // The image is marked as downloaded only after `ensureLocal` returns without throwing.
            prefs.markWallpaperDownloaded(image.id)
        }.onFailure { error.value = it.message ?: "Download failed" }
        do {
            current = downloadingIds.value
        } while (!downloadingIds.compareAndSet(current, current - image.id))
    }

    fun apply(image: WallpaperImage) = viewModelScope.launch {
        // Order matters here. The file is fetched and applied first; only then are the playlist
        // cleared, the id stored and the scheduler cancelled. If applying throws, the existing
        // rotation is left untouched.
        busyApply.value = true
        runCatching {
            val file = withContext(Dispatchers.IO) {
                downloads.ensureLocal(image)
            }
            prefs.markWallpaperDownloaded(image.id)
            withContext(Dispatchers.IO) {
                applyService.applyFile(file)
            }
            prefs.clearWallpaperPlaylist()
            prefs.setSelectedLauncherWallpaperId(image.id)
            WallpaperRotationScheduler.cancel(getApplication())
            preview.value = null
            selecting.value = false
            selectedIds.value = emptySet()
        }.onFailure { error.value = it.message ?: "Could not apply wallpaper" }
        busyApply.value = false
    }

    /** Adds the image to the rotation and closes the preview. */
    fun addToRotation(image: WallpaperImage) = viewModelScope.launch {
        // The preview closes even when adding failed, because `addImagesToRotation` catches its
        // own errors and reports them through `error`.
        addImagesToRotation(listOf(image))
        preview.value = null
    }

    fun addSelectedToRotation() = viewModelScope.launch {
        // Selected ids are resolved against the loaded catalog first, falling back to
        // `WallpaperRotation.imageFromId`. Ids that resolve neither way are dropped. If nothing
        // resolves, selection mode stays on.
        val byId = catalog.value?.categories?.flatMap { it.images }.orEmpty()
            .associateBy { it.id }
        val images = selectedIds.value.mapNotNull { id ->
            byId[id] ?: WallpaperRotation.imageFromId(id)
        }
        if (images.isEmpty()) return@launch
        addImagesToRotation(images)
        selecting.value = false
        selectedIds.value = emptySet()
    }

    fun removeFromPlaylist(id: String) = viewModelScope.launch {
        val state = uiState.value
        // The current playlist is read from the `uiState` snapshot. Example: removing "b" from [a,
        // b] leaves [a], which takes the single-entry branch below.
        val ids = WallpaperRotation.removeId(state.playlistIds, id)
        when {
            ids.isEmpty() -> {
                prefs.clearWallpaperPlaylist()
                WallpaperRotationScheduler.cancel(getApplication())
            }
            // A rotation needs at least two entries, so with one left the playlist is cleared and
            // that remaining wallpaper is applied as a fixed one.
            ids.size == 1 -> {
                prefs.clearWallpaperPlaylist()
                WallpaperRotationScheduler.cancel(getApplication())
                val only = WallpaperRotation.imageFromId(ids.first())
                if (only != null) {
                    runCatching {
                        val file = withContext(Dispatchers.IO) {
                            downloads.ensureLocal(only)
                        }
                        prefs.markWallpaperDownloaded(only.id)
                        withContext(Dispatchers.IO) {
                            applyService.applyFile(file)
                        }
                        prefs.setSelectedLauncherWallpaperId(only.id)
                    }.onFailure {
                        error.value = it.message ?: "Could not update wallpaper"
                    }
                } else {
                    // When the id cannot be turned into an image, only the preference is updated
                    // and no file is applied.
                    prefs.setSelectedLauncherWallpaperId(ids.first())
                }
            }
            else -> {
                prefs.setWallpaperPlaylistIds(ids)
                val applied = uiState.value.appliedId
                // The applied wallpaper stays if it is still in the playlist; otherwise the first
                // entry takes over and its file is applied.
                if (applied == null || applied !in ids) {
                    runCatching {
                        WallpaperRotation.imageFromId(ids.first())?.let { first ->
                            val file = withContext(Dispatchers.IO) { downloads.ensureLocal(first) }
                            withContext(Dispatchers.IO) { applyNextWallpaperFile(file) }
                        }
                    }.onFailure { error.value = it.message ?: "Could not update wallpaper" }
                    // This runs outside `runCatching`, so the first entry becomes the selected id
                    // even if fetching or applying its file failed.
                    prefs.setSelectedLauncherWallpaperId(ids.first())
                }
            }
        }
    }

    fun setRotateSeconds(seconds: Int) = viewModelScope.launch {
        // Out-of-range values are clamped before saving. With a non-empty playlist, the collector
        // started in `init` then re-syncs the scheduler.
        prefs.setWallpaperRotateSeconds(WallpaperRotation.clampSeconds(seconds))
    }

    /** Clears the rotation and the selected launcher wallpaper. */
    fun resetToDefault() = viewModelScope.launch {
        // Only preferences and screen state are reset; downloaded files and the downloaded-id set
        // are left as they are.
        busyApply.value = true
        runCatching {
            prefs.clearWallpaperPlaylist()
            prefs.setSelectedLauncherWallpaperId(null)
            WallpaperRotationScheduler.cancel(getApplication())
            preview.value = null
            selecting.value = false
            selectedIds.value = emptySet()
        }.onFailure { error.value = it.message ?: "Could not reset wallpaper" }
        busyApply.value = false
    }

    /**
     * Returns the same `downloads` instance this view model uses.
     */
    fun repository(): WallpaperDownloadRepository = downloads

    /**
     * Every image is made local before the playlist is touched. If any download throws, the
     * playlist is unchanged, although images fetched earlier stay marked as downloaded.
     */
    private suspend fun addImagesToRotation(images: List<WallpaperImage>) {
        if (images.isEmpty()) return
        busyApply.value = true
        runCatching {
            images.forEach { image ->
                withContext(Dispatchers.IO) { downloads.ensureLocal(image) }
                prefs.markWallpaperDownloaded(image.id)
            }
            val state = uiState.value
            // This check happens before `addIds`, so a playlist that is already full reports that
            // it is full rather than "Already in rotation".
            if (state.playlistIds.size >= WallpaperRotation.PLAYLIST_MAX) {
                statusMessage.value = "Rotation is full (84 max)"
                return@runCatching
            }
            val (next, added) = WallpaperRotation.addIds(
                state.playlistIds,
                state.appliedId,
                images.map { it.id },
            )
            if (added == 0) {
                statusMessage.value = "Already in rotation"
                return@runCatching
            }
            // Example: if the playlist holds 83 entries and 3 images are added but `addIds`
            // reports `added` = 1 with `next` at 84, then 84 ≥ max and 3 > 1, so the message
            // mentions the limit.
            val atLimit = next.size >= WallpaperRotation.PLAYLIST_MAX && images.size > added
            if (next.size >= 2) {
                prefs.setWallpaperPlaylistIds(next)
                // Keep the applied wallpaper if it is still in the rotation, otherwise use the first entry.
                val selectedId = state.appliedId?.takeIf { it in next } ?: next.first()
                // The file is applied only when the selected id changes, so the wallpaper already
                // shown is not applied again.
                if (state.appliedId != selectedId) {
                    // Resolution prefers `imageFromId`, falling back to the images just passed in.
                    // If neither resolves, the id is still stored, but no file is applied.
                    val image = WallpaperRotation.imageFromId(selectedId)
                        ?: images.firstOrNull { it.id == selectedId }
                    if (image != null) {
                        val file = withContext(Dispatchers.IO) { downloads.ensureLocal(image) }
                        withContext(Dispatchers.IO) { applyService.applyFile(file) }
                    }
                    prefs.setSelectedLauncherWallpaperId(selectedId)
                }
                statusMessage.value = if (atLimit) {
                    "Added $added · rotation full (84 max)"
                } else {
                    "Added $added wallpaper(s) to rotation"
                }
            } else {
                // Need at least two for rotation — apply the single image instead.
                val only = images.first()
                // Fewer than two entries in `next`: the first passed image is applied directly,
                // and no playlist is kept.
                val file = withContext(Dispatchers.IO) { downloads.ensureLocal(only) }
                withContext(Dispatchers.IO) { applyService.applyFile(file) }
                prefs.setSelectedLauncherWallpaperId(only.id)
                // The playlist is cleared and the scheduler cancelled after the id is stored, so
                // no rotation stays active over a single wallpaper.
                prefs.clearWallpaperPlaylist()
                WallpaperRotationScheduler.cancel(getApplication())
                statusMessage.value = "Add one more wallpaper to start rotation"
            }
        }.onFailure { error.value = it.message ?: "Could not update rotation" }
        // Reached after success, failure or an early `return@runCatching`, so the busy flag never
        // stays set.
        busyApply.value = false
    }
}
