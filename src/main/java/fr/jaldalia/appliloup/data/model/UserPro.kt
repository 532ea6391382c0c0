/*
 * Gson model for a professional profile: each JSON key maps to the field of the same name, except
 * media, which fills photoPro.
 */
package fr.jaldalia.appliloup.data.model

import com.google.gson.annotations.SerializedName

/**
 * lat and lng take their defaults only when Kotlin code leaves those arguments out, and every
 * other field must be passed.
 */
data class UserPro(
    @SerializedName("numPaquage")
    val numPaquage: String,
    @SerializedName("addressType")
    val addressType: String,
    @SerializedName("emailPro")
    val emailPro: String,
    @SerializedName("phonePro")
    val phonePro: String,
    @SerializedName("address")
    val address: String,
    @SerializedName("city")
    val city: String,
    @SerializedName("postalCode")
    val postalCode: String,
    @SerializedName("country")
    val country: String,
    @SerializedName("access")
    val access: String,
    @SerializedName("lat")
    val lat: String = "45.28830",
    @SerializedName("lng")
    val lng: String = "5.45",
    @SerializedName("media")
    val photoPro: String
)
