package com.quanetia.easytimepro

import android.os.Looper
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.quanetia.easytimepro.activity.DashboardActivity
import com.quanetia.easytimepro.activity.LoginActivity
import com.quanetia.easytimepro.activity.MenuActivity
import com.quanetia.easytimepro.widget.CustomMessageDialog
import com.google.android.material.switchmaterial.SwitchMaterial
import com.quanetia.easytimepro.activity.ServerConfigDialog
import com.quanetia.easytimepro.utils.PreferencesUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

class LoginJobsTest : JobTest() {

    /** The text of the app's message dialog (CustomMessageDialog) now showing, or null. */
    private fun shownMessage(): String? = ShadowDialog.getShownDialogs().lastOrNull { it is CustomMessageDialog.MyDialog && it.isShowing }
        ?.findViewById<TextView>(R.id.tv_ads_main)?.text?.toString()

    private fun ServerConfigDialog.edit(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /** J1: Login with no server opens the dialog; IP+port and domain saves, and the entries each refuses. */
    @Test
    fun configureServer() {
        val login = openLogin()
        click(login.view<Button>(R.id.loginButton))
        val dialog = ShadowDialog.getLatestDialog() as ServerConfigDialog
        assertTrue(dialog.isShowing)
        assertEquals(app.getString(R.string.IPPortNote), ShadowToast.getTextOfLatestToast())

        // IP + port: a missing octet, then a missing port, are refused and the dialog stays.
        dialog.edit(R.id.ip_first_value, "192")
        dialog.edit(R.id.ip_second_value, "168")
        dialog.edit(R.id.ip_third_value, "1")
        click(dialog.findViewById(R.id.saveButton))
        assertEquals(app.getString(R.string.ErrorIp), ShadowToast.getTextOfLatestToast())
        dialog.edit(R.id.ip_forth_value, "20")
        click(dialog.findViewById(R.id.saveButton))
        assertEquals(app.getString(R.string.IPPortNote), ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)
        assertEquals("", PreferencesUtils.getString("ServiceIP", ""))
        dialog.edit(R.id.portEditText, " 8081 ")
        dialog.findViewById<SwitchMaterial>(R.id.http_switch).isChecked = true
        click(dialog.findViewById(R.id.saveButton))
        assertFalse(dialog.isShowing)
        assertEquals(app.getString(R.string.savesuccess), ShadowToast.getTextOfLatestToast())
        assertEquals("192.168.1.20", PreferencesUtils.getString("ServiceIP"))
        assertEquals("8081", PreferencesUtils.getString("ServicePort"))
        assertEquals("192.168.1.20:8081", PreferencesUtils.getString("IPImgAddress"))
        assertEquals("192.168.1.20:8081/webservice/rpc/", PreferencesUtils.getString("IPAddress"))
        assertFalse(PreferencesUtils.getBoolean("isDomainConfig"))
        assertTrue(PreferencesUtils.getBoolean("HTTPSENABLED"))

        // Reopened, it shows the saved IP; domain mode refuses an empty or schemeless entry.
        click(login.view(R.id.serverConfig))
        val again = ShadowDialog.getLatestDialog() as ServerConfigDialog
        assertEquals("20", again.findViewById<EditText>(R.id.ip_forth_value).text.toString())
        assertEquals("8081", again.findViewById<EditText>(R.id.portEditText).text.toString())
        click(again.findViewById(R.id.btnDomain))
        for (bad in listOf("", "ftp://127.0.0.1")) {
            again.edit(R.id.domainNameEditText, bad)
            click(again.findViewById(R.id.saveDomainButton))
            assertEquals("Please enter a valid domain", ShadowToast.getTextOfLatestToast())
            assertTrue(again.isShowing)
        }
        again.edit(R.id.domainNameEditText, " " + server.address() + "/ ")
        click(again.findViewById(R.id.saveDomainButton))
        assertFalse(again.isShowing)
        assertEquals(server.address(), PreferencesUtils.getString("ServiceIP"))
        assertEquals(server.address(), PreferencesUtils.getString("IPImgAddress"))
        assertEquals(server.address() + "/webservice/rpc/", PreferencesUtils.getString("IPAddress"))
        assertTrue(PreferencesUtils.getBoolean("isDomainConfig"))
        assertFalse(PreferencesUtils.getBoolean("isCloudConfig"))
    }

    /** J2: empty field, wrong password, login with remember-me, auto-login with the stored token, forced re-login on code -1. */
    @Test
    fun logIn() {
        val login = openLogin()
        configureServer(login)
        val user = login.view<EditText>(R.id.usernameEditText)
        val password = login.view<EditText>(R.id.passwordEditText)
        user.setText("emp1")
        click(login.view(R.id.loginButton))
        assertEquals(app.getString(R.string.LoginNullNote), ShadowToast.getTextOfLatestToast())

        password.setText("wrong")
        click(login.view(R.id.loginButton))
        idleUntil("the server's refusal") { shownMessage() != null }
        assertEquals("Incorrect username or password", shownMessage())
        assertEquals("", password.text.toString())
        assertEquals("", PreferencesUtils.getString("Usertoken", ""))
        assertNull(shadowOf(login).nextStartedActivity)

        password.setText("123456")
        login.view<CheckBox>(R.id.rememberMeCheck).isChecked = true
        click(login.view(R.id.loginButton))
        idleUntil("the dashboard") { shadowOf(login).peekNextStartedActivity() != null }
        assertEquals(DashboardActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        val token = PreferencesUtils.getString("Usertoken")!!
        assertEquals("emp1", synchronized(server.store()) { server.store().tokens[token] })
        assertEquals("1", PreferencesUtils.getString("UserRole"))
        assertEquals("emp1", PreferencesUtils.getString("UserWrokNo"))
        assertEquals("Copyright (c) Example Company", PreferencesUtils.getString("CopyRight"))
        assertEquals(1, PreferencesUtils.getInt("Outdoor_status"))

        // The next start skips the form; when the server has forgotten the token, the first call sends the user back.
        val next = openLogin()
        assertTrue(next.isFinishing)
        synchronized(server.store()) { server.store().tokens.clear() }
        val dashboard = follow(next, DashboardActivity::class.java)
        idleUntil("the forced re-login") { shadowOf(dashboard).peekNextStartedActivity() != null }
        val again = shadowOf(dashboard).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, again.component!!.className)
        assertEquals("3", again.getStringExtra("Login_Type"))
        assertEquals("", PreferencesUtils.getString("Usertoken"))
        assertEquals("", PreferencesUtils.getString("UserRole"))
        val relogin = start(LoginActivity::class.java, again)
        assertTrue(dashboard.isFinishing)
        assertEquals(app.getString(R.string.loginbyother), shownMessage())
        assertEquals("emp1", relogin.view<EditText>(R.id.usernameEditText).text.toString())
        assertEquals("123456", relogin.view<EditText>(R.id.passwordEditText).text.toString())
        assertTrue(relogin.view<CheckBox>(R.id.rememberMeCheck).isChecked)
    }

    /** J3: the forgotten-password dialog refuses an empty entry, shows the server's message for an unknown user, and sends a known one's request. */
    @Test
    fun resetPassword() {
        val login = openLogin()
        configureServer(login)
        click(login.view(R.id.forgotPassTextView))
        val dialog = ShadowDialog.getLatestDialog() as LoginActivity.ForgetPasswordDialog
        click(dialog.findViewById(R.id.saveButton))
        assertEquals(app.getString(R.string.forgotmiaoshu), ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)
        dialog.findViewById<EditText>(R.id.emailEditText).setText("nobody@example.com")
        click(dialog.findViewById(R.id.saveButton))
        assertFalse(dialog.isShowing)
        idleUntil("the server's message") { shownMessage() != null }
        assertEquals("No employee found with \"nobody@example.com\"", shownMessage())

        click(login.view(R.id.forgotPassTextView))
        val known = ShadowDialog.getLatestDialog() as LoginActivity.ForgetPasswordDialog
        known.findViewById<EditText>(R.id.emailEditText).setText("alice.brown@example.com")
        click(known.findViewById(R.id.saveButton))
        idleUntil("the reset request") { synchronized(server.store()) { server.store().resetRequests.isNotEmpty() } }
        assertEquals("emp1", synchronized(server.store()) { server.store().resetRequests.single().pin })
    }

    /** J4: the Dashboard's menu button opens MenuActivity, whose exit signs out and goes back to the login form. */
    @Test
    fun logOut() {
        val dashboard = loginAs("emp1")
        val token = PreferencesUtils.getString("Usertoken")!!
        click(dashboard.view(R.id.base_menu))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val menu = follow(dashboard, MenuActivity::class.java)
        click(menu.view(R.id.lay_exit_menu))
        val next = shadowOf(menu).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        assertEquals("1", next.getStringExtra("Login_Type"))
        assertTrue(menu.isFinishing && dashboard.isFinishing)
        assertEquals("", PreferencesUtils.getString("Usertoken"))
        assertEquals("", PreferencesUtils.getString("UserRole"))
        idleUntil("the server to drop the token") { synchronized(server.store()) { !server.store().tokens.containsKey(token) } }
        val login = start(LoginActivity::class.java, next)
        assertFalse(login.isFinishing)
        assertEquals("emp1", login.view<EditText>(R.id.usernameEditText).text.toString())
    }
}
