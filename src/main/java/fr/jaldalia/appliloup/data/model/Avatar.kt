package fr.jaldalia.appliloup.data.model

/** A profile picture as a data URI. */
data class Avatar(val media: String)
