/*
 * Validates registration fields given either as an EditText or as a plain String, and can show the
 * failure message on the field. Each isValid method reads text through getText and applies its
 * rule. Unless updateUI is false, it then calls setError with a message, or with null, so a
 * passing value clears an earlier error. Any other input type is checked as an empty string and
 * shows no error.
 */
package fr.jaldalia.appliloup.utils

import android.util.Patterns
import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout
import fr.jaldalia.appliloup.extension.toMD5
import java.util.regex.Pattern

class RegistrationValidator {

    companion object {
        const val NAME_VALIDATION_MSG = "Enter a valid name"
        const val EMAIL_VALIDATION_MSG = "Enter a valid email address"
        const val PHONE_VALIDATION_MSG = "Enter a valid phone number"
        val PASSWORD_POLICY = "Le mot de passe doit au moins avoir 8 caractères,\n" +
                "Doit contenir au moins une lettre majuscule,\n" +
                "Doit contenir au moins une lettre minuscule,\n" +
                "Doit contenir au moins un chiffre and\n" +
                "Et doit contenir au moins un caractère spécial parmis : ~!@#\$%^&*()-_=+|[]{};:'\\\",<.>/?"
        const val PASSWORD_CONFIRMATION_MSG = "Les deux mots de passe ne correspondent pas"

        fun getText(data: Any) = when (data) {
            is EditText -> data.text.toString()
            is String   -> data
            else        -> ""
        }

        fun isValidName(data: Any, updateUI: Boolean = true): Boolean {
            val value = getText(data)
            // The trimmed length must exceed 2: " ab " trims to "ab" and fails, while "Ann"
            // passes.
            var valid = value.trim().length > 2
            if (updateUI) setError(data, if (valid) null else NAME_VALIDATION_MSG)
            return valid
        }

        fun isValidEmail(data: Any, updateUI: Boolean = true): Boolean {
            val value = getText(data)
            val valid = Patterns.EMAIL_ADDRESS.matcher(value).matches()
            if (updateUI) setError(data, if (valid) null else EMAIL_VALIDATION_MSG)
            return valid
            }

        fun isValidPhone(data: Any, updateUI: Boolean = true): Boolean {
            val value = getText(data)
            val valid = Patterns.PHONE.matcher(value).matches()
            if (updateUI) setError(data, if (valid) null else PHONE_VALIDATION_MSG)
            return valid
            }

        fun isValidPassword(data: Any, updateUI: Boolean = true): Boolean {
            val value = getText(data)
            // Each check below can only clear valid, so all five must hold: "Abcdefg1!" passes,
            // while "abcdefg1!" fails for lacking a capital.
            var valid = value.length >= 8
            // making capital, lowercase and numbers as mandatory
            if (!Pattern.compile(".*[0-9].*", Pattern.CASE_INSENSITIVE).matcher(value).matches())
                valid = false
            // Only ASCII letters count here, so "É" does not satisfy the capital rule.
            if (!Pattern.compile(".*[A-Z].*").matcher(value).matches()) valid = false
            if (!Pattern.compile(".*[a-z].*").matcher(value).matches()) valid = false
            // making one of these special characters as mandatory ~!@#$%^&*()-_=+|[]{};:'",<.>/?
            if (!Pattern.compile(".*[~!@#\$%\\^&*()\\-_=+\\|\\[{\\]};:'\",<.>/?].*").matcher(value).matches())
                valid = false
            if (updateUI) setError(data, if (valid) null else PASSWORD_POLICY)
            return valid
        }

        fun setError(data: Any, error: String?) {
            if (data is EditText) {
                // An EditText inside a TextInputLayout has that layout as its grandparent, so the
                // error goes on the layout when there is one and on the field otherwise.
                if (data.parent.parent is TextInputLayout)
                    (data.parent.parent as TextInputLayout).error = error
                else data.error = error
            }
            // other views can be added here
        }

        /**
         * Delegates to the toMD5 extension on String.
         */
        fun generateHashedPassword(password: String): String = password.toMD5()

    }
}
