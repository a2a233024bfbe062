/*
 * Stores the picked date in the fragment's shared selectedTime Calendar, then opens a 24-hour time
 * picker. Its result completes that same Calendar, after which the fragment repaints and
 * revalidates.
 */
package com.alletia.airlaunch.fragments

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.widget.DatePicker
import java.util.Calendar

internal class DateSetListener(val button: DateButtonClickListener) : DatePickerDialog.OnDateSetListener {

    override fun onDateSet(picker: DatePicker, year: Int, month: Int, day: Int) {

        val fragment: CreateNotificationFragment = button.fragment

        // The date is written before the time dialog opens, so cancelling that dialog keeps the
        // new date with the old time.
        fragment.selectedTime.set(Calendar.YEAR, year)
        fragment.selectedTime.set(Calendar.MONTH, month)
        fragment.selectedTime.set(Calendar.DAY_OF_MONTH, day)

        val timePickerListener = TimePickerDialog.OnTimeSetListener { _, hour, minute ->

            fragment.selectedTime.set(Calendar.HOUR_OF_DAY, hour)
            fragment.selectedTime.set(Calendar.MINUTE, minute)
            // Seconds and milliseconds are zeroed so 14:30 is stored as 14:30:00.000.
            fragment.selectedTime.set(Calendar.SECOND, 0)
            fragment.selectedTime.set(Calendar.MILLISECOND, 0)

            // Repainting and validation run only once every field has been set.
            fragment.paintTime()
            fragment.validate()
        }

        TimePickerDialog(
                fragment.mContext,
                timePickerListener,
                fragment.selectedTime.get(Calendar.HOUR_OF_DAY),
                fragment.selectedTime.get(Calendar.MINUTE),
                true
        ).show()
    }

}
