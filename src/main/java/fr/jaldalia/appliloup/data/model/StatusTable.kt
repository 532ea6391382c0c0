package fr.jaldalia.appliloup.data.model

/** Row of table status; typeOfID is the type it belongs to. */
data class StatusTable(val statusID: Long, val typeOfID: Long, val name: String)
