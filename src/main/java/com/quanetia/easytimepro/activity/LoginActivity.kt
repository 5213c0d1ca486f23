/*
 * Runs the sign-in screen: it restores remembered credentials, goes straight to DashboardActivity
 * when a token is already stored, and otherwise sends the username and password to the SOAP login
 * method. The server address, cloud flag and company all come from PreferencesUtils, so the server
 * configuration has to be saved first, and onClick checks for that before calling login2Server. A
 * successful reply is copied field by field into preferences, and then a location permission check
 * opens the dashboard. A failed login shakes the input block and clears the password. The
 * forgotten-password dialog sends reset_password to the same SOAP endpoint.
 */
package com.quanetia.easytimepro.activity

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.flyco.dialog.widget.base.BaseDialog
import com.quanetia.easytimepro.BuildConfig
import com.quanetia.easytimepro.R
import com.quanetia.easytimepro.base.BaseActivity
import com.quanetia.easytimepro.bean.LoginM
import com.quanetia.easytimepro.control.ActivityCollector
import com.quanetia.easytimepro.utils.AppUtils
import com.quanetia.easytimepro.utils.LogUtil
import com.quanetia.easytimepro.utils.PreferencesUtils
import com.quanetia.easytimepro.utils.soap.SoapClient
import com.quanetia.easytimepro.utils.soap.SoapParams
import com.quanetia.easytimepro.utils.soap.SoapUtil
import com.quanetia.easytimepro.widget.CustomMessageDialog

import com.flyco.animation.SlideExit.SlideBottomExit
import com.flyco.animation.BounceEnter.BounceTopEnter
import org.ksoap2.serialization.SoapSerializationEnvelope

import permission.statusbar.PermissionActivity

import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        toolbarHide()
        // The activity itself is the click listener for all three views, and onClick dispatches on
        // the view id.
        loginButton.setOnClickListener(this)
        forgotPassTextView.setOnClickListener(this)
        serverConfig.setOnClickListener(this)
        init()
        // This startup location check uses the shared callback, whose granted hook does nothing.
        // The success path in login2Server runs its own check, and that one opens the dashboard.
        checkPermission(LoginPermissionCallback.instance, R.string.address, ACCESS_FINE_LOCATION)
    }

    private fun init() {
        // Replaces every paint flag with the underline flag, which underlines the forgot-password
        // link.
        forgotPassTextView.paint.let {
            it.flags = Paint.UNDERLINE_TEXT_FLAG
        }
        // The password comes back empty unless rememberMeCheck was ticked at the last successful
        // login, because onSuccess writes an empty string otherwise.
        usernameEditText.setText(PreferencesUtils.getString("UserNmae",""))
        passwordEditText.setText(PreferencesUtils.getString("UserPSWord",""))
        rememberMeCheck.isChecked= PreferencesUtils.getBoolean("UserISRember")

        // type stays an empty string if reading the extras throws, and becomes null if there are
        // no extras; isEmpty treats both as empty below.
        var type:String?=""
        try {
            val intent = getIntent()
            val bundle = intent.extras
            type = if (bundle != null) bundle.getString("Login_Type") else null
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (BuildConfig.FLAVOR == "sprinter") {
            val name = findViewById<TextView>(R.id.tvDeveloper)
            name.visibility=View.VISIBLE
        }
        if (!TextUtils.isEmpty(type)) {
            // Only a Login_Type of "3" acts here. It finishes every other activity except
            // LoginActivity and builds a CustomMessageDialog with the loginbyother text.
            if (type == "3") {
                ActivityCollector.finishAllExceptOne (LoginActivity::class.java)
                CustomMessageDialog(getContext(), resources.getString(com.quanetia.easytimepro.R.string.ErrorMSG), resources.getString(com.quanetia.easytimepro.R.string.loginbyother), false)
            }
        }
        // A non-empty Usertoken, which login2Server saves on success, skips the form. finish()
        // does not return, so the gravity lines below still run on the closing activity.
        if (!TextUtils.isEmpty(PreferencesUtils.getString("Usertoken"))) {
            val intent = Intent(getContext(), DashboardActivity::class.java)
            startActivity(intent)
            finish()
        }
        usernameEditText.setGravity(Gravity.START or Gravity.CENTER_VERTICAL)
        passwordEditText.setGravity(Gravity.START or Gravity.CENTER_VERTICAL)
    }

    override fun onClick(view: View) {
        when(view.id){
            com.quanetia.easytimepro.R.id.loginButton -> {
                // With no ServiceIP, login is blocked only when isDomainConfig is false and no
                // ServicePort is saved. In every other case the toast shows but the login still
                // goes ahead.
                if(TextUtils.isEmpty(PreferencesUtils.getString("ServiceIP"))){
                    if (!PreferencesUtils.getBoolean("isDomainConfig") && TextUtils.isEmpty(PreferencesUtils.getString("ServicePort"))) {
                        val dialog= ServerConfigDialog(this)
                        dialog.show()
                        AppUtils.showToast(getContext(),resources.getString(com.quanetia.easytimepro.R.string.IPPortNote))
                        return
                    }
                    AppUtils.showToast(getContext(),resources.getString(com.quanetia.easytimepro.R.string.IPPortNote))
                }
                // The predicate it <= ' ' strips spaces and control characters at both ends, so
                // whitespace-only input counts as empty.
                val strUsr= usernameEditText.getText().toString().trim { it <= ' ' }
                val strPwd= passwordEditText.getText().toString().trim { it <= ' ' }
                if (TextUtils.isEmpty(strUsr) || TextUtils.isEmpty(strPwd)) {
                    AppUtils.showToast(getContext(),resources.getString(com.quanetia.easytimepro.R.string.LoginNullNote))
                } else {
                    login2Server(strUsr,strPwd)
                }
            }

            com.quanetia.easytimepro.R.id.forgotPassTextView ->{
                val dialog= ForgetPasswordDialog(this)
                dialog.show()
            }
            com.quanetia.easytimepro.R.id.serverConfig ->{
                val dialog= ServerConfigDialog(this)
                dialog.show()
            }
        }
    }

    // Calls the SOAP method login at IPAddress + "BioTimeAppLogin/soap". company carries
    // ServicePort only in cloud mode and is otherwise an empty string, and client is the device
    // id.
    private fun login2Server(username:String ,password:String ) {
        var soapParam: SoapParams =SoapParams()
        soapParam.put("username", username)
        soapParam.put("password", password)
        val isCloud: Boolean = PreferencesUtils.getBoolean("isCloudConfig", false)
        soapParam.put("isCloud", isCloud)
        soapParam.put("company", if (isCloud) PreferencesUtils.getString("ServicePort", "") else "")
        soapParam.put("client", AppUtils.getDeviceId(getContext()))
        LogUtil.d(TAG, "setUiBeforeShow " + PreferencesUtils.getString("IPAddress") + "BioTimeAppLogin/soap")
        SoapUtil.getInstance(getContext())
            .call(
                PreferencesUtils.getString("IPAddress") + "BioTimeAppLogin/soap", "login", soapParam, true, LoginM::class.java,object :
            SoapClient.ISoapUtilCallback {
            override fun onSuccess(obj: Any?, response: SoapSerializationEnvelope?, soapName: String?) {
                LogUtil.d(TAG, "login2Server $obj")
                // The result is cast to LoginM, the class passed to call. Each field below is
                // saved only when present, so a reply that leaves one out keeps the earlier stored
                // value.
                val login = obj as LoginM
                val role = login.role.toString()
                if (!TextUtils.isEmpty(login.token)) {
                    PreferencesUtils.putString("Usertoken", login.token)
                }
                // role is numeric, so role 0 gives "0". That string is not empty but fails role >
                // 0, so UserRole keeps its previous value.
                if (!TextUtils.isEmpty(role) && login.role > 0) {
                    PreferencesUtils.putString("UserRole", role)
                }
                if (!TextUtils.isEmpty(login.pin)) {
                    PreferencesUtils.putString("UserWrokNo", login.pin)
                }
                if (!TextUtils.isEmpty(login.copyright)) {
                    PreferencesUtils.putString("CopyRight", login.copyright)
                }
                if (!TextUtils.isEmpty(login.copyright_ar)) {
                    PreferencesUtils.putString("CopyRightar", login.copyright_ar)
                }
                // Zero is saved, while a negative status such as -1 leaves Outdoor_status
                // untouched.
                if (login.out_door_status >= 0) {
                    PreferencesUtils.putInt("Outdoor_status", login.out_door_status)
                }
                // The username is always saved. The password is kept only while the checkbox is on
                // and is otherwise overwritten with an empty string, and init reads these values
                // back on the next launch.
                PreferencesUtils.putString("UserNmae", username)
                PreferencesUtils.putBoolean("UserISRember", rememberMeCheck.isChecked())
                if (rememberMeCheck.isChecked()) {
                    PreferencesUtils.putString("UserPSWord", password)
                } else {
                    PreferencesUtils.putString("UserPSWord", "")
                }
                // The dashboard is opened inside superPermission of this permission check, not
                // directly after a successful reply.
                checkPermission(object : PermissionActivity.CheckPermListener {
                    public override fun superPermission() {
                        val intent = Intent(getContext(), DashboardActivity::class.java)
                        startActivity(intent)
                        finish()
                    }

                }, R.string.address, ACCESS_FINE_LOCATION)

            }

            // Any failure reported by the SOAP client shakes the credential block and empties the
            // password field.
            override fun onFailure(exception: Exception?, strInfo: String?) {
                exception?.printStackTrace()
                LogUtil.e(TAG, "onFailure  str_info $strInfo ")
                showAnimation()
            }

            override fun onFinish(status: String?, msg: String?) {
                // Only the status string "-10001" shows the server message in a dialog; any other
                // status shows nothing here.
                if (status== "-10001") {
                    CustomMessageDialog(getContext(), "Prompt", msg, false)
                }
            }
        })

    }

    // Uses the same endpoint and the same client, isCloud and company parameters as login2Server,
    // but passes null as the result class. A success is only logged.
    private fun resetPassword(search_item: String) {
        val isCloud: Boolean= PreferencesUtils.getBoolean("isCloudConfig", false)
        val soapParam: SoapParams =SoapParams()
        soapParam.put("search_item", search_item)
        soapParam.put("client", AppUtils.getDeviceId(getContext()))
        soapParam.put("isCloud", isCloud)
        soapParam.put("company", if (isCloud) PreferencesUtils.getString("ServicePort", "") else "")
        SoapUtil.getInstance(getContext())
            .call(
                PreferencesUtils.getString("IPAddress") + "BioTimeAppLogin/soap", "reset_password", soapParam, true, null,object : SoapClient.ISoapUtilCallback {
                    override fun onSuccess(obj: Any?, response: SoapSerializationEnvelope?, soapName: String?) {
                        LogUtil.d(TAG, " onSuccess $obj")
                    }

                    override fun onFailure(exception: Exception?, strInfo: String?) {
                    }

                    override fun onFinish(status: String?, msg: String?) {
                        if (status== "-10001") {
                            CustomMessageDialog(getContext(), "Prompt", msg, false)
                        }
                    }
                })

    }

    // Shakes userPassLayout for 700 ms and clears the password so it has to be typed again.
    fun showAnimation() {
        YoYo
            .with(Techniques.Shake)
            .duration(700)
            .playOn(userPassLayout)
        passwordEditText.setText("")

    }

    // The forgotten-password dialog, built on the FlycoDialog BaseDialog. As an inner class it
    // calls the activity's resetPassword directly.
    inner class ForgetPasswordDialog(context: Context) : BaseDialog<ForgetPasswordDialog>(context) {
        override fun onCreateView(): View {
            // Sets a width scale of 0.85, a bounce-in from the top and a slide-out toward the
            // bottom.
            widthScale(0.85f)
            showAnim(BounceTopEnter())
            dismissAnim(SlideBottomExit())

            return View.inflate(getContext(), com.quanetia.easytimepro.R.layout.forget_password_dialog, null)
        }

        override fun setUiBeforShow() {
            findViewById<ImageView>(com.quanetia.easytimepro.R.id.dismissImage).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    dismiss()
                }
            })

            findViewById<Button>(com.quanetia.easytimepro.R.id.saveButton).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val strEmail= findViewById<EditText>(com.quanetia.easytimepro.R.id.emailEditText).getText().toString().trim { it <= ' ' }

                    // Empty input shows a toast and returns before dismiss(), so the dialog stays
                    // open. Otherwise the reset request is sent and the dialog closes without
                    // waiting for the reply.
                    if (TextUtils.isEmpty(strEmail)) {
                        AppUtils.showToast(getContext(),resources.getString(com.quanetia.easytimepro.R.string.forgotmiaoshu))
                        return
                    } else {
                        resetPassword(strEmail)
                    }
                    dismiss()
                }
            })
        }
    }

    // Every finish, including the token redirect in init and the dashboard launch after login,
    // uses a fade transition instead of the default one.
    override fun finish() {
        super.finish()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

}
