package com.ub.smartlocktv.ui.components

import androidx.compose.animation.Animatable
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import com.ub.smartlocktv.ui.theme.Emerald500
import com.ub.smartlocktv.ui.theme.Indigo700
import com.ub.smartlocktv.ui.theme.Sky400
import com.ub.smartlocktv.ui.theme.Sky600
import com.ub.smartlocktv.ui.theme.Zinc800

/** Creates an animated mesh gradient background.
 *
 * State:
 * - `skirtsColor`: An [androidx.compose.animation.core.Animatable] for the left and right colors of the bottom row of the mesh.
 * - `centerColor`: An [androidx.compose.animation.core.Animatable] for the center color of the bottom row of the mesh.
 * - `heightOffset`: An [androidx.compose.animation.core.Animatable] for the vertical position of the center point of the middle row of the mesh.
 *
 * Side effects:
 * - Launches three `LaunchedEffect` coroutines that infinitely animate the colors and vertical position of the mesh points.
 *
 * @return The modifier with the animated mesh gradient background.
 */
@Composable
fun Modifier.gradientWrapper(): Modifier {
     // remember keeps the animation across recompositions; without it each recomposition would
     // restart from Sky600.
     val skirtsColor = remember { Animatable(Sky600) }

     // Runs once while this is in composition; the endless loop stops only when the effect is
     // cancelled.
     LaunchedEffect(Unit) {
          while (true) {
               skirtsColor.animateTo(targetValue = Emerald500, animationSpec = tween(500))
               skirtsColor.animateTo(targetValue = Sky400, animationSpec = tween(500))
          }
     }

     val centerColor = remember { Animatable(Emerald500) }

     LaunchedEffect(Unit) {
          while (true) {
               // Each full cycle takes 1000 ms.
               centerColor.animateTo(targetValue = Sky400, animationSpec = tween(500, easing = LinearEasing))
               centerColor.animateTo(targetValue = Emerald500, animationSpec = tween(500, easing = LinearEasing))
          }
     }

     // The start value 0.1 is seen only once, since the loop then moves between 0.4 and 0.94.
     val heightOffset = remember { Animatable(0.1f) }

     LaunchedEffect(Unit) {
          while (true) {
               heightOffset.animateTo(targetValue = 0.4f, animationSpec = tween(500))
               heightOffset.animateTo(targetValue = 0.94f, animationSpec = tween(500))
          }
     }

     // A 3x3 grid of points with offsets as fractions from 0 to 1, rows top to bottom. Reading the
     // animated values here recomposes this on every animation frame.
     val lists = listOf(
          listOf(
               Offset(0f, 0f) to Zinc800,
               Offset(0.5f, 0f) to Zinc800,
               Offset(1f, 0f) to Zinc800
          ),
          listOf(
               Offset(0f, 0.5f) to Indigo700,
               Offset(0.5f, heightOffset.value) to Indigo700,
               Offset(1f, 0.5f) to Indigo700
          ),
          listOf(
               Offset(0f, 1f) to skirtsColor.value,
               Offset(0.5f, 1f) to centerColor.value,
               Offset(1f, 1f) to skirtsColor.value
          )
     )

     return this.then(Modifier.meshGradient(points = lists, 64))
}
