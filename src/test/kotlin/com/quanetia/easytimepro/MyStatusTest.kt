/*
 * An employee files a training request from the Request arc, then follows it through the My Status
 * screen. The pending tab lists it and the processed tab does not. Its detail shows a two-step
 * approval flow. Cancelling from the detail goes through a confirmation dialog, changes the stored
 * application and moves the row to the processed tab, where the detail hides the cancel button.
 * Each step waits with idleUntil before reading a list, because adapters fill only after the
 * server answers.
 */
package com.quanetia.easytimepro

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quanetia.easytimepro.activity.MyStatusActivity
import com.quanetia.easytimepro.activity.NotifyDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** J15: my applications, pending and processed, one's approval flow, and cancelling it. */
class MyStatusTest : MenuJobTest() {

    @Test
    fun pendingRequestShowsItsFlowAndOnceCancelledMovesToProcessed() {
        val menu = openMenu(loginAs("emp1"))
        val training = openRequest(menu, 4)
        training.choose(R.id.lay_type, 1)
        training.pickTime(R.id.layTimeStart)
        // The year wheel moves one row from its current item, so the end time falls a year after
        // the start.
        training.pickTime(R.id.layTimeEnd, 1)
        training.submit("Product launch")
        // sent waits for the Success dialog and returns the store's last application; its code
        // identifies this request later on.
        val request = training.sent("Training request submitted")

        val status = openArc(menu, R.id.lay_Settings, 4, MyStatusActivity::class.java)
        val list = status.view<RecyclerView>(R.id.recyclerview)
        idleUntil("my pending training") { list.adapter!!.itemCount == 1 }
        assertTrue(rows(list)[0].startsWith("Alice Brown|"))
        assertTrue(rows(list)[0].contains("|Pending|Product Training|"))
        click(status.view(R.id.approvalsRadio))
        idleUntil("no processed training") { list.adapter!!.itemCount == 0 }
        click(status.view(R.id.pendingRadio))
        idleUntil("the pending one again") { list.adapter!!.itemCount == 1 }

        clickRow(list, "Product Training")
        val detail = follow(status, NotifyDetailActivity::class.java)
        val flow = detail.view<RecyclerView>(R.id.notifyDetailRecyclerview)
        idleUntil("its approval flow") { flow.adapter!!.itemCount == 2 }
        // Each flow row's texts are joined with |. Dropping blank texts and keeping the first two
        // leaves the person's name and that step's status.
        assertEquals(listOf("Alice Brown|Submitted", "David Evans|Pending"),
                rows(flow).map { it.split("|").filter { t -> t.isNotBlank() }.take(2).joinToString("|") })
        assertEquals("Alice Brown", detail.view<TextView>(R.id.emplyoyeeName).text.toString())

        click(detail.view(R.id.deleteButton))
        // Confirms the cancel dialog. detail.sent then waits for the server's Success message and
        // checks that the detail closes.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure_mydialog))
        detail.sent("Request cancelled")
        // The stored application with the submitted code must now have approve_status 4.
        synchronized(server.store()) { assertEquals(4, server.store().applications.single { it.code == request.code }.approve_status) }
        idleUntil("the pending list emptied") { list.adapter!!.itemCount == 0 && status.view<View>(R.id.ll_scwu).isShown }
        click(status.view(R.id.approvalsRadio))
        idleUntil("the processed one") { list.adapter!!.itemCount == 1 }
        assertTrue(rows(list)[0].contains("|Cancelled|Product Training|"))
        clickRow(list, "Product Training")                  // a processed one can't be cancelled
        val processed = follow(status, NotifyDetailActivity::class.java)
        idleUntil("its flow") { processed.view<RecyclerView>(R.id.notifyDetailRecyclerview).adapter!!.itemCount == 2 }
        assertEquals(View.GONE, processed.view<View>(R.id.deleteButton).visibility)
    }
}
