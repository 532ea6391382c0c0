/*
 * Department read from JSON; checked has no JSON name and defaults to false.
 */
package fr.jaldalia.appliloup.data.model

import com.google.gson.annotations.SerializedName

data class Department(
    @SerializedName("id") val id : Int,
    @SerializedName("name") val name: String,
    @SerializedName("code") val code: String,
    var checked: Boolean = false
)
