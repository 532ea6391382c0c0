package fr.jaldalia.appliloup.data.model

/** Alert parameters as sent: the radius, the channels and the codes of the followed departments. */
data class AlertParam(
    val radius: Int,
    val sms: Boolean,
    val push: Boolean,
    val email: Boolean,
    val departmentsCode: List<String>
)
