/*
 * Turns each host state update into a list of notifications paired with the update's network error
 * type, and emits that pair to the wrapped collector. It reads the session's remaining time first,
 * then, if a command is present, acknowledges it through the repository's shell API and acts on
 * its action. Some actions change repository state or upload logs. The pair is emitted only after
 * all of this work finishes.
 */
package com.ub.smartlocktv.repository

import com.ub.smartlocktv.di.services.LogTag
import com.ub.smartlocktv.di.services.network.UpdateHostCommandStatusMutation
import com.ub.smartlocktv.di.services.network.type.HostCommandAction
import com.ub.smartlocktv.di.services.network.type.ShellMode
import com.ub.smartlocktv.domain.entity.HostStateInfo
import com.ub.smartlocktv.domain.entity.Notification
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.firstOrNull
import timber.log.Timber

internal class LocalNotificationCollector(
    private val collector: FlowCollector<Pair<List<Notification>, String?>>,
    private val repository: SessionRepositoryImpl
) : FlowCollector<HostStateInfo> {

    override suspend fun emit(value: HostStateInfo) {
        // An update with neither a time left nor a command still emits, with an empty list.
        collector.emit(
            value = mutableListOf<Notification>().apply {
                value.state?.clientSession?.timeLeft?.let {
                    add(Notification.SecondsLeft(it))
                }
                value.state?.command?.let { cmd ->
                    // Report the command status back before handling it
                    repository.shellApi.mutation(
                        UpdateHostCommandStatusMutation(cmd.id)
                    ).execute()
                    when (cmd.action) {
                        HostCommandAction.ALLOW_ADMIN_MODE -> {
                            // The shell mode is switched before the downstream collector sees
                            // AllowAdminMode.
                            repository.updateShellMode(ShellMode.HIGH_ACCESS)
                            add(Notification.AllowAdminMode)
                        }
                        HostCommandAction.SHOW_MESSAGE -> {
                            // A message command with a null param adds nothing.
                            cmd.param?.let {
                                add(Notification.AdminMessage(it))
                            }
                        }
                        HostCommandAction.DISABLE_SHELL -> {
                            add(Notification.ShellShutdown)
                        }
                        // Sending logs adds no notification, and any action not matched above adds
                        // nothing either.
                        HostCommandAction.SEND_LOGS -> {
                            // A failure while preparing, zipping or uploading the log is only
                            // logged, so the emit still happens.
                            runCatching {
                                // When no log file is prepared, the upload is skipped without any
                                // logging.
                                repository.logProvider.prepareFile()?.let { log ->
                                    val zipFile = repository.zipConverter(log)
                                    // The stored alias, or "n/a" when none is stored.
                                    repository.logUploader.upload(
                                        clubName = "SmartLockTV",
                                        alias =
                                        repository.hostAliasFlow.firstOrNull() ?: "n/a",
                                        logFile = zipFile
                                    )
                                }
                            }.onFailure(Timber.tag(LogTag.SESSION_REPOSITORY)::e)
                        }
                        else -> Unit
                    }
                }
            }.toList() to value.networkErrorType
        )
    }
}
