/*
 * Shows a list of Report objects in a RecyclerView and turns a tap on a row into a navigation
 * request on ReportsDetailHandler. submitList replaces the whole list and asks for all rows to be
 * rebound. ReportViewHolder.create builds the rows and bindData fills them.
 */
package fr.jaldalia.appliloup.ui.adapter

import androidx.recyclerview.widget.RecyclerView
import android.view.ViewGroup

import fr.jaldalia.appliloup.data.model.Report
import fr.jaldalia.appliloup.handler.ReportsDetailHandler
import fr.jaldalia.appliloup.ui.adapter.viewholder.ReportViewHolder

class MyReportsAdapter(val reportsDetailHandler: ReportsDetailHandler): RecyclerView.Adapter<ReportViewHolder>() {

    private var reports: List<Report> = listOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReportViewHolder {
        return ReportViewHolder.create(parent)
    }

    override fun getItemCount(): Int {
        return reports.size
    }

    override fun onBindViewHolder(holder: ReportViewHolder, position: Int) {
        val report = reports[position]
        holder.bindData(report)
        holder.itemView.setOnClickListener {
            // The second argument to navigateToDetail is true when the tapped report has a shape
            // and false when its shape is null.
            if(report.shape != null) {
                reportsDetailHandler.navigateToDetail(report, true)
            } else {
                reportsDetailHandler.navigateToDetail(report, false)
            }
        }
    }

    fun submitList(reports: List<Report>) {
        this.reports = reports
        this.notifyDataSetChanged()
    }
}
