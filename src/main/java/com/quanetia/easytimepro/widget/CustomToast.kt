/*
 * Shows a short toast built from the lay_login_toast layout, with the given text in its tv_ads
 * view, placed near the top of the screen.
 */
package com.quanetia.easytimepro.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.quanetia.easytimepro.R

object CustomToast {
    private var mImageView :ImageView ?  = null
    private var mTextView :TextView ?  = null

    @SuppressLint("ResourceType")
    fun showToast(context: Activity, text : String?){
        val toastView = LayoutInflater.from(context).inflate(R.layout.lay_login_toast,null)
        val textView = toastView.findViewById<TextView>(R.id.tv_ads)
        textView.text = text
        val toast  = Toast(context)
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // The offset is a third of the display height, so on a display 1920 pixels tall the toast
        // sits 640 pixels below the top edge.
        val yOffset = windowManager.defaultDisplay.height/3
        toast.setGravity(Gravity.TOP,0,yOffset)
        toast.duration = Toast.LENGTH_SHORT
        toast.view = toastView
        toast.show()
    }


}
