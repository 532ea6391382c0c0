/*
 * Media entry read from JSON with an id, a link and a media string.
 */
package fr.jaldalia.appliloup.data.model

import com.google.gson.annotations.SerializedName

data class Medias(@SerializedName("id") val id: Int,
                  @SerializedName("link") val link: String,
                  @SerializedName("media") val media: String)
