/*
 * Shows one Android Address as a RecyclerView row. create inflates the row, and bindData writes
 * locality, postal code and country into its single TextView.
 */
package fr.jaldalia.appliloup.ui.adapter.viewholder

import android.location.Address
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import fr.jaldalia.appliloup.R

class CityViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bindData(address: Address?) {
        // A null address sets nothing, so the TextView keeps what it showed before. A missing part
        // appears as the text "null", so an address with no postal code reads "locality null,
        // country".
        address?.run {
            itemView.findViewById<TextView>(R.id.cityItem).text = "${address.locality} ${address.postalCode}, ${address.countryName}"
        }
    }

    companion object {
        fun create(
            parent: ViewGroup
        ): CityViewHolder {
            val view = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.viewholder_city, parent, false)
            return CityViewHolder(view)
        }
    }
}
