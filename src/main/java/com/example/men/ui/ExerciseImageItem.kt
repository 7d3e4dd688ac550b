/*
 * Draws an exercise's demonstration media as a lazy list item, choosing between a still first
 * frame, an asset image loaded by Coil and a placeholder. The still image path is preferred, and
 * the GIF path is used only when it is null; a blank or missing result shows the placeholder.
 * Because gifsEnabled.value is read during composition, flipping that shared State recomposes the
 * item and swaps a GIF between its first frame and the loaded asset.
 */
package com.example.men.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import coil.ImageLoader
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.example.men.exercises.Exercise
import com.example.men.ui.components.AssetGifFirstFrame
import com.example.men.ui.components.NoGifThumb
import com.example.men.ui.components.isGifAsset

/**
 * invoke is an extension on LazyItemScope, so it can only be called from inside a lazy list item
 * block.
 */
private class ExerciseImageItem(
    private val ex: Exercise,
    private val context: Context,
    private val imageLoader: ImageLoader?,
    private val gifsEnabled: State<Boolean>
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        // The elvis operator falls back only on null, so a blank imageAssetPath is kept and leads
        // to the placeholder rather than to the GIF path.
        val imagePath = ex.media.imageAssetPath ?: ex.media.gifAssetPath
        if (!imagePath.isNullOrBlank()) {
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                Text("Показываем движение", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(1.12f)
                        .clip(RoundedCornerShape(16.dp))
                        .background(MaterialTheme.colorScheme.surfaceVariant),
                    contentAlignment = Alignment.Center
                ) {
                    // With GIFs turned off, only the first frame of a GIF asset is shown
                    if (isGifAsset(imagePath) && !gifsEnabled.value) {
                        AssetGifFirstFrame(
                            gifAssetPath = imagePath,
                            modifier = Modifier.fillMaxSize(),
                            scale = ContentScale.Fit
                        )
                    } else {
                        // Non-GIF paths always land here, and GIF paths only while GIFs are
                        // enabled; when imageLoader is null, a new ImageLoader is built on each
                        // recomposition.
                        AsyncImage(
                            model = ImageRequest.Builder(context)
                                .data("file:///android_asset/$imagePath")
                                .crossfade(false)
                                .build(),
                            imageLoader = imageLoader ?: ImageLoader(context),
                            contentDescription = "Показ упражнения",
                        contentScale = ContentScale.Fit,
                        modifier = Modifier.fillMaxSize()
                    )
                }
            }
            }
        } else {
            // The placeholder keeps a fixed 180.dp height.
            NoGifThumb(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(180.dp),
                exercise = ex
            )
        }
    }
}
