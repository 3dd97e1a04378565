package one.aml.launcher.catalog

/** Minimal app contract. */
interface AppDescriptor {
    /**
     * This is the common bound that AppGroup and CategorizedApp build on.
     */
    val packageName: String
    val label: String
}
