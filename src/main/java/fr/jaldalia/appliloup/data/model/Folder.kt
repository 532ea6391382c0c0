/*
 * Map folder that serves as a clustering item. Its position and title come from its first report,
 * and its id, as text, is the snippet.
 */
package fr.jaldalia.appliloup.data.model

import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.SerializedName
import com.google.maps.android.clustering.ClusterItem

data class Folder(@SerializedName("id") val id: Int,
                  @SerializedName("folderNum") val folderNum: String,
                  @SerializedName("officialNum") val officialNum: String,
                  @SerializedName("reports") val reports: List<Report>?
) : ClusterItem{

    /**
     * Needs at least one report; a null list or an empty list throws.
     */
    override fun getPosition(): LatLng {
        return LatLng(reports!![0].lat, reports[0].long)
    }

    override fun getTitle(): String {
        return reports!![0].title
    }

    /**
     * An id of 42 gives "42".
     */
    override fun getSnippet(): String {
        return "" + this.id
    }
}
