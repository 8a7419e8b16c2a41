/*
 * Forwards session notifications into a buffered channel exposed as notificationsFlow. It keeps
 * admin messages, shell shutdowns, admin-mode permissions and only the 300 and 60 seconds-left
 * warnings, and drops a notification equal to the one just before it. Nothing reaches
 * notificationsFlow unless invoke is running in a coroutine, and invoke suspends for as long as
 * the repository flow keeps emitting.
 */
package com.ub.smartlocktv.domain.usecase

import com.ub.smartlocktv.domain.entity.Notification
import com.ub.smartlocktv.domain.repository.SessionRepository
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.receiveAsFlow
import me.tatarka.inject.annotations.Inject

@Inject
class NotificationUseCaseImpl(
    private val sessionRepository: SessionRepository,
) : NotificationUseCase {

    /**
     * With BUFFERED capacity, send suspends once the buffer is full, which pauses the collect in
     * invoke. receiveAsFlow hands each item to only one collector.
     */
    private val _notificationTriggerFlow = Channel<Notification>(Channel.BUFFERED)
    override val notificationsFlow = _notificationTriggerFlow.receiveAsFlow()

    override suspend operator fun invoke() {
        sessionRepository.notificationFlow
            .filterNotNull()
            .filter { notification ->
                when(notification) {
                    is Notification.AdminMessage -> true
                    is Notification.SecondsLeft -> notification.secondsLeft in setOf(300, 60)
                    is Notification.ShellShutdown -> true
                    is Notification.AllowAdminMode -> true
                }
            }
            .distinctUntilChanged { old, new ->
                return@distinctUntilChanged when {
                    // Returning false means the two are treated as different, so repeated
                    // AllowAdminMode values always pass, while SecondsLeft(60) twice in a row is
                    // emitted once.
                    old is Notification.AllowAdminMode && new is Notification.AllowAdminMode -> false
                    else -> old == new
                }
            }
            .collect(_notificationTriggerFlow::send)
    }
}
