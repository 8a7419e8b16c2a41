/*
 * Exchanges a PIN code for a host token through the repository and stores the outcome. token
 * exposes the repository's host token flow.
 */
package com.ub.smartlocktv.domain.usecase

import com.ub.smartlocktv.domain.entity.TokenResult
import com.ub.smartlocktv.domain.repository.SessionRepository
import me.tatarka.inject.annotations.Inject

@Inject
class TokenUseCaseImpl(
    private val sessionRepository: SessionRepository
) : TokenUseCase {

    override val token = sessionRepository.hostTokenFlow

    override suspend fun submitPinCode(pinCode: String): TokenResult {
        return when(val result = sessionRepository.mutationFromPinToToken(pinCode)) {
            is TokenResult.Error.Logical ->  {
                // A logical error clears the saved token, while a network error leaves any
                // existing token in place.
                sessionRepository.saveHostToken(null)
                result
            }
            is TokenResult.Error.Network -> result
            is TokenResult.Success -> {
                // The saved token is replaced only on success, and the result is returned
                // unchanged.
                sessionRepository.saveHostToken(result.token)
                result
            }
        }
    }

}
