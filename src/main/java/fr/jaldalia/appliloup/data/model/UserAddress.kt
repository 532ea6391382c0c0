package fr.jaldalia.appliloup.data.model

/**
 * One address of a [BaseLogin]; type tells a personal address from a professional one.
 */
data class UserAddress(
    val id: Int,
    val city: String,
    val country: String,
    val postalCode: String,
    val address: String,
    val type: String,
    val lat: Double,
    val lng: Double
)
