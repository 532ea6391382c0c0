/*
 * Callbacks to add or remove a Department, one per direction.
 */
package fr.jaldalia.appliloup.ui.fragment

import fr.jaldalia.appliloup.data.model.Department

interface OnClickDepartmentListener {
    fun addDepartment(department: Department)
    fun removeDepartment(department: Department)
}
