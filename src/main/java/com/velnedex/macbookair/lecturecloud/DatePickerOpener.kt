package com.velnedex.macbookair.lecturecloud

import android.app.DatePickerDialog
import android.util.Log
import android.view.View

class DatePickerOpener(private val activity: AddCourse_Activity) : View.OnClickListener {

    override fun onClick(v: View?) {
        val dateDialog = DatePickerDialog(
            activity, DatePickerDialog.OnDateSetListener { _, pickedYear, pickedMonth, pickedDay ->
                Log.d("Date Now is", pickedDay.toString() + " " + pickedMonth + ", " + pickedYear)
                // The listener gets a 0-based month and stores it 1-based. Picking March gives
                // pickedMonth = 2, so month = 3.
                activity.month = pickedMonth + 1
                activity.year = pickedYear
                activity.day = pickedDay
            }, activity.year, activity.month - 1, activity.day
        )

        // The dialog opens on the activity's current year, month and day; it takes the month 0-based.
        dateDialog.show()
    }
}
