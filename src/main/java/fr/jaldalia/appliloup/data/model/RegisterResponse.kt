package fr.jaldalia.appliloup.data.model

/** The server's answer to a registration or an edit, or the HTTP code of a failure. */
data class RegisterResponse(val response: String?, val responseCode: Int = 0)
