/*
 * Draws text labels on a rounded 8dp background for the TV UI, using three overloads of
 * TextWithBackground. The two Row-based overloads build a style from the ambient LocalTextStyle
 * with the caller's color, size and weight. They can show a 32dp icon before the text, then pass
 * the text to a private AutoSizeText. AutoSizeText keeps a scaled style in state and shrinks the
 * font after each layout that overflows the width, hiding the text until a layout fits. The
 * Box-based overload has no border or scaling and ellipsizes the text instead.
 */
package com.ub.smartlocktv.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.takeOrElse
import androidx.tv.material3.LocalTextStyle
import androidx.tv.material3.Text
import com.ub.smartlocktv.R
import com.ub.smartlocktv.utils.tekturFont

/**
 * Plain-string variant. Background, a 1dp border at 20% white, and padding are applied in that
 * order, so the padding sits inside both the border and the coloured shape.
 */
@Composable
fun TextWithBackground(
    text: String,
    modifier: Modifier = Modifier,
    painter: Painter? = null,
    textColor: Color = Color.White,
    contentPadding: PaddingValues = PaddingValues(horizontal = 10.dp, vertical = 8.dp),
    background: Color = colorResource(id = R.color.surface_color),
    textSize: TextUnit = TextUnit.Unspecified,
    fontWeight: FontWeight? = null
) {
    // spacedBy(12.dp) only adds a gap when the icon is present, because with the text as the only
    // child there is nothing to space.
    Row(
        modifier = modifier
            .background(
                color = background,
                shape = RoundedCornerShape(8.dp)
            )
            .border(1.dp, Color.White.copy(alpha = 0.2f), RoundedCornerShape(8.dp))
            .padding(contentPadding),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Read outside remember because the remember lambda does not allow composable calls, and
        // composition locals can only be read in composable scope.
        val localTextStyle = LocalTextStyle.current
        // Computed once on first composition
        val textStyle = remember {
            // letterSpacing is forced to 0 and lineHeight follows textSize, so 20sp text gets 20sp
            // lines.
            localTextStyle.copy(
                color = textColor,
                fontSize = textSize,
                fontWeight = fontWeight,
                letterSpacing = 0.sp,
                lineHeight = textSize
            )
        }
        // Without a painter the Row holds only the text.
        if (painter != null) {
            Image(
                painter = painter,
                contentDescription = null,
                modifier = Modifier.size(32.dp)
            )
        }
        // AutoSizeText seeds its own state from this style and shrinks that copy, so this
        // remembered style keeps the requested size.
        AutoSizeText(
            text = text,
            textStyle = textStyle
        )
    }
}

/**
 * AnnotatedString variant that matches the one above, except that iconAlignment positions the icon
 * independently of the text, which stays centred.
 */
@Composable
fun TextWithBackground(
    annotatedString: AnnotatedString,
    modifier: Modifier = Modifier,
    painter: Painter? = null,
    textColor: Color = Color.White,
    contentPadding: PaddingValues = PaddingValues(horizontal = 10.dp, vertical = 8.dp),
    iconAlignment: Alignment.Vertical = Alignment.CenterVertically,
    background: Color = colorResource(id = R.color.surface_color),
    textSize: TextUnit = TextUnit.Unspecified,
    fontWeight: FontWeight? = null
) {
    Row(
        modifier = modifier
            .background(
                color = background,
                shape = RoundedCornerShape(8.dp)
            )
            .border(1.dp, Color.White.copy(alpha = 0.2f), RoundedCornerShape(8.dp))
            .padding(contentPadding),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        val localTextStyle = LocalTextStyle.current
        // Computed once on first composition
        val textStyle = remember {
            localTextStyle.copy(
                color = textColor,
                fontSize = textSize,
                fontWeight = fontWeight,
                letterSpacing = 0.sp,
                lineHeight = textSize
            )
        }
        // RowScope's align overrides the Row's CenterVertically for the icon alone, so
        // Alignment.Top pins it level with the first line of multi-line text.
        if (painter != null) {
            Image(
                painter = painter,
                contentDescription = null,
                modifier = Modifier
                    .align(iconAlignment)
                    .size(32.dp)
            )
        }
        AutoSizeText(
            annotatedString = annotatedString,
            textStyle = textStyle
        )
    }
}

/**
 * Variant with no icon, border or autosizing. Its default background is gray at 60% alpha, and
 * long text is ellipsized instead of shrunk.
 */
@Composable
fun TextWithBackground(
    annotatedString: AnnotatedString,
    modifier: Modifier = Modifier,
    textColor: Color = Color.White,
    textAlign: TextAlign? = null,
    background: Color = Color.Gray.copy(alpha = 0.6f)
) {
    Box(
        modifier = modifier
            .background(
                color = background,
                shape = RoundedCornerShape(8.dp)
            )
            .padding(horizontal = 10.dp, vertical = 8.dp),
        contentAlignment = Alignment.TopStart
    ) {
        val localTextStyle = LocalTextStyle.current
        // Only the colour overrides the ambient style, so size and weight come from
        // LocalTextStyle.
        val textStyle = remember {
            localTextStyle.copy(
                color = textColor
            )
        }
        Text(
            modifier = Modifier,
            text = annotatedString,
            style = textStyle,
            textAlign = textAlign,
            overflow = TextOverflow.Ellipsis
        )
    }
}

/**
 * Keeps the text invisible while its font is shrunk step by step in state, and shows it once a
 * layout fits the available width.
 */
@Composable
private fun AutoSizeText(
    text: String,
    modifier: Modifier = Modifier,
    textStyle: TextStyle = LocalTextStyle.current
) {
    // Holds the working style. It is seeded from textStyle on first composition, and afterwards
    // only its fontSize is changed here.
    var scaledTextStyle by remember { mutableStateOf(textStyle) }
    // Nothing in this function ever sets this back to false once it becomes true.
    var readyToDraw by remember { mutableStateOf(false) }
    // fontWeight and fontFamily are explicit parameters, which take precedence over style, so the
    // family is always tekturFont() and a null weight becomes W500.
    Text(
        modifier = modifier.drawWithContent {
            if (readyToDraw) drawContent()
        },
        text = text,
        fontWeight = scaledTextStyle.fontWeight ?: FontWeight.W500,
        fontFamily = tekturFont(),
        overflow = TextOverflow.Ellipsis,
        onTextLayout = { textLayoutResult ->
            // Shrink the font until the text fits the width, then draw it
            if (textLayoutResult.didOverflowWidth) {
                // Each overflowing layout cuts the size by 10% and the state write triggers
                // another layout, so 20sp goes to 18sp, then 16.2sp, until the text fits the
                // width. An unspecified size is drawn at Compose's default of 14sp.
                scaledTextStyle = scaledTextStyle.copy(
                    fontSize = scaledTextStyle.fontSize.takeOrElse { 14.sp } * 0.9
                )
            } else {
                // The first layout that fits reveals the text, and because no font size is written
                // here, no further shrink pass is triggered.
                readyToDraw = true
            }

        },
        style = scaledTextStyle
    )
}

/**
 * AnnotatedString version of the function above with the same shrink-then-draw loop. Spans that
 * set an absolute sp fontSize keep that size, because the loop only changes the base style.
 */
@Composable
private fun AutoSizeText(
    annotatedString: AnnotatedString,
    modifier: Modifier = Modifier,
    textStyle: TextStyle = LocalTextStyle.current
) {
    var scaledTextStyle by remember { mutableStateOf(textStyle) }
    var readyToDraw by remember { mutableStateOf(false) }
    Text(
        modifier = modifier.drawWithContent {
            // Same draw gate as above: the text stays hidden until readyToDraw is set.
            if (readyToDraw) drawContent()
        },
        text = annotatedString,
        fontWeight = scaledTextStyle.fontWeight ?: FontWeight.W500,
        fontFamily = tekturFont(),
        overflow = TextOverflow.Ellipsis,
        onTextLayout = { textLayoutResult ->
            // Shrink the font until the text fits the width, then draw it
            if (textLayoutResult.didOverflowWidth) {
                // Each overflowing layout cuts the size by 10% and the state write triggers
                // another layout, so 20sp goes to 18sp, then 16.2sp, until the text fits the
                // width. An unspecified size is drawn at Compose's default of 14sp.
                scaledTextStyle = scaledTextStyle.copy(
                    fontSize = scaledTextStyle.fontSize.takeOrElse { 14.sp } * 0.9
                )
            } else {
                // Stops the loop once the text fits the width.
                readyToDraw = true
            }

        },
        style = scaledTextStyle
    )
}
