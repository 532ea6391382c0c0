/*
 * Holds a position as text coordinates, an accuracy flag and a polygon that defaults to empty.
 */
package fr.jaldalia.appliloup.data.model

data class SignalStepOne(
    val latitude: String,
    val longitude: String,
    val isAccurate: Boolean,
    val polygon: List<GeoPoints> = emptyList()
)
