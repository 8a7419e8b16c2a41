/*
 * Draws the full-screen TV overlay for a point without an active session. The background comes
 * from OverlayState, the optional QR card goes at the bottom left, and the top-left row shows the
 * point name and one status chip. NotActiveSessionScreen reads only the OverlayState it is given
 * and holds no state of its own, so every change comes from the caller recomposing it with a new
 * state. The status chip is picked from isSessionHasEnded first and then from pointState. The
 * three previews build fixed states, and two of them cycle PointState on a five-second timer to
 * show each chip in turn.
 */
package com.ub.smartlocktv.ui.presentation.overlay

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text
import coil3.compose.AsyncImage
import com.ub.smartlocktv.R
import com.ub.smartlocktv.ui.components.TextWithBackground
import com.ub.smartlocktv.ui.components.gradientWrapper
import com.ub.smartlocktv.ui.theme.SmartLockTVTheme
import com.ub.smartlocktv.utils.exo2Font
import io.github.alexzhirkevich.qrose.rememberQrCodePainter
import io.github.alexzhirkevich.qrose.options.QrBallShape
import io.github.alexzhirkevich.qrose.options.QrFrameShape
import io.github.alexzhirkevich.qrose.options.QrLogoPadding
import io.github.alexzhirkevich.qrose.options.QrLogoShape
import io.github.alexzhirkevich.qrose.options.QrPixelShape
import io.github.alexzhirkevich.qrose.options.circle
import io.github.alexzhirkevich.qrose.options.roundCorners
import kotlinx.coroutines.delay
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.format
import kotlinx.datetime.format.char

/**
 * Children of the outer Box are drawn in order, so the background image sits lowest, the QR column
 * is above it, and the top status row is drawn last.
 */
@Composable
internal fun NotActiveSessionScreen(
    state: OverlayState
) {
    // The wrapper modifier depends on the background kind. A gradient draws through
    // gradientWrapper, while an image background only gets a solid fill when accentColor is
    // non-null. That fill shows wherever the image does not cover the screen.
    val screenWrapperModifier = Modifier.fillMaxSize().let {
        when(val bg = state.background) {
            is OverlayBackground.Gradient -> it.gradientWrapper()
            is OverlayBackground.Image -> bg.accentColor?.let { color -> it.background(color) } ?: it
        }
    }
    Box(
        modifier = screenWrapperModifier,
        contentAlignment = Alignment.TopStart,
    ) {
        // The image is loaded asynchronously over the accent fill, so the fill is what shows until
        // loading finishes.
        if (state.background is OverlayBackground.Image) {
            AsyncImage(
                model = state.background.uri,
                contentDescription = stringResource(R.string.overlay_image_content_description),
                modifier = Modifier.fillMaxSize(),
            )
        }
        // The QR column is shown only when qr is non-null. The string itself is encoded as the QR
        // data. When qr is null, the elvis branch emits an empty Box instead.
        state.qr?.let {
            Column(
                modifier = Modifier
                    .padding(start = 40.dp)
                    .align(Alignment.BottomStart),
                verticalArrangement = Arrangement.spacedBy(24.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // The white rounded square is 210dp, and the Image inside is inset 8dp, so the
                // code always has a white margin and never touches the rounded corners.
                Box(
                    modifier = Modifier
                        .size(210.dp)
                        .aspectRatio(1f)
                        .background(Color.White, RoundedCornerShape(24.dp)),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The logo painter is resolved here, in composition, so the QR builder below
                    // gets a ready painter to assign.
                    val painter = painterResource(R.drawable.qr_inner_logo)
                    // The painter is remembered against the data string, so it is built again only
                    // when qr changes. The logo size of 0.3 and padding of 0.05 are fractions of
                    // the code's size.
                    val qr = rememberQrCodePainter(data = it) {
                        shapes {
                            darkPixel = QrPixelShape.circle()
                            ball = QrBallShape.roundCorners(0.25f)
                            frame = QrFrameShape.roundCorners(0.25f)
                        }
                        logo {
                            this.painter = painter
                            size = 0.3f
                            padding = QrLogoPadding.Natural(0.05f)
                            shape = QrLogoShape.circle()
                        }
                    }
                    Image(
                        painter = qr,
                        contentDescription = stringResource(R.string.overlay_qr_content_description),
                        modifier = Modifier
                            .padding(8.dp)
                            .fillMaxSize()
                    )
                }
                // The hint has two lines. The first uses the Text colour of white at 50% alpha,
                // and the second overrides it with opaque white at weight W500.
                Text(
                    buildAnnotatedString {
                        append(stringResource(R.string.overlay_qr_hint))
                        append('\n')
                        withStyle(
                            SpanStyle(
                                color = Color.White,
                                fontWeight = FontWeight.W500,
                            )
                        ) {
                            append(stringResource(R.string.overlay_qr_hint_subtext))
                        }
                    },
                    modifier = Modifier.padding(bottom = 40.dp),
                    color = Color.White.copy(alpha = 0.5f),
                    fontSize = 20.sp,
                    fontFamily = exo2Font(),
                )
            }
        } ?: Box(Modifier)

        // The status row is placed inside the system bar insets, so on a device with visible bars
        // it does not slide under them.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding()
                .navigationBarsPadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // IntrinsicSize.Min together with fillMaxHeight on each chip makes every chip as tall
            // as the tallest child. A one-line chip next to a two-line chip therefore stretches to
            // match it.
            Row(
                modifier = Modifier
                    .height(IntrinsicSize.Min)
                    .padding(start = 12.dp, top = 12.dp, end = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // This zero-width spacer sets a 76dp minimum row height, so single-line chips are
                // never shorter than 76dp. As a child, it also takes one 8dp gap, so the first
                // chip starts 20dp from the edge rather than 12dp.
                Box(modifier = Modifier.height(76.dp))
                // With no pointName, the name chip is simply omitted, and the status chip moves
                // into its place.
                state.pointName?.let {
                    TextWithBackground(
                        it,
                        modifier = Modifier.fillMaxHeight(),
                        contentPadding = PaddingValues(horizontal = 24.dp, vertical = 8.dp),
                        textSize = 24.sp,
                        fontWeight = FontWeight.W500,
                    )
                }
                // An ended session takes precedence, and pointState is ignored entirely while
                // isSessionHasEnded is true.
                if (state.isSessionHasEnded) {
                    TextWithBackground(
                        buildAnnotatedString {
                            append(stringResource(R.string.overlay_session_ended))
                            append('\n')
                            // The subtext line uses primary_text at 40% alpha and a 16sp size, so
                            // it reads as secondary to the 24sp heading.
                            withStyle(
                                SpanStyle(
                                    color = colorResource(R.color.primary_text).copy(alpha = 0.4f),
                                    fontSize = 16.sp,
                                    fontWeight = FontWeight.W500,
                                    fontFamily = exo2Font(),
                                )
                            ) {
                                append(stringResource(R.string.overlay_session_ended_subtext))
                            }
                        },
                        modifier = Modifier.fillMaxHeight(),
                        painter = painterResource(R.drawable.info_icon),
                        contentPadding = PaddingValues(horizontal = 24.dp, vertical = 8.dp),
                        textSize = 24.sp,
                        fontWeight = FontWeight.W500,
                    )
                } else when (val s = state.pointState) {
                    is PointState.OpenTo -> {
                        // The format is remembered so it is not rebuilt on every recomposition.
                        // hour() and minute() pad to two digits, so 9:05 prints as "09:05".
                        val dateFormat = remember {
                            LocalDateTime.Format {
                                hour()
                                char(':')
                                minute()
                            }
                        }
                        // The formatted time is passed as the argument of the
                        // overlay_session_booked string resource, which controls where the time
                        // appears in the text.
                        TextWithBackground(
                            stringResource(
                                R.string.overlay_session_booked,
                                s.dateTime.format(dateFormat)
                            ),
                            modifier = Modifier.fillMaxHeight(),
                            painter = painterResource(R.drawable.time_left_icon),
                            contentPadding = PaddingValues(horizontal = 24.dp, vertical = 8.dp),
                            textSize = 24.sp,
                            fontWeight = FontWeight.W500,
                        )
                    }
                    is PointState.NotOpen -> {
                        TextWithBackground(
                            buildAnnotatedString {
                                append(stringResource(R.string.overlay_session_unavailable))
                                // When reason is null, the chip shows only the single unavailable
                                // line. A non-null reason adds a second 16sp line in error_color.
                                s.reason?.let {
                                    append('\n')
                                    withStyle(
                                        SpanStyle(
                                            color = colorResource(R.color.error_color),
                                            fontSize = 16.sp,
                                            fontWeight = FontWeight.W500,
                                            fontFamily = exo2Font()
                                        )
                                    ) {
                                        append(it)
                                    }
                                }
                            },
                            modifier = Modifier.fillMaxHeight(),
                            painter = painterResource(R.drawable.error_mark),
                            contentPadding = PaddingValues(horizontal = 24.dp, vertical = 8.dp),
                            textSize = 24.sp,
                            fontWeight = FontWeight.W500,
                        )
                    }
                    PointState.Open -> {
                        TextWithBackground(
                            stringResource(R.string.overlay_session_available),
                            modifier = Modifier.fillMaxHeight(),
                            painter = painterResource(R.drawable.green_mark),
                            contentPadding = PaddingValues(horizontal = 24.dp, vertical = 8.dp),
                            textSize = 24.sp,
                            fontWeight = FontWeight.W500,
                        )
                    }
                    // With no pointState and a session that has not ended, the row shows only the
                    // point name, or nothing at all if pointName is also null.
                    null -> Unit
                }
            }
        }
    }
}

/**
 * The preview is sized to a 1920×1080dp landscape TV screen on a black backdrop.
 */
@Preview(
    device = "spec:darkness=2,width=1920dp,height=1080dp,dpi=240,orientation=landscape",
    backgroundColor = 0xFF000000,
)
@Composable
fun NotActiveEndedSessionPreview() {
    SmartLockTVTheme {
        NotActiveSessionScreen(
            state = OverlayState(
                pointName = "PS1",
                isSessionHasEnded = true
            )
        )
    }
}

@Preview(
    device = "spec:darkness=2,width=1920dp,height=1080dp,dpi=240,orientation=landscape",
    backgroundColor = 0xFF000000,
)
@Composable
fun NotActiveSessionPreview() {
    // The preview keeps its own PointState, and each change recomposes the screen with a new
    // OverlayState.
    var state: PointState by remember {
        mutableStateOf<PointState>(PointState.Open)
    }
    // The effect is keyed on Unit, so it starts once, and the loop runs until the preview leaves
    // composition. The cycle goes Open, then OpenTo, then NotOpen without a reason, then back to
    // Open, advancing every 5000 ms.
    LaunchedEffect(Unit) {
        while (true) {
            delay(5000)
            // This when has no null branch because the local state is declared non-null, so these
            // three cases cover it.
            state = when (state) {
                is PointState.NotOpen -> PointState.Open
                // Only the hour and minute of the parsed value are visible in the rendered chip.
                PointState.Open -> PointState.OpenTo(LocalDateTime.parse("2007-12-31T23:59:01"))
                is PointState.OpenTo -> PointState.NotOpen()
            }
        }
    }
    SmartLockTVTheme {
        NotActiveSessionScreen(
            state = OverlayState(
                pointName = "PS1",
                pointState = state
            )
        )
    }
}

@Preview(
    device = "spec:darkness=2,width=1920dp,height=1080dp,dpi=240,orientation=landscape",
    backgroundColor = 0xFF000000,
)
@Composable
fun NotActiveSessionWithQrPreview() {
    // The QR preview runs the same five-second cycle as NotActiveSessionPreview and also supplies
    // a QR string, so the bottom-left card and its hint stay visible while the chip changes.
    var state: PointState by remember {
        mutableStateOf<PointState>(PointState.Open)
    }
    LaunchedEffect(Unit) {
        while (true) {
            delay(5000)
            // Each step builds a fresh OpenTo or NotOpen instance, and the singleton Open is
            // reused.
            state = when (state) {
                is PointState.NotOpen -> PointState.Open
                PointState.Open -> PointState.OpenTo(LocalDateTime.parse("2007-12-31T23:59:01"))
                is PointState.OpenTo -> PointState.NotOpen()
            }
        }
    }
    SmartLockTVTheme {
        // The qr value makes the QR column render, and with no background given, whatever default
        // OverlayState supplies is used.
        NotActiveSessionScreen(
            state = OverlayState(
                pointName = "PS1",
                pointState = state,
                qr = "https://foobarbaz.com"
            )
        )
    }
}
