// Stands in for the kotlin-android-extensions synthetic accessors of layout activity_menu, which have no
// Maven form: each property finds its view in the activity by R.id.
package kotlinx.android.synthetic.main.activity_menu

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.quanetia.easytimepro.R
import com.quanetia.easytimepro.widget.arcmenu.CustomArcMenu
import io.github.francoiscampbell.circlelayout.CircleLayout

/**
 * Unlike the plugin, which also generates View and Fragment receivers and caches found views, this
 * stub offers only Activity receivers and looks each view up again on every access.
 */
val Activity.lay_menu: CircleLayout get() = findViewById<CircleLayout>(R.id.lay_menu)!!
val Activity.lay_Request: LinearLayout get() = findViewById<LinearLayout>(R.id.lay_Request)!!
val Activity.lay_Settings: LinearLayout get() = findViewById<LinearLayout>(R.id.lay_Settings)!!
val Activity.lay_Announcement: LinearLayout get() = findViewById<LinearLayout>(R.id.lay_Announcement)!!
val Activity.lay_Approvals: LinearLayout get() = findViewById<LinearLayout>(R.id.lay_Approvals)!!
val Activity.lay_Reports: LinearLayout get() = findViewById<LinearLayout>(R.id.lay_Reports)!!
val Activity.lay_Contact: LinearLayout get() = findViewById<LinearLayout>(R.id.lay_Contact)!!
val Activity.lay_Notifications: LinearLayout get() = findViewById<LinearLayout>(R.id.lay_Notifications)!!
val Activity.lay_Attendance: LinearLayout get() = findViewById<LinearLayout>(R.id.lay_Attendance)!!
val Activity.lay_Schedule: LinearLayout get() = findViewById<LinearLayout>(R.id.lay_Schedule)!!
val Activity.lay_Profile: LinearLayout get() = findViewById<LinearLayout>(R.id.lay_Profile)!!
val Activity.lay_outdoor: LinearLayout get() = findViewById<LinearLayout>(R.id.lay_outdoor)!!
val Activity.centerView: ImageView get() = findViewById<ImageView>(R.id.centerView)!!
val Activity.lay_exit_menu: LinearLayout get() = findViewById<LinearLayout>(R.id.lay_exit_menu)!!
val Activity.tv_exit_menu: TextView get() = findViewById<TextView>(R.id.tv_exit_menu)!!
val Activity.aremenu: CustomArcMenu get() = findViewById<CustomArcMenu>(R.id.aremenu)!!
