/*
 * Wraps an optional MapStructure with an error code that defaults to 0.
 */
package fr.jaldalia.appliloup.data.model

data class MapSignalResponse(val mapStructure: MapStructure?, val errorCode: Int = 0)
