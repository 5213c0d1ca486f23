package com.quanetia.easytimepro

import android.widget.Button
import android.widget.EditText
import com.google.android.material.switchmaterial.SwitchMaterial
import com.quanetia.easytimepro.activity.ServerConfigDialog
import com.quanetia.easytimepro.utils.PreferencesUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class LoginJobsTest : JobTest() {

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
}
