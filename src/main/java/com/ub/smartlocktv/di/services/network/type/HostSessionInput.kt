/*
 * Holds host hardware, shell version and IP address as input, with each field defaulting to
 * Optional.Absent. An Absent field is omitted from the request, while Optional.Present(null) sends
 * an explicit null.
 */
package com.ub.smartlocktv.di.services.network.type

import com.apollographql.apollo.api.Optional

data class HostSessionInput(
  val processor: Optional<String> = Optional.Absent,
  val ram: Optional<String> = Optional.Absent,
  val video: Optional<String> = Optional.Absent,
  val disc: Optional<String> = Optional.Absent,
  /**
   * Version of the shell application
   */
  val shell_version: Optional<String> = Optional.Absent,
  /**
   * Ip address of host
   */
  val ip_addr: Optional<String> = Optional.Absent,
)
