package one.aml.launcher.appmaker

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

private class AppMakerListContent(
    private val state: AppMakerUiState,
    private val onCreate: () -> Unit,
    private val onEdit: (AppMakerEntry) -> Unit,
    private val onDelete: (AppMakerEntry) -> Unit,
) {
    @Composable
    operator fun invoke(scope: BoxWithConstraintsScope) {
        // Screens 720dp or wider get 32dp side padding, narrower ones 18dp.
        val horizontalPadding = if (scope.maxWidth >= 720.dp) 32.dp else 18.dp
        // align is only callable inside the box scope, so the modifier is built within it.
        val listModifier = scope.run {
            Modifier
                .fillMaxSize()
                .widthIn(max = 920.dp)
                .align(Alignment.TopCenter)
        }
        val contentPadding = PaddingValues(
            start = horizontalPadding,
            top = 8.dp,
            end = horizontalPadding,
            bottom = 32.dp,
        )
        val verticalArrangement = Arrangement.spacedBy(12.dp)
        // Hero first, then loading / empty / entries, and always the safety note last.
        val listContent: LazyListScope.() -> Unit = remember(state, onCreate, onEdit, onDelete) {
            {
                item(key = "hero") {
                    AppMakerHero(state = state, onCreate = onCreate)
                }
                // Loading wins over entries, so existing rows stay hidden until loading ends.
                if (state.isLoading) {
                    item(key = "loading") {
                        AppMakerLoading()
                    }
                } else if (state.entries.isEmpty()) {
                    item(key = "empty") {
                        AppMakerEmpty(onCreate = onCreate)
                    }
                } else {
                    // Entry ids are the item keys and must be unique, since LazyColumn rejects
                    // duplicate keys.
                    items(state.entries, key = { entry -> entry.id }) { entry ->
                        AppMakerRow(
                            entry = entry,
                            state = state,
                            onEdit = onEdit,
                            onDelete = onDelete,
                        )
                    }
                }
                item(key = "safe") {
                    AppMakerSafetyNote()
                }
            }
        }

        LazyColumn(
            modifier = listModifier,
            contentPadding = contentPadding,
            verticalArrangement = verticalArrangement,
            content = listContent,
        )
    }
}
