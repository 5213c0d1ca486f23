/*
 * Runs the Profile and Settings screens for emp2, signed in from a fresh Dashboard. todayPunches
 * first rewrites emp2's punches and shift in the server store, and the profile's work, remaining
 * and overtime values come from that data. The settings test reads app info, copies the contact
 * from the server's settings and opens the website. It then saves the time and date formats
 * through the spinners and waits for the Dashboard's punch list to show the new format. Server
 * settings are changed before the screen that pulls them opens, and each pull is awaited through
 * PreferencesUtils.
 */
package com.quanetia.easytimepro

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.graphics.drawable.LayerDrawable
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.makeramen.roundedimageview.RoundedImageView
import com.quanetia.easytimepro.activity.DashboardActivity
import com.quanetia.easytimepro.activity.ProfileActivity
import com.quanetia.easytimepro.activity.SettingActivity
import com.quanetia.easytimepro.utils.PreferencesUtils
import com.quanetia.easytimepro.widget.CustomMessageDialog
import com.quanetia.easytimepro.widget.spinner.NiceSpinner2
import easytimeserver.Store
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowListPopupWindow
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.util.Date
import java.util.Locale

class ProfileSettingsTest : MenuJobTest() {

    /** emp2 without a shift, punched today at 01:00 and 13:30: a week with 12:30 worked today. */
    private fun todayPunches(): Long {
        // Punch times are epoch seconds of today's 01:00 and 13:30 in Store.ZONE.
        val today = LocalDate.now(Store.ZONE)
        val at = { h: Int, m: Int -> today.atTime(h, m).atZone(Store.ZONE).toEpochSecond() }
        synchronized(server.store()) {
            val s = server.store()
            // With no workdays there is no shift, so all 12:30 worked counts as overtime and
            // nothing remains, as profile() checks.
            s.employee("emp2").workdays.clear()
            // Earlier emp2 punches are removed so that only these two exist.
            s.punches.removeIf { it.pin == "emp2" }
            for ((t, type) in listOf(at(1, 0) to "Check In", at(13, 30) to "Check Out")) {
                s.punches.add(Store.Punch().apply { id = s.newId(); pin = "emp2"; punch_time = t; punch_type_name = type; source = 1 })
            }
        }
        // Returns the check-out's epoch seconds; settings() formats it to match the Dashboard's
        // first row.
        return at(13, 30)
    }

    /** As the app goes: the Dashboard's menu button opens MenuActivity, whose Profile tile opens ProfileActivity. */
    private fun openProfile(dashboard: DashboardActivity): ProfileActivity {
        val menu = openMenu(dashboard)
        click(menu.view(R.id.lay_Profile))
        return follow(menu, ProfileActivity::class.java)
    }

    private fun Activity.text(id: Int) = view<TextView>(id).text.toString()

    /** Picks an entry of a NiceSpinner2 as a person does: opens its list and taps the entry. */
    private fun pick(spinner: NiceSpinner2, position: Int) {
        click(spinner)
        // The latest popup is the one the spinner just opened. Its item is clicked with a view
        // that the list's own adapter builds.
        val list = ShadowListPopupWindow.getLatestListPopupWindow().listView!!
        list.performItemClick(list.adapter.getView(position, null, list), position, position.toLong())
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** J21: the profile and the week's work time from the server; the settings icon opens SettingActivity. */
    @Test
    fun profile() {
        todayPunches()
        val profile = openProfile(loginAs("emp2"))
        idleUntil("the profile and work time") { profile.text(R.id.tv_name_pf).isNotEmpty() && profile.text(R.id.tv_worktime_pf).isNotEmpty() }
        assertEquals("Ben Carter", profile.text(R.id.tv_name_pf))
        assertEquals("emp2", profile.text(R.id.tv_workno_pf))
        assertEquals("Warehouse", profile.text(R.id.tv_department_pf))
        assertEquals("Storekeeper", profile.text(R.id.tv_desig_pf))
        assertEquals("Central", profile.text(R.id.tv_ads_pf))
        // 13:30 minus 01:00 is 12 hours 30 minutes.
        assertEquals("12" to "30", profile.text(R.id.tv_htime_pf) to profile.text(R.id.tv_mtime_pf))
        assertEquals(listOf("12:30", "0:00", "12:30"), listOf(R.id.tv_worktime_pf, R.id.tv_remaining_pf, R.id.tv_overtime_pf).map { profile.text(it) })
        // The photo is the one Glide loaded from the server, not the placeholder or error image.
        val photo = profile.view<RoundedImageView>(R.id.img_head_pf)
        idleUntil("the photo") {
            // If the drawable is a LayerDrawable, its last layer is the one checked.
            val shown = photo.drawable.let { if (it is LayerDrawable) it.getDrawable(it.numberOfLayers - 1) else it }
            shown is GlideDrawable
        }

        click(profile.view(R.id.refresh))
        // R.id.refresh is the settings icon on the profile.
        assertEquals(SettingActivity::class.java.name, shadowOf(profile).nextStartedActivity.component!!.className)
    }

    /** J22: version, copyright, OS, the server's contact and website; saved formats show on the Dashboard's punch list. */
    @Test
    fun settings() {
        val out = todayPunches()
        val dashboard = loginAs("emp2")
        // Reads the time text of the punch list's first row, or null before that row is bound.
        val time = { settle(50) // lets the list lay out its rows
            dashboard.view<RecyclerView>(R.id.rlvRecordMain).findViewHolderForAdapterPosition(0)
            ?.itemView?.findViewById<TextView>(R.id.tv_time_itemmain)?.text?.toString() }
        // Date needs milliseconds, so the seconds are multiplied by 1000. For example, 13:30 in
        // pattern hh:mm a gives 01:30 PM.
        val shown = { pattern: String -> SimpleDateFormat(pattern, Locale.ENGLISH).format(Date(out * 1000)) }
        // Before any format is saved, the Dashboard shows a year-first date and a 12-hour time.
        idleUntil("today's punches") { time() == shown("yyyy/MM/dd hh:mm a") }
        val profile = openProfile(dashboard)
        // The contact goes into the server's settings before SettingActivity opens, so that
        // screen's pull_setting picks it up.
        synchronized(server.store()) { server.store().settings.addProperty("contact", "help@example.org") }
        click(profile.view(R.id.refresh))
        val settings = follow(profile, SettingActivity::class.java)
        assertEquals("1.0.5.1", settings.text(R.id.tv_version_set))
        assertEquals("Copyright (c) Example Company", settings.text(R.id.tv_copyright_set))
        assertEquals(Build.VERSION.RELEASE, settings.text(R.id.tv_telversion_set))
        idleUntil("pull_setting") { PreferencesUtils.getString("AppContactEmailId") == "help@example.org" }
        click(settings.view(R.id.img_email_set))
        assertEquals("help@example.org", (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).text.toString())
        assertEquals(app.getString(R.string.CopySuccess), ShadowToast.getTextOfLatestToast())
        click(settings.view(R.id.img_web_set))
        val web = shadowOf(settings).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to Uri.parse("http://www.example.com"), web.action to web.data)

        // Entry 1 of each spinner is 24-hour and DD/MM/YYYY, which are stored as "24" and "DMY".
        pick(settings.view(R.id.spn_time2_set), 1)
        pick(settings.view(R.id.spn_date2_set), 1)
        click(settings.view(R.id.saveSetting))
        assertEquals("DMY" to "24", PreferencesUtils.getString("DateFormat") to PreferencesUtils.getString("Time_Format"))
        assertTrue(ShadowDialog.getShownDialogs().any {
            it is CustomMessageDialog.MyDialog && it.findViewById<TextView>(R.id.tv_ads_main)?.text.toString() == "Save Success" })
        // After the save, the Dashboard's row is redrawn in the new formats.
        idleUntil("the Dashboard in the new formats") { time() == shown("dd/MM/yyyy HH:mm") }
        // The website is emptied before SettingActivity starts again, so its pull stores an empty
        // WebUrl.
        synchronized(server.store()) { server.store().settings.addProperty("website", "") }
        val again = start(SettingActivity::class.java)
        assertEquals("24-Hour" to "DD/MM/YYYY", again.text(R.id.spn_time2_set) to again.text(R.id.spn_date2_set))
        pick(again.view(R.id.spn_time2_set), 0)         // the time format alone: the date format stays
        click(again.view(R.id.saveSetting))
        assertEquals("DMY" to "12", PreferencesUtils.getString("DateFormat") to PreferencesUtils.getString("Time_Format"))
        // No website from the server: no app opens the empty address, and the icon says so.
        idleUntil("pull_setting") { PreferencesUtils.getString("WebUrl") == "" }
        // checkActivities(true) makes starting an intent that no activity resolves throw, so the
        // click ends in the app's error toast.
        shadowOf(app).checkActivities(true)
        click(again.view(R.id.img_web_set))
        assertEquals(app.getString(R.string.ErrorMSG), ShadowToast.getTextOfLatestToast())
    }
}
