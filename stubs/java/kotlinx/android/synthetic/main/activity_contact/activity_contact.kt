// Stands in for the kotlin-android-extensions synthetic accessors of layout activity_contact, which have no
// Maven form: each property finds its view in the activity by R.id.
package kotlinx.android.synthetic.main.activity_contact

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.quanetia.easytimepro.R

val Activity.lay_root_contact: LinearLayout get() = findViewById<LinearLayout>(R.id.lay_root_contact)!!
val Activity.et_search_contact: EditText get() = findViewById<EditText>(R.id.et_search_contact)!!
val Activity.ivDone: ImageView get() = findViewById<ImageView>(R.id.ivDone)!!
val Activity.refresh_contact: TwinklingRefreshLayout get() = findViewById<TwinklingRefreshLayout>(R.id.refresh_contact)!!
val Activity.rlv_contact: RecyclerView get() = findViewById<RecyclerView>(R.id.rlv_contact)!!
