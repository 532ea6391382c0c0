package fr.jaldalia.appliloup.data.model

/** A type with its statuses, as read back from tables type and status. */
data class TypeWithStatusTable(val type: TypeTable, val status: List<StatusTable>)
