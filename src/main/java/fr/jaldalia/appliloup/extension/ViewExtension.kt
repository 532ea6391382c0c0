package fr.jaldalia.appliloup.extension

import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CompoundButton
import android.widget.AdapterView
import android.widget.EditText
import android.widget.RadioGroup
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.chivorn.smartmaterialspinner.SmartMaterialSpinner

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

@JvmName("showView")
fun show(view: View) = view.show()

@JvmName("hideView")
fun hide(view: View) = view.hide()

/**
 * Sets this adapter on the spinner; the LiveData gives the position the user selects.
 */
fun <T> ArrayAdapter<T>.attachTo(spinner: SmartMaterialSpinner<*>): LiveData<Int> {
    val position = MutableLiveData<Int>()
    spinner.adapter = this
    spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {
            position.value = pos
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {}
    }
    return position
}

@JvmName("attachAdapterTo")
fun <T> attachTo(adapter: ArrayAdapter<T>, spinner: SmartMaterialSpinner<*>): LiveData<Int> = adapter.attachTo(spinner)

/** The LiveData holds whether the switch is on, from its current state and at each change. */
fun SwitchCompat.setOnSwitchClickListener(): LiveData<Boolean> {
    val checked = MutableLiveData(isChecked)
    setOnCheckedChangeListener { _, isChecked -> checked.value = isChecked }
    return checked
}

/** Each click adds one to the number in the field (empty counts as 0). */
fun Button.raiseNumberEditText(editText: EditText) {
    setOnClickListener {
        editText.setText(((editText.text.toString().toIntOrNull() ?: 0) + 1).toString())
    }
}

/** Each click takes one from the number in the field, never below 0. */
fun Button.lowerNumberEditText(editText: EditText) {
    setOnClickListener {
        editText.setText(maxOf((editText.text.toString().toIntOrNull() ?: 0) - 1, 0).toString())
    }
}

/** Keeps one toggle of the group on: the one the group checks. */
fun RadioGroup.setOnButtonClickChangeStateListener() {
    setOnCheckedChangeListener { group, checkedId ->
        for (i in 0 until group.childCount) {
            (group.getChildAt(i) as? CompoundButton)?.let { it.isChecked = it.id == checkedId }
        }
    }
}
