package one.aml.launcher.catalog

/** App contract with a category. */
interface CategorizedApp : AppDescriptor {
    /**
     * This is non-null, so an app without a category still needs one, such as Other.
     */
    val category: AppCategory
}
