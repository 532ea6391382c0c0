/*
 * A BaseListener with one no-argument deleteReport callback that returns nothing.
 */
package fr.jaldalia.appliloup.ui.activity

import fr.jaldalia.appliloup.handler.dialog.BaseListener

interface DeleteReportListener : BaseListener {

    fun deleteReport()

}
