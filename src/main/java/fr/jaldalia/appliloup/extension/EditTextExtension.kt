/*
 * Adds Kotlin extensions for form fields: live validation of name, email, phone and password, a
 * password-confirmation check, a date picker bound to a field, text-clearing helpers and a generic
 * list filter. Each validator computes a Boolean once and returns it. It also registers a
 * TextWatcher that re-checks the text on every change and shows or clears the error through
 * RegistrationValidator.setError. The returned Boolean is only the state at call time. Each call
 * adds one more watcher, so repeated calls stack watchers that all run on every edit.
 */
package fr.jaldalia.appliloup.extension

import android.app.DatePickerDialog
import android.content.Context
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.util.Patterns
import android.view.View
import android.widget.EditText
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.android.material.textfield.TextInputEditText
import fr.jaldalia.appliloup.R
import fr.jaldalia.appliloup.data.model.DateModel
import fr.jaldalia.appliloup.utils.RegistrationValidator
import fr.jaldalia.appliloup.utils.RegistrationValidator.Companion.getText
import fr.jaldalia.appliloup.utils.RegistrationValidator.Companion.setError
import java.util.regex.Pattern

/******************** NAME VALIDATION **********************/
fun EditText.isValidName(): Boolean {
    // Valid now if the text already passes; the watcher below keeps the error up to date.
    var isValid = RegistrationValidator.isValidName(this, false)
    this.addTextChangedListener(object: TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            getText(this@isValidName).trim().length
        }

        override fun afterTextChanged(s: Editable?) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Valid once the trimmed text is longer than two characters: " ab " trims to length 2
            // and shows the error, while "abc" clears it.
            isValid = getText(this@isValidName).trim().length > 2
            setError(this@isValidName, if (isValid) null else "Enter a valid name")
        }
    })
    return isValid
}

/************** EMAIL VALIDATION ************************/
fun EditText.isValidEmail(): Boolean {
    var isValid = RegistrationValidator.isValidEmail(this, false)
    this.addTextChangedListener(object: TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun afterTextChanged(s: Editable?) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // matches() needs the whole text to fit Android's built-in email pattern, so trailing
            // spaces after an address make it invalid.
            isValid = Patterns.EMAIL_ADDRESS.matcher(getText(this@isValidEmail)).matches()
            setError(this@isValidEmail, if (isValid) null else "Enter a valid email address")
        }
    })
    return isValid
}

/************** PHONE VALIDATION ************************/
fun EditText.isValidPhone(): Boolean {
    var isValid = RegistrationValidator.isValidPhone(this, false)
    this.addTextChangedListener(object: TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun afterTextChanged(s: Editable?) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Same shape as the email check, against Android's built-in phone pattern.
            isValid = Patterns.PHONE.matcher(getText(this@isValidPhone)).matches()
            setError(this@isValidPhone, if (isValid) null else "Enter a valid phone number")
        }
    })
    return isValid
}

/********************* Same password value  ******************************/
fun EditText.isSamePassword(registerPasswordEdit: TextInputEditText): Boolean {
    // Only this field is watched, so editing registerPasswordEdit afterwards does not re-run the
    // comparison or update this field's error.
    var isSame = getText(this) == getText(registerPasswordEdit)
    this.addTextChangedListener(object: TextWatcher{
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun afterTextChanged(s: Editable?) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            isSame = getText(this@isSamePassword) == getText(registerPasswordEdit)
            setError(this@isSamePassword, if (isSame) null else "Les deux mots de passe ne correspondent pas")
        }
    })

    return isSame
}

/********************** PASSWORD VALIDATION  *******************************/
fun EditText.isValidPassword(): Boolean {
    var isValid = RegistrationValidator.isValidPassword(this, false)
    this.addTextChangedListener(object: TextWatcher{
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun afterTextChanged(s: Editable?) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            val value = getText(this@isValidPassword)
            // Needs at least 8 characters plus a digit, an upper-case letter, a lower-case letter
            // and one of the listed symbols; "Abcdef1!" passes, while "abcdef1!" fails for lack of
            // an upper-case letter.
            isValid = value.length >= 8 &&
                Pattern.compile(".*[0-9].*", Pattern.CASE_INSENSITIVE)
                .matcher(value).matches() &&
                Pattern.compile(".*[A-Z].*").matcher(value).matches() &&
                Pattern.compile(".*[a-z].*").matcher(value).matches() &&
                Pattern.compile(".*[~!@#\$%\\^&*()\\-_=+\\|\\[{\\]};:'\",<.>/?].*").matcher(value).matches()
            setError(this@isValidPassword, if (isValid) null else RegistrationValidator.PASSWORD_POLICY)
        }
    })

    return isValid
}

/**************** DATE CLICKED *********************/
fun EditText.onDateClickListener(context: Context,dateModel: DateModel): LiveData<DateModel>{
    val mutableLiveData = MutableLiveData<DateModel>()


    this.setOnClickListener(object: View.OnClickListener{
        override fun onClick(v: View?) {
            // The dialog opens on dateModel's year, month and day, and the month goes in
            // unchanged, so it must be 0-based as DatePickerDialog expects; the listener acts only
            // while the picker view is shown.
            val datePickerDialog = DatePickerDialog(context, R.style.MyDatePickerDialogTheme,
                DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                    if (view.isShown) {
                        // Selected date as dd/MM/yyyy
                        var date = ""

                        // monthOfYear is 0-based, so monthOfYear < 9 means displayed months 1 to
                        // 9, which get a leading zero, as do days below 10; day 5 with monthOfYear
                        // 2 gives "05/03/" followed by the year. Exactly one of the four branches
                        // matches.
                        if(dayOfMonth < 10 && monthOfYear >= 9)
                            date = "0" +  dayOfMonth + "/" + (monthOfYear+1) + "/" + year

                        if(dayOfMonth >= 10 && monthOfYear < 9)
                            date = "" +  dayOfMonth + "/" + "0" + (monthOfYear+1) + "/" + year

                        if(dayOfMonth >= 10 && monthOfYear >= 9)
                            date = "" +  dayOfMonth + "/" + (monthOfYear+1) + "/" + year

                        if(dayOfMonth < 10 && monthOfYear < 9)
                            date = "0" +  dayOfMonth + "/" + "0" + (monthOfYear+1) + "/" + year

                        // The posted model carries the 1-based month, unlike the value the dialog
                        // was opened with; postValue delivers it to observers on the main thread.
                        mutableLiveData.postValue(DateModel(dayOfMonth,monthOfYear+1,year))
                        // Replacing the Editable in place notifies any TextWatchers on this field.
                        this@onDateClickListener.text.replace(0, this@onDateClickListener.text.length, date)
                    }

                }, dateModel.year, dateModel.month, dateModel.dayOfMonth
            )


            // Programmatically click a touchable view of the picker before showing it
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Runs before show(): it clicks the first touchable picker view from API 23 (M) on
                // and the second on older versions.
                datePickerDialog.datePicker
                    .touchables[0].performClick()
            } else {
                datePickerDialog.datePicker
                    .touchables[1].performClick()
            }
            datePickerDialog.show()
        }
    })

    // Returned before any click, so it holds no value until the user sets a date; calling this
    // again replaces the click listener and returns a new LiveData.
    return mutableLiveData
}


/******************************** IS EMPTY **********************************/

fun EditText.isNotEmpty(): Boolean = this.text.isNotEmpty() and !this.text.isBlank()


/************** Blank Text ***********************************/

fun EditText.blank(){
    // Clears by editing the Editable in place, which fires this field's TextWatchers, so attached
    // validators re-check and update the error.
    this.text.replace(0, this.text.length, "")
}

fun EditText.replaceWith(valueToReplace: String){
    this.text.replace(0, this.text.length, valueToReplace)
}

/**
 * A long press empties the field through replaceWith; returning true marks the long click as
 * consumed.
 */
fun EditText.clearOnLongClick(){
    this.setOnLongClickListener(object: View.OnLongClickListener{
        override fun onLongClick(v: View?): Boolean {
            this@clearOnLongClick.replaceWith("")
            return true
        }
    })
}

/**
 * Keeps the elements for which predicate is true, in their original order, in a new list; an empty
 * input gives an empty list.
 */
fun <T> Iterable<T>.filterBy(predicate: (T) -> Boolean): List<T> {
    val destination = ArrayList<T>()
    for (element in this) {
        if (predicate(element)) {
            destination.add(element)
        }
    }
    return destination
}
