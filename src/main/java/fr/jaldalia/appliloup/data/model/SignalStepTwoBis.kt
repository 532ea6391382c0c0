/*
 * Holds one signal report as an immutable value. Dates, texts and counts default to empty or zero,
 * while type, status, predator and animal must be passed.
 */
package fr.jaldalia.appliloup.data.model

/**
 * As a data class, equality and copy cover all fifteen properties. Animal may be null but has no
 * default, so callers must still pass it.
 */
data class SignalStepTwoBis(
    val observationDate: String = "",
    val attackDate: String = "",
    val reportDate: String = "",
    val signalTitle: String = "",
    val animalsKilled: Int = 0,
    val animalsHarmed: Int = 0,
    val comment: String = "",
    val freeComment: String = "",
    val type: Int,
    val status: Int,
    val predator: Int,
    val otherPredator: String? = null,
    val animal: Int?,
    val otherAnimal: String? = null,
    val officialNum: String = ""
)
