/*
 * Holds an identified, titled list of apps of one descriptor type.
 */
package one.aml.launcher.catalog

data class AppGroup<T : AppDescriptor>(
  val id: String,
  val title: String,
  val apps: List<T>,
)
