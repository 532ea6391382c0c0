package fr.jaldalia.appliloup.data.model

import com.google.gson.annotations.SerializedName

/** An animal or a predator of the reference lists. */
data class Animal(@SerializedName("id") val id: Int, @SerializedName("name") val name: String)
