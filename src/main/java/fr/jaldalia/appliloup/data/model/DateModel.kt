/*
 * Holds a day, month and year as mutable fields; the three subclasses add no members and only mark
 * which date is meant.
 */
package fr.jaldalia.appliloup.data.model

/** A calendar date as day, month and year. */
open class DateModel(var dayOfMonth: Int, var month: Int, var year: Int)

class BirthdayDate(dayOfMonth: Int, month: Int, year: Int) : DateModel(dayOfMonth, month, year)

class ObservationDate(dayOfMonth: Int, month: Int, year: Int) : DateModel(dayOfMonth, month, year)

class AttackDate(dayOfMonth: Int, month: Int, year: Int) : DateModel(dayOfMonth, month, year)
