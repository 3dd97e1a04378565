/*
 * Two ways an app opens: its own activity or the app-maker browser.
 */
package one.aml.launcher.appmaker

enum class AppLaunchKind { NativeActivity, AppMakerBrowser }
