/*
 * Lists PDF URL strings in a RecyclerView, and a tap on a row passes that row's URL to
 * PDFHandler.loadPDF. submitList replaces the list and rebinds all rows.
 */
package fr.jaldalia.appliloup.ui.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import fr.jaldalia.appliloup.handler.PDFHandler
import fr.jaldalia.appliloup.ui.adapter.viewholder.PDFViewHolder

class ReportPDFAdapter(private val pdfHandler: PDFHandler) : RecyclerView.Adapter<PDFViewHolder>() {

    private var pdfFiles: List<String> = listOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PDFViewHolder {
        return PDFViewHolder.create(parent = parent)
    }

    override fun onBindViewHolder(holder: PDFViewHolder, position: Int) {
        val pdfUrl = pdfFiles[position]
        // The holder gets only the position, not the URL, and the URL is kept for the click
        // listener below.
        holder.bindData(position)
        holder.itemView.setOnClickListener {
            pdfHandler.loadPDF(pdfUrl)
        }
    }

    override fun getItemCount(): Int {
        return pdfFiles.size
    }

    fun submitList(files: List<String>) {
        pdfFiles = files
        notifyDataSetChanged()
    }


}
