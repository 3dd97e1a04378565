/*
 * Content-type function that gives every value the same null type.
 */
package one.aml.launcher.appmaker

internal object AppMakerListDefaultContentType : (Any?) -> Nothing? {
    override fun invoke(value: Any?): Nothing? = null
}
