package fr.jaldalia.appliloup.data.model

import com.google.gson.annotations.SerializedName

/**
 * Gson maps JSON keys via these annotations; isShaped reads is_shaped.
 */
data class SignalType(
    @SerializedName("id")
    val id: Int,
    @SerializedName("name")
    val name: String,
    @SerializedName("is_shaped")
    val isShaped: Boolean,
    @SerializedName("status")
    val status: List<Status>
)
