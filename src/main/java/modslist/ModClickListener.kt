/*
 * Receives the adapter position of a tapped mod row.
 */
package modslist

interface ModClickListener {
    fun onModClick(index: Int)
}
