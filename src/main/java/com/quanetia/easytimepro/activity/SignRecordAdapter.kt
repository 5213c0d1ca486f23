/*
 * Binds each SignRecordM to a recent-punch row: an icon chosen from the outdoor flag or else the
 * source code, the punch time formatted by TimeUtils, and the description text. Tapping any row
 * opens a recent-punches screen chosen by the stored UserRole, passing the stored work number only
 * for role "1".
 */
package com.quanetia.easytimepro.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.quanetia.easytimepro.R
import com.quanetia.easytimepro.bean.SignRecordM
import com.quanetia.easytimepro.utils.PreferencesUtils
import com.quanetia.easytimepro.utils.TimeUtils

import com.zhy.adapter.recyclerview.CommonAdapter

import com.zhy.adapter.recyclerview.base.ViewHolder

/**
 * @describe 最近打卡adapter
 *
 */
class SignRecordAdapter(private val context: Context, layoutId: Int, datas: MutableList<SignRecordM>) : CommonAdapter<SignRecordM>(context, layoutId, datas) {

    override fun convert(holder: ViewHolder, t: SignRecordM, position: Int) {
        var tvtime = holder.getView<View>(R.id.tv_time_itemmain) as TextView
        var img = holder.getView<View>(R.id.img_ads_itemmain) as ImageView

        // The outdoor flag takes precedence over source; source values other than 1, 2 or 3 set no
        // image here.
        if (t.outdoor) {
            img.setImageResource(R.drawable.zk_outdoor_punch)
        } else {
            when (t.source) {
                1 -> img.setImageResource(R.mipmap.img_fprint_green)
                2 -> img.setImageResource(R.mipmap.img_finger_green)
                3 -> img.setImageResource(R.mipmap.ic_action_15)
            }
        }

        val str_date = TimeUtils.timedate(t.punch_time)
        tvtime.text = str_date
        // Appending "" turns a null describe into the text "null".
        holder.setText(R.id.tv_ads_itemmain, t.describe + "")

        // UserRole is read at tap time, so a role change applies without rebinding the rows.
        holder.itemView.setOnClickListener {
            val userRole = PreferencesUtils.getString("UserRole")
            // Role "1" opens RecentPunchesPerson with PersonPin taken from UserWrokNo; role "2"
            // and any other value open RecentPunchesActivity without extras.
            if (!TextUtils.isEmpty(userRole) && userRole == "1") {
                val intent = Intent(context, RecentPunchesPerson::class.java)
                intent.putExtra("PersonPin", PreferencesUtils.getString("UserWrokNo"))
                context.startActivity(intent)
            } else if (!TextUtils.isEmpty(userRole) && userRole == "2") {
                val intent = Intent(context, RecentPunchesActivity::class.java)
                context.startActivity(intent)
            } else {
                val intent = Intent(context, RecentPunchesActivity::class.java)
                context.startActivity(intent)
            }
        }
    }
}
