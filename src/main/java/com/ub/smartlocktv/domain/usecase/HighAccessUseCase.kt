/*
 * A suspending action that takes a duration and is called like a function through operator invoke.
 */
package com.ub.smartlocktv.domain.usecase

import kotlin.time.Duration

interface HighAccessUseCase {
    suspend operator fun invoke(duration: Duration)
}
