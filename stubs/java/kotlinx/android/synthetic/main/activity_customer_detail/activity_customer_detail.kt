// Stands in for the kotlin-android-extensions synthetic accessors of layout activity_customer_detail, which have no
// Maven form: each property finds its view in the activity by R.id.
package kotlinx.android.synthetic.main.activity_customer_detail

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.quanetia.easytimepro.R

val Activity.refresh: ImageView get() = findViewById<ImageView>(R.id.refresh)!!
val Activity.et_search_contact: EditText get() = findViewById<EditText>(R.id.et_search_contact)!!
val Activity.customerTwinklingLayout: TwinklingRefreshLayout get() = findViewById<TwinklingRefreshLayout>(R.id.customerTwinklingLayout)!!
val Activity.customerRecyclerview: RecyclerView get() = findViewById<RecyclerView>(R.id.customerRecyclerview)!!
