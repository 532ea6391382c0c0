/*
 * Lists SignalTable rows in a RecyclerView, one PendingReportViewHolder per row, with no click
 * handling. After submitList swaps the list in, getItemCount and onBindViewHolder read the new
 * one.
 */
package fr.jaldalia.appliloup.ui.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import fr.jaldalia.appliloup.data.model.SignalTable
import fr.jaldalia.appliloup.ui.adapter.viewholder.PendingReportViewHolder

class MyReportsInDBAdapter() : RecyclerView.Adapter<PendingReportViewHolder>() {

    private var pendingReports : List<SignalTable> = listOf()


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PendingReportViewHolder {
        return PendingReportViewHolder.create(parent)
    }

    override fun onBindViewHolder(holder: PendingReportViewHolder, position: Int) {
        val report = pendingReports[position]
        holder.bindData(report)
    }

    override fun getItemCount(): Int {
        return pendingReports.size
    }

    /**
     * Keeps a reference to the caller's list rather than a copy, so later changes to it show up
     * only after the next rebind.
     */
    fun submitList(pendingReports: List<SignalTable>) {
        this.pendingReports = pendingReports
        this.notifyDataSetChanged()
    }

}
