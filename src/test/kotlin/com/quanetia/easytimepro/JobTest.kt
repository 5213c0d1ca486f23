package com.quanetia.easytimepro

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import org.robolectric.RuntimeEnvironment
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.quanetia.easytimepro.activity.DashboardActivity
import com.quanetia.easytimepro.activity.LoginActivity
import com.quanetia.easytimepro.activity.ServerConfigDialog
import com.quanetia.easytimepro.utils.soap.ThreadFactory
import easytimeserver.EasyTimeServer
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.time.LocalDate
import java.time.ZoneId
import java.util.concurrent.ThreadPoolExecutor

/**
 * Base of the job tests: the server stand-in runs in-process on a free loopback port, and the app is
 * pointed at it and used the way a person does it, from LoginActivity on.
 */
@RunWith(RobolectricTestRunner::class)
abstract class JobTest {
    lateinit var server: EasyTimeServer
    val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() {
        server = EasyTimeServer.start(0, File("stubs/server/seed.json"))
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /** Stops the server; the screens of this test leave the process-wide EventBus with it. */
    @After
    fun stopServer() {
        awaitCalls() // calls still in flight end here, so none of them lands in the next test
        server.stop()
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
    }

    /** Runs the main looper until [done] holds: replies come back from the SOAP thread through it. */
    fun idleUntil(what: String, timeoutMs: Long = 15000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    fun <T : View> Activity.view(id: Int): T = findViewById<T>(id)!!

    /** Waits, as a person does, until the screen has its answers: no SOAP call is in flight. */
    fun awaitCalls() {
        val soap = ThreadFactory.getExecutorService() as ThreadPoolExecutor
        var quiet = 0 // a call just handed to the pool shows as active a moment later
        idleUntil("the SOAP calls in flight") { quiet = if (soap.activeCount == 0) quiet + 1 else 0; quiet >= 3 }
    }

    fun click(v: View) {
        awaitCalls()
        v.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** J1 as a person does it: the login screen's server button, the domain tab, the address, Save. */
    fun configureServer(login: Activity, address: String = server.address()): ServerConfigDialog {
        click(login.view(R.id.serverConfig))
        val dialog = ShadowDialog.getLatestDialog() as ServerConfigDialog
        click(dialog.findViewById(R.id.btnDomain))
        dialog.findViewById<EditText>(R.id.domainNameEditText).setText(address)
        click(dialog.findViewById(R.id.saveDomainButton))
        return dialog
    }

    fun openLogin(intent: Intent? = null): LoginActivity =
        Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()

    /** Logs in from the app's start and returns the screen it opens next (DashboardActivity). */
    fun loginAs(user: String, password: String = "123456"): DashboardActivity {
        val login = openLogin()
        configureServer(login)
        login.view<EditText>(R.id.usernameEditText).setText(user)
        login.view<EditText>(R.id.passwordEditText).setText(password)
        shadowOf(login).clearNextStartedActivities() // screens an earlier sign-out started are not the login's
        click(login.view(R.id.loginButton))
        var next: Intent? = null
        idleUntil("the dashboard after login") { next = shadowOf(login).nextStartedActivity; next != null }
        assertEquals(DashboardActivity::class.java.name, next!!.component!!.className)
        return start(DashboardActivity::class.java, next)
    }

    fun <A : Activity> start(cls: Class<A>, intent: Intent? = null): A =
        Robolectric.buildActivity(cls, intent).setup().get()

    /** The activity that [from] started last, started for real. */
    fun <A : Activity> follow(from: Activity, cls: Class<A>): A {
        val next = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, next?.component?.className)
        return start(cls, next)
    }

    fun at(day: Int, hour: Int): Long =
        LocalDate.now().plusDays(day.toLong()).atTime(hour, 0).atZone(ZoneId.systemDefault()).toEpochSecond()

    fun soapLogin(user: String): String =
        soap("", "BioTimeAppLogin", "login", "username" to user, "password" to "123456").get("token").asString

    /** Posts one SOAP call to the stand-in as the app would, returning its data; the reply code must be 1. */
    fun soap(token: String, service: String, method: String, vararg params: Pair<String, Any>): JsonObject {
        val args = (params.toList() + ("token" to token)).joinToString("") { (k, v) ->
            "<$k>" + v.toString().replace("&", "&amp;").replace("<", "&lt;") + "</$k>"
        }
        val body = "<v:Envelope xmlns:v=\"http://schemas.xmlsoap.org/soap/envelope/\"><v:Body>" +
            "<n0:$method xmlns:n0=\"http://tempuri.org/\">$args</n0:$method></v:Body></v:Envelope>"
        val c = URL(server.address() + "/webservice/rpc/$service/soap").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "text/xml; charset=utf-8")
        c.outputStream.use { it.write(body.toByteArray()) }
        val xml = c.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
        val json = xml.substringAfter("<return>").substringBefore("</return>")
            .replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&")
        val reply = JsonParser.parseString(json).asJsonObject
        assertEquals("$method: $json", 1, reply.get("code").asInt)
        return reply.get("data").asJsonObject
    }
}
