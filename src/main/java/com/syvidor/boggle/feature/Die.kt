/*
 * Ties a board TextView to its grid cell. Adjacency holds for null, for the die itself and for any
 * die within one row and one column.
 */
package com.syvidor.boggle.feature

import android.widget.TextView

data class Die(
  val textView: TextView,
  val rowIndex: Int,
  val columnIndex: Int,
  var isAvailable: Boolean = true
) {
  fun isAdjacentToDie(die: Die?): Boolean {
    return if( die == null ) true
    else {
      val rowMovement = Math.abs(this.rowIndex - die.rowIndex)
      val columnMovement = Math.abs(this.columnIndex - die.columnIndex)

      return rowMovement <= 1 && columnMovement <= 1
    }
  }
}
