package fr.jaldalia.appliloup.data.model

import com.google.gson.annotations.SerializedName

/** A status (reliability) of an observation type. */
data class Status(@SerializedName("id") val id: Int, @SerializedName("name") val name: String)
