/*
 * Renders the guide's closing step as a titled card with a hint line and a confirm button. The
 * button starts GuidePrefs.setDone on the scope the caller supplies and then calls onFinish
 * straight away, without waiting for the write to finish. Because Content is an extension on
 * LazyItemScope, it can only be called inside a lazy list's item block, and every run of it reuses
 * the same scope, context and onFinish given at construction.
 */
package com.example.men.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.men.settings.GuidePrefs
import com.example.men.ui.components.AppPrimaryButton
import com.example.men.ui.components.AppSection
import com.example.men.ui.components.AppSurfaceCard
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Done item of the guide.
 *
 * UX: explains how "Ещё" can re-open the guide later.
 */
internal class GuideDoneItem(
    private val scope: CoroutineScope,
    private val context: Context,
    private val onFinish: () -> Unit
) {
    @Composable
    fun LazyItemScope.Content() {
        AppSection(title = "Готово") {
            AppSurfaceCard(modifier = Modifier.fillMaxWidth()) {
                Column(
                    modifier = Modifier.padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        "Можно вернуться сюда в любой момент через «Ещё».",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyMedium
                    )

                    // The write is launched rather than awaited, so onFinish runs before
                    // GuidePrefs.setDone completes, and that write is tied to the lifetime of
                    // scope, not of this composable.
                    AppPrimaryButton(
                        text = "Понятно",
                        onClick = {
                            scope.launch { GuidePrefs.setDone(context) }
                            onFinish()
                        }
                    )
                }
            }
        }
    }
}
