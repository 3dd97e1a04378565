/*
 * Builds each lazy-list item key by passing the index and its app to the caller's key function.
 */
package one.aml.launcher.ui.switcher

import one.aml.launcher.catalog.LaunchableApp

internal class SpreadItemKey(private val key: (Int, LaunchableApp) -> Any, private val items: List<LaunchableApp>) : (Int) -> Any {
        override fun invoke(index: Int): Any {
            return key(index, items[index])
        }
    }
