/*
 * Declares one callback that receives a PDF URL as a String.
 */
package fr.jaldalia.appliloup.handler

interface PDFHandler {
    fun loadPDF(pdfURL: String)
}
