/*
 * Checks that the app's launcher intent targets LoginActivity, and that the activity started from
 * that intent is not finishing after setup.
 */
package com.quanetia.easytimepro

import com.quanetia.easytimepro.activity.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class StartTest : JobTest() {
    @Test
    fun launcherOpensLoginForm() {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(LoginActivity::class.java.name, launch.component!!.className)
        val login = Robolectric.buildActivity(LoginActivity::class.java, launch).setup().get()
        assertTrue(!login.isFinishing)
    }
}
