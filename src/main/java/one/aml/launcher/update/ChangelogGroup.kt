/*
 * One changelog category paired with its entry texts, in input order.
 */
package one.aml.launcher.update

data class ChangelogGroup(
    val category: ChangelogCategory,
    val items: List<String>,
)
