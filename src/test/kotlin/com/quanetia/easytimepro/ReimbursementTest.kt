/*
 * Tests the claim form, its View All list and a claim's detail screen against the server store,
 * reaching the form through the Menu's Request arc as emp1. Some claims are created through the
 * form. Others are put in beforehand with soapLogin and soap, the same service calls the app
 * makes, so the list screens have data. Screens the form starts for a result (camera, gallery,
 * ContactActivity) are answered by handing their result back with receiveResult. claims() and
 * prompt() read what reached the store and what the app showed, and the qualifiers give a tall
 * screen so more rows and tiles are laid out at once.
 */
package com.quanetia.easytimepro

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.os.Parcel
import android.util.Base64
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.gson.Gson
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.quanetia.easytimepro.activity.ContactActivity
import com.quanetia.easytimepro.activity.reimbursement.ReimbursementActivity
import com.quanetia.easytimepro.activity.reimbursement.ReimbursementDetailActivity
import com.quanetia.easytimepro.activity.reimbursement.ViewAllActivity
import com.quanetia.easytimepro.widget.NonLeakDialog
import easytimeserver.Store
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.nio.file.Files
import java.time.ZonedDateTime

/** J17: reimbursement claims, from the Menu's Request arc: create, edit and delete (through View All), a claim's detail. */
@Config(qualifiers = "w400dp-h1600dp")
class ReimbursementTest : MenuJobTest() {

    @Test
    fun aCompleteClaimWithReceiptsAndAColleagueIsSentAfterTheFormRefusesWhatIsMissing() {
        val form = openClaimForm()
        // Clicks Submit and checks the newest toast, so each refusal must raise a message of its
        // own.
        fun refused(message: String) {
            click(form.view(R.id.btnSubmit))
            assertEquals(message, ShadowToast.getTextOfLatestToast())
        }
        // This first check fires before anything is filled in.
        refused("Please Select the start date.")
        // The start picker stops at a month (and a minute) back, however far back the wheels are turned.
        val earliest = ZonedDateTime.now().minusMonths(1).minusHours(1).minusMinutes(2).toEpochSecond()
        click(form.view(R.id.start_date_textView))
        // Turning each wheel 60 rows back asks for a start far before the earliest allowed.
        for (wheel in listOf(R.id.year, R.id.month, R.id.day, R.id.hour, R.id.min)) pickRow(form.view(wheel), -60)
        click(form.view(R.id.tv_finish_dialog))
        // The end picker is confirmed as it opens.
        click(form.view(R.id.end_date_textView))
        click(form.view(R.id.tv_finish_dialog))
        refused("Please Select Allowance Type")
        // Allowance entry 1 shows as Meal and is stored as allowance_type 2; purpose entry 0 below
        // is stored as purpose_type 1.
        form.choose(R.id.spn_expenses, 1, R.id.tv_finish_dialog)
        assertEquals("Meal", form.view<TextView>(R.id.spn_expenses).text.toString())
        refused("Please Select Purpose Type")
        form.choose(R.id.spn_purpose, 0, R.id.tv_finish_dialog)
        form.view<EditText>(R.id.etAmount).setText("0.5")
        // The amount is compared against 1, so 0.5 is refused.
        refused("Amount must be greater than 1")
        form.view<EditText>(R.id.etAmount).setText("42.5")
        form.view<EditText>(R.id.etComment).setText("client lunch")
        // With every field valid, the missing receipt is the last refusal.
        refused("Please add a receipt.")

        // Receipts from the gallery (a file of a type the phone does not know, a picked image) and the camera (its thumbnail).
        addReceipt(form, 1, Intent().setData(Uri.fromFile(galleryFile("taxi.receipt", "taxi 12".toByteArray()))))
        // The camera answers with a 64 x 48 bitmap under "data", while the gallery answers, above
        // and below, with a file URI.
        addReceipt(form, 0, Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)))
        val picked = galleryFile("lunch.png", Store.png(40, 30, 0x2E7D32))
        addReceipt(form, 1, Intent().setData(Uri.fromFile(picked)))
        val tiles = form.view<RecyclerView>(R.id.rvAddReceipts)
        // Three receipts plus the add tile, which addReceipt always clicks as the last child.
        assertEquals(4, tiles.adapter!!.itemCount)
        // The camera's tile (its file in the app's dotted data folder) shows its picture, and a tap opens the viewer at it.
        val shot = tiles.getChildAt(1).findViewById<ImageView>(R.id.img_view)
        assertTrue(shot.isShown && shot.drawable != null)
        click(shot)
        // The viewer dialog holds a single ViewPager, opened at item 0.
        assertEquals(0, all(ShadowDialog.getLatestDialog().window!!.decorView).filterIsInstance<ViewPager>().single().currentItem)
        ShadowDialog.getLatestDialog().dismiss()
        // The picked file is copied into the app's own data folder in the background, so the test
        // waits for the copy.
        idleUntil("copyReceipt's copy of the picked file") { File(app.getDir("easyTimePro", 0), "Img/lunch.png").exists() }
        // A colleague, picked in ContactActivity (select_type 200).
        addColleague(form, "Ben Carter")
        assertEquals("Ben Carter", form.view<TextView>(R.id.tvEmpName).text.toString())
        addColleague(form, "Ben Carter", "carter")          // unticked, searched (he stays unticked), ticked again
        assertEquals("Ben Carter", form.view<TextView>(R.id.tvEmpName).text.toString())

        click(form.view(R.id.btnSubmit))
        idleUntil("the claim stored") { claims().size == 1 }
        val claim = claims().single()
        assertEquals(42.5, claim.amount, 0.0)
        assertEquals(listOf(2, 1), listOf(claim.allowance_type, claim.purpose_type))
        // The colleague is stored by employee number, not by name.
        assertEquals(listOf("E002"), claim.additional_employee)
        assertEquals("client lunch", claim.remark)
        // The message names the stored start; the end may equal it.
        assertTrue("start ${claim.start} within the last month", claim.start >= earliest && claim.end >= claim.start)
        // The three receipts are stored in the order added, so index 2 is the picked image.
        assertEquals(3, claim.receipts.size)
        // The picked file reaches the store byte for byte.
        assertArrayEquals(picked.readBytes(), server.store().file(claim.receipts[2]).readBytes())
        idleUntil("the server's message") { prompt() == "Reimbursement request submitted" }
    }

    @Test
    fun viewAllOpensAClaimForEditAndItsSaveSendsNewAndDeletedReceipts() {
        val emp = soapLogin("emp1")
        // Applies a claim through the service as emp1 would, three days back from 9 to 18, with
        // one receipt.
        soap(emp, "BioTimeAppReimbursement", "apply", "start_date" to at(-3, 9), "end_date" to at(-3, 18), "allowance_type" to 1,
            "purpose_type" to 2, "additional_employee" to "[]", "receipts" to receipts(0x1565C0), "amount" to "30", "remark" to "train")
        val oldReceipt = claims().single().receipts.single()

        val all = openViewAll(openClaimForm())
        val rows = all.view<RecyclerView>(R.id.rvViewAll)
        // Amounts are shown as decimals, so "30" reads as "30.0".
        idleUntil("the claim listed") { texts(rows, R.id.tvAmount) == listOf("30.0") }
        click(rows.getChildAt(0).findViewById(R.id.btnEdit))
        // The edit form also loads the types before it can be used.
        val edit = awaitTypes(follow(all, ReimbursementActivity::class.java))
        assertEquals("30.0", edit.view<EditText>(R.id.etAmount).text.toString())
        // Purpose type 2 shows as Training.
        assertEquals("Training", edit.view<TextView>(R.id.spn_purpose).text.toString())
        val ticket = galleryFile("ticket.png", Store.png(20, 20, 0xC62828))
        addReceipt(edit, 1, Intent().setData(Uri.fromFile(ticket)))
        // Tile 0 is the old receipt; the new ticket was appended after it.
        click(edit.view<RecyclerView>(R.id.rvAddReceipts).getChildAt(0).findViewById(R.id.img_delete))
        edit.view<EditText>(R.id.etAmount).setText("35")
        click(edit.view(R.id.btnSubmit))
        idleUntil("the claim updated") { claims().single().amount == 35.0 }
        val updated = claims().single()
        // Stored times are cut to whole minutes before comparing; for example, 1000 becomes 960.
        assertEquals(listOf(at(-3, 9), at(-3, 18)), listOf(updated.start, updated.end).map { it / 60 * 60 })
        assertArrayEquals(ticket.readBytes(), server.store().file(updated.receipts.single()).readBytes())
        // Removing a receipt in the form deletes its file from the store on save.
        assertTrue(!server.store().file(oldReceipt).exists())
        idleUntil("the server's message") { prompt() == "Reimbursement request updated" }
        // On return, View All reloads and shows the new amount.
        idleUntil("View All reloaded") { texts(rows, R.id.tvAmount) == listOf("35.0") }
    }

    @Test
    fun viewAllShowsAClaimsDetailAndDeletesOneStillProcessingButNotAnApprovedOne() {
        val emp = soapLogin("emp1")
        // Two claims: 12, one day back, and 50, two days back, both from 9 to 10.
        for ((amount, day) in listOf("12" to -1, "50" to -2)) soap(emp, "BioTimeAppReimbursement", "apply", "start_date" to at(day, 9),
            "end_date" to at(day, 10), "allowance_type" to 1, "purpose_type" to 1, "additional_employee" to "[]",
            "receipts" to receipts(0x6A1B9A), "amount" to amount, "remark" to "fuel $amount")
        // A different login approves the 50 claim, and status 2 shows below as Approved.
        soap(soapLogin("appr"), "BioTimeAppReimbursement", "approve", "code" to claims().first { it.amount == 50.0 }.code,
            "approve_status" to 2, "remark" to "")

        val all = openViewAll(openClaimForm())
        val rows = all.view<RecyclerView>(R.id.rvViewAll)
        // The 12 claim is still processing and is listed first.
        idleUntil("both claims") { texts(rows, R.id.tvStatus) == listOf("Processing", "Approved") }
        // Only the processing row offers Delete.
        assertEquals(listOf(View.VISIBLE, View.GONE), (0..1).map { rows.getChildAt(it).findViewById<View>(R.id.btnDelete).visibility })

        // The approved claim's detail: its receipt's image comes from the server, a tap opens the viewer; no Edit or Delete.
        click(rows.getChildAt(1))
        val detail = follow(all, ReimbursementDetailActivity::class.java)
        assertEquals("fuel 50", detail.view<TextView>(R.id.rmbd_tvCommentValue).text.toString())
        // The reject button is hidden for an approved claim.
        assertEquals(View.GONE, detail.view<View>(R.id.rmbd_btnReject).visibility)
        settle()
        val receipt = detail.view<RecyclerView>(R.id.rmbd_rvImages).getChildAt(0)
        // The image is fetched from the server, so each round lets 50 ms pass.
        idleUntil("the receipt image") { settle(50); receipt.findViewById<ImageView>(R.id.img_view_rmb).drawable != null }
        click(receipt)
        val viewer = ShadowDialog.getLatestDialog()
        idleUntil("the viewer's image") { settle(50); all(viewer.window!!.decorView).filterIsInstance<ImageView>().any { it.drawable != null } }
        viewer.dismiss()
        detail.finish()

        // Deleting row 0, the processing claim, asks for confirmation first; the positive button
        // confirms.
        click(rows.getChildAt(0).findViewById(R.id.btnDelete))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil("the claim deleted") { claims().map { it.amount } == listOf(50.0) }
        idleUntil("the list without it") { texts(rows, R.id.tvStatus) == listOf("Approved") }
        assertEquals("Deleted Successfully", prompt())
    }

    @Test
    fun viewAllScrolledWhileItRefreshesBindsNoRowItDropped() {
        val emp = soapLogin("emp1")
        // Twenty claims with amounts 1 to 20, no receipts, all yesterday.
        for (amount in 1..20) soap(emp, "BioTimeAppReimbursement", "apply", "start_date" to at(-1, 9), "end_date" to at(-1, 10),
            "allowance_type" to 1, "purpose_type" to 1, "additional_employee" to "[]", "receipts" to "[]", "amount" to amount, "remark" to "")
        val all = openViewAll(openClaimForm())
        val rows = all.view<RecyclerView>(R.id.rvViewAll)
        idleUntil("the claims") { rows.childCount > 0 }
        all.view<TwinklingRefreshLayout>(R.id.refresh_reimbursement).startRefresh()
        shadowOf(Looper.getMainLooper()).idle() // the refresh has started; its reply is not read yet
        // Scrolling 3000 px while the reload is pending makes the list bind rows the reload has
        // yet to replace. The test passes if this completes and the list comes back with all 20.
        rows.scrollBy(0, 3000)
        idleUntil("the list reloaded") { rows.adapter!!.itemCount == 20 }
    }

    // ---- the app's screens ----

    /** Logs in as emp1 and opens the claim form from the Menu's Request arc. */
    private fun openClaimForm(): ReimbursementActivity =
        awaitTypes(openArc(openMenu(loginAs("emp1")), R.id.lay_Request, 5, ReimbursementActivity::class.java))

    /**
     * The two type views get click listeners only once their lists have loaded, so having
     * listeners marks the form as ready.
     */
    private fun awaitTypes(form: ReimbursementActivity): ReimbursementActivity {
        idleUntil("the allowance and purpose types") {
            form.view<View>(R.id.spn_expenses).hasOnClickListeners() && form.view<View>(R.id.spn_purpose).hasOnClickListeners()
        }
        return form
    }

    private fun openViewAll(form: ReimbursementActivity): ViewAllActivity {
        click(form.view(R.id.btnViewAll))
        return follow(form, ViewAllActivity::class.java)
    }

    /** The add tile, Camera (0) or Gallery (1), and the picture the camera or gallery hands back. */
    private fun addReceipt(form: Activity, option: Int, result: Intent) {
        val tiles = form.view<RecyclerView>(R.id.rvAddReceipts)
        // Lets 50 ms pass so the tile list is laid out after the previous change.
        settle(50)
        // The add tile is always the last child.
        click(tiles.getChildAt(tiles.childCount - 1).findViewById(R.id.img_view2))
        // On the options wheel, row 0 is the camera and row 1 the gallery.
        pickRow(form.view(R.id.options1), option)
        click(form.view(R.id.tv_finish_dialog))
        // The result is handed to the request the form made, matching its request code.
        val asked = shadowOf(form).nextStartedActivityForResult
        shadowOf(form).receiveResult(asked.intent, Activity.RESULT_OK, result)
        settle()
    }

    /**
     * The add-person button, the colleague's tick in ContactActivity (select_type 200), Done. With [search], the tick is
     * taken back and the list searched first, where he must stay unticked.
     */
    private fun addColleague(form: ReimbursementActivity, name: String, search: String? = null) {
        settle(50)
        click(form.view(R.id.addPerson))
        val asked = shadowOf(form).nextStartedActivityForResult
        // Parcelled, as Android hands an intent to the started screen, so its extras are copies.
        val contacts = start(ContactActivity::class.java, Parcel.obtain().run {
            asked.intent.writeToParcel(this, 0); setDataPosition(0); Intent.CREATOR.createFromParcel(this) })
        val grid = contacts.view<RecyclerView>(R.id.rlv_contact)
        // Looks the row up by name on every call, because the search rebinds the rows.
        val tick = { grid.getChildAt(texts(grid, R.id.tv_name_itemc).indexOf(name)).findViewById<CheckBox>(R.id.cbEmp) }
        // The contact list loads from the server, so the test waits until the name appears.
        idleUntil("the contacts") { texts(grid, R.id.tv_name_itemc).contains(name) }
        search?.let {
            click(tick())
            contacts.view<EditText>(R.id.et_search_contact).setText(it)
            idleUntil("the search result") { texts(grid, R.id.tv_name_itemc) == listOf(name) }
            // A tick that was taken back stays cleared after the search.
            assertFalse(tick().isChecked)
        }
        click(tick())
        click(contacts.view(R.id.ivDone))
        // ContactActivity's result code and intent are handed back to the form as its answer to
        // the request.
        shadowOf(form).receiveResult(asked.intent, shadowOf(contacts).resultCode, shadowOf(contacts).resultIntent)
        settle()
    }

    /** The message of the last prompt (NonLeakDialog) the app showed. */
    private fun prompt(): String =
        ShadowDialog.getShownDialogs().filterIsInstance<NonLeakDialog>().lastOrNull()?.findViewById<TextView>(R.id.tv_ads_main)?.text.toString()

    /** The receipts parameter the app sends: a JSON array of "<ext>@<base64>". */
    private fun receipts(rgb: Int): String =
        Gson().toJson(listOf("png@" + Base64.encodeToString(Store.png(30, 30, rgb), Base64.DEFAULT)))

    /**
     * Each file gets a new temporary folder, so names never clash between calls.
     */
    private fun galleryFile(name: String, bytes: ByteArray): File =
        File(Files.createTempDirectory("gallery").toFile(), name).apply { writeBytes(bytes) }

    // ---- the server stand-in ----

    private fun claims(): List<Store.Application> = synchronized(server.store()) { server.store().claims.toList() }
}
