package com.ub.smartlocktv.repository

import com.ub.smartlocktv.domain.entity.Notification
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Each collect subscribes to the source flow again, mapping its items through
 * LocalNotificationMapCollector.
 */
private class LocalNotificationFlow(
	private val flow: Flow<Any>,
	private val impl: SessionRepositoryImpl,
) : Flow<Pair<List<Notification>, String>> {
	override suspend fun collect(collector: FlowCollector<Pair<List<Notification>, String>>) {
		flow
			.collect(
				LocalNotificationMapCollector(
					collector = collector,
					impl = impl
				)
			)
	}
}
