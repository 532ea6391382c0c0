/*
 * Declares two navigateToDetail overloads: one takes a Report with an isShape flag, the other a
 * ShapeFolder.
 */
package fr.jaldalia.appliloup.handler

import fr.jaldalia.appliloup.data.model.Report
import fr.jaldalia.appliloup.data.model.ShapeFolder

interface ReportsDetailHandler {

    fun navigateToDetail(report: Report, isShape: Boolean)

    fun navigateToDetail(report: ShapeFolder)
}
