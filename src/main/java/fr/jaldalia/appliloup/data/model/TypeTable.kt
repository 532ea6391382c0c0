package fr.jaldalia.appliloup.data.model

/** Row of table type; fromShape marks the types drawn as a polygon. */
data class TypeTable(val typeID: Long, val name: String, val fromShape: Boolean)
