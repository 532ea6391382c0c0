/*
 * Inflates one list row for a PDF entry and labels it only by its position, numbered from one; no
 * file data reaches the row.
 */
package fr.jaldalia.appliloup.ui.adapter.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import fr.jaldalia.appliloup.R

class PDFViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){

    fun bindData(pdfPosition : Int){
        // Position 0 shows "PDF 1" and position 4 shows "PDF 5".
        itemView.findViewById<TextView>(R.id.pdfFile).text = "PDF ${pdfPosition + 1}"
    }
    companion object{
        fun create(parent : ViewGroup) : PDFViewHolder{
            val inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(R.layout.viewholder_pdfviewer , parent, false)
            return PDFViewHolder(view)
        }
    }
}
