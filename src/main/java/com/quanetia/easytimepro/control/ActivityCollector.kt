/*
 * Keeps a process-wide list of activities that BaseActivity fills in onCreate and empties in
 * onDestroy, so other code can close them in bulk or check whether a class is open.
 */
package com.quanetia.easytimepro.control

import android.app.Activity

object ActivityCollector {

    private val activities = ArrayList<Activity>()

    @JvmStatic
    fun addActivity(activity: Activity) {
        activities.add(activity)
    }

    @JvmStatic
    fun removeActivity(activity: Activity?) {
        activities.remove(activity)
    }

    fun finishAll() {
        for (activity in activities) {
            if (!activity.isFinishing) {
                activity.finish()
            }
        }
    }

    fun finishAllExceptOne(cls:Class<*>){
        for (activity in activities) {
            if (!activity.isFinishing && activity.javaClass!=cls) {
                activity.finish()
            }
        }
    }

    /**
     * Matches the exact runtime class, so subclasses of cls don't count.
     */
    fun isContainsActivity(cls:Class<*>):Boolean{
        if(activities.size!=0){
            for (activity in activities) {
                if (activity.javaClass == cls) {
                    return true
                }
            }
        }
        return false
    }
}
