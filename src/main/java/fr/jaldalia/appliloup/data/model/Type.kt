package fr.jaldalia.appliloup.data.model

import com.google.gson.annotations.SerializedName

/** The observation type of a report; isShaped marks the types drawn as a polygon. */
data class Type(
    @SerializedName("id") val id: Int,
    @SerializedName("name") val name: String,
    @SerializedName("is_shaped") val isShaped: Boolean
)
