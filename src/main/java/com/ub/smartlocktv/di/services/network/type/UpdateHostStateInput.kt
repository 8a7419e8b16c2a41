/*
 * Input object for updating host state, written to JSON by UpdateHostStateInput_InputAdapter.
 */
package com.ub.smartlocktv.di.services.network.type

data class UpdateHostStateInput(
  val x: Double,
  val y: Double,
  val time: String,
)
