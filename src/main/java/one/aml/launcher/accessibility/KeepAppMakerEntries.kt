package one.aml.launcher.accessibility

import one.aml.launcher.appmaker.AppMakerEntry

/** Combine transform that keeps only the app maker entries and ignores the trigger value. */
internal val keepAppMakerEntries: suspend (Unit, List<AppMakerEntry>) -> List<AppMakerEntry> = { _, entries -> entries }
