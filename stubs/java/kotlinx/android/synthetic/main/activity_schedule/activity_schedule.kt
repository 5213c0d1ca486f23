// Stands in for the kotlin-android-extensions synthetic accessors of layout activity_schedule, which have no
// Maven form: each property finds its view in the activity by R.id.
package kotlinx.android.synthetic.main.activity_schedule

import android.app.Activity
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.quanetia.easytimepro.R
import com.quanetia.easytimepro.widget.calendarView.RobotoCalendarViewNew

val Activity.base_menu: ImageView get() = findViewById<ImageView>(R.id.base_menu)!!
val Activity.calend_schedule: RobotoCalendarViewNew get() = findViewById<RobotoCalendarViewNew>(R.id.calend_schedule)!!
val Activity.tv_date_schedule: TextView get() = findViewById<TextView>(R.id.tv_date_schedule)!!
val Activity.tv_intime_schedule: TextView get() = findViewById<TextView>(R.id.tv_intime_schedule)!!
val Activity.tv_outtime_schedule: TextView get() = findViewById<TextView>(R.id.tv_outtime_schedule)!!
val Activity.tv_work_schedule: TextView get() = findViewById<TextView>(R.id.tv_work_schedule)!!
val Activity.tv_type_schedule: TextView get() = findViewById<TextView>(R.id.tv_type_schedule)!!
val Activity.btn_schedule: Button get() = findViewById<Button>(R.id.btn_schedule)!!
