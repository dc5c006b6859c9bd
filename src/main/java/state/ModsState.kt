package state

import data.ModInfo

/**
 * The mods loaded from the site, kept while the app runs, and the one the user tapped.
 */
object ModsState {
    /**
     * Empty means not loaded; a failed request leaves it empty.
     */
    var mods: List<ModInfo> = emptyList()
    var selectedMod: ModInfo? = null
}
