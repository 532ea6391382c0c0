package fr.jaldalia.appliloup.data.model

/**
 * The user as the server returns it at login and after a professional registration. The first
 * address is the personal one, a second one the professional one.
 */
data class BaseLogin(
    val id: Int,
    val civility: String,
    val firstName: String,
    val lastName: String,
    val pseudo: String,
    val email: String,
    val isPro: Boolean,
    val birthday: String,
    val adresses: List<UserAddress>,
    val phonePro: String? = null,
    val emailPro: String? = null,
    val numPaquage: String? = null,
    val access: String? = null,
    val sid: String? = null,
    val imgProfile: String? = null,
    val mobile: String? = null,
    val phone: String? = null
)
