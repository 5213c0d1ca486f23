// Stands in for the kotlin-android-extensions synthetic accessors of layout dialog_schedule_employee
// (that compiler plugin has no Maven form): one property per view name the app uses, found by R.id.
package kotlinx.android.synthetic.main.dialog_schedule_employee

import android.app.Activity
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.quanetia.easytimepro.R

/**
 * Only Activity receivers exist, without the plugin's View and Fragment ones, and each read
 * repeats findViewById rather than using the plugin's cache.
 */
val Activity.text: TextView get() = findViewById(R.id.text)
val Activity.scheduleNameEditText: EditText get() = findViewById(R.id.scheduleNameEditText)
val Activity.startDatelayout: LinearLayout get() = findViewById(R.id.startDatelayout)
val Activity.startDate: EditText get() = findViewById(R.id.startDate)
val Activity.endDateLayout: LinearLayout get() = findViewById(R.id.endDateLayout)
val Activity.endDate: EditText get() = findViewById(R.id.endDate)
val Activity.assignedByLayout: LinearLayout get() = findViewById(R.id.assignedByLayout)
val Activity.assignedByEdit: EditText get() = findViewById(R.id.assignedByEdit)
val Activity.rg_house_check: RadioGroup get() = findViewById(R.id.rg_house_check)
val Activity.mapViewRadio: RadioButton get() = findViewById(R.id.mapViewRadio)
val Activity.textViewRadio: RadioButton get() = findViewById(R.id.textViewRadio)
val Activity.mapViewContainer: FrameLayout get() = findViewById(R.id.mapViewContainer)
val Activity.textViewContainer: LinearLayout get() = findViewById(R.id.textViewContainer)
