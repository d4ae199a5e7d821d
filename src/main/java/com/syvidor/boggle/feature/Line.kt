/*
 * Pairs a line's on-screen image with the two neighbouring dice it joins.
 */
package com.syvidor.boggle.feature

import android.widget.ImageView

data class Line(val imageView: ImageView, val connectedDice: Pair<Die, Die>)
