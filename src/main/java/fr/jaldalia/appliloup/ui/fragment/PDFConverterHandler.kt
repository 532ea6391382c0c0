/*
 * Adds a goToPDFConverter callback to the BaseListener contract.
 */
package fr.jaldalia.appliloup.ui.fragment

import fr.jaldalia.appliloup.handler.dialog.BaseListener

interface PDFConverterHandler : BaseListener {
    fun goToPDFConverter()
}
