// Stands in for the kotlin-android-extensions synthetic accessors of layout activity_login, which have no
// Maven form: each property finds its view in the activity by R.id.
package kotlinx.android.synthetic.main.activity_login

import android.app.Activity
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.quanetia.easytimepro.R

val Activity.loginButton: Button get() = findViewById<Button>(R.id.loginButton)!!
val Activity.forgotPassTextView: TextView get() = findViewById<TextView>(R.id.forgotPassTextView)!!
val Activity.serverConfig: TextView get() = findViewById<TextView>(R.id.serverConfig)!!
val Activity.usernameEditText: EditText get() = findViewById<EditText>(R.id.usernameEditText)!!
val Activity.passwordEditText: EditText get() = findViewById<EditText>(R.id.passwordEditText)!!
val Activity.rememberMeCheck: CheckBox get() = findViewById<CheckBox>(R.id.rememberMeCheck)!!
val Activity.userPassLayout: LinearLayout get() = findViewById<LinearLayout>(R.id.userPassLayout)!!
