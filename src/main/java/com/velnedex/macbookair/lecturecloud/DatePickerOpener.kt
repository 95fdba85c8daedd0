package com.velnedex.macbookair.lecturecloud

import android.app.DatePickerDialog
import android.util.Log
import android.view.View

class DatePickerOpener(private val activity: AddCourse_Activity) : View.OnClickListener {

    override fun onClick(v: View?) {
        val dateDialog = DatePickerDialog(
            activity, DatePickerDialog.OnDateSetListener { _, i, i1, i2 ->
                Log.d("Date Now is", i2.toString() + " " + i1 + ", " + i)
                // The listener gets a 0-based month and stores it 1-based. Picking March gives i1
                // = 2, so month = 3.
                activity.month = i1 + 1
                activity.year = i
                activity.day = i2
            }, activity.year, activity.month - 1, activity.day
        )

        // The dialog opens on the activity's current year, month and day; it takes the month 0-based.
        dateDialog.show()
    }
}
