package data

/**
 * What the details screen shows and runs: the mod selected on the list, and whether a task runs.
 */
object DetailsState {
    /**
     * Kept in an object, so it outlives any screen and lasts as long as the process.
     */
    var running = false
    var pendingTask: Any? = null
    var modInfo: ModInfo? = null
}
