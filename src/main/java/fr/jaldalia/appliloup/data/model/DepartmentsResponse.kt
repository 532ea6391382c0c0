/*
 * Departments result paired with an error code; the defaults are null and 0.
 */
package fr.jaldalia.appliloup.data.model

data class DepartmentsResponse(val departments: List<Department>? = null, val errorCode: Int = 0)
