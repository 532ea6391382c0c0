/*
 * A DateModel subtype that adds nothing and passes day, month and year straight to DateModel.
 */
package fr.jaldalia.appliloup.data.model

class DateBeforePublic(dayOfMonth: Int, month: Int, year: Int) : DateModel(dayOfMonth, month, year){
}
