/*
 * Renders an active session's chat as a lazy column: a fixed prompt text when there are no
 * messages, then one ChatBubble per message. The caller owns the scroll state and the UI state,
 * which are only read here, and mode is handed unchanged to every bubble.
 */
package com.example.men.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.men.ai.TherapistMode

internal class ActiveChatBlockContent(
    private val listState: LazyListState,
    private val state: com.example.men.ui.AiChatUiState,
    private val mode: TherapistMode
) {
    @Composable
public operator fun invoke() {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = listState,
            contentPadding = PaddingValues(14.0.dp),
            verticalArrangement = Arrangement.spacedBy(10.0.dp)
        ) {
            // The prompt appears only while the list is empty; the items call below then adds
            // nothing, so the column holds just this text.
            if (state.messages.isEmpty()) {
                item {
                    Text(
                        text = "Я рядом. Напиши что ты чувствуешь и что повлияло (сон, стресс, конфликт, тяга). С чего начнём?",
                        style = TextStyle().copy(color = Color.Black, fontSize = 14.0.sp)
                    )
                }
            }
            val messages = state.messages
            // Keying by id keeps each bubble's state tied to its message when messages shift. Ids
            // must be unique, or LazyColumn throws.
            items(items = messages, key = { it.id }, itemContent = { it ->
                                ChatBubble(
                    mode,
                    it
                )
                            })
        }
    }
}
