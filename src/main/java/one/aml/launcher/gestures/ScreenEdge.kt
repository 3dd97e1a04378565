/*
 * Names the left and right screen edges as enum values.
 */
package one.aml.launcher.gestures

enum class ScreenEdge { LEFT, RIGHT }
