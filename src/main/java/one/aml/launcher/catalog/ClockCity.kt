/*
 * Describes one selectable clock city; zone parses zoneId again on every read.
 */
package one.aml.launcher.catalog

import java.time.ZoneId

data class ClockCity(
  val id: String,
  val label: String,
  val country: String,
  val zoneId: String,
) {
  val zone: ZoneId
    get() = ZoneId.of(zoneId)

  val subtitle: String
    get() = country
}
