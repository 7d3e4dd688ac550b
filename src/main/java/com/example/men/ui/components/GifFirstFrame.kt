/*
 * Shows the first frame of a GIF asset as a Compose image, with a placeholder box until a frame
 * exists. The composable seeds its state from GifFirstFrameCache, so a path with a cached frame
 * renders at once. Otherwise a launched effect decodes the frame on the IO dispatcher and stores
 * the result in the cache, null included. It then updates state, which recomposes into the image
 * or leaves the placeholder.
 */
package com.example.men.ui.components

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Movie
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Image
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Composable
fun AssetGifFirstFrame(
    gifAssetPath: String,
    modifier: Modifier = Modifier,
    contentDescription: String? = null,
    scale: ContentScale = ContentScale.Crop
) {
    val context = LocalContext.current
    val colorScheme = MaterialTheme.colorScheme

    // Keyed on the path, so a new path resets both states to whatever the cache reports for that
    // path.
    val bitmapState = remember(gifAssetPath) {
        mutableStateOf<ImageBitmap?>(GifFirstFrameCache.get(gifAssetPath))
    }
    val attemptedState = remember(gifAssetPath) {
        mutableStateOf(GifFirstFrameCache.wasAttempted(gifAssetPath))
    }

    // Decode only the first frame of the GIF, once per asset path.
    LaunchedEffect(gifAssetPath) {
        // Skips decoding when a frame is already present or the cache reports this path as
        // attempted, so an earlier attempt is not repeated on later compositions.
        if (bitmapState.value != null || attemptedState.value) return@LaunchedEffect
        attemptedState.value = true

        val decoded: ImageBitmap? = withContext(Dispatchers.IO) {
            // Any exception from opening or decoding the asset becomes null through getOrNull, so
            // a failure leaves the placeholder instead of crashing.
            runCatching {
                context.assets.open(gifAssetPath).use { stream ->
                    val movie = Movie.decodeStream(stream) ?: return@use null
                    // Dimensions below 2 are raised to 2, so a 0x0 movie gives a 2x2 bitmap and
                    // createBitmap never receives zero.
                    val width = movie.width().coerceAtLeast(2)
                    val height = movie.height().coerceAtLeast(2)
                    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                    val canvas = Canvas(bitmap)
                    // Time 0 selects the first frame, which is then drawn at the canvas origin.
                    movie.setTime(0)
                    movie.draw(canvas, 0f, 0f)
                    bitmap.asImageBitmap()
                }
            }.getOrNull()
        }
        // The result is cached even when it is null.
        GifFirstFrameCache.put(gifAssetPath, decoded)
        bitmapState.value = decoded
    }

    val bitmap = bitmapState.value
    if (bitmap != null) {
        Image(
            bitmap = bitmap,
            contentDescription = contentDescription,
            modifier = modifier,
            contentScale = scale
        )
        // Returning here means the placeholder below is drawn only while no frame is available.
        return
    }

    // fillMaxSize is applied after the caller's modifier.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(colorScheme.surfaceVariant),
        contentAlignment = Alignment.Center
    ) {
        Surface(
            shape = MaterialTheme.shapes.medium,
            color = colorScheme.surface.copy(alpha = 0.92f)
        ) {
            Box(Modifier.padding(horizontal = 12.dp, vertical = 10.dp), contentAlignment = Alignment.Center) {
                Icon(
                    imageVector = Icons.Filled.Image,
                    contentDescription = null,
                    tint = colorScheme.onSurfaceVariant
                )
                Text(
                    text = " GIF",
                    color = colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.labelMedium
                )
            }
        }
    }
}
