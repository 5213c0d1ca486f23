// Stands in for the kotlin-android-extensions synthetic accessors of layout activity_view_all, which have no
// Maven form: each property finds its view in the activity by R.id.
package kotlinx.android.synthetic.main.activity_view_all

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.quanetia.easytimepro.R

val Activity.refresh_reimbursement: TwinklingRefreshLayout get() = findViewById<TwinklingRefreshLayout>(R.id.refresh_reimbursement)!!
val Activity.rvViewAll: RecyclerView get() = findViewById<RecyclerView>(R.id.rvViewAll)!!
val Activity.nodata: TextView get() = findViewById<TextView>(R.id.nodata)!!
