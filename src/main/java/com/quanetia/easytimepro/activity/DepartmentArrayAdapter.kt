/*
 * Supplies ClientPojo rows to a list widget, showing each item's customer_name in the autoText
 * view of the given layout. The departments list is the one the base ArrayAdapter is built with,
 * and getCount and getItem read it directly. setData refills that same list in place and then
 * notifies observers.
 */
package com.quanetia.easytimepro.activity

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.quanetia.easytimepro.R
import com.quanetia.easytimepro.activity.outdoor.ClientPojo

class DepartmentArrayAdapter(
    private val mContext: Context,
    private val mLayoutResourceId: Int,
    val departments: MutableList<ClientPojo>
) :
    ArrayAdapter<ClientPojo>(
        mContext,
        mLayoutResourceId,
        departments
    ) {

    override fun getCount(): Int {
        return departments.size
    }

    override fun getItem(position: Int): ClientPojo {
        return departments[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }


    /**
     * Clearing comes first, so a null argument leaves the adapter empty. The list object passed to
     * the constructor is emptied and refilled here, so the caller sees the new contents too.
     */
    fun setData(data: List<ClientPojo>?) {
        departments.clear()
        if (data != null) {
            departments.addAll(data)
        }
        notifyDataSetChanged()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        var row = convertView
        try {
            // Inflation happens only when there is no recycled row to reuse; the cast requires
            // mContext to be an Activity.
            if (row == null) {
                val inflater = (mContext as Activity).layoutInflater
                row = inflater.inflate(mLayoutResourceId, parent, false)
            }

            val person = getItem(position)
            val autoText = row!!.findViewById<TextView>(R.id.autoText)
            autoText.text = person.customer_name

        } catch (e: Exception) {
            e.printStackTrace()
        }


        return row!!
    }

}
