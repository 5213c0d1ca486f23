// Stands in for the kotlin-android-extensions synthetic accessors of layout activity_recent_punches_person, which have no
// Maven form: each property finds its view in the activity by R.id.
package kotlinx.android.synthetic.main.activity_recent_punches_person

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.quanetia.easytimepro.R

val Activity.refresh: ImageView get() = findViewById<ImageView>(R.id.refresh)!!
val Activity.refresh_rpm: TwinklingRefreshLayout get() = findViewById<TwinklingRefreshLayout>(R.id.refresh_rpm)!!
val Activity.lv_rencent_m: RecyclerView get() = findViewById<RecyclerView>(R.id.lv_rencent_m)!!
val Activity.ll_scwu: LinearLayout get() = findViewById<LinearLayout>(R.id.ll_scwu)!!
