/*
 * Drives MainActivity's create tab end to end against ApiStandIn and ImageHostStandIn. It fills in
 * the title, body, languages, image, send time and link, then checks what the API stored and how
 * the form resets. openCreate, pickLanguages and createAndAnswer are the shared steps, and created
 * reads back only notifications that have ids above 303. Together the tests pin the form's rules:
 * create shows only for a valid title, body and language choice; the body gets a counter and a
 * highlight past 240 characters; a past send time becomes now; a link becomes code "url"; and a
 * refused create brings the form back.
 */
package com.alletia.airlaunch

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.alletia.airlaunch.objects.ALApp
import com.alletia.airlaunch.standin.ApiStandIn
import com.alletia.airlaunch.standin.ImageHostStandIn
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * A 1400dp tall screen gives the RecyclerViews room to lay out every row as a child view, which
 * the row counts and clicks below rely on.
 */
@Config(qualifiers = "w400dp-h1400dp")
class CreateNotificationTest : AppTest() {

    private lateinit var main: MainActivity

    private fun view(id: Int): View = main.findViewById(id)
    private fun text(id: Int) = main.findViewById<TextView>(id).text.toString()
    private fun type(id: Int, value: String) = main.findViewById<TextView>(id).setText(value)
    /**
     * Ids up to 303 are treated as already present for solo-token, so this keeps only
     * notifications added during the test.
     */
    private val created get() = ApiStandIn.notifications("solo-token").filter { it.nid.toInt() > 303 }

    /** Opens the create tab with its platforms loaded (all selected). */
    private fun openCreate() {
        main = openMain()
        main.findViewById<BottomNavigationView>(R.id.bottomMenu).selectedItemId = R.id.add
        // The platforms hint fills in only after the platforms load, with both selected by
        // default.
        waitFor { main.findViewById<View?>(R.id.platformsHint) != null && text(R.id.platformsHint) == "iOS, Android" }
    }

    /** Picks these languages in the picker and saves. */
    private fun pickLanguages(vararg names: String) {
        view(R.id.languages).performClick()
        val picker = main.findViewById<RecyclerView>(R.id.mapPickerList)
        // The wait also covers the hide button's fade, since it reaches alpha 1 only after the
        // picker finishes opening.
        waitFor { picker.childCount == 3 && view(R.id.mapPickerHide).alpha == 1f }
        val buttons = listOf(R.id.mapPickerHide, R.id.selectAllMapPicker, R.id.saveMapPicker, R.id.selectImage, R.id.previewUrl)
        assertTrue("buttons drawn white on the card", buttons.none { main.findViewById<TextView>(it).currentTextColor == Color.WHITE })
        (0 until picker.childCount).map { picker.getChildAt(it) }
            .filter { it.findViewById<TextView>(R.id.name).text in names }.forEach { it.performClick() }
        // Clicking a row toggles it, and save applies the toggled set to the form.
        view(R.id.saveMapPicker).performClick()
    }

    private fun createAndAnswer(): AlertDialog {
        view(R.id.create).performClick()
        // The result dialog appears only after the background create call returns.
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    @Test
    fun createsAProgrammedNotificationWithAnImage() {
        openCreate()
        // On an empty form the create button starts hidden.
        assertEquals(View.GONE, view(R.id.create).visibility)
        type(R.id.titleET, "Big news today")
        type(R.id.body, "The body of the news")
        pickLanguages("English")
        assertEquals("English", text(R.id.languagesHint))
        assertEquals(View.VISIBLE, view(R.id.create).visibility)

        val picked = File(main.cacheDir, "picked.png")
        // A 40x20 red PNG in the cache stands as the user's pick.
        FileOutputStream(picked).use { Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        view(R.id.selectImage).performClick()
        val chooser = shadowOf(main).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.intent.action)
        // The chosen file comes back as the GET_CONTENT result, as a file picker would return it.
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        assertEquals("", text(R.id.selectImage))
        // The app copies the pick into a cache file whose name starts with tmpimage_. The check at
        // the end shows that this copy is deleted.
        val cached = File(main.cacheDir.listFiles()!!.first { it.name.startsWith("tmpimage_") }.path)

        view(R.id.sendTimeProgrammed).performClick()
        // Idling runs the posted layout change that reveals the date and time fields.
        shadowOf(main.mainLooper).idle()
        assertEquals(View.VISIBLE, view(R.id.sendTimeDatetimeLayout).visibility)
        view(R.id.sendTimeDatetimeClicker).performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(2030, 11, 25) }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The date dialog's OK leads to a time dialog; updateDate's month 11 is December, since
        // months count from 0.
        shadowOf(main.mainLooper).idle()
        (ShadowDialog.getLatestDialog() as TimePickerDialog).apply { updateTime(8, 5) }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The field shows dd/MM/yyyy HH:mm:ss. The API receives the same moment as yyyyMMddHHmmss,
        // so 25/12/2030 08:05:00 becomes 20301225080500.
        assertEquals("25/12/2030 08:05:00", text(R.id.sendTimeDatetime))

        val success = createAndAnswer()
        assertEquals(main.getString(R.string.create_success), success.findViewById<TextView>(android.R.id.message)!!.text.toString())
        val stored = created.single()
        assertEquals(listOf("Big news today", "The body of the news", "20301225080500"), listOf(stored.title, stored.message, stored.dateScheduled))
        // Choosing English sends the language code "en".
        assertEquals(listOf("en"), stored.langs)
        // Both platforms stay selected, so both are sent, iOS first.
        assertEquals(listOf("ios", "android"), stored.platforms)
        // logo.png is already on the image host, so the upload is the only other stored name.
        val upload = ImageHostStandIn.names().single { it != "logo.png" }
        assertEquals("http://localhost:18090/i/$upload", stored.urlImg)
        // The 40 pixel wide picture is stored 1024 pixels wide.
        assertEquals(1024, android.graphics.BitmapFactory.decodeByteArray(ImageHostStandIn.stored(upload), 0, ImageHostStandIn.stored(upload)!!.size).width)
        assertFalse(cached.exists())

        success.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Pressing OK resets the form, and idling lets the reset run.
        shadowOf(main.mainLooper).idle()
        assertEquals("", text(R.id.titleET))
        assertEquals(main.getString(R.string.create_languages_hint), text(R.id.languagesHint))
        assertEquals(main.getString(R.string.create_image_select), text(R.id.selectImage))
        assertEquals(View.GONE, view(R.id.sendTimeDatetimeLayout).visibility)
        assertEquals(View.GONE, view(R.id.create).visibility)
    }

    @Test
    fun createShowsOnlyForAValidForm() {
        openCreate()
        // A 5-character title keeps create hidden, and a 6-character title shows it.
        type(R.id.titleET, "Short")
        type(R.id.body, "Long enough body")
        pickLanguages("Spanish")
        assertEquals(View.GONE, view(R.id.create).visibility)
        type(R.id.titleET, "Longer")
        assertEquals(View.VISIBLE, view(R.id.create).visibility)
        // A 4-character body hides create again. Bodies of 240 characters show it and 241 hide it.
        type(R.id.body, "Body")
        assertEquals(View.GONE, view(R.id.create).visibility)
        type(R.id.body, "b".repeat(240))
        assertEquals(View.VISIBLE, view(R.id.create).visibility)
        type(R.id.body, "b".repeat(241))
        assertEquals(View.GONE, view(R.id.create).visibility)
        type(R.id.body, "Body again")
        // Picking Spanish a second time unselects it. The hint goes back to its prompt and create
        // hides.
        pickLanguages("Spanish")
        assertEquals(main.getString(R.string.create_languages_hint), text(R.id.languagesHint))
        assertEquals(View.GONE, view(R.id.create).visibility)
    }

    @Test
    fun bodyOver240IsHighlightedAfterTheLastChange() {
        openCreate()
        // The body is 250 characters: 240 "a"s plus ten letters past the limit.
        type(R.id.body, "a".repeat(240) + "bcdefghijk")
        // The counter shows length over the 240 limit, turns red, and the upper hint shows.
        assertEquals("250/240", text(R.id.bodyCounter))
        assertEquals(ContextCompat.getColor(main, R.color.red), main.findViewById<TextView>(R.id.bodyCounter).currentTextColor)
        assertEquals(View.VISIBLE, view(R.id.bodyUpperHint).visibility)
        // The highlight is applied later, after the last change, so the test waits for the
        // underline to appear.
        waitFor { (main.findViewById<TextView>(R.id.body).text as Spanned).getSpans(0, 250, UnderlineSpan::class.java).isNotEmpty() }
        val body = main.findViewById<TextView>(R.id.body).text as Spanned
        // Highlighting restyles the text but never trims it.
        assertEquals("a".repeat(240) + "bcdefghijk", body.toString())
        val red = body.getSpans(0, body.length, ForegroundColorSpan::class.java).single { it.foregroundColor == ContextCompat.getColor(main, R.color.red) }
        assertEquals(240 to 250, body.getSpanStart(red) to body.getSpanEnd(red))
        assertEquals(240, body.getSpanStart(body.getSpans(0, body.length, UnderlineSpan::class.java).single()))
    }

    @Test
    fun sendTimeAndCodeFollowTheFormAtCreate() {
        openCreate()
        type(R.id.titleET, "Past time")
        type(R.id.body, "Sent right away")
        pickLanguages("English")
        // A send time long past is given on purpose.
        type(R.id.sendTimeDatetime, "01/01/2001 10:00:00")
        main.findViewById<CheckBox>(R.id.advancedParameters).isChecked = true
        type(R.id.code, "screen")
        // The timestamp is taken just before create, in the same format the API stores.
        val before = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(Date())
        createAndAnswer().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(main.mainLooper).idle()
        val now = created.single()
        // Fixed-width yyyyMMddHHmmss strings sort like times. A stored time at or after before
        // shows the past time was replaced by the moment of creation.
        assertTrue(now.dateScheduled >= before)
        // Even with the advanced box checked and "screen" typed in the code field, an empty url
        // leaves both code and value empty.
        assertEquals("" to "", now.code to now.value)
        // With no image picked, urlImg is stored empty.
        assertEquals("", now.urlImg)

        type(R.id.titleET, "With a link")
        type(R.id.body, "Opens the link")
        pickLanguages("English")
        type(R.id.url, "http://example.com/news")
        // An http link shows the url hint and an https link hides it.
        assertEquals(View.VISIBLE, view(R.id.urlHint).visibility)
        type(R.id.url, "https://example.com/news")
        assertEquals(View.GONE, view(R.id.urlHint).visibility)
        view(R.id.previewUrl).performClick()
        // Preview opens an activity that carries the link in the webview_url extra.
        assertEquals("https://example.com/news", shadowOf(main).nextStartedActivity.getStringExtra("webview_url"))
        type(R.id.sendTimeDatetime, "31/12/2098 23:59:00")
        createAndAnswer()
        val linked = created.single { it.title == "With a link" }
        // A link is sent as code "url" with the link as its value, and a future time is kept as
        // given.
        assertEquals(listOf("url", "https://example.com/news", "20981231235900"), listOf(linked.code, linked.value, linked.dateScheduled))
    }

    @Test
    fun refusedCreateShowsTheMessageAndTheFormComesBack() {
        openCreate()
        type(R.id.titleET, "Refused one")
        type(R.id.body, "Nobody gets it")
        pickLanguages("English")
        // The API refuses this token, so the create call fails.
        ALApp.token = "unknown-token"
        val refused = createAndAnswer()
        assertEquals("Unknown token", refused.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // The loading overlay stays up while the error dialog shows.
        assertEquals(View.VISIBLE, view(R.id.loading).visibility)
        refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(main.mainLooper).idle()
        // After OK, the loading overlay and its shadow go away and create is back.
        assertEquals(View.GONE, view(R.id.loading).visibility)
        assertEquals(View.GONE, view(R.id.loadingShadow).visibility)
        assertEquals(View.VISIBLE, view(R.id.create).visibility)
        // A refused create stores nothing.
        assertArrayEquals(emptyArray(), created.toTypedArray())
    }
}
