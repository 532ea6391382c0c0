package fr.jaldalia.appliloup.data.model

/** The updated user after a professional registration, or the HTTP code of a failure. */
data class RegisterProResponse(val response: BaseLogin?, val responseCode: Int = 0)
