/*
 * Builds a list row for a stored signal and fills its two text views with formatted resource
 * strings.
 */
package fr.jaldalia.appliloup.ui.adapter.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import fr.jaldalia.appliloup.R
import fr.jaldalia.appliloup.data.model.SignalTable

class PendingReportViewHolder (itemView : View) : RecyclerView.ViewHolder(itemView){

    fun bindData(signal: SignalTable){
        // The status string gets the signal's type and then its status as format arguments, in the
        // same order that ReportViewHolder uses.
        val status = itemView.resources.getString(R.string
            .status, signal.type, signal.status)
        itemView.findViewById<TextView>(R.id.statusLabel).text = status

        // Uses the same signalement format as ReportViewHolder, but fills it with the signal's id
        // instead of a title.
        val signalLabel = itemView.resources.getString(R.string.signalement , signal.id)
        itemView.findViewById<TextView>(R.id.reportNumber).text = signalLabel
    }
    companion object{
        fun create(parent : ViewGroup) : PendingReportViewHolder{
            val inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(R.layout.viewholder_pending_report , parent, false)
            return PendingReportViewHolder(view)
        }
    }

}
