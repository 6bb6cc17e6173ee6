package com.zenlemex.login.dialog

import android.app.Activity
import android.app.DatePickerDialog
import android.app.Dialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** Picks a birthday (yyyy-MM-dd), starting at the given one. */
class BirthdayPickerDialog(private val activity: Activity, private val birthday: String?) {
    private val format = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    private var selected: String? = null

    /** Dates between earliest and latest (millis) can be picked. */
    fun show(latest: Long, earliest: Long): Dialog {
        val start = Calendar.getInstance()
        start.timeInMillis = runCatching { format.parse(birthday!!)!!.time }.getOrDefault(latest)
        val dialog = DatePickerDialog(activity, { _, year, month, day ->
            start.set(year, month, day)
            selected = format.format(start.time)
        }, start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH))
        dialog.datePicker.maxDate = latest
        dialog.datePicker.minDate = earliest
        dialog.show()
        return dialog
    }

    /** The picked date; null until one is picked. */
    fun getSelectedDate() = selected
}
