/*
 * Hosts a Compose screen for creating and editing entries, passing most UI callbacks straight to a
 * view model whose uiState flow drives what is drawn. An entry can be opened directly from intent
 * extras, optionally with a delete confirmation requested. This happens on a fresh launch and
 * again whenever a new intent reaches a running instance. Gallery images come from the system
 * photo picker, and only a picked uri is handed to the view model. Back closes an open editor
 * before it finishes the activity.
 */
package one.aml.launcher.appmaker

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import one.aml.launcher.DeviceForm
import one.aml.launcher.ui.theme.AmlLauncherTheme

class AppMakerActivity : ComponentActivity() {
    private val viewModel: AppMakerViewModel by viewModels()
    /**
     * Registered as a property initializer so it exists before the activity starts, which the
     * activity result API requires; a null uri means nothing was picked and is ignored.
     */
    private val photoPicker = registerForActivityResult(
        ActivityResultContracts.PickVisualMedia(),
    ) { uri ->
        if (uri != null) viewModel.loadGallerySource(uri)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DeviceForm.applyPreferredOrientation(this)
        enableEdgeToEdge()
        // Skipped when restoring, so the extras are not applied a second time to a view model that
        // survived recreation.
        if (savedInstanceState == null) {
            intent.getStringExtra(EXTRA_ENTRY_ID)?.let {
                viewModel.openEntry(it, intent.getBooleanExtra(EXTRA_CONFIRM_DELETE, false))
            }
        }
        setContent {
            AmlLauncherTheme {
                val state by viewModel.uiState.collectAsStateWithLifecycle()
                // Enabled only while an editor is open; otherwise system back falls through to
                // default handling.
                BackHandler(enabled = state.editor != null) { viewModel.closeEditor() }
                AppMakerScreen(
                    state = state,
                    onBack = { if (state.editor != null) viewModel.closeEditor() else finish() },
                    onCreate = viewModel::createNew,
                    onEdit = viewModel::edit,
                    onNameChanged = viewModel::updateName,
                    onUrlChanged = viewModel::updateUrl,
                    onBuiltInSelected = viewModel::selectBuiltIn,
                    onOpenGallery = {
                        photoPicker.launch(
                            PickVisualMediaRequest(
                                ActivityResultContracts.PickVisualMedia.ImageOnly,
                            ),
                        )
                    },
                    onTransformCrop = viewModel::transformCrop,
                    onSave = viewModel::save,
                    onRequestDelete = viewModel::requestDelete,
                    onDismissDelete = viewModel::dismissDelete,
                    onConfirmDelete = viewModel::confirmDelete,
                    onClearError = viewModel::clearError,
                )
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so later reads of intent see this one.
        setIntent(intent)
        intent.getStringExtra(EXTRA_ENTRY_ID)?.let {
            viewModel.openEntry(it, intent.getBooleanExtra(EXTRA_CONFIRM_DELETE, false))
        }
    }

    companion object {
        private const val EXTRA_ENTRY_ID = "one.aml.launcher.appmaker.ENTRY_ID"
        private const val EXTRA_CONFIRM_DELETE = "one.aml.launcher.appmaker.CONFIRM_DELETE"

        /**
         * Extras are omitted when null or false; for example intent(ctx, "a1") opens a1 without a
         * delete prompt, since a missing confirm extra reads as false.
         */
        fun intent(context: Context, entryId: String? = null, confirmDelete: Boolean = false): Intent =
            Intent(context, AppMakerActivity::class.java).apply {
                entryId?.let { putExtra(EXTRA_ENTRY_ID, it) }
                if (confirmDelete) putExtra(EXTRA_CONFIRM_DELETE, true)
            }
    }
}
