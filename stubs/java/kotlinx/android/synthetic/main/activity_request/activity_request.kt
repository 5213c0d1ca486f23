// Stands in for the kotlin-android-extensions synthetic accessors of layout activity_request, which have no
// Maven form: each property finds its view in the activity by R.id.
package kotlinx.android.synthetic.main.activity_request

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.quanetia.easytimepro.R

/**
 * Lookup repeats on each read instead of using the plugin's per-activity view cache, and !! fails
 * at once with NullPointerException where the plugin's property would return null for an absent
 * id.
 */
val Activity.base_menu: ImageView get() = findViewById<ImageView>(R.id.base_menu)!!
val Activity.errorMessage: TextView get() = findViewById<TextView>(R.id.errorMessage)!!
val Activity.lay_type: LinearLayout get() = findViewById<LinearLayout>(R.id.lay_type)!!
val Activity.tvType: TextView get() = findViewById<TextView>(R.id.tvType)!!
val Activity.paidUnpaidOptions: LinearLayout get() = findViewById<LinearLayout>(R.id.paidUnpaidOptions)!!
val Activity.tv_leaveOption: TextView get() = findViewById<TextView>(R.id.tv_leaveOption)!!
val Activity.layoutLeaveSpan: LinearLayout get() = findViewById<LinearLayout>(R.id.layoutLeaveSpan)!!
val Activity.tv_leaveDay: TextView get() = findViewById<TextView>(R.id.tv_leaveDay)!!
val Activity.radioGroupHalf: RadioGroup get() = findViewById<RadioGroup>(R.id.radioGroupHalf)!!
val Activity.radioHalf1: RadioButton get() = findViewById<RadioButton>(R.id.radioHalf1)!!
val Activity.radioHalf2: RadioButton get() = findViewById<RadioButton>(R.id.radioHalf2)!!
val Activity.layTimeStart: LinearLayout get() = findViewById<LinearLayout>(R.id.layTimeStart)!!
val Activity.tvStartTime: TextView get() = findViewById<TextView>(R.id.tvStartTime)!!
val Activity.layTimeEnd: LinearLayout get() = findViewById<LinearLayout>(R.id.layTimeEnd)!!
val Activity.tvEndTime: TextView get() = findViewById<TextView>(R.id.tvEndTime)!!
val Activity.reasonEditText: EditText get() = findViewById<EditText>(R.id.reasonEditText)!!
val Activity.leaveWarning: TextView get() = findViewById<TextView>(R.id.leaveWarning)!!
val Activity.btn_submit: Button get() = findViewById<Button>(R.id.btn_submit)!!
