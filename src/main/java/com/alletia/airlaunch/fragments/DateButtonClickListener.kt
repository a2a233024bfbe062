/*
 * Opens a date picker seeded with the fragment's selectedTime. DateSetListener handles the chosen
 * date and then asks for a time.
 */
package com.alletia.airlaunch.fragments

import android.app.DatePickerDialog
import android.view.View
import java.util.Calendar

internal class DateButtonClickListener(val fragment: CreateNotificationFragment) : View.OnClickListener {

    override fun onClick(view: View?) {

        // Calendar.MONTH is zero-based, as DatePickerDialog's month argument is, so no offset is
        // needed.
        val datePickerDialog = DatePickerDialog(
                fragment.mContext,
                DateSetListener(this),
                fragment.selectedTime.get(Calendar.YEAR),
                fragment.selectedTime.get(Calendar.MONTH),
                fragment.selectedTime.get(Calendar.DAY_OF_MONTH)
        )

        datePickerDialog.show()

    }
}
