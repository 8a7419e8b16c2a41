/*
 * Exposes host state as notification lists paired with an optional string, with
 * LocalNotificationCollector doing the conversion.
 */
package com.ub.smartlocktv.repository

import com.ub.smartlocktv.domain.entity.HostStateInfo
import com.ub.smartlocktv.domain.entity.Notification
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Each collect subscribes to the source flow again, mapping its items through
 * LocalNotificationCollector.
 */
internal class LocalNotificationFlow(
	private val flow: Flow<HostStateInfo>,
	private val repository: SessionRepositoryImpl,
) : Flow<Pair<List<Notification>, String?>> {
	/**
	 * Builds a fresh collector on every call and suspends until the source completes; errors from
	 * the source propagate to the caller.
	 */
	override suspend fun collect(collector: FlowCollector<Pair<List<Notification>, String?>>) {
		flow
			.collect(
				LocalNotificationCollector(
					collector = collector,
					repository = repository
				)
			)
	}
}
