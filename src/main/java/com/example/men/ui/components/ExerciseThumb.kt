/*
 * Draws an exercise's preview on a surface-variant box, preferring the still image path over the
 * GIF path. A non-GIF path is loaded by Coil from the app assets and cropped. A GIF path either
 * animates through a remembered loader that has GIF decoders, or goes to AssetGifFirstFrame when
 * animation is off. With no usable path, NoGifThumb fills the box.
 */
package com.example.men.ui.components

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import coil.ImageLoader
import coil.compose.AsyncImage
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder
import coil.request.ImageRequest
import com.example.men.exercises.Exercise

@Composable
fun ExerciseThumb(
    ex: Exercise,
    animated: Boolean,
    modifier: Modifier = Modifier,
) {
    val colorScheme = MaterialTheme.colorScheme
    val context = LocalContext.current

    // If both paths are set, the image path is used, so no GIF is shown even when animated is
    // true.
    val preview = ex.media.imageAssetPath ?: ex.media.gifAssetPath

    Box(
        modifier =
            modifier
                .fillMaxSize()
                .background(colorScheme.surfaceVariant),
        contentAlignment = Alignment.Center,
    ) {
        // A blank or whitespace-only path counts as absent and falls through to NoGifThumb.
        if (preview != null && preview.isNotBlank()) {
            // Only the file extension decides this, so the animated flag has no effect on non-GIF
            // paths.
            val isGif = isGifAsset(preview)
            when {
                !isGif -> {
                    val model = ImageRequest.Builder(context)
                        .data("file:///android_asset/" + preview)
                        .crossfade(false)
                        .build()
                    AsyncImage(
                        model = model,
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        alignment = Alignment.Center,
                        contentScale = ContentScale.Crop,
                    )
                }

                // Fit rather than Crop keeps the whole animated frame visible.
                animated -> {
                    val loader = rememberGifImageLoader(context)
                    val model = ImageRequest.Builder(context)
                        .data("file:///android_asset/" + preview)
                        .crossfade(false)
                        .build()
                    AsyncImage(
                        model = model,
                        contentDescription = null,
                        imageLoader = loader,
                        modifier = Modifier.fillMaxSize(),
                        alignment = Alignment.Center,
                        contentScale = ContentScale.Fit,
                    )
                }

                else -> {
                    // Static preview: only the first GIF frame is shown.
                    AssetGifFirstFrame(
                        preview,
                        Modifier.fillMaxSize(),
                        scale = ContentScale.Fit,
                    )
                }
            }
        } else {
            NoGifThumb(exercise = ex, modifier = Modifier.fillMaxSize())
        }
    }
}

@Composable
private fun rememberGifImageLoader(context: Context): ImageLoader {
    // Keyed on context, so the loader is built once and reused across recompositions rather than
    // rebuilt on each one.
    return remember(context) {
        ImageLoader.Builder(context)
            .components {
                add(ImageDecoderDecoder.Factory())
                add(GifDecoder.Factory())
            }
            .build()
    }
}

internal fun isGifAsset(path: String): Boolean {
    // Trimming and lowercasing make " Run.GIF " count as a GIF.
    val p = path.trim().lowercase()
    return p.endsWith(".gif")
}
