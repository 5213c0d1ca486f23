/*
 * Exercises the sign-in jobs through LoginActivity and its dialogs against the in-process server:
 * server setup, login, password reset and logout. Most tests call configureServer first, because a
 * login with no saved address only opens the setup dialog. Results are read from toasts, from the
 * message dialog through shownMessage, from the PreferencesUtils keys the app writes, and from the
 * server's store. The store is read inside synchronized(server.store()) because the server updates
 * it on its own thread. Activities the app starts are only recorded, so the tests call follow or
 * start to bring up the next screen themselves.
 */
package com.quanetia.easytimepro

import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.switchmaterial.SwitchMaterial
import com.quanetia.easytimepro.activity.DashboardActivity
import com.quanetia.easytimepro.activity.LoginActivity
import com.quanetia.easytimepro.activity.ServerConfigDialog
import com.quanetia.easytimepro.utils.PreferencesUtils
import com.quanetia.easytimepro.widget.CustomMessageDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Extends MenuJobTest for openMenu, which the logout test uses.
 */
class LoginJobsTest : MenuJobTest() {

    /** The text of the app's message dialog (CustomMessageDialog) now showing, or null. */
    private fun shownMessage(): String? = ShadowDialog.getShownDialogs().lastOrNull { it is CustomMessageDialog.MyDialog && it.isShowing }
        ?.findViewById<TextView>(R.id.tv_ads_main)?.text?.toString()

    /**
     * findViewById is not null-checked here, so a wrong id fails at the setText call.
     */
    private fun ServerConfigDialog.edit(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /** J1: Login with no server opens the dialog; the entries each mode refuses; domain and IP+port saves, then a login through the IP+port address. */
    @Test
    fun configureServer() {
        // With no saved server, tapping Login shows the setup dialog and the IPPortNote toast
        // instead of trying to log in.
        val login = openLogin()
        click(login.view<Button>(R.id.loginButton))
        val dialog = ShadowDialog.getLatestDialog() as ServerConfigDialog
        assertTrue(dialog.isShowing)
        assertEquals(app.getString(R.string.IPPortNote), ShadowToast.getTextOfLatestToast())

        // IP + port: a missing octet, then a missing port, are refused and the dialog stays.
        dialog.edit(R.id.ip_first_value, "127")
        dialog.edit(R.id.ip_second_value, "0")
        dialog.edit(R.id.ip_third_value, "0")
        // Only three octets are filled, so the save is refused with ErrorIp.
        click(dialog.findViewById(R.id.saveButton))
        assertEquals(app.getString(R.string.ErrorIp), ShadowToast.getTextOfLatestToast())
        dialog.edit(R.id.ip_forth_value, "1")
        // With all four octets but no port, the refusal is IPPortNote, and ServiceIP stays empty.
        // It is read with "" as the default so that a missing key also passes.
        click(dialog.findViewById(R.id.saveButton))
        assertEquals(app.getString(R.string.IPPortNote), ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)
        assertEquals("", PreferencesUtils.getString("ServiceIP", ""))

        // Domain: a schemeless entry is refused; a URL is saved without its trailing slash.
        click(dialog.findViewById(R.id.btnDomain))
        dialog.edit(R.id.domainNameEditText, "ftp://example.com")
        click(dialog.findViewById(R.id.saveDomainButton))
        assertEquals("Please enter a valid domain", ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)
        dialog.edit(R.id.domainNameEditText, " http://example.com:8000/ ")
        click(dialog.findViewById(R.id.saveDomainButton))
        assertFalse(dialog.isShowing)
        assertEquals(app.getString(R.string.savesuccess), ShadowToast.getTextOfLatestToast())
        assertEquals("http://example.com:8000", PreferencesUtils.getString("ServiceIP"))
        assertEquals("http://example.com:8000", PreferencesUtils.getString("IPImgAddress"))
        assertEquals("http://example.com:8000/webservice/rpc/", PreferencesUtils.getString("IPAddress"))
        assertTrue(PreferencesUtils.getBoolean("isDomainConfig"))
        assertFalse(PreferencesUtils.getBoolean("isCloudConfig"))

        // Reopened on the domain tab; IP + port with https, then without.
        click(login.view(R.id.serverConfig))
        val ip = ShadowDialog.getLatestDialog() as ServerConfigDialog
        // The reopened dialog shows the saved domain, so stored values are read back into the
        // form.
        assertEquals("http://example.com:8000", ip.findViewById<EditText>(R.id.domainNameEditText).text.toString())
        click(ip.findViewById(R.id.btnIP))
        // The port is padded with spaces to check that ServicePort is stored trimmed.
        listOf(R.id.ip_first_value to "127", R.id.ip_second_value to "0", R.id.ip_third_value to "0", R.id.ip_forth_value to "1",
            R.id.portEditText to " ${server.port()} ").forEach { (id, text) -> ip.edit(id, text) }
        // With http_switch checked, both addresses are built with https, HTTPSENABLED is stored
        // true and isDomainConfig is cleared.
        ip.findViewById<SwitchMaterial>(R.id.http_switch).isChecked = true
        click(ip.findViewById(R.id.saveButton))
        assertFalse(ip.isShowing)
        assertEquals("127.0.0.1", PreferencesUtils.getString("ServiceIP"))
        assertEquals("${server.port()}", PreferencesUtils.getString("ServicePort"))
        assertEquals("https://127.0.0.1:${server.port()}", PreferencesUtils.getString("IPImgAddress"))
        assertEquals("https://127.0.0.1:${server.port()}/webservice/rpc/", PreferencesUtils.getString("IPAddress"))
        assertFalse(PreferencesUtils.getBoolean("isDomainConfig"))
        assertTrue(PreferencesUtils.getBoolean("HTTPSENABLED"))
        click(login.view(R.id.serverConfig))
        val plain = ShadowDialog.getLatestDialog() as ServerConfigDialog
        // The dialog reopens with the last octet and the switch as saved.
        assertEquals("1", plain.findViewById<EditText>(R.id.ip_forth_value).text.toString())
        assertTrue(plain.findViewById<SwitchMaterial>(R.id.http_switch).isChecked)
        plain.findViewById<SwitchMaterial>(R.id.http_switch).isChecked = false
        // Clearing the switch rewrites IPAddress with http and sets HTTPSENABLED to false.
        click(plain.findViewById(R.id.saveButton))
        assertEquals("http://127.0.0.1:${server.port()}/webservice/rpc/", PreferencesUtils.getString("IPAddress"))
        assertFalse(PreferencesUtils.getBoolean("HTTPSENABLED"))

        // The saved IP + port address reaches the server.
        login.view<EditText>(R.id.usernameEditText).setText("emp2")
        login.view<EditText>(R.id.passwordEditText).setText("123456")
        // This login goes through the last saved address, plain http to the loopback port, so
        // reaching the dashboard shows the IP + port setup works.
        click(login.view(R.id.loginButton))
        // peekNextStartedActivity leaves the intent in place, so the next line can still take it
        // with nextStartedActivity.
        idleUntil("the dashboard") { shadowOf(login).peekNextStartedActivity() != null }
        assertEquals(DashboardActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
    }

    /** J2: empty field, wrong password, login with remember-me, auto-login with the stored token, forced re-login on code -1. */
    @Test
    fun logIn() {
        val login = openLogin()
        configureServer(login)
        val user = login.view<EditText>(R.id.usernameEditText)
        val password = login.view<EditText>(R.id.passwordEditText)
        user.setText("emp1")
        // A user name with no password is refused with LoginNullNote.
        click(login.view(R.id.loginButton))
        assertEquals(app.getString(R.string.LoginNullNote), ShadowToast.getTextOfLatestToast())

        password.setText("wrong")
        // A wrong password shows the server's text in the message dialog, clears the password
        // field, stores no token and starts nothing.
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

        // The next start skips the form; when emp1 has logged in on another device, the first call sends the user back.
        val next = openLogin()
        // With a token remembered, a fresh LoginActivity finishes at once, and follow checks that
        // it started the dashboard.
        assertTrue(next.isFinishing)
        // soapLogin signs emp1 in again outside the app, so the token the app holds is no longer
        // emp1's current one, and the dashboard's first call brings the user back to login.
        soapLogin("emp1")
        val dashboard = follow(next, DashboardActivity::class.java)
        idleUntil("the forced re-login") { shadowOf(dashboard).peekNextStartedActivity() != null }
        val again = shadowOf(dashboard).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, again.component!!.className)
        // Login_Type "3" marks this forced return, while logout sends "1". Token and role are both
        // cleared to "".
        assertEquals("3", again.getStringExtra("Login_Type"))
        assertEquals("", PreferencesUtils.getString("Usertoken"))
        assertEquals("", PreferencesUtils.getString("UserRole"))
        // The login started from that intent shows loginbyother and keeps the name, the password
        // and remember-me from the earlier remembered login.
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
        // An empty entry gives the forgotmiaoshu toast and keeps the dialog open.
        click(dialog.findViewById(R.id.saveButton))
        assertEquals(app.getString(R.string.forgotmiaoshu), ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)
        dialog.findViewById<EditText>(R.id.emailEditText).setText("nobody@example.com")
        // A non-empty entry closes the dialog before the reply arrives, and the server's text for
        // an unknown address then shows in the message dialog.
        click(dialog.findViewById(R.id.saveButton))
        assertFalse(dialog.isShowing)
        idleUntil("the server's message") { shownMessage() != null }
        assertEquals("No employee found with \"nobody@example.com\"", shownMessage())

        click(login.view(R.id.forgotPassTextView))
        val known = ShadowDialog.getLatestDialog() as LoginActivity.ForgetPasswordDialog
        known.findViewById<EditText>(R.id.emailEditText).setText("alice.brown@example.com")
        click(known.findViewById(R.id.saveButton))
        idleUntil("the reset request") { synchronized(server.store()) { server.store().resetRequests.isNotEmpty() } }
        // single() also checks that the known address produced exactly one reset request, for
        // emp1.
        assertEquals("emp1", synchronized(server.store()) { server.store().resetRequests.single().pin })
    }

    /** J4: the Dashboard's menu button opens MenuActivity, whose exit signs out and goes back to the login form. */
    @Test
    fun logOut() {
        val dashboard = loginAs("emp1")
        // The token is read before logout so the test can then wait for the server to drop it.
        val token = PreferencesUtils.getString("Usertoken")!!
        val menu = openMenu(dashboard)
        // Exit starts LoginActivity with Login_Type "1", finishes both the menu and the dashboard,
        // and clears the token and role locally. The server drops the token afterwards, so that is
        // waited for.
        click(menu.view(R.id.lay_exit_menu))
        val next = shadowOf(menu).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        assertEquals("1", next.getStringExtra("Login_Type"))
        assertTrue(menu.isFinishing && dashboard.isFinishing)
        assertEquals("", PreferencesUtils.getString("Usertoken"))
        assertEquals("", PreferencesUtils.getString("UserRole"))
        idleUntil("the server to drop the token") { synchronized(server.store()) { !server.store().tokens.containsKey(token) } }
        // The login started from that intent stays open, with no token to log in with, and shows
        // emp1 as the user name.
        val login = start(LoginActivity::class.java, next)
        assertFalse(login.isFinishing)
        assertEquals("emp1", login.view<EditText>(R.id.usernameEditText).text.toString())
    }
}
