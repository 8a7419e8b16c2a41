/*
 * Draws the TV overlay's notification layer as a full-screen row. A right-hand column stacks one
 * icon-and-text card per notification, then an optional offline card. Card text comes from string
 * or plural resources, except admin messages, which are shown as given but cut short. Two previews
 * render the screen at 720p and 1080p TV sizes with one notification of each kind.
 */
package com.ub.smartlocktv.ui.presentation.overlay

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.tooling.preview.datasource.LoremIpsum
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ub.smartlocktv.R
import com.ub.smartlocktv.ui.components.TextWithBackground
import com.ub.smartlocktv.ui.theme.SmartLockTVTheme

@Composable
internal fun NotificationScreen(
    notification: OverlayNotificationState
) {

    // Status and navigation bar padding keep the cards clear of the system bars. The 0.45 spacer
    // and 0.55 column split the width, so the cards occupy the right 55% of the screen.
    Row(
        modifier = Modifier
            .fillMaxSize()
            .statusBarsPadding()
            .navigationBarsPadding(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Empty space
        Spacer(modifier = Modifier.weight(0.45f))

        Column(
            Modifier
                .weight(0.55f)
                .padding(20.dp)
                .align(Alignment.Top),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.End

        ) {
            // Inside the loop, notification is the list item and shadows the screen's state
            // parameter; the offline check after the loop uses the parameter again.
            for (notification in notification.notifications) {
                val text = when (notification) {
                    is OverlayNotificationState.NotificationState.RemainingTime -> {
                        // Two plural lookups use the same count. With minutes = 5, the inner
                        // lookup formats the minutes word for 5, and that text becomes the
                        // argument of the outer remaining-time phrase, also chosen for 5.
                        pluralStringResource(
                            R.plurals.overlay_notification_remaining_time,
                            notification.minutes.toInt(),
                            pluralStringResource(
                                R.plurals.minutes,
                                notification.minutes.toInt(),
                                notification.minutes
                            ),
                        )
                    }

                    is OverlayNotificationState.NotificationState.AdminMessage -> {
                        // Keeps at most the first 70 characters; shorter messages pass through
                        // unchanged.
                        notification.message.take(70)
                    }

                    is OverlayNotificationState.NotificationState.AllowAdminMode -> {
                        // Here minutes is used as an Int directly, both as the plural quantity and
                        // as the format argument of the minutes word inserted into the message.
                        stringResource(
                            R.string.high_access_enabled_message,
                            pluralStringResource(
                                R.plurals.minutes,
                                notification.minutes, notification.minutes
                            )
                        )
                    }
                }

                // Remaining-time cards get the time-left icon, and both other kinds share the
                // warning icon.
                val icon = when (notification) {
                    is OverlayNotificationState.NotificationState.RemainingTime -> {
                        painterResource(R.drawable.time_left_icon)
                    }

                    is OverlayNotificationState.NotificationState.AdminMessage,
                    is OverlayNotificationState.NotificationState.AllowAdminMode -> {
                        painterResource(R.drawable.warning_icon)
                    }
                }

                TextWithBackground(
                    text = text,
                    painter = icon,
                    textSize = 24.sp,
                    fontWeight = FontWeight.W500,
                )
            }

            if (notification.offlineReason != null) {
                // The weighted spacer takes the column's leftover height, which places the offline
                // card at the bottom, below the notification cards.
                Spacer(modifier = Modifier.weight(1f))
                // Two-line text: a 32 sp medium-weight offline title, a line break, then the 16 sp
                // reason.
                val title = buildAnnotatedString {
                    withStyle(SpanStyle(fontSize = 32.sp, fontWeight = FontWeight.W500)) {
                        append(stringResource(R.string.overlay_in_offline))
                    }
                    append('\n')
                    withStyle(SpanStyle(fontSize = 16.sp)) {
                        append(notification.offlineReason)
                    }
                }

                // A translucent white background (20% alpha) and end alignment keep it in line
                // with the right-aligned cards above.
                TextWithBackground(
                    annotatedString = title,
                    background = Color.White.copy(alpha = 0.20f),
                    textAlign = TextAlign.End
                )
            }
        }
    }
}


/**
 * Both previews take their text from the lorem ipsum parameter provider, which is long enough to
 * show admin messages being cut at 70 characters.
 */
@Preview(
    showBackground = true,
    widthDp = 1280,
    heightDp = 720,
    device = "spec:parent=tv_720p"
)
@Preview(
    showBackground = true,
    widthDp = 1920,
    heightDp = 1080,
    device = "spec:parent=tv_1080p"
)
@Composable
fun NotificationPreview(
    @PreviewParameter(LoremIpsum::class) text: String
) {

    SmartLockTVTheme {
        // One notification of each kind, so every text and icon branch renders.
        NotificationScreen(
            OverlayNotificationState(
                notifications = listOf(
                    OverlayNotificationState.NotificationState.RemainingTime(5),
                    OverlayNotificationState.NotificationState.AdminMessage(text),
                    OverlayNotificationState.NotificationState.AllowAdminMode(15)
                ), "ConnectException"
            )
        )
    }
}
