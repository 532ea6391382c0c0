/*
 * Binds one observation label string to a RecyclerView row. An adapter makes the holder through
 * create, then calls bindData for each position the row is reused for.
 */
package fr.jaldalia.appliloup.ui.adapter.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import fr.jaldalia.appliloup.R

class CheckOptionObservationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bindData(observation: String) {
        itemView.findViewById<TextView>(R.id.observationName).text = observation
    }

    companion object {
        /**
         * Inflates with the parent so the row gets its layout params, but with attachToRoot false
         * because the RecyclerView attaches the row itself.
         */
        fun create(
            parent: ViewGroup
        ): CheckOptionObservationViewHolder {
            val view = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.viewholder_observation_type, parent, false)
            return CheckOptionObservationViewHolder(view)
        }
    }
}
