/*
 * Report date that passes its day, month and year straight to DateModel.
 */
package fr.jaldalia.appliloup.data.model

class ReportDate(dayOfMonth: Int, month: Int, year: Int) :
    DateModel(dayOfMonth, month, year)
