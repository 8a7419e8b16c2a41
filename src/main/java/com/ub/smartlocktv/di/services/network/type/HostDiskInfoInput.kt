/*
 * Describes one disk as an input value: its letter plus total and used amounts.
 */
package com.ub.smartlocktv.di.services.network.type

data class HostDiskInfoInput(
  val letter: String,
  val total: Int,
  val used: Int,
)
