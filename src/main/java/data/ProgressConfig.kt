package data

/**
 * An imitated run takes one of the archive durations in ms, in one of the chunkSize step counts.
 */
object ProgressConfig {
    val archive = listOf(2000L, 3000L, 4000L)
    val chunkSize = listOf(6, 7, 8)
}
