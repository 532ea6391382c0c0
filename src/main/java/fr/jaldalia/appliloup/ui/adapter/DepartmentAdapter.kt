/*
 * Shows departments as rows and turns a tap into a remove or an add request to the listener. The
 * adapter never changes the checked flag itself. A row shows the new state only after an updated
 * list arrives through submitList, which replaces the list and redraws every row.
 */
package fr.jaldalia.appliloup.ui.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import fr.jaldalia.appliloup.data.model.Department
import fr.jaldalia.appliloup.ui.adapter.viewholder.DepartmentViewHolder
import fr.jaldalia.appliloup.ui.fragment.OnClickDepartmentListener

class DepartmentAdapter(private val listener: OnClickDepartmentListener) : RecyclerView.Adapter<DepartmentViewHolder>() {
    private var departments = emptyList<Department>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DepartmentViewHolder {
        return DepartmentViewHolder.create(parent)
    }

    override fun onBindViewHolder(holder: DepartmentViewHolder, position: Int) {
        val department = departments[position]
        holder.bindData(department)
        holder.itemView.setOnClickListener {
            // The checked flag of the Department bound here decides the request: a checked
            // department is sent for removal and an unchecked one for adding.
            if (department.checked) {
                listener.removeDepartment(department)
            } else {
                listener.addDepartment(department)
            }
        }
    }

    override fun getItemCount(): Int {
        return departments.size
    }

    fun submitList(departments: List<Department>) {
        this.departments = departments
        notifyDataSetChanged()
    }
}
