/*
 * Checks how NotificationUseCaseImpl filters the notifications that the repository emits. A
 * collector started by invoking the use case reads repo.notificationFlow. The test pushes nine
 * notifications into that flow and expects exactly five on notificationsFlow. SecondsLeft passes
 * only at 300 and 60, a repeated AdminMessage is dropped, and AllowAdminMode passes every time.
 */
package com.ub.smartlocktv.domain.usecase

import com.ub.smartlocktv.appRepository
import com.ub.smartlocktv.domain.entity.Notification.AdminMessage
import com.ub.smartlocktv.domain.entity.Notification.AllowAdminMode
import com.ub.smartlocktv.domain.entity.Notification.SecondsLeft
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import timber.log.Timber

@RunWith(RobolectricTestRunner::class)
class NotificationUseCaseTest {
    @After fun tearDown() = Timber.uprootAll()

    @Test fun onlyFiveAndOneMinuteNoticesPassAndRepeatsDropExceptAdminMode() = runBlocking {
        val repo = appRepository()
        val notifications = NotificationUseCaseImpl(repo)
        val collecting = launch { notifications() }
        // Waits until the collector has subscribed, so that no notification is emitted before
        // anything is listening.
        repo.notificationFlow.subscriptionCount.first { it > 0 }
        listOf(
            SecondsLeft(301), SecondsLeft(300), SecondsLeft(300), SecondsLeft(299), SecondsLeft(60),
            AdminMessage("hi"), AdminMessage("hi"), AllowAdminMode, AllowAdminMode,
        ).forEach { repo.notificationFlow.emit(it) }
        assertEquals(
            listOf(SecondsLeft(300), SecondsLeft(60), AdminMessage("hi"), AllowAdminMode, AllowAdminMode),
            notifications.notificationsFlow.take(5).toList(),
        )
        // After the five expected values, waits 300 ms for a sixth. Null means none came, so 301,
        // the second 300, 299 and the second "hi" were dropped rather than just late.
        assertNull(withTimeoutOrNull(300) { notifications.notificationsFlow.first() })
        // runBlocking waits for its child coroutines, so the collector launched above has to be
        // cancelled for the test to end.
        collecting.cancel()
    }
}
