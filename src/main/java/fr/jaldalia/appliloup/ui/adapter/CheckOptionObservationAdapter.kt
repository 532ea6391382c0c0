/*
 * Shows a checkbox row for each observation label and reports each check or uncheck to the
 * listener with the tag found at the same position in a second, parallel list. submitList replaces
 * both lists together and redraws every row. The two lists must be in the same order, and the tag
 * list must be at least as long as the label list, otherwise onBindViewHolder throws
 * IndexOutOfBoundsException. For example, three labels and two tags fail when the third row is
 * bound.
 */
package fr.jaldalia.appliloup.ui.adapter

import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import android.view.ViewGroup
import fr.jaldalia.appliloup.R
import fr.jaldalia.appliloup.ui.adapter.viewholder.CheckOptionObservationViewHolder
import fr.jaldalia.appliloup.ui.dialog.OnItemCheckListener

class CheckOptionObservationAdapter(private val onItemCheckListener: OnItemCheckListener) : RecyclerView.Adapter<CheckOptionObservationViewHolder>() {
    private var observationTypeList: List<String> = emptyList()
    private var frenchTagEquivalent: List<String> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CheckOptionObservationViewHolder {
        return CheckOptionObservationViewHolder.create(parent)
    }

    override fun onBindViewHolder(holder: CheckOptionObservationViewHolder, position: Int) {
        holder.bindData(observationTypeList[position])
        val filter = frenchTagEquivalent[position]
        // A new listener replaces the old one on each bind, so a recycled row reports the tag of
        // the entry it shows now, not the tag of its earlier entry.
        holder.itemView.findViewById<CheckBox>(R.id.itemCheckBox).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                onItemCheckListener.addItemChecked(filter)
            } else {
                onItemCheckListener.removeItemChecked(filter)
            }
        }
    }

    override fun getItemCount(): Int {
        return observationTypeList.size
    }

    fun submitList(observations: List<String>, frenchTag: List<String>) {
        observationTypeList = observations
        frenchTagEquivalent = frenchTag
        notifyDataSetChanged()
    }
}
