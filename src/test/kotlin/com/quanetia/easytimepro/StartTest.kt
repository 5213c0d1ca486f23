package com.quanetia.easytimepro

import android.widget.EditText
import com.quanetia.easytimepro.activity.DashboardActivity
import com.quanetia.easytimepro.activity.LoginActivity
import com.quanetia.easytimepro.utils.PreferencesUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class StartTest : JobTest() {
    @Test
    fun launcherOpensLoginFormAndAStoredTokenGoesOnToTheDashboard() {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(LoginActivity::class.java.name, launch.component!!.className)
        val login = Robolectric.buildActivity(LoginActivity::class.java, launch).setup().get()
        assertNotNull(login.findViewById<EditText>(R.id.usernameEditText))
        assertNotNull(login.findViewById<EditText>(R.id.passwordEditText))
        assertTrue(!login.isFinishing)

        PreferencesUtils.putString("Usertoken", "stored-token")
        val again = Robolectric.buildActivity(LoginActivity::class.java, launch).setup().get()
        assertEquals(DashboardActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
        assertTrue(again.isFinishing)
    }
}
