/*
 * Robolectric tests that sign in, open the announcement and contact screens and drive them with
 * taps and typed text. They check both what the views show and what the server's store holds
 * afterwards. openArc opens announcements at position 1 for the public list or 2 for the private
 * one, and the record a post creates carries that same number as its category. Each post goes
 * through the AddAnnouncement dialog that dialogText fills. Loading and posting finish
 * asynchronously, so each step waits with idleUntil before it asserts.
 */
package com.quanetia.easytimepro

import android.Manifest
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quanetia.easytimepro.activity.AnnouncementActivity
import com.quanetia.easytimepro.activity.ContactActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class AnnouncementContactTest : MenuJobTest() {

    /**
     * Typing both fields and tapping OK is one step, and the caller checks the outcome: a toast,
     * or the dialog closing.
     */
    private fun dialogText(dialog: AnnouncementActivity.AddAnnouncement, subject: String, text: String) {
        dialog.findViewById<EditText>(R.id.et_subject).setText(subject)
        dialog.findViewById<EditText>(R.id.et_code).setText(text)
        click(dialog.findViewById(R.id.bt_ok))
    }

    /** J19, public: the list with its expandable text; the admin's "+" refuses a blank subject, then posts. */
    @Test
    fun publicAnnouncementsListExpandAndAPostedOneListsAfterRefresh() {
        val acm = openArc(openMenu(loginAs("admin")), R.id.lay_Announcement, 1, AnnouncementActivity::class.java)
        val list = acm.view<RecyclerView>(R.id.recyclerView)
        // Rows load asynchronously, so the assertions wait until both rows are there.
        idleUntil("the public announcements") { list.adapter!!.itemCount == 2 }
        // Row 0 is the top of the list, and a new post lands there later, so the list runs newest
        // first.
        val newest = rowViews(list)[0]
        assertEquals("Office closure", newest.text(R.id.tv_title_itemacml))
        assertEquals("Carol Diaz", newest.text(R.id.tv_name_itemacml))
        // The detail note stays collapsed until its row is tapped.
        assertEquals(View.GONE, newest.findViewById<View>(R.id.lay_detalnote_itemacml).visibility)
        click(newest)
        assertEquals(View.VISIBLE, newest.findViewById<View>(R.id.lay_detalnote_itemacml).visibility)
        assertEquals("The office will be closed next Friday for maintenance.", newest.text(R.id.tv_detalnote_itemacml))

        val add = acm.view<View>(R.id.img_add_accoun)
        assertEquals(View.VISIBLE, add.visibility)
        click(add)
        // The tap opens an AddAnnouncement, and the cast fails if another dialog is the latest. On
        // this public list the dialog's lay_select_p section is hidden.
        val dialog = ShadowDialog.getLatestDialog() as AnnouncementActivity.AddAnnouncement
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.lay_select_p).visibility)
        // A subject of only spaces counts as missing: the NoSubject toast shows and the dialog
        // stays open.
        dialogText(dialog, "  ", "Text without a subject")
        assertEquals(app.getString(R.string.NoSubject), ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)

        // The subject is sent padded with spaces and stored as Fire drill, so it is trimmed before
        // posting.
        dialogText(dialog, " Fire drill ", "Friday at 10:00, meet in the car park.")
        idleUntil("the posted announcement") { !dialog.isShowing }
        assertEquals("Announcement sent", ShadowToast.getTextOfLatestToast())
        // Reads of the store hold its lock, so they do not interleave with other code that locks
        // the same object.
        synchronized(server.store()) {
            val posted = server.store().announcements.last()
            assertEquals(listOf("Fire drill", "Friday at 10:00, meet in the car park.", "admin"), listOf(posted.subject, posted.content, posted.sender))
            assertEquals(1, posted.category)
        }
        // Refresh reloads the list, which then holds three rows with the new post at the top.
        click(acm.view(R.id.refresh))
        idleUntil("the new announcement listed") { list.adapter!!.itemCount == 3 }
        assertEquals("Fire drill", rowViews(list)[0].text(R.id.tv_title_itemacml))

        // With the server gone, a post keeps its dialog and text, and says it failed.
        click(add)
        val failing = ShadowDialog.getLatestDialog() as AnnouncementActivity.AddAnnouncement
        // The server stops only after the dialog is open, so the only step left to fail is the
        // post itself.
        server.stop()
        dialogText(failing, "Lunch", "Pizza on Friday.")
        // The failure arrives asynchronously, so the test waits for the ErrorMSG toast.
        idleUntil("the failed post") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.ErrorMSG) }
        assertTrue(failing.isShowing)
        assertEquals("Pizza on Friday.", failing.findViewById<EditText>(R.id.et_code).text.toString())
    }

    /** J19, private: none yet; posting needs a recipient, chosen in ContactActivity (select_type 1). */
    @Test
    fun privateAnnouncementGoesToTheRecipientPickedFromContacts() {
        // Position 2 opens the private list, which starts empty and shows ll_scwu instead of rows.
        val acm = openArc(openMenu(loginAs("admin")), R.id.lay_Announcement, 2, AnnouncementActivity::class.java)
        idleUntil("the empty private list") { acm.view<View>(R.id.ll_scwu).visibility == View.VISIBLE }
        click(acm.view(R.id.img_add_accoun))
        val dialog = ShadowDialog.getLatestDialog() as AnnouncementActivity.AddAnnouncement
        dialogText(dialog, "Client visit", "Please see Acme Trading on Monday.")
        // With no recipient chosen, the post is refused with the NoPersonal toast.
        assertEquals(app.getString(R.string.NoPersonal), ShadowToast.getTextOfLatestToast())

        // The recipient field opens ContactActivity as a picker, and follow takes the activity it
        // started.
        click(dialog.findViewById(R.id.tv_person))
        val contacts = follow(acm, ContactActivity::class.java)
        val grid = contacts.view<RecyclerView>(R.id.rlv_contact)
        idleUntil("the contacts") { grid.adapter!!.itemCount == 6 }
        // A tap on a contact finishes the picker and writes that name into the dialog's recipient
        // field.
        click(rowViews(grid).first { it.text(R.id.tv_name_itemc) == "Alice Brown" })
        assertTrue(contacts.isFinishing)
        assertEquals("Alice Brown", dialog.findViewById<TextView>(R.id.tv_person).text.toString())

        click(dialog.findViewById(R.id.bt_ok))
        idleUntil("the posted announcement") { !dialog.isShowing }
        synchronized(server.store()) {
            val posted = server.store().announcements.last()
            // The dialog shows the display name, but the record stores the recipient's login,
            // emp1, in user.
            assertEquals(listOf("Client visit", "emp1", "admin"), listOf(posted.subject, posted.user, posted.sender))
            assertEquals(2, posted.category)
        }
        click(acm.view(R.id.refresh))
        val list = acm.view<RecyclerView>(R.id.recyclerView)
        idleUntil("the new announcement listed") { list.adapter!!.itemCount == 1 }
        assertEquals("Client visit", rowViews(list)[0].text(R.id.tv_title_itemacml))
        // Once a row exists, the list shows in place of the empty view.
        assertEquals(View.VISIBLE, list.visibility)
        // The next dialog starts with no recipient.
        click(acm.view(R.id.img_add_accoun))
        dialogText(ShadowDialog.getLatestDialog() as AnnouncementActivity.AddAnnouncement, "Follow-up", "Any news from Acme?")
        assertEquals(app.getString(R.string.NoPersonal), ShadowToast.getTextOfLatestToast())
    }

    /** J20: the staff grid without oneself, searched on the server; a tap shows the detail popup (dial, copy e-mail). */
    @Test
    fun contactsSearchAndDetailPopupDialsAndCopiesEmail() {
        // Contacts open straight from the menu's lay_Contact item, not through openArc.
        val contacts = openMenu(loginAs("emp1")).let { menu ->
            click(menu.view(R.id.lay_Contact))
            follow(menu, ContactActivity::class.java)
        }
        val grid = contacts.view<RecyclerView>(R.id.rlv_contact)
        idleUntil("the contacts") { grid.adapter!!.itemCount == 6 }
        // The grid leaves out the signed-in user's own entry, which is the name shown for emp1 in
        // the private test.
        assertTrue(rowViews(grid).none { it.text(R.id.tv_name_itemc) == "Alice Brown" })

        contacts.view<EditText>(R.id.et_search_contact).setText("carter")
        // Typing starts a search whose result arrives asynchronously, and exactly one row matches.
        idleUntil("the search result") { grid.adapter!!.itemCount == 1 }
        click(rowViews(grid)[0])
        // The detail is a PopupWindow, read through the shadow's latest popup.
        val popup = shadowOf(app).latestPopupWindow.contentView
        // The five fields, in order: name, phone, e-mail, employee id and position.
        assertEquals(listOf("Ben Carter", "+1 555 0102", "ben.carter@example.com", "emp2", "Storekeeper"),
            listOf(R.id.tv_name_cpinfo, R.id.tv_tel_cpinfo, R.id.tv_email_cpinfo, R.id.tv_emp_id_cpinfo, R.id.tv_postion_cpinfo)
                .map { popup.text(it) })

        // Tapping the e-mail row puts the address into the clipboard as its first item and shows
        // the CopySuccess toast.
        click(popup.findViewById(R.id.lay_email_cpinfo))
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("ben.carter@example.com", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals(app.getString(R.string.CopySuccess), ShadowToast.getTextOfLatestToast())

        // With CALL_PHONE granted up front, the phone tap is expected to start a dial intent at
        // once.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE)
        click(popup.findViewById(R.id.lay_tel_cpinfo))
        val dial = shadowOf(contacts).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // The tel: URI carries the number exactly as shown, spaces included, with no escaping.
        assertEquals("tel:+1 555 0102", dial.data.toString())
    }
}
