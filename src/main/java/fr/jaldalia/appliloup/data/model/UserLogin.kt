/*
 * Gson request body whose single user field nests a BaseLogin.
 */
package fr.jaldalia.appliloup.data.model

import com.google.gson.annotations.SerializedName

data class UserLogin(
    @SerializedName("user")
    val user: BaseLogin,
)
