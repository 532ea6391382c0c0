package fr.jaldalia.appliloup.data.model

/**
 * A user as sent to register/edit/profile and as nested in reports; the JSON keys are the
 * property names. Coordinates travel as text.
 */
data class User(
    val id: Int,
    val email: String,
    val password: String,
    val lastName: String,
    val firstName: String,
    val phone: String,
    val mobile: String,
    val pseudo: String,
    val address: String,
    val city: String,
    val postalCode: String,
    val country: String,
    val lat: String,
    val lng: String,
    val isPro: Boolean,
    val birthday: String,
    val civility: String,
    val language: String = "FR"
)
