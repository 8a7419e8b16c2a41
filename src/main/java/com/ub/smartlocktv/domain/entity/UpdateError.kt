/*
 * Update failure, either logical with an optional reason or network with an optional type.
 */
package com.ub.smartlocktv.domain.entity

sealed interface UpdateError {
    data class LogicalError(val reason : String?) : UpdateError
    data class NetworkError(val type: String?) : UpdateError
}
