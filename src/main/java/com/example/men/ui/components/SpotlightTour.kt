package com.example.men.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalDensity
import kotlin.math.hypot

/*
 * Componentes reutilizables para mostrar un tour tipo “walkthrough” sobre la pantalla principal.
 *
 * Flujo recomendado:
 * 1) Crea `TourTargets` con `rememberTourTargets()`.
 * 2) Asigna `tourTarget(targets, id)` a cada elemento que quieras resaltar.
 * 3) Muestra `SpotlightTourOverlay(...)` sólo mientras el tour esté activo y renderiza tu propio tooltip.
 */

/** Crea (y recuerda) una instancia vacía de [TourTargets]. */
@Composable
fun rememberTourTargets(): TourTargets = remember { TourTargets() }

/**
 * Marca el componente como target del tour asignándole el identificador [id].
 *
 * El Modifier captura la posición/tamaño con `onGloballyPositioned` y lo guarda en [targets].
 */
fun Modifier.tourTarget(targets: TourTargets, id: String): Modifier {
    // Runs after each layout pass that places this node, so the stored rect follows moves and
    // resizes. Values are pixels in root coordinates.
    return this.onGloballyPositioned { coordinates ->
        val pos = coordinates.positionInRoot()
        val size = coordinates.size
        targets.set(
            id,
            Rect(
                left = pos.x,
                top = pos.y,
                right = pos.x + size.width,
                bottom = pos.y + size.height,
            ),
        )
    }
}

/**
 * Overlay con “spotlight” (recorte) sobre un target del tour.
 *
 * @param step Paso activo (define `targetId`, `shape`, padding y contenido).
 * @param targets Fuente de verdad con el `Rect` de cada target.
 * @param overlayColor Color del “scrim” (usa alpha alto para opacar el fondo).
 * @param onTapInsideTarget Se llama cuando el usuario tapea dentro del recorte.
 * @param onSkip Se llama por gesto de “skip” (long press sobre el overlay).
 * @param tooltip Slot para renderizar un tooltip/contenido; recibe el `Rect` del target (o `null` si aún no se capturó).
 */
@Composable
fun SpotlightTourOverlay(
    step: TourStep,
    targets: TourTargets,
    overlayColor: Color = Color(0xB3000000),
    onTapInsideTarget: () -> Unit,
    onSkip: () -> Unit,
    tooltip: @Composable (TourStep, Rect?) -> Unit,
) {
    val density = LocalDensity.current
    val targetPadPx = with(density) { step.padding.toPx() }

    val targetRect = targets.get(step.targetId)
    // With no rect yet, no scrim or gesture handler is composed, so the screen stays usable and
    // the tooltip receives null.
    if (targetRect == null) {
        // Aún no capturado; renderiza tooltip sin bloquear la UI.
        tooltip(step, null)
        return
    }

    // Grows the target on every side. For example, 12.dp at density 2 adds 24 px, so left 100 and
    // right 200 become 76 and 224.
    val padded = Rect(
        left = targetRect.left - targetPadPx,
        top = targetRect.top - targetPadPx,
        right = targetRect.right + targetPadPx,
        bottom = targetRect.bottom + targetPadPx,
    )

    // Lets the gesture coroutine call the latest callbacks without restarting when only the
    // lambdas change.
    val skipCurrent by rememberUpdatedState(onSkip)
    val tapCurrent by rememberUpdatedState(onTapInsideTarget)

    Box(
        modifier = Modifier
            .fillMaxSize()
            .pointerInput(step.targetId, padded) {
                // Tap offsets are local to this Box while padded is in root coordinates, so they
                // agree only when the overlay sits at the root origin. Taps outside the cut-out
                // trigger nothing.
                detectTapGestures(
                    onLongPress = { skipCurrent() },
                    onTap = { offset ->
                        val inside = when (step.shape) {
                            TourShape.RoundedRect -> padded.contains(offset)
                            TourShape.Circle -> {
                                val c = padded.center
                                // This is the circle inscribed in the padded rect, matching the
                                // oval drawn below. For example, 80 x 40 gives radius 20.
                                val r = minOf(padded.width, padded.height) / 2f
                                val dx = offset.x - c.x
                                val dy = offset.y - c.y
                                hypot(dx, dy) <= r
                            }
                        }
                        if (inside) tapCurrent()
                    },
                )
            },
    ) {
        Canvas(modifier = Modifier.fillMaxSize()) {
            // Path con un hueco en el target (con padding) usando relleno EvenOdd.
            val path = Path().apply {
                // The full-screen rect and the cut-out overlap, so EvenOdd leaves the overlap
                // unfilled and the content underneath shows through.
                fillType = PathFillType.EvenOdd
                addRect(androidx.compose.ui.geometry.Rect(0f, 0f, size.width, size.height))
                when (step.shape) {
                    TourShape.RoundedRect -> {
                        // The corner radius is 26 raw pixels and is not scaled by density.
                        addRoundRect(
                            RoundRect(
                                rect = padded,
                                cornerRadius = CornerRadius(26f, 26f),
                            ),
                        )
                    }
                    TourShape.Circle -> {
                        val r = minOf(padded.width, padded.height) / 2f
                        addOval(
                            androidx.compose.ui.geometry.Rect(
                                left = padded.center.x - r,
                                top = padded.center.y - r,
                                right = padded.center.x + r,
                                bottom = padded.center.y + r,
                            ),
                        )
                    }
                }
            }
            drawPath(path, overlayColor)
        }

        // Pasar también el targetRect para que el tooltip pueda alinearse si así lo implementas.
        tooltip(step, targetRect)
    }
}
