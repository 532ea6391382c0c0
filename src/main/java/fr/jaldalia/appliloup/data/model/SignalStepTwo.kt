/*
 * Holds the city, zip code, country and address, all as plain strings.
 */
package fr.jaldalia.appliloup.data.model

data class SignalStepTwo(
    val city: String,
    val zipCode: String,
    val country: String,
    val address: String,
)
