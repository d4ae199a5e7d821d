/*
 * Wraps an array of grid coordinates and, on construction, rejects any array that is empty,
 * repeats a coordinate, or steps more than one row or column between consecutive coordinates.
 * Indexing and size read the array directly.
 */
package com.syvidor.boggle.feature

/**
 * A [List] of [Coordinate]s that represent contiguous data in 2-D space.
 */
class Path(val coordinates: Array<Coordinate>) : List<Coordinate> {

    init {
        var nonAdjacentMessage = ""
        when {
            coordinates.isEmpty() -> throw IllegalArgumentException("A path must be made up of one or more coordinates.")

            // Uniqueness is checked before adjacency, so a repeat is reported as such even when
            // its neighbours are adjacent; distinct relies on Coordinate's equality.
            coordinates.size != coordinates.distinct().size -> throw IllegalArgumentException("Each coordinate must be unique in path '${coordinates.joinToString()}'.")

            else -> {
                // Each coordinate is compared with the one before, and diagonal steps count as
                // adjacent: (0,0) then (2,1) has a row difference of -2 and throws.
                for (i in coordinates.indices) {
                    if (i != 0) {
                        val current = coordinates[i]
                        val previous = coordinates[i - 1]
                        if (!(previous.rowIndex - current.rowIndex in -1..1
                                && previous.columnIndex - current.columnIndex in -1..1)) {
                            nonAdjacentMessage = "'$previous' (0-index '${i - 1}') & '$current' (0-index '$i') are not adjacent to each other in path '${coordinates.joinToString()}'."
                            // Only the first non-adjacent pair is reported.
                            break
                        }
                    }
                }
                if (nonAdjacentMessage.isNotEmpty())
                    throw IllegalArgumentException(nonAdjacentMessage)
            }
        }
    }

    override fun contains(element: Coordinate): Boolean = TODO("not implemented")

    override fun containsAll(elements: Collection<Coordinate>): Boolean = TODO("not implemented")

    /**
     * An out-of-range index throws the array's ArrayIndexOutOfBoundsException.
     */
    override fun get(index: Int) = coordinates[index]

    override fun indexOf(element: Coordinate): Int = TODO("not implemented")

    override fun isEmpty(): Boolean = TODO("not implemented")

    override fun iterator(): Iterator<Coordinate> = TODO("not implemented")

    override fun lastIndexOf(element: Coordinate): Int = TODO("not implemented")

    override fun listIterator(): ListIterator<Coordinate> = TODO("not implemented")

    override fun listIterator(index: Int): ListIterator<Coordinate> = TODO("not implemented")

    override val size: Int
        get() = coordinates.size


    override fun subList(fromIndex: Int, toIndex: Int): List<Coordinate> = TODO("not implemented")

}
