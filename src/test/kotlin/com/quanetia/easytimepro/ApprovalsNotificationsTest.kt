package com.quanetia.easytimepro

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import com.quanetia.easytimepro.activity.NotifyDetailActivity
import com.quanetia.easytimepro.gcm.MyFirebaseInstanceIDService
import com.quanetia.easytimepro.gcm.MyFirebaseMessagingService
import com.quanetia.easytimepro.gcm.MyJobService
import com.quanetia.easytimepro.gcm.MyReceiver
import org.robolectric.Robolectric
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quanetia.easytimepro.activity.ApprovalsActivity
import com.quanetia.easytimepro.activity.MenuActivity
import com.quanetia.easytimepro.activity.MyStatusActivity
import com.quanetia.easytimepro.activity.NotificationsActivity
import com.quanetia.easytimepro.activity.NotifyListActivity
import com.quanetia.easytimepro.activity.reimbursement.ReimbursementDetailActivity
import com.quanetia.easytimepro.utils.PreferencesUtils
import com.quanetia.easytimepro.utils.TimeUtils
import easytimeserver.Store
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** J16 approvals (ApprovalsActivity, six request types) and J18 notifications (inbox, approval flow, push messages). */
@Config(qualifiers = "w400dp-h1600dp")
class ApprovalsNotificationsTest : MenuJobTest() {
    @Test
    fun approverApprovesRejectsAndRevokesEachTypeAndTheApplicantSeesIt() {
        // emp1 applies as the app does (SOAP apply); leave A and B are already approved by appr, A last.
        val emp = soapLogin("emp1")
        leave(emp, -3, "leave A")
        Thread.sleep(1100)
        leave(emp, -2, "leave B")
        leave(emp, -1, "leave C")
        soap(emp, "BioTimeAppOverTime", "apply", "overtime_type" to 1, "start" to at(-1, 18), "end" to at(-1, 20), "remark" to "overtime")
        soap(emp, "BioTimeAppManualLog", "apply", "punch_time" to at(-1, 8), "punch_type" to 0, "work_code" to 0, "remark" to "manual")
        soap(emp, "BioTimeAppTraining", "apply", "training_type" to 1, "start" to at(-4, 9), "end" to at(-4, 12), "remark" to "training")
        soap(emp, "BioTimeAppSchedule", "apply", "att_date" to at(1, 0), "adjust_shift" to 2, "remark" to "swap")
        for (r in listOf("taxi", "hotel")) soap(emp, "BioTimeAppReimbursement", "apply", "start_date" to at(-2, 9),
            "end_date" to at(-2, 18), "allowance_type" to 1, "purpose_type" to 1, "additional_employee" to "[]",
            "receipts" to "[]", "amount" to "25.5", "remark" to r)
        val appr = soapLogin("appr")
        val ids = synchronized(server.store()) { server.store().applications.filter { it.category == 1 }.map { it.code } }
        soap(appr, "BioTimeAppLeave", "approve", "code" to ids[1], "approve_status" to 2, "remark" to "")
        Thread.sleep(1100)
        soap(appr, "BioTimeAppLeave", "approve", "code" to ids[0], "approve_status" to 2, "remark" to "")

        val menu = openMenu(loginAs("appr"))

        // Leave: the pending tab lists C; a tap shows its details, whose Approve with a remark moves it to the approved tab.
        val leave = openApprovals(menu, 1)
        idleUntil("the pending leave C") { reasons(leave) == listOf("leave C") }
        click(leave.view<RecyclerView>(R.id.recyclerView).getChildAt(0).findViewById(R.id.lay_item_click))
        settle()                                        // the expanded row lays out its details and in-row buttons
        assertTrue(leave.view<View>(R.id.approve_button).height > 0)
        decide(leave, 0, R.id.approve_button, "fine")
        idleUntil("leave C approved") { app(1, "leave C").approve_status == 2 }
        assertEquals("fine", app(1, "leave C").approved_remark)
        idleUntil("the pending tab emptied") { reasons(leave).isEmpty() }
        click(leave.view(R.id.rb_over_ap))
        idleUntil("the approved tab, latest approval first") { reasons(leave) == listOf("leave C", "leave A", "leave B") }
        // The sort dialog's other order: latest application first.
        click(leave.view(R.id.refresh))
        val sort = ShadowDialog.getLatestDialog()
        click(sort.findViewById(R.id.lay_rby_sb))
        click(sort.findViewById(R.id.btn_sb))
        idleUntil("the approved tab by application time") { reasons(leave) == listOf("leave C", "leave B", "leave A") }
        // Revoke moves the approved C to the rejected tab (the two tabs whose ids the code gives as numbers).
        decide(leave, 0, R.id.lay_swipe_revoke, "mistake")
        idleUntil("leave C revoked") { app(1, "leave C").approve_status == 3 }
        idleUntil("the approved tab reloaded without leave C") { reasons(leave).let { it.isNotEmpty() && "leave C" !in it } }
        click(leave.view(R.id.tv_reject_ap))
        idleUntil("the rejected tab") { reasons(leave) == listOf("leave C") }
        click(leave.view(R.id.tv_approve_ap))
        idleUntil("the approved tab again") { reasons(leave) == listOf("leave A", "leave B") }

        // Overtime, manual punch, training and schedule: reject or approve the one pending request.
        for ((pos, remark, button) in listOf(Triple(2, "overtime", R.id.lay_swipe_reject), Triple(3, "manual", R.id.lay_swipe_approve),
                Triple(4, "training", R.id.lay_swipe_reject), Triple(5, "swap", R.id.lay_swipe_approve))) {
            val screen = openApprovals(menu, pos)
            idleUntil("the pending $remark") { reasons(screen) == listOf(remark) }
            decide(screen, 0, button, "by appr")
            val want = if (button == R.id.lay_swipe_approve) 2 else 3
            idleUntil("$remark decided") { app(pos, remark).approve_status == want }
        }

        // Reimbursement, decided in ReimbursementDetailActivity (approval mode): approve, reject, then revoke.
        val claims = openApprovals(menu, 6)
        idleUntil("two pending claims") { reasons(claims).size == 2 }
        inDetail(claims, "taxi", R.id.rmbd_btnapprove)
        idleUntil("taxi approved, the pending tab reloaded") { claim("taxi").approve_status == 2 && reasons(claims) == listOf("hotel") }
        inDetail(claims, "hotel", R.id.rmbd_btnReject)
        idleUntil("hotel rejected") { claim("hotel").approve_status == 3 }
        click(claims.view(R.id.rb_over_ap))
        idleUntil("the approved claim") { reasons(claims) == listOf("taxi") }
        inDetail(claims, "taxi", R.id.rmbd_btnReject)
        idleUntil("taxi revoked") { claim("taxi").approve_describe == "Revoked" }

        // The applicant: My Status shows the decisions, and Notifications counts them as unread.
        val apprToken = PreferencesUtils.getString("Usertoken")
        click(menu.view(R.id.lay_exit_menu))
        idleUntil("the approver signed out") { synchronized(server.store()) { apprToken !in server.store().tokens } }
        val menu2 = openMenu(loginAs("emp1"))
        for ((pos, states) in listOf(1 to setOf("Approved", "Revoked"), 2 to setOf("Rejected"))) {
            val status = openArc(menu2, R.id.lay_Settings, pos, MyStatusActivity::class.java)
            click(status.view(R.id.approvalsRadio))
            idleUntil("my decided requests") { texts(status.view(R.id.recyclerview), R.id.tv_states_itemnl).toSet() == states }
        }
        click(menu2.view(R.id.lay_Notifications))
        val inbox = follow(menu2, NotificationsActivity::class.java)
        val rv = inbox.view<RecyclerView>(R.id.notificationRecyclerView)
        idleUntil("unread counts") { texts(rv, R.id.tv_title_itemn).size == 8 }
        assertEquals(listOf("3", "1", "1", "1", "1", "2"), (0..7).map { rv.getChildAt(it).text(R.id.tv_counts_itemn) }
            .let { it.subList(0, 5) + it[7] })
        click(rv.getChildAt(0))
        val list = follow(inbox, NotifyListActivity::class.java)
        idleUntil("the leave notifications") {
            texts(list.view(R.id.notificationRecyclerView), R.id.tv_states_itemnl).sorted() == listOf("Approved", "Approved", "Revoked")
        }
    }

    /** Past the first page (20 rows), a decision reloads the pending list from its first page, each request once. */
    @Test
    fun aDecisionAfterLoadingMoreReloadsTheFirstPage() {
        val emp = soapLogin("emp1")
        for (day in 1..22) leave(emp, -day, "leave $day")
        val leave = openApprovals(openMenu(loginAs("appr")), 1)
        val rv = leave.view<RecyclerView>(R.id.recyclerView)
        idleUntil("the first page") { rv.adapter!!.itemCount == 20 }
        loadMore(leave.view(R.id.refreshLayout))
        idleUntil("the second page") { rv.adapter!!.itemCount == 22 }
        rv.scrollToPosition(0)
        settle()
        decide(leave, 0, R.id.lay_swipe_approve, "fine")
        idleUntil("the first page of the 21 left") { rv.adapter!!.itemCount == 20 }
    }

    @Test
    fun pushMessagesOpenTheInboxItsListsAndFlowsAndRefreshAnOpenList() {
        val emp = soapLogin("emp1")
        leave(emp, -1, "dentist")
        loginAs("appr")
        // A new FCM token is kept as GCM_ID, and the app's next calls carry it as device_token.
        Robolectric.buildService(MyFirebaseInstanceIDService::class.java).create().get().onNewToken("fcm-token-2")

        // A notification message posts a system notification; tapping it opens the inbox.
        val fcm = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        fcm.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("gcm.n.e", "1")
            putString("gcm.n.title", "Leave request")
            putString("gcm.n.body", "Alice Brown asks for leave")
        }))
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Leave request", posted.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Alice Brown asks for leave", posted.extras.getString(Notification.EXTRA_TEXT))
        // (Before Android N the tap goes through MyReceiver, which opens the inbox over the running app.)
        app.sendBroadcast(Intent(app, MyReceiver::class.java).setAction("notification_clicked").putExtra(MyReceiver.TYPE, -1))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(NotificationsActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        posted.contentIntent.send()
        val tap = shadowOf(app).nextStartedActivity
        assertEquals(NotificationsActivity::class.java.name, tap.component!!.className)
        val inbox = start(NotificationsActivity::class.java, tap)

        // The categories with unread counts (pull_notification category 0), then the leave list and its flow.
        val cats = inbox.view<RecyclerView>(R.id.notificationRecyclerView)
        idleUntil("the categories") { texts(cats, R.id.tv_title_itemn).size == 8 }
        assertEquals("Leave", cats.getChildAt(0).text(R.id.tv_title_itemn))
        assertEquals("1", cats.getChildAt(0).text(R.id.tv_counts_itemn))
        assertEquals("fcm-token-2", synchronized(server.store()) { server.store().deviceTokens["appr"] })
        click(cats.getChildAt(0))
        val list = follow(inbox, NotifyListActivity::class.java)
        val rows = list.view<RecyclerView>(R.id.notificationRecyclerView)
        idleUntil("the leave notification") { texts(rows, R.id.tv_note_itemnl) == listOf("dentist") }
        assertEquals("Alice Brown", rows.getChildAt(0).text(R.id.tv_name_itemnl))
        assertEquals("Pending", rows.getChildAt(0).text(R.id.tv_states_itemnl))
        click(rows.getChildAt(0))
        val flow = follow(list, NotifyDetailActivity::class.java)
        val steps = flow.view<RecyclerView>(R.id.notifyDetailRecyclerview)
        idleUntil("the approval flow") { texts(steps, R.id.tv_name_item) == listOf("Alice Brown", "David Evans") }
        assertEquals(listOf("Submitted", "Pending"), texts(steps, R.id.tv_states_itemad))

        // A data message schedules MyJobService, whose run makes the open list reload from the server.
        leave(emp, -2, "flu")
        fcm.onMessageReceived(RemoteMessage(Bundle().apply { putString("kind", "leave") }))
        val job = shadowOf(app).nextStartedService
        assertEquals(MyJobService::class.java.name, job.component!!.className)
        Robolectric.buildService(MyJobService::class.java, job).create().startCommand(0, 1)
        idleUntil("the list reloaded") { texts(rows, R.id.tv_note_itemnl) == listOf("flu", "dentist") }
    }

    // ---- the app's screens ----

    private fun openApprovals(menu: MenuActivity, pos: Int): ApprovalsActivity {
        return openArc(menu, R.id.lay_Approvals, pos, ApprovalsActivity::class.java)
    }

    /** The remarks (application reasons) of the rows an approvals screen shows, top to bottom. */
    private fun reasons(screen: Activity): List<String> {
        settle(50)
        val rv = screen.view<RecyclerView>(R.id.recyclerView)
        return if (rv.visibility != View.VISIBLE) emptyList() else texts(rv, R.id.tv_reason_itemap)
    }

    /** A day's leave applied for as the app does (SOAP apply), 08:00-17:00. */
    private fun leave(token: String, day: Int, remark: String) = soap(token, "BioTimeAppLeave", "apply", "leave_type" to 1,
        "start" to at(day, 8), "end" to at(day, 17), "leave_payment_type" to 0, "day_type" to 1, "remark" to remark)

    /** Taps a row's action (approve, reject or revoke), writes the remark and confirms. */
    private fun decide(screen: Activity, row: Int, button: Int, remark: String) {
        click(screen.view<RecyclerView>(R.id.recyclerView).getChildAt(row).findViewById(button))
        val note = ShadowDialog.getLatestDialog()
        note.findViewById<EditText>(R.id.et_popu_an).setText(remark)
        click(note.findViewById(R.id.btnok_popu_an))
    }

    /** Opens a claim's "view more" detail and confirms its approve or reject/revoke button with a remark. */
    private fun inDetail(screen: ApprovalsActivity, reason: String, button: Int) {
        val rv = screen.view<RecyclerView>(R.id.recyclerView)
        val row = reasons(screen).indexOf(reason)
        click(rv.getChildAt(row).findViewById(R.id.lay_view_more_itemap))
        val detail = follow(screen, ReimbursementDetailActivity::class.java)
        assertEquals("25.5", detail.view<TextView>(R.id.rmbd_tvAmountValue).text.toString())
        assertEquals(reason, detail.view<TextView>(R.id.rmbd_tvCommentValue).text.toString())
        assertEquals(TimeUtils.timedate(at(-2, 18), 1), detail.view<TextView>(R.id.rmbd_tvEndDateValue).text.toString())
        click(detail.view(button))
        val note = ShadowDialog.getLatestDialog()
        note.findViewById<EditText>(R.id.et_popu_an).setText("checked")
        click(note.findViewById(R.id.btnok_popu_an))
    }

    // ---- the server stand-in ----

    private fun app(category: Int, remark: String): Store.Application =
        synchronized(server.store()) { server.store().applications.first { it.category == category && it.remark == remark } }

    private fun claim(remark: String): Store.Application =
        synchronized(server.store()) { server.store().claims.first { it.remark == remark } }
}
