/*
 * Holds three flags that choose whether the name, first name and number are shown.
 */
package fr.jaldalia.appliloup.data.model

data class SignalStepFour(
    val showName: Boolean,
    val showFirstName: Boolean,
    val showNumber: Boolean,
)
