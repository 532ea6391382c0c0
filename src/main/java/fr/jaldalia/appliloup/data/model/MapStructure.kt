/*
 * Map payload holding folders and shapes; either list may be missing and then defaults to null.
 */
package fr.jaldalia.appliloup.data.model

import com.google.gson.annotations.SerializedName

data class MapStructure(@SerializedName("folders") val folders: MutableList<Folder>? = null,
                        @SerializedName("shapes") val shapes: MutableList<ShapeFolder>? = null)
