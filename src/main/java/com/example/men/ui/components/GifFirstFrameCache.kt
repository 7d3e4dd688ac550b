/*
 * Holds one entry per key for the life of the process, as either a decoded frame or a marker that
 * decoding gave nothing. get returns null both for that marker and for an unseen key, so callers
 * need wasAttempted to tell the two apart and avoid decoding again.
 */
package com.example.men.ui.components

import androidx.compose.ui.graphics.ImageBitmap
import java.util.concurrent.ConcurrentHashMap

/**
 * Процессный кэш первого кадра GIF по ключу.
 */
internal object GifFirstFrameCache {

    private val map = ConcurrentHashMap<String, CacheEntry>()

    fun get(key: String): ImageBitmap? {
        return when (val e = map[key]) {
            is CacheEntry.Ready -> e.frame
            CacheEntry.Missing -> null
            null -> null
        }
    }

    fun wasAttempted(key: String): Boolean = map.containsKey(key)

    fun put(key: String, value: ImageBitmap?) {
        // A null value stores Missing, so the key still counts as attempted.
        map[key] = if (value != null) CacheEntry.Ready(value) else CacheEntry.Missing
    }

    private sealed interface CacheEntry {
        data class Ready(val frame: ImageBitmap) : CacheEntry
        data object Missing : CacheEntry
    }
}
