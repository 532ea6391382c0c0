package fr.jaldalia.appliloup.data.model

/** Row of table animal. */
data class AnimalTable(val animalID: Long, val name: String)
