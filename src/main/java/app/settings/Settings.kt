/*
 * Keeps two mutable, process-wide counters, both starting at zero.
 */
package app.settings

object Settings {
    @JvmField
    var finishedChecks: Int = 0
    @JvmField
    var rating: Int = 0
}
