/*
 * Holds neighbour-alert and public flags, a day-before value kept as text, and media and links
 * lists that default to empty.
 */
package fr.jaldalia.appliloup.data.model

data class SignalStepThree(
    val alertNeighbors: Boolean,
    val publicSignal: Boolean,
    val dayBeforePublicSignal: String,
    val mediaBase64: List<String> = emptyList(),
    val webLinks: List<String> = emptyList(),
)
