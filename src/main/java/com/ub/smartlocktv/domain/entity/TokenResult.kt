/*
 * Either a token string or an error, split into logical (optional message) and network failures.
 */
package com.ub.smartlocktv.domain.entity

sealed class TokenResult {
    data class Success(val token: String) : TokenResult()
    sealed class Error : TokenResult() {
        data class Logical(val message: String?) : Error()
        data object Network : Error()
    }
}
