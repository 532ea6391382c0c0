/*
 * Login result holding an optional user and a response code that defaults to 0.
 */
package fr.jaldalia.appliloup.data.model

data class LoginResponse(val user: UserLogin? = null, val responseCode: Int = 0)
