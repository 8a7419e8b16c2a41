/*
 * Exposes the host token stream and exchanges a PIN code for a result.
 */
package com.ub.smartlocktv.domain.usecase

import com.ub.smartlocktv.domain.entity.TokenResult
import kotlinx.coroutines.flow.Flow

interface TokenUseCase {
    val token: Flow<String?>
    suspend fun submitPinCode(pinCode: String): TokenResult
}
