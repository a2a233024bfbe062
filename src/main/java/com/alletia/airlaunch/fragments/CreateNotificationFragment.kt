/*
 * Hosts the form for composing a notification: title, body, link or advanced code and value, an
 * optional image, a send time, and pickers for languages, platforms and users. Field listeners and
 * pickers update shared state such as selectedImage, selectedTime, selectedLanguages and
 * selectedPlatforms, then call validate, which shows the create button only when the form is
 * complete. A tap on create goes through UploadClickListener, ImageUploadCallback and
 * CreateResultCallback. These read this state back from the fields and views, and after a success
 * they call initialize to clear the form. Picker cards open and close through animated constraint
 * changes, and onBackPressed closes an open picker before leaving.
 */
package com.alletia.airlaunch.fragments

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AnticipateInterpolator
import android.webkit.URLUtil
import androidx.annotation.ColorInt
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.alletia.airlaunch.R
import com.alletia.airlaunch.adapters.MapAdapter
import com.alletia.airlaunch.adapters.UserAdapterSmall
import com.alletia.airlaunch.adapters.fixLanguageOrPlatform
import com.alletia.airlaunch.datamanager.userList
import com.alletia.airlaunch.objects.ALApp
import com.alletia.sbaseobjects.SWebViewActivity
import com.alletia.sbaseobjects.SWebViewFragment
import com.alletia.sbaseobjects.objects.SFragment
import com.alletia.skotlinextensions.alertDialog
import com.alletia.skotlinextensions.animateSetChanges
import com.alletia.skotlinextensions.anima
import com.alletia.skotlinextensions.between
import com.alletia.skotlinextensions.gone
import com.alletia.skotlinextensions.loadUrl
import com.alletia.skotlinextensions.onTextChanged
import com.alletia.skotlinextensions.resize
import com.alletia.skotlinextensions.save
import com.alletia.skotlinextensions.setup
import com.alletia.skotlinextensions.string
import com.alletia.skotlinextensions.tc
import com.alletia.skotlinextensions.toString
import com.alletia.skotlinextensions.visibleIf
import kotlinx.android.synthetic.main.fragment_create_notification.view.*
import java.io.File
import java.util.Calendar

/**
 * The longest body that is sent as it is; the body handlers count and highlight against it.
 */
internal const val MAX_CHARS_BODY = 240

class CreateNotificationFragment : SFragment() {

    /**
     * Absolute path of the resized JPEG in the cache dir, or null when no image is picked.
     * UploadClickListener uploads it and ImageUploadCallback deletes the file.
     */
    var selectedImage: String? = null
    /**
     * Becomes true in onViewCreated, so onAttach touches the toolbar only once a view has been
     * created.
     */
    private var inflated: Boolean = false
    /**
     * Last body length seen by BodyChangedHandler, used to tell a real edit from a repeat call
     * with the same length.
     */
    var previousBodyLength = 0

    /**
     * Both colours call requireContext on first read, so that read must happen while attached;
     * later reads reuse the cached value.
     */
    @get:ColorInt
    val textColorNormal by lazy { ContextCompat.getColor(requireContext(), R.color.textNormal) }

    @get:ColorInt
    val textColorError by lazy { ContextCompat.getColor(requireContext(), R.color.red) }

    /**
     * The no-argument Handler binds to the Looper of the thread that first reads this property;
     * BodyChangedHandler queues the delayed overflow highlight on it.
     */
    val handler by lazy { Handler() }

    /**
     * Shown by paintTime and read back as text by ImageUploadCallback, not from this field.
     */
    var selectedTime = Calendar.getInstance()
    /**
     * True while the map picker card is open; onBackPressed closes the card and clears the flag.
     */
    var showingMapPicker = false
    private var showingUserPicker = false

    var selectedLanguages: MutableList<String>? = null
    var selectedPlatforms: MutableList<String>? = null
    private var selectedUsernames: List<String>? = null

    /**
     * Each of these functions builds a new listener on every call, while the vals below share one
     * object each.
     */
    private fun createClickListener() = UploadClickListener(this)
    private fun bodyTextChangedAction() = BodyChangedHandler(this)
    private fun sendTimeChangedAction(checkedId: Int) = CheckedSendTimeAction(checkedId)
    private fun sendTimeDatetimeClickListener() = DateButtonClickListener(this)
    private fun languagesClickListener() = MapPickerClickListener(this)
    private fun platformsClickListener() = PlatformPickerClickListener(this)
    private fun destinationChangedAction(checkedId: Int) = DestinationGroupAction(checkedId)
    private val showUserPickerAnimationAction = UserPickerCardConstraints
    private val hideUserListAction = HideUserListAction
    private val hideMapListAction = HideMapListAction
    private val toolbarSetupOnAttach = ActionBarTitle
    private val toolbarSetupOnViewCreated = SetTitleAction

    /**
     * Built on first use, against this fragment, through PhotoHelperFactory.
     */
    private val photoHelper by lazy { PhotoHelperFactory(this)() }

    /**
     * Replaces the current image. It removes the previous cache file, writes a new one for a
     * non-null bitmap, and refreshes the label and preview; null only clears the selection.
     */
    internal fun doSelectImage(bitmap: Bitmap?) {
        tc {
            if (selectedImage != null) {
                val f = File(mContext.cacheDir, selectedImage)
                if (f.exists()) f.delete()
            }
        }

        val imagePath: String?
        if (bitmap != null) {
            // The millisecond timestamp gives each pick a new file name in the cache dir.
            val f = File(mContext.cacheDir, "tmpimage_" + System.currentTimeMillis() + ".jpg")
            if (f.exists()) f.delete()
            bitmap.resize(1024).save(f)

            imagePath = f.absolutePath
        } else {
            imagePath = null
        }

        selectedImage = imagePath
        // The select prompt shows only while no image path is set.
        requireView().selectImage.text = if (imagePath.isNullOrEmpty()) getString(R.string.create_image_select) else ""
        requireView().imageSelected.loadUrl(imagePath)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // onAttach runs before the view exists, also when the fragment comes back to its tab after
        // inflated was set, so the toolbar is set up here only while a view exists.
        if (context is AppCompatActivity && inflated) {
            view?.fragmentToolbar?.setup(context, toolbarSetupOnAttach)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_create_notification, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Lets onAttach know a view has existed when the fragment is attached again.
        inflated = true

        // Starts with every platform the device list reports selected, both here and in
        // mapAdapter, then redraws the platforms hint.
        ALApp.getDevices {
            selectedPlatforms = it.keys.toMutableList()
            mapAdapter.selectedItems = selectedPlatforms!!
            drawSelectedPlatforms()
        }

        // With no activity attached, the toolbar setup is skipped.
        activity?.let {
            requireView().fragmentToolbar.setup(it as AppCompatActivity, toolbarSetupOnViewCreated)
        }

        // load user list
        userList { ok, error, newUserList ->
            if (ok) {
                // On failure the error is shown as a dialog instead of filling the user picker.
                userAdapter.setItems(newUserList)
            } else {
                error.alertDialog(mContext)
            }
        }

        // Advanced code and value start hidden, with the default code and an empty value;
        // initialize restores the same defaults.
        requireView().create.setOnClickListener(createClickListener())
        requireView().codeLayout.gone()
        requireView().code.setText(R.string.create_advanced_default_strcode)
        requireView().valueLayout.gone()
        requireView().value.string = ""

        requireView().titleET.onTextChanged {
            // The hint shows below 5 characters but validate needs more than 5, so a 5-character
            // title hides the hint and still keeps create hidden.
            requireView().titleHint.visibleIf(it.length < 5, View.INVISIBLE)
            validate()
        }
        requireView().body.onTextChanged(bodyTextChangedAction())
        // Each URL edit resets code to its default and copies the text into value, so
        // ImageUploadCallback sends the link as value with the default code. A link with plain
        // http: and no https: shows urlHint.
        requireView().url.onTextChanged {
            requireView().urlHint.visibleIf(it.contains("http:") && !it.contains("https:"))
            requireView().previewUrl.visibleIf(URLUtil.isValidUrl(it) && Patterns.WEB_URL.matcher(it).matches())

            requireView().code.setText(R.string.create_advanced_default_strcode)
            requireView().value.string = it

            validate()
        }

        // Checking advanced mode disables the URL field and shows code and value for direct
        // editing. Unchecking it brings the preview back only if the URL still passes both URL
        // checks.
        requireView().advancedParameters.setOnCheckedChangeListener { buttonView, isChecked ->
            requireView().middleCardConstraint.anima()
            requireView().url.isEnabled = !isChecked

            requireView().codeLayout.visibleIf(isChecked)
            requireView().valueLayout.visibleIf(isChecked)

            val showPreviewUrl = !isChecked && URLUtil.isValidUrl(requireView().url.string) && Patterns.WEB_URL.matcher(requireView().url.string).matches()
            requireView().previewUrl.visibleIf(showPreviewUrl)
        }

        requireView().previewUrl.gone()
        // Opens the current URL in SWebViewActivity with a white-text, URL-showing, menu-less
        // config.
        requireView().previewUrl.setOnClickListener {
            val intent = Intent(mContext, SWebViewActivity::class.java)
            intent.putExtra("webview_url", requireView().url.string)
            intent.putExtra(
                "config",
                SWebViewFragment.Config(mContext).also {
                    it.setTxtColor(Color.WHITE)
                    it.setShowUrl(true)
                    it.setShowMenu(false)
                    it.setBackImage(R.drawable.back)
                }
            )
            startActivity(intent)
        }

        // image
        requireView().selectImage.setOnClickListener {
            // The picked bitmap comes back through PhotoChooseCallback to doSelectImage.
            photoHelper.showChooser()
        }

        // time
        requireView().sendTimeGroup.setOnCheckedChangeListener { group, checkedId ->
            requireView().middleCardConstraint.animateSetChanges(
                updateTransaction = sendTimeChangedAction(checkedId)
            )
            // The send-time choice may change what validate sees, so the button state is refreshed
            // after the animated change.
            validate()
        }
        // Zeroing seconds and milliseconds keeps the shown time equal to what ImageUploadCallback
        // parses back. It also places the default time in the past, so an untouched form sends an
        // empty send time.
        selectedTime.set(Calendar.SECOND, 0)
        selectedTime.set(Calendar.MILLISECOND, 0)
        paintTime()
        requireView().sendTimeDatetimeClicker.setOnClickListener(sendTimeDatetimeClickListener())
        requireView().mapPickerList.layoutManager = LinearLayoutManager(mContext)
        requireView().mapPickerList.adapter = mapAdapter
        requireView().mapPickerHide.setOnClickListener {
            hideMapList()
        }
        requireView().languages.setOnClickListener(languagesClickListener())
        requireView().platforms.setOnClickListener(platformsClickListener())

        // destination
        requireView().destinationPlatforms.isChecked = true
        // Each destination change is animated on the bottom card through DestinationGroupAction.
        requireView().destination.setOnCheckedChangeListener { group, checkedId ->
            requireView().bottomCardConstraint.animateSetChanges(
                updateTransaction = destinationChangedAction(checkedId)
            )
        }
        requireView().userPickerList.layoutManager = LinearLayoutManager(mContext)
        requireView().userPickerList.adapter = userAdapter
        // Opening the user picker sets the flag that onBackPressed checks, then animates the root
        // with UserPickerCardConstraints over 240 ms.
        requireView().selectedUsers.setOnClickListener {
            showingUserPicker = true

            requireView().root.animateSetChanges(
                duration = 240,
                updateTransaction = showUserPickerAnimationAction,
                interpolator = AccelerateDecelerateInterpolator()
            )
        }
        requireView().selectAllMapPicker.setOnClickListener {
            mapAdapter.selectAll()
        }

        // The destination group is hidden, so the user cannot switch away from
        // destinationPlatforms, which was checked above.
        requireView().destination.gone()
    }

    /**
     * Closes the user picker faster (180 ms) than it opens and clears the flag onBackPressed
     * checks.
     */
    private fun hideUserList() {
        showingUserPicker = false
        requireView().root.animateSetChanges(
            duration = 180,
            updateTransaction = hideUserListAction,
            interpolator = AccelerateDecelerateInterpolator()
        )
    }

    /**
     * Resets the whole form after a successful create: the photo helper, loading overlay, advanced
     * fields, text, targets, image, time and switches. validate runs last so the create button
     * matches the now-empty fields.
     */
    internal fun initialize() {
        photoHelper.clear()

        // Removes the loading overlay that UploadClickListener showed.
        requireView().loading.gone()
        requireView().loadingShadow.gone()

        requireView().codeLayout.gone()
        requireView().code.setText(R.string.create_advanced_default_strcode)
        requireView().valueLayout.gone()
        requireView().value.string = ""

        requireView().titleET.string = ""
        requireView().body.string = ""

        selectedLanguages = null
        selectedUsernames = null
        requireView().selectedUsers.setText(R.string.notification_users_hint)
        requireView().destinationPlatforms.isChecked = true

        requireView().languagesHint.setText(R.string.create_languages_hint)
        requireView().platformsHint.setText(R.string.create_platforms_hint)
        // Platforms go back to everything the device list reports, as on first view.
        ALApp.getDevices {
            selectedPlatforms = it.keys.toMutableList()
            mapAdapter.selectedItems = selectedPlatforms!!
            drawSelectedPlatforms()
        }

        requireView().url.string = ""

        // Passing null deletes the previous cache file and clears the image label and preview.
        doSelectImage(null)

        // A fresh Calendar keeps its seconds and milliseconds, unlike the one prepared in
        // onViewCreated.
        selectedTime = Calendar.getInstance()
        paintTime()

        requireView().sendTimeGroup.check(R.id.sendTimeNow)

        requireView().advancedParameters.isChecked = false

        validate()
    }

    internal fun validate() {
        // The create button shows only when the title has more than 5 characters, the body length
        // passes between(5, MAX_CHARS_BODY), and at least one language and one platform are
        // picked. A null list counts as zero.
        requireView().create.visibleIf(
            requireView().titleET.string.length > 5 &&
                    requireView().body.string.length.between(5, MAX_CHARS_BODY) &&
                    (selectedLanguages?.size ?: 0) > 0 &&
                    (selectedPlatforms?.size ?: 0) > 0
        )
    }

    /**
     * Returns true to consume back while a picker is open, closing the map picker before the user
     * picker; otherwise the superclass decides.
     */
    override fun onBackPressed(): Boolean {
        if (showingMapPicker) {
            showingMapPicker = false
            hideMapList()
            return true
        }
        if (showingUserPicker) {
            hideUserList()
            return true
        }

        return super.onBackPressed()
    }

    /**
     * Copies the adapter's selection into selectedPlatforms and writes the hint. It does not call
     * validate itself; hideMapList does that when the picker closes.
     */
    internal fun drawSelectedPlatforms() {
        tc {
            if (mapAdapter.selectedItems.isEmpty()) {
                requireView().platformsHint.setText(R.string.create_platforms_hint)

                // Null counts as zero in validate, so an empty selection hides the create button.
                selectedPlatforms = null
            } else {
                // change selectedPlatforms
                selectedPlatforms = mapAdapter.selectedItems

                val builder = StringBuilder()
                for (platform in mapAdapter.selectedItems) {
                    // Joins the names with ", "; two selected platforms give "first, second" after
                    // fixLanguageOrPlatform.
                    if (builder.isNotEmpty()) builder.append(", ")
                    builder.append(platform.fixLanguageOrPlatform())
                }
                requireView().platformsHint.text = builder
            }
        }
    }

    /**
     * Time and places functions
     */
    internal fun hideMapList() {
        // Closes the map picker over 350 ms with an anticipate motion. It does not clear
        // showingMapPicker; onBackPressed does that.
        requireView().root.animateSetChanges(
            duration = 350,
            updateTransaction = hideMapListAction,
            interpolator = AnticipateInterpolator()
        )

        // The picker may have changed languages or platforms, so the create button is rechecked.
        validate()
    }

    internal fun paintTime() {
        // ImageUploadCallback parses this text with the same pattern, so the two must stay in
        // step.
        requireView().sendTimeDatetime.setText(selectedTime.time.toString("dd/MM/yyyy HH:mm:ss"))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarded so the photo helper can turn camera or gallery results into a bitmap for
        // PhotoChooseCallback.
        photoHelper.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarded so the photo helper can continue after its permission request.
        photoHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Created with the fragment, before any view exists, so listeners set in onViewCreated can
     * attach them.
     */
    internal val mapAdapter = MapAdapter()
    private val userAdapter = UserAdapterSmall()

}
