/*
 * Lets any OverlaySettings collector emit the empty value from OverlaySettings.getEmpty().
 */
package com.ub.smartlocktv.repository

import com.ub.smartlocktv.domain.entity.OverlaySettings
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<OverlaySettings>.emitEmptyOverlaySettings() =
	emit(OverlaySettings.getEmpty())
