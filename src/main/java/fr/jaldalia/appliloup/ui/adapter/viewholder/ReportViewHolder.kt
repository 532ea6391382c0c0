/*
 * Fills a report list row with a status line and a title line built from string resources, and
 * uses a fixed French text when the report has no title.
 */
package fr.jaldalia.appliloup.ui.adapter.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import fr.jaldalia.appliloup.R
import fr.jaldalia.appliloup.data.model.Report

class ReportViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView) {

    fun bindData(report: Report){
        // The name values of the report's type and status are the format arguments, in that order.
        val status = itemView.resources.getString(R.string
            .status, report.type.name , report.status.name)
        itemView.findViewById<TextView>(R.id.statusLabel).text = status

        // An empty title gives "Pas de titre" in the same format, so the label is never blank; a
        // title made only of spaces counts as not empty and is shown as it is.
        val signalLabel = if(report.title.isNotEmpty()){
            itemView.resources.getString(R.string.signalement , report.title)
        }else {
            itemView.resources.getString(R.string.signalement , "Pas de titre")
        }
        itemView.findViewById<TextView>(R.id.reportNumber).text = signalLabel
    }
    companion object{
        fun create(parent : ViewGroup) : ReportViewHolder{
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.view_holder_report , parent, false)
        return ReportViewHolder(view)
    }
    }
}
