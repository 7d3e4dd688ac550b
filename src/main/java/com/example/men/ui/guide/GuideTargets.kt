/*
 * Records where tagged composables sit on screen so a guide can look them up by id. One registry
 * is remembered, handed down by the provider through a composition local, and each element marked
 * with guideTarget writes its root bounds after every placement and removes them when it leaves
 * composition.
 */
package com.example.men.ui.guide

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned

/**
 * Bounds (in root coordinates) of the guide targets on screen, by id. A snapshot state map, so
 * the guide recomposes when a target appears, moves or leaves.
 */
class GuideTargetRegistry {
    private val rects = mutableStateMapOf<String, Rect>()

    fun getRect(id: String): Rect? = rects[id]

    fun setRect(id: String, rect: Rect) {
        // Writes only on change, so layout passes that don't move the target don't trigger
        // recomposition of readers.
        if (rects[id] != rect) rects[id] = rect
    }

    fun removeRect(id: String) {
        rects.remove(id)
    }
}

val LocalGuideTargetsState = compositionLocalOf<GuideTargetRegistry> {

    throw IllegalStateException(
        "LocalGuideTargetsState is not provided. Wrap your UI with GuideTargetsProvider."
    )
}

@Composable
fun rememberGuideTargetRegistry(): GuideTargetRegistry {

    return remember { GuideTargetRegistry() }
}

@Composable
fun GuideTargetsProvider(
    registry: GuideTargetRegistry,
    content: @Composable () -> Unit
) {

    CompositionLocalProvider(
        LocalGuideTargetsState provides registry,
        content = content
    )
}

fun Modifier.guideTarget(id: String): Modifier = composed {

    val registry = LocalGuideTargetsState.current

    // Keyed on id, so a changed id disposes this effect and removes the old entry.
    DisposableEffect(id) {

        onDispose {
            registry.removeRect(id)
        }
    }

    this.onGloballyPositioned { coords ->

        registry.setRect(id, coords.boundsInRoot())
    }
}
