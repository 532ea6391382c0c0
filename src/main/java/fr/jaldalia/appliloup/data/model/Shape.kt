/*
 * Gson maps JSON keys id, data and points onto this shape record.
 */
package fr.jaldalia.appliloup.data.model

import com.google.gson.annotations.SerializedName

data class Shape(
    @SerializedName("id")
    val id: Int,
    @SerializedName("data")
    val data : List<String>,
    @SerializedName("points")
    val points : List<Points>
)
