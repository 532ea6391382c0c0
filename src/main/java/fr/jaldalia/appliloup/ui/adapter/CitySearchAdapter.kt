/*
 * Lists address results. When a row is tapped, it sends that address's latitude and longitude to
 * the search listener as a LatLng. submitList swaps in the whole new list and redraws every row.
 */
package fr.jaldalia.appliloup.ui.adapter

import android.location.Address
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.model.LatLng
import fr.jaldalia.appliloup.ui.adapter.viewholder.CityViewHolder
import fr.jaldalia.appliloup.ui.fragment.SearchListener

class CitySearchAdapter(private val searchListener: SearchListener) : RecyclerView.Adapter<CityViewHolder>() {
    private var citiesSearch: List<Address> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CityViewHolder {
        return CityViewHolder.create(parent)
    }

    override fun onBindViewHolder(holder: CityViewHolder, position: Int) {
        val address = citiesSearch[position]
        holder.bindData(address)
        // The click handler captures the address from this bind, so a recycled row sends the
        // coordinates of the address it currently displays.
        holder.itemView.setOnClickListener {
            searchListener.sendCitySelect(LatLng(address.latitude, address.longitude))
        }
    }

    override fun getItemCount(): Int {
        return citiesSearch.size
    }

    fun submitList(cities: List<Address>) {
        citiesSearch = cities
        notifyDataSetChanged()
    }
}
