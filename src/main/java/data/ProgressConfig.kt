package data

/**
 * An imitated run takes one of the durations in ms, in one of the chunk counts.
 */
object ProgressConfig {
    /**
     * Long values in milliseconds: each run lasts two to four seconds.
     */
    val durations = listOf(2000L, 3000L, 4000L)
    val chunkCounts = listOf(6, 7, 8)
}
