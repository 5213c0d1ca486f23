// Stands in for the kotlin-android-extensions synthetic accessors of layout activity_main, which have no
// Maven form: each property finds its view in the activity by R.id.
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.MapView
import com.hedan.piechart_library.PieChart_View
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.quanetia.easytimepro.R

/**
 * Each read calls findViewById again, while the plugin caches found views per activity; !! throws
 * on a missing id, where the plugin's property yields null.
 */
val Activity.base_menu: ImageView get() = findViewById<ImageView>(R.id.base_menu)!!
val Activity.base_title: TextView get() = findViewById<TextView>(R.id.base_title)!!
val Activity.tv_title_main: TextView get() = findViewById<TextView>(R.id.tv_title_main)!!
val Activity.mMapView: MapView get() = findViewById<MapView>(R.id.mMapView)!!
val Activity.img_click: ImageView get() = findViewById<ImageView>(R.id.img_click)!!
val Activity.rb_house_check_1: RadioButton get() = findViewById<RadioButton>(R.id.rb_house_check_1)!!
val Activity.rb_house_check_2: RadioButton get() = findViewById<RadioButton>(R.id.rb_house_check_2)!!
val Activity.pieView: PieChart_View get() = findViewById<PieChart_View>(R.id.pieView)!!
val Activity.ll_recent: LinearLayout get() = findViewById<LinearLayout>(R.id.ll_recent)!!
val Activity.rlvRecordMain: RecyclerView get() = findViewById<RecyclerView>(R.id.rlvRecordMain)!!
val Activity.twinklingRefreshLayout: TwinklingRefreshLayout get() = findViewById<TwinklingRefreshLayout>(R.id.twinklingRefreshLayout)!!
