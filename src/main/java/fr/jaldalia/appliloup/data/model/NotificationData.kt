package fr.jaldalia.appliloup.data.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** The place and folder a notification points at; passed between screens as an intent extra. */
data class NotificationData(
    @SerializedName("lat") val latitude: String?,
    @SerializedName("lng") val longitude: String?,
    @SerializedName("folder") val folder: Int
) : Serializable
