/*
 * Key function that maps an entry to its id, which may be null.
 */
package one.aml.launcher.appmaker

internal object AppMakerListIdKey : (AppMakerEntry) -> String? {
    override fun invoke(entry: AppMakerEntry): String? = entry.id
}
