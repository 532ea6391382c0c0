/*
 * Lists reports and, when one is tapped, passes it to ReportsDetailHandler.navigateToDetail
 * together with a flag that says whether the report has a shape. submitList replaces the list and
 * redraws every row.
 */
package fr.jaldalia.appliloup.ui.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import fr.jaldalia.appliloup.data.model.Report
import fr.jaldalia.appliloup.handler.ReportsDetailHandler
import fr.jaldalia.appliloup.ui.adapter.viewholder.MarkerInfoViewHolder

class MarkerInfoAdapter(private val reportsDetailHandler: ReportsDetailHandler) : RecyclerView.Adapter<MarkerInfoViewHolder>() {
    private var markerInfos: List<Report> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MarkerInfoViewHolder {
        return MarkerInfoViewHolder.create(parent)
    }

    override fun getItemCount(): Int {
        return markerInfos.size
    }

    override fun onBindViewHolder(holder: MarkerInfoViewHolder, position: Int) {
        val report = markerInfos[position]
        holder.bindData(report)
        holder.itemView.setOnClickListener {
            // The second argument is just shape != null. A report without a shape still navigates,
            // only with false, so the handler must accept both cases.
            if (report.shape != null) {
                reportsDetailHandler.navigateToDetail(report, true)
            } else {
                reportsDetailHandler.navigateToDetail(report, false)
            }
        }
    }

    fun submitList(markerInfos: List<Report>) {
        this.markerInfos = markerInfos
        notifyDataSetChanged()
    }
}
