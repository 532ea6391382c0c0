/*
 * Renders a Department as a row holding its name and a check mark that follows the department's
 * checked flag. create inflates the row, and bindData runs again for every position the row is
 * recycled into.
 */
package fr.jaldalia.appliloup.ui.adapter.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import fr.jaldalia.appliloup.R
import fr.jaldalia.appliloup.data.model.Department
import fr.jaldalia.appliloup.extension.hide
import fr.jaldalia.appliloup.extension.show

class DepartmentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bindData(department: Department) {
        itemView.findViewById<TextView>(R.id.departmentName).text = department.name

        // Both branches set the mark explicitly, because otherwise a recycled row would keep the
        // mark state of the department it showed before.
        if (department.checked) {
            itemView.findViewById<ImageView>(R.id.checkDepartment).show()
        } else {
            itemView.findViewById<ImageView>(R.id.checkDepartment).hide()
        }

    }

    companion object {
        fun create(
            parent: ViewGroup
        ): DepartmentViewHolder {
            val view = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.viewholder_department, parent, false)
            return DepartmentViewHolder(view)
        }
    }
}
