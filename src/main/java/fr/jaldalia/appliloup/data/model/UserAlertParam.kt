package fr.jaldalia.appliloup.data.model

/** Alert parameters as the server returns them, with the followed departments in full. */
data class UserAlertParam(
    val radius: Int,
    val sms: Boolean,
    val push: Boolean,
    val email: Boolean,
    val departmentsCode: List<Department>
)
