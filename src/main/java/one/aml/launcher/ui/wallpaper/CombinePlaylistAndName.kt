/*
 * Pairs a playlist id set with an optional name, and a null name passes through unchanged.
 */
package one.aml.launcher.ui.wallpaper

internal fun combinePlaylistAndName(p: Set<String>, n: String?): Pair<Set<String>, String?> = p to n
