/*
 * Runs a SOAP call on a shared background executor, reads the JSON string in the first response
 * property, and reports the outcome to an ISoapUtilCallback on the activity's UI thread. call()
 * checks connectivity and queues doCall(). doCall() adds fixed parameters, sends the envelope,
 * branches on the JSON code and posts its callback runnables, ending with a FinishRunnable.
 * Alongside that, doCall() sends what-codes to the handler, which shows or hides the wait dialog
 * and, for code -1, resets the user and opens the login screen. The handler is bound to the looper
 * of the thread that constructs the client.
 */
package com.quanetia.easytimepro.utils.soap

import android.accounts.NetworkErrorException
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.widget.Toast

import com.google.gson.Gson

import com.quanetia.easytimepro.R
import com.quanetia.easytimepro.activity.LoginActivity
import com.quanetia.easytimepro.control.ActivityCollector
import com.quanetia.easytimepro.utils.AppUtils
import com.quanetia.easytimepro.utils.LogUtil
import com.quanetia.easytimepro.utils.NetUtil
import com.quanetia.easytimepro.utils.PreferencesUtils
import com.quanetia.easytimepro.widget.loadview.WaitDialog

import java.util.concurrent.Executor

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

import org.ksoap2.SoapEnvelope
import org.ksoap2.SoapFault
import org.ksoap2.serialization.SoapObject
import org.ksoap2.serialization.SoapPrimitive
import org.ksoap2.serialization.SoapSerializationEnvelope
import org.ksoap2.transport.HttpTransportSE

class SoapClient<T>(@SuppressLint("StaticFieldLeak") private val mContext: Activity) {

    /**
     * Read when doCall builds the envelope, so a change affects only requests not yet built.
     */
    var isDotNet = false
    /**
     * Socket timeout in milliseconds for HttpTransportSE. The default 12 * 10000 is 120000 ms,
     * which is two minutes.
     */
    private var mTimeout = DEFAULT_SOCKET_TIMEOUT

    //进度条dialog初始化
    private var progressDialog: WaitDialog = WaitDialog.setDialog(
        mContext,
        mContext.resources.getString(R.string.Loading),
        DismissOnCancelListener
    )

    /**
     * Every show and dismiss is gated on ActivityCollector still listing this activity's class.
     * Nothing in this handler reads message.obj; only what matters.
     */
    @SuppressLint("HandlerLeak")
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                RequestStart -> {
                    // The cancel listener is swapped for the no-op one before showing, so a cancel
                    // runs no extra action; nothing here stops the background request.
                    progressDialog.setCancelable(true)
                    progressDialog.setCanceledOnTouchOutside(false)
                    progressDialog.setOnCancelListener(NoOpCancelListener)
                    if (ActivityCollector.isContainsActivity(mContext.javaClass)) {
                        try {
                            progressDialog.show()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                }
                // Dismisses only when showing, so requests made with showProgress false, which
                // never showed the dialog, skip the dismiss.
                RequestSuccess -> if (progressDialog.isShowing) {
                    try {
                        if (ActivityCollector.isContainsActivity(mContext.javaClass)) {
                            progressDialog.dismiss()
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
                RequestFailed -> if (progressDialog.isShowing && ActivityCollector.isContainsActivity(mContext.javaClass)) {
                    progressDialog.dismiss()
                }
                // Code -1 path: hide the dialog, then clear the user and open the login screen.
                // Logout errors are printed so the handler keeps working.
                RequestDanger -> {
                    if (progressDialog.isShowing && ActivityCollector.isContainsActivity(mContext.javaClass)) {
                        progressDialog.dismiss()
                    }
                    try {
                        logoutAndReset(mContext)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }
        }
    }

    /**
     * Runs on the executor thread. Each outcome posts its result runnable before the
     * FinishRunnable queued from finally, so onFinish comes after it in the UI queue.
     */
    private fun doCall(
        url: String,
        methodName: String,
        params: SoapParams?,
        showProgress: Boolean,
        responseClass: Class<*>?,
        callback: ISoapUtilCallback
    ) {

        // The start message is sent before any network work, so the dialog is queued to show while
        // the request blocks.
        if (showProgress) {
            val message = Message.obtain()
            message.what = RequestStart
            handler.sendMessage(message)
        }
        // Declared outside the try so the catch and finally blocks can report whatever was parsed
        // before a failure. They stay empty if the call fails early.
        var code = ""
        var msg = ""
        var describe = ""
        try {
            val soapObject = SoapObject("http://tempuri.org/", methodName)

            // A caller-supplied SoapParams is changed in place, so the fixed keys below remain in
            // it after the call. put skips any null value.
            val params = params ?: SoapParams()
            params.put("source", 2L)
            params.put("device_token", PreferencesUtils.getString("GCM_ID", ""))
            params.put("language", "en")

            // A missing or empty stored token is sent as an empty string rather than left out.
            if (!TextUtils.isEmpty(PreferencesUtils.getString("Usertoken")))
                params.put("token", PreferencesUtils.getString("Usertoken"))
            else
                params.put("token", "")

            // Properties follow LinkedHashMap insertion order: caller keys first, then source,
            // device_token, language and token. A key the caller already set keeps its earlier
            // position.
            for ((key, value) in params.paramsList) {
                soapObject.addProperty(key, value)
            }
            // The user token is masked so it does not end up in the log
            val loggedParams = LinkedHashMap<String, Any>(params.paramsList)
            if (loggedParams.containsKey("token")) loggedParams["token"] = "***"
            LogUtil.d(TAG, url + "ParamsList methodName => " + methodName + " Params => " + loggedParams)

            // SOAP 1.1 envelope. bodyOut and setOutputSoapObject both point it at the same request
            // object.
            val envelope = SoapSerializationEnvelope(SoapEnvelope.VER11)
            envelope.bodyOut = soapObject
            envelope.dotNet = isDotNet

            envelope.setOutputSoapObject(soapObject)

            // The blocking call runs here on the executor thread. Transport and timeout exceptions
            // land in the catch block below.
            val androidHttpTransport = HttpTransportSE(url, mTimeout)
            androidHttpTransport.debug = true
            androidHttpTransport.call(" ", envelope)

            //处理返回
            val response = envelope.bodyIn

            // A SoapFault is only logged. The cast below then throws ClassCastException, so faults
            // reach onFailure through the catch block.
            if (response is SoapFault) {
                LogUtil.d(TAG, "FaultObject" + envelope.bodyIn)
            }

            val body = envelope.bodyIn as SoapObject

            // The first body property must be a SoapPrimitive holding JSON text. getString throws
            // JSONException if code, message or describe is missing, which also ends in the catch
            // block.
            val result = (body.getProperty(0) as SoapPrimitive).value as String
            if (!TextUtils.isEmpty(result)) {
                val jsonObject = JSONObject(result)
                code = jsonObject.getString("code")
                msg = jsonObject.getString("message")
                describe = jsonObject.getString("describe")
                // A response whose code is an empty string takes the 0 branch and
                // ResultZeroRunnable.
                code = if (TextUtils.isEmpty(code)) "0" else code
                LogUtil.e("SoapClient-Response strResultCode " + code + " " + msg + " " + describe)
                val message = Message.obtain()
                //请求回来直接把加载框取消
                when (code) {
                    "1" -> {
                        val data = jsonObject.getString("data")
                        LogUtil.d("str_result_Code $data")
                        // With no response class, the raw data string goes to onSuccess, with
                        // describe used when message is empty. This branch sends its own message
                        // and returns, and finally still posts onFinish.
                        if (responseClass == null) {
                            mContext.runOnUiThread(
                                StringSuccessRunnable(
                                    callback,
                                    data,
                                    envelope,
                                    if (TextUtils.isEmpty(msg)) describe else msg
                                )
                            )
                            message.what = RequestSuccess
                            message.obj = data
                            handler.sendMessage(message)
                            return
                        } else {
                            // nextValue decides the shape: an object is converted to responseClass
                            // later on the UI thread, and an array is parsed here by Gson.
                            val dataValue = JSONTokener(data).nextValue()
                            if (dataValue is JSONObject) {
                                val objectJsonObject = JSONObject(data)
                                mContext.runOnUiThread(
                                    JsonSuccessRunnable(
                                        callback,
                                        objectJsonObject,
                                        responseClass,
                                        envelope,
                                        msg
                                    )
                                )
                            } else if (dataValue is JSONArray) {
                                // With the untyped token, Gson yields maps for JSON objects and
                                // Doubles for numbers; for example, [1,2] becomes [1.0, 2.0].
                                val list: List<*> = Gson().fromJson(
                                    data,
                                    ResponseListType().type
                                )
                                mContext.runOnUiThread(
                                    ListSuccessRunnable(
                                        callback,
                                        list,
                                        envelope,
                                        msg
                                    )
                                )
                                LogUtil.d("" + list.size.toString())
                            }
                            message.what = RequestSuccess
                        }
                    }
                    "0" -> {
                        // Codes 0 and unknown put the same error text in obj, but the handler uses
                        // only what, to hide the dialog.
                        mContext.runOnUiThread(ResultZeroRunnable(callback, code))
                        message.what = RequestFailed
                        message.obj = mContext.resources.getString(R.string.ErrorMSG)
                    }
                    "-1" -> {
                        // RequestDanger is sent after the onFailure runnable is posted, and its
                        // handler logs the user out and opens the login screen.
                        mContext.runOnUiThread(ResultMinusOneRunnable(callback, code))
                        message.what = RequestDanger
                    }
                    "-10001" -> {
                        // -10001 passes describe rather than the code, so the callback receives
                        // server text.
                        mContext.runOnUiThread(
                            ResultShowMessageRunnable(
                                callback,
                                describe
                            )
                        )
                        message.what = RequestFailed
                        message.obj = msg
                    }
                    else -> {
                        mContext.runOnUiThread(ResultOtherRunnable(callback, code))
                        message.what = RequestFailed
                        message.obj = mContext.resources.getString(R.string.ErrorMSG)
                    }
                }
                // One shared send for every branch of the switch except the null-responseClass
                // success branch, which returned earlier.
                try {
                    handler.sendMessage(message)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // A return inside try still runs finally, so FinishRunnable is posted after the
                // result runnable.
                return
            } else {
                // An empty result string reports an empty code through ResultOtherRunnable, since
                // code was never assigned.
                mContext.runOnUiThread(ResultOtherRunnable(callback, code))
                val message = Message.obtain()
                message.what = RequestFailed
                message.obj = mContext.resources.getString(R.string.ErrorMSG)
                handler.sendMessage(message)
            }
        } catch (e: Exception) {
            // describe is empty unless the JSON was read far enough to set it, for example after a
            // transport error.
            mContext.runOnUiThread(
                ExceptionFailureRunnable(
                    callback,
                    e,
                    describe
                )
            )
            e.printStackTrace()
            Log.d(TAG, e.toString())
            val message = Message.obtain()
            message.what = RequestFailed
            message.obj = mContext.resources.getString(R.string.ErrorMSG)
            handler.sendMessage(message)
        } finally {
            // code and msg are whatever was parsed. After a transport error both are empty
            // strings.
            mContext.runOnUiThread(FinishRunnable(callback, code, msg))
        }
    }

    /**
     * Clears stored user data and starts LoginActivity with Login_Type 3 from the given activity.
     * The current activity is not finished here.
     */
    private fun logoutAndReset(activity: Activity) {
        AppUtils.resetUserInfo()
        val intent = Intent(activity, LoginActivity::class.java)
        intent.putExtra("Login_Type", "3")
        activity.startActivity(intent)
    }

    /**
     * Returns at once when online. doCall runs on the shared executor and results arrive on the UI
     * thread.
     */
    fun call(
        str_url: String,
        methodName: String,
        params: SoapParams?,
        showProgress: Boolean,
        responseClass: Class<*>?,
        iSoapUtilCallback: ISoapUtilCallback
    ) {
        // Offline: onFailure, then onFinish with empty code and message (as when the server can't
        // be reached), run synchronously on the calling thread.
        if (!NetUtil.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, R.string.RequestFail, Toast.LENGTH_SHORT).show()
            AppUtils.showToast(mContext, mContext.resources.getString(R.string.RequestFail))
            iSoapUtilCallback.onFailure(NetworkErrorException(), "")
            iSoapUtilCallback.onFinish("", "")
        } else {
            // If mExecutorService is null, the request is skipped and no callback fires.
            mExecutorService?.execute(object : Runnable {
                override fun run() {
                    try {
                        doCall(str_url, methodName, params, showProgress, responseClass, iSoapUtilCallback)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            })
        }

    }

    /**
     * Affects requests whose doCall has not yet built its transport, since mTimeout is read there.
     */
    fun setTimeout(mTimeout: Int) {
        this.mTimeout = mTimeout
    }

    companion object {

        private val TAG = "SoapClient"
        /**
         * Static and shared by all clients. Each constructor replaces it with ThreadFactory's
         * executor.
         */
        private var mExecutorService: Executor? = null
        private val DEFAULT_SOCKET_TIMEOUT = 12 * 10000
        /**
         * Distinct what-codes for the dialog handler. Their values only need to differ from one
         * another.
         */
        private val RequestStart = 0x65
        private val RequestSuccess = 0x66
        private val RequestFailed = 0x67
        private val RequestDanger = 0x68
    }

    /**
     * onSuccess or onFailure is followed by onFinish, all on the UI thread. The offline path in
     * call() calls onFailure and onFinish at once, on the calling thread.
     */
    interface ISoapUtilCallback {
        /**
         * Implementations may throw JSONException. The success runnables catch it and print it, so
         * onFinish still runs.
         */
        @Throws(JSONException::class)
        fun onSuccess(data: Any?, response: SoapSerializationEnvelope?, msg: String?)

        /**
         * e is null for server-reported failures, with msg holding the code or describe text. It
         * is non-null for transport, parsing and offline failures.
         */
        fun onFailure(e: Exception?, msg: String?)

        /**
         * code and msg are empty strings when no response was parsed, including on the offline
         * path.
         */
        fun onFinish(code: String?, msg: String?)
    }

    /**
     * Runs after the property initializers, so the handler and dialog already exist. Each new
     * client resets the shared executor.
     */
    init {
        mExecutorService = ThreadFactory.getExecutorService()
    }
}
