package com.ub.smartlocktv.ui.components

import android.graphics.Canvas
import android.graphics.Paint
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.util.lerp

/**
 * Draws a mesh gradient over the whole size: [points] is a grid of rows of (offset as a fraction
 * of the size, colour), at least 2 x 2. Positions and colours are interpolated bilinearly between
 * the grid points across a [resolution] x [resolution] mesh of triangles, whose vertex colours are
 * blended across each triangle.
 */
fun Modifier.meshGradient(points: List<List<Pair<Offset, Color>>>, resolution: Int): Modifier =
    drawBehind {
        val rows = points.size - 1
        val columns = points.first().size - 1
        val vertices = FloatArray((resolution + 1) * (resolution + 1) * 2)
        val colors = IntArray((resolution + 1) * (resolution + 1))
        for (j in 0..resolution) for (i in 0..resolution) {
            val u = i.toFloat() / resolution * columns
            val v = j.toFloat() / resolution * rows
            val c = u.toInt().coerceAtMost(columns - 1)
            val r = v.toInt().coerceAtMost(rows - 1)
            val (topLeft, topLeftColor) = points[r][c]
            val (topRight, topRightColor) = points[r][c + 1]
            val (bottomLeft, bottomLeftColor) = points[r + 1][c]
            val (bottomRight, bottomRightColor) = points[r + 1][c + 1]
            val fu = u - c
            val fv = v - r
            val index = j * (resolution + 1) + i
            vertices[index * 2] = lerp(lerp(topLeft.x, topRight.x, fu), lerp(bottomLeft.x, bottomRight.x, fu), fv) * size.width
            vertices[index * 2 + 1] = lerp(lerp(topLeft.y, topRight.y, fu), lerp(bottomLeft.y, bottomRight.y, fu), fv) * size.height
            colors[index] = lerp(lerp(topLeftColor, topRightColor, fu), lerp(bottomLeftColor, bottomRightColor, fu), fv).toArgb()
        }
        val indices = ShortArray(resolution * resolution * 6)
        var k = 0
        for (j in 0 until resolution) for (i in 0 until resolution) {
            val topLeft = j * (resolution + 1) + i
            val bottomLeft = topLeft + resolution + 1
            for (vertex in intArrayOf(topLeft, topLeft + 1, bottomLeft, topLeft + 1, bottomLeft + 1, bottomLeft)) {
                indices[k++] = vertex.toShort()
            }
        }
        drawIntoCanvas {
            it.nativeCanvas.drawVertices(
                Canvas.VertexMode.TRIANGLES, vertices.size, vertices, 0, null, 0,
                colors, 0, indices, 0, indices.size, Paint()
            )
        }
    }
