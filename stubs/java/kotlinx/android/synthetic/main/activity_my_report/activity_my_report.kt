// Stands in for the kotlin-android-extensions synthetic accessors of layout activity_my_report, which have no
// Maven form: each property finds its view in the activity by R.id.
package kotlinx.android.synthetic.main.activity_my_report

import android.app.Activity
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import com.quanetia.easytimepro.R

/**
 * These accessors look the view up again on every read, while the plugin keeps a per-activity view
 * cache; !! throws NullPointerException when the id is absent from the current layout, whereas the
 * plugin's property returns null, and no View or Fragment receivers exist here.
 */
val Activity.myScheduleRadio: RadioButton get() = findViewById<RadioButton>(R.id.myScheduleRadio)!!
val Activity.outdoorPunchRadio: RadioButton get() = findViewById<RadioButton>(R.id.outdoorPunchRadio)!!
val Activity.attIndicator: LinearLayout get() = findViewById<LinearLayout>(R.id.attIndicator)!!
val Activity.outdoorIndicator: LinearLayout get() = findViewById<LinearLayout>(R.id.outdoorIndicator)!!
val Activity.myScheduleLayout: LinearLayout get() = findViewById<LinearLayout>(R.id.myScheduleLayout)!!
val Activity.startTimeLayout: LinearLayout get() = findViewById<LinearLayout>(R.id.startTimeLayout)!!
val Activity.startTimeText: TextView get() = findViewById<TextView>(R.id.startTimeText)!!
val Activity.endTimeLayout: LinearLayout get() = findViewById<LinearLayout>(R.id.endTimeLayout)!!
val Activity.endTimeText: TextView get() = findViewById<TextView>(R.id.endTimeText)!!
val Activity.viewMyReport: Button get() = findViewById<Button>(R.id.viewMyReport)!!
val Activity.unScheduleLayout: LinearLayout get() = findViewById<LinearLayout>(R.id.unScheduleLayout)!!
val Activity.unSchedulestartTimeLayout: LinearLayout get() = findViewById<LinearLayout>(R.id.unSchedulestartTimeLayout)!!
val Activity.unSchedulestartTimeText: TextView get() = findViewById<TextView>(R.id.unSchedulestartTimeText)!!
val Activity.unScheduleEndTimeLayout: LinearLayout get() = findViewById<LinearLayout>(R.id.unScheduleEndTimeLayout)!!
val Activity.unScheduleEndTimeText: TextView get() = findViewById<TextView>(R.id.unScheduleEndTimeText)!!
val Activity.unScheduleReport: Button get() = findViewById<Button>(R.id.unScheduleReport)!!
val Activity.noDataAvailable: TextView get() = findViewById<TextView>(R.id.noDataAvailable)!!
val Activity.mapTextViewContainer: LinearLayout get() = findViewById<LinearLayout>(R.id.mapTextViewContainer)!!
val Activity.mapViewRadio: RadioButton get() = findViewById<RadioButton>(R.id.mapViewRadio)!!
val Activity.textViewRadio: RadioButton get() = findViewById<RadioButton>(R.id.textViewRadio)!!
val Activity.mapViewContainer: LinearLayout get() = findViewById<LinearLayout>(R.id.mapViewContainer)!!
val Activity.mapDataLayout: LinearLayout get() = findViewById<LinearLayout>(R.id.mapDataLayout)!!
val Activity.visitorImage: ImageView get() = findViewById<ImageView>(R.id.visitorImage)!!
val Activity.clientName: TextView get() = findViewById<TextView>(R.id.clientName)!!
val Activity.checkinOutText: TextView get() = findViewById<TextView>(R.id.checkinOutText)!!
val Activity.scheduleNameTextView: TextView get() = findViewById<TextView>(R.id.scheduleNameTextView)!!
val Activity.summaryText: TextView get() = findViewById<TextView>(R.id.summaryText)!!
val Activity.textViewContainer: LinearLayout get() = findViewById<LinearLayout>(R.id.textViewContainer)!!
