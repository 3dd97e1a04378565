/*
 * Categories that changelog entries are sorted into for display.
 */
package one.aml.launcher.update

enum class ChangelogCategory { Feature, Improvement, Bugfix, Other }
