// Stands in for the kotlin-android-extensions synthetic accessors of layout activity_approvals, which have no
// Maven form: each property finds its view in the activity by R.id.
package kotlinx.android.synthetic.main.activity_approvals

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.quanetia.easytimepro.R

val Activity.refresh: ImageView get() = findViewById<ImageView>(R.id.refresh)!!
val Activity.recyclerView: RecyclerView get() = findViewById<RecyclerView>(R.id.recyclerView)!!
val Activity.refreshLayout: TwinklingRefreshLayout get() = findViewById<TwinklingRefreshLayout>(R.id.refreshLayout)!!
val Activity.ll_scwu: LinearLayout get() = findViewById<LinearLayout>(R.id.ll_scwu)!!
val Activity.lay_deal_ap: LinearLayout get() = findViewById<LinearLayout>(R.id.lay_deal_ap)!!
val Activity.line_left_ap: LinearLayout get() = findViewById<LinearLayout>(R.id.line_left_ap)!!
val Activity.line_right_ap: LinearLayout get() = findViewById<LinearLayout>(R.id.line_right_ap)!!
val Activity.tv_approve_ap: TextView get() = findViewById<TextView>(R.id.tv_approve_ap)!!
val Activity.tv_reject_ap: TextView get() = findViewById<TextView>(R.id.tv_reject_ap)!!
