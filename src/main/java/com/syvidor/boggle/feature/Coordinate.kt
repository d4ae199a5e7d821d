/*
 * Holds one grid cell by row and column, compared by value.
 */
package com.syvidor.boggle.feature

data class Coordinate(val rowIndex: Int, val columnIndex: Int)
