package fr.jaldalia.appliloup.extension

import fr.jaldalia.appliloup.data.model.Department
import fr.jaldalia.appliloup.data.model.Report
import fr.jaldalia.appliloup.data.model.ReportTable

/**
 * Fonction d'extension sur une liste de Report qui permet de retourner l'id du type
 * de l'object le plus haute importance
 */
fun List<Report>.getMarkerType(): Int {
    var type = 1
    val types: MutableList<Int> = mutableListOf()
    this.forEach { report ->
        types.add(report.type.id)
    }
    // Type 1 wins, then 2; otherwise 3, which includes an empty list or only other ids. Example:
    // ids [3, 2] give 2.
    if (!types.contains(1)) {
        type = if (types.contains(2) && !types.contains(1)) {
            2
        } else if (!types.contains(2) && !types.contains(1)) {
            3
        } else {
            1
        }
    }
    return type
}

/**
 * Fonction d'extension sur une liste de ReportTable qui permet de retourner le type
 * de l'object le plus haute importance
 */
fun List<ReportTable>.getMarkerTypeDB(): Int {
    var type = 1
    val types: MutableList<Int> = mutableListOf()
    this.forEach { report ->
        types.add(report.type.toInt())
    }
    // Same precedence as getMarkerType.
    if (!types.contains(1)) {
        type = if (types.contains(2) && !types.contains(1)) {
            2
        } else if (!types.contains(2) && !types.contains(1)) {
            3
        } else {
            1
        }
    }
    return type
}

/**
 * Retire de la liste les départements en double (même code) en ne gardant que la première occurrence
 */
fun List<Department>.distinctByCode(): List<Department> {
    // Works on a copy, so the caller's list is left as it is. Codes are collected before any
    // removal, so duplicates are rechecked until one entry per code remains, keeping the first.
    val departments = this.toMutableList()
    departments.map { it.code }.forEach { code ->
        if (departments.count { it.code == code } > 1) {
            departments.lastOrNull { it.code == code }?.let { departments.remove(it) }
        }
    }
    return departments
}
