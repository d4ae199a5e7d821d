/*
 * The two point rules; ScoringActivity chooses CLASSIC only when its preference is true.
 */
package com.syvidor.boggle.feature

enum class ScoringStyles {
    CLASSIC,
    SIMPLIFIED
}
