package fr.jaldalia.appliloup.data.model

/** Row of table predator. */
data class PredatorTable(val predatorID: Long, val name: String)
