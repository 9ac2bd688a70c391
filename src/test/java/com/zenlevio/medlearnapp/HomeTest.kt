/*
 * Robolectric tests that drive the home screen, its drawer screens, the lectures screen reached
 * from a course, and the home view model, all against the local server that AppTest starts. Most
 * tests go through open(), which stores a session, builds HomeActivity and waits for the category
 * and profile replies. They then act on views and check both the screen and the user record the
 * server keeps, read through server.user(...). Clicks and drawer choices idle the main looper so
 * navigation settles, while anything that waits on a server reply goes through waitUntil.
 */
package com.zenlevio.medlearnapp

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryResponseListener
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.facebook.internal.FacebookInitProvider
import com.google.android.material.navigation.NavigationView
import com.zenlevio.medlearnapp.activities.HomeActivity
import com.zenlevio.medlearnapp.activities.LecturesActivity
import com.zenlevio.medlearnapp.activities.LoginRegistrationActivity
import com.zenlevio.medlearnapp.fragments.AccountFragment
import com.zenlevio.medlearnapp.fragments.PlansFragment
import com.zenlevio.medlearnapp.retrofit.RetrofitBuilder
import com.zenlevio.medlearnapp.viewModel.HomeViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class HomeTest : AppTest() {
    private lateinit var activity: HomeActivity

    /**
     * The session is stored before setup() so the activity starts as a signed-in user. The wait
     * needs both replies: three spinner entries, which the first test shows are 'All courses' plus
     * two categories, and the profile name in the drawer header.
     */
    private fun open(intent: Intent? = null) {
        signIn()
        activity = Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()
        waitUntil { spinner().adapter?.count == 3 && activity.nameTV.text.toString() == "Sara Lee" }
    }

    private fun spinner() = activity.findViewById<Spinner>(R.id.homeCoursesSpinner)
    private fun courses() = activity.findViewById<RecyclerView>(R.id.homeFragmentRV)
    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()
    private fun setText(id: Int, value: String) = activity.findViewById<EditText>(id).setText(value)
    /**
     * Idling after the click runs posted work such as fragment transactions before the next
     * assertion; it does not wait for server replies.
     */
    private fun click(id: Int) = activity.findViewById<View>(id).performClick().also { idle() }
    private fun error(id: Int) = activity.findViewById<EditText>(id).error?.toString()
    /**
     * Calls the activity's selection handler with the menu item, as a tap in the navigation drawer
     * does, then idles so the destination is shown.
     */
    private fun drawer(item: Int) {
        activity.onNavigationItemSelected(activity.findViewById<NavigationView>(R.id.nav_view).menu.findItem(item))
        idle()
    }

    @Test
    fun homeShowsTheProfileCategoriesAndCoursesAndTheDrawerMovesBetweenScreens() {
        open()
        // The course list comes from a separate request from the ones open() waits for, so it gets
        // its own wait: three courses while no category is chosen.
        waitUntil { courses().adapter?.itemCount == 3 }
        assertEquals("sara@example.com", activity.emailTV.text.toString())
        assertEquals("FREE", activity.planTV.text.toString())
        assertEquals(listOf("All courses", "Anatomy", "Physiology"), (0..2).map { spinner().adapter.getItem(it) })

        // Picking index 2, the second category, reloads the list for that category alone: the
        // count drops from 3 to 1.
        spinner().setSelection(2)
        waitUntil { courses().adapter?.itemCount == 1 }

        drawer(R.id.accountFragment)
        assertTrue(shown(activity, R.id.home_nav_host) is AccountFragment)
        assertEquals("Account", activity.findViewById<Toolbar>(R.id.toolbarInHome).title)
        assertEquals(View.GONE, spinner().visibility)
        drawer(R.id.plansFragment)
        assertEquals("Plans", activity.findViewById<Toolbar>(R.id.toolbarInHome).title)
        drawer(R.id.homeFragment)
        assertEquals(View.VISIBLE, spinner().visibility)
    }

    @Test
    fun tappingACourseOpensItsLecturesAndBackReturnsHome() {
        open()
        waitUntil { courses().findViewHolderForAdapterPosition(0) != null }
        courses().findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.itemCourseTitleTV).performClick()
        val intent = nextStarted(activity)!!
        assertEquals(LecturesActivity::class.java.name, intent.component?.className)
        // The course id travels in the extra keyed by the R.string.id text; course 1 is the first
        // row.
        assertEquals(1, intent.getIntExtra(app.getString(R.string.id), 0))

        // Robolectric records the started intent without launching it, so the lectures screen is
        // built here from that intent.
        val lectures = Robolectric.buildActivity(LecturesActivity::class.java, intent).setup().get()
        val list = lectures.findViewById<RecyclerView>(R.id.lecturesRV)
        waitUntil { list.adapter?.itemCount == 2 }
        assertEquals("Human Anatomy", lectures.findViewById<TextView>(R.id.lecturesTitleTV).text.toString())
        lectures.onBackPressed()
        // Back on the lectures screen starts HomeActivity again and finishes itself, rather than
        // only closing.
        assertEquals(HomeActivity::class.java.name, nextStarted(lectures)?.component?.className)
        assertTrue(lectures.isFinishing)
    }

    @Test
    fun accountFormLoadsTheProfileAndSavesIt() {
        open()
        drawer(R.id.accountFragment)
        val occupations = activity.findViewById<Spinner>(R.id.accountFragmentPracticeSpinner)
        // Both the four occupations and the loaded name must be present before the form's fields
        // are read.
        waitUntil { occupations.adapter?.count == 4 && text(R.id.accountFragmentNameET) == "Sara Lee" }
        // The birth date is split into day, month and year fields; the server stores it as
        // 1990-04-12, so day 12 and month 04 come from that date read in reverse.
        assertEquals(listOf("12", "04", "1990"), listOf(R.id.accountFragmentDDET, R.id.accountFragmentMMET, R.id.accountFragmentYYYYET).map { text(it) })

        setText(R.id.accountFragmentNameET, "Sara Lane")
        // Idling lets the spinner's selection listener run; in this data, position 3 is saved as
        // occupation_id 3.
        occupations.setSelection(3)
        idle()
        click(R.id.accountFragmentSaveBTN)
        waitUntil { server.user("sara@example.com")!!["name"].asString == "Sara Lane" }
        assertEquals("1990-04-12", server.user("sara@example.com")!!["dob"].asString)
        assertEquals(3, server.user("sara@example.com")!!["occupation_id"].asInt)
        waitUntil { latestToast() != null }
        assertEquals("Profile updated", latestToast())

        // Back from another screen the form is built again, with each choice listed once
        drawer(R.id.plansFragment)
        activity.onBackPressed()
        // The fallback to 0 keeps the wait polling while the rebuilt fragment has no spinner yet.
        waitUntil { (activity.findViewById<Spinner>(R.id.accountFragmentPracticeSpinner)?.adapter?.count ?: 0) >= 4 }
        assertEquals(4, activity.findViewById<Spinner>(R.id.accountFragmentPracticeSpinner).adapter.count)
        assertEquals(2, activity.findViewById<Spinner>(R.id.accountFragmentGenderSpinner).adapter.count)
    }

    @Test
    fun aFacebookUsersPhotoLoadsFromItsOwnAddress() {
        // Checked later by identity with ===, so the views must show the exact bitmap the
        // downloader returned, not just any image.
        val photo = Bitmap.createBitmap(7, 3, Bitmap.Config.ARGB_8888)
        // Any other address yields null, which the downloader turns into an IOException, so only a
        // load of this exact full address can show the photo.
        picasso { if (it.toString() == "https://graph.example/sara.jpg") photo else null }
        // The server's stored user is changed before open(), so the first profile reply already
        // carries the flag and the full photo address.
        server.user("sara@example.com")!!.apply { addProperty("is_fb", 1); addProperty("photo", "https://graph.example/sara.jpg") }
        open()
        waitUntil { (activity.imageIV.drawable as? BitmapDrawable)?.bitmap === photo }
        drawer(R.id.accountFragment)
        waitUntil { (activity.findViewById<ImageView>(R.id.accountFragmentIV).drawable as? BitmapDrawable)?.bitmap === photo }
    }

    @Test
    fun categoryAndCourseRequestsThatTheServerRefusesEndInAFailure() {
        // The stand-in answers a call that it doesn't know with status 0, and a path outside its API with 404
        System.setProperty("medlearn.api.url", server.url + "old/")
        // Each view model is created after the address property is changed, so its requests go to
        // that address.
        val refused = HomeViewModel(app)
        refused.getCategories()
        // Loading ends whether the request succeeds or fails, so the wait is on isLoading and the
        // fail flag is checked afterwards.
        waitUntil { refused.get_categories.value?.isLoading == false }
        assertTrue(refused.get_categories.value!!.fail)

        System.setProperty("medlearn.api.url", server.url.replace("/api/", "/none/"))
        val missing = HomeViewModel(app)
        missing.getAllCourses()
        waitUntil { missing.get_allCourses.value?.isLoading == false }
        assertTrue(missing.get_allCourses.value!!.fail)
        // getCoursesById reports through the same get_allCourses value as getAllCourses, so the
        // same wait and check apply.
        missing.getCoursesById(2)
        waitUntil { missing.get_allCourses.value?.isLoading == false }
        assertTrue(missing.get_allCourses.value!!.fail)
    }

    @Test
    fun accountFormChecksNameDateAndOccupation() {
        open()
        drawer(R.id.accountFragment)
        waitUntil { text(R.id.accountFragmentNameET) == "Sara Lee" }
        // The save checks stop at one field at a time: each click below leaves one error, and
        // fixing that field exposes the next.
        setText(R.id.accountFragmentNameET, "")
        click(R.id.accountFragmentSaveBTN)
        assertEquals(app.getString(R.string.error_empty_field), error(R.id.accountFragmentNameET))
        setText(R.id.accountFragmentNameET, "Sara")
        // A one-digit day such as 1 fails the day rule while 01 passes; below, the three-digit
        // year 199 fails the year rule while 1991 passes.
        setText(R.id.accountFragmentDDET, "1")
        click(R.id.accountFragmentSaveBTN)
        assertEquals(app.getString(R.string.day_month_format), error(R.id.accountFragmentDDET))
        setText(R.id.accountFragmentDDET, "01")
        setText(R.id.accountFragmentMMET, "")
        click(R.id.accountFragmentSaveBTN)
        assertEquals(app.getString(R.string.error_empty_field), error(R.id.accountFragmentMMET))
        setText(R.id.accountFragmentMMET, "02")
        setText(R.id.accountFragmentYYYYET, "199")
        click(R.id.accountFragmentSaveBTN)
        assertEquals(app.getString(R.string.year_format), error(R.id.accountFragmentYYYYET))
        setText(R.id.accountFragmentYYYYET, "1991")
        click(R.id.accountFragmentSaveBTN)
        // With every text field valid, the missing occupation choice shows a toast instead of a
        // field error, and the server's name stays unchanged.
        assertEquals(app.getString(R.string.select_occupation), latestToast())
        assertEquals("Sara Lee", server.user("sara@example.com")!!["name"].asString)
    }

    @Test
    fun changePasswordChecksTheFieldsAndTheOldPassword() {
        open()
        drawer(R.id.accountFragment)
        click(R.id.accountFragmentChangePasswordTV)
        val dialog = ShadowDialog.getLatestDialog()
        val old = dialog.findViewById<EditText>(R.id.dialogChangePasswordOldET)
        val save = dialog.findViewById<Button>(R.id.dialogChangePasswordSaveBTN)
        save.performClick()
        assertEquals(app.getString(R.string.error_empty_field), old.error?.toString())
        old.setText("wrong")
        dialog.findViewById<EditText>(R.id.dialogChangePasswordNewET).setText("newpass")
        save.performClick()
        // The server refuses the wrong old password, and the toast shows its message.
        waitUntil { latestToast() == "The old password is wrong" }
        old.setText("secret1")
        save.performClick()
        waitUntil { latestToast() == app.getString(R.string.updated_successfully) }
        assertEquals("newpass", server.user("sara@example.com")!!["password"].asString)
        assertTrue(!dialog.isShowing)
    }

    @Test
    fun pickedPhotoIsUploadedAndShownInTheHeader() {
        open()
        drawer(R.id.accountFragment)
        waitUntil { text(R.id.accountFragmentNameET) == "Sara Lee" }
        click(R.id.accountFragmentIV)
        // The photo is picked through a chooser started for a result; the test answers it with a
        // content URI as a picker would.
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.action)
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/photo/1")))
        waitUntil { latestToast() == app.getString(R.string.updated_successfully) }
        // The upload is a base64 PNG data URI and its base64 part is kept as the stored photo, so
        // prefixing the stored value gives the server's value.
        assertEquals("data:image/png;base64,${prefs.photo}", server.user("sara@example.com")!!["photo"].asString)
    }

    @Test
    fun plansShowThePlanAndPackagesAndStandInBillingLeavesThePlanUnchanged() {
        // The plan extra set to true makes HomeActivity open on the plans screen.
        open(Intent(app, HomeActivity::class.java).putExtra(app.getString(R.string.plan), true))
        val packages = activity.findViewById<LinearLayout>(R.id.plansFragmentPackagesLL)
        waitUntil { packages.childCount == 3 }
        // Prices follow the cycle buttons: the first package reads 9.99 at first and 89.99 after
        // choosing one year, on the same button.
        assertEquals("Basic: 9.99", (packages.getChildAt(0) as Button).text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.plansFragmentFreeBTN).visibility)
        click(R.id.plansFragmentOneYearBTN)
        assertEquals("Basic: 89.99", (packages.getChildAt(0) as Button).text.toString())

        // The app's own billing client does not complete a purchase here, so a dialog says so and
        // neither the server's package_id nor the stored plan level leaves 0.
        packages.getChildAt(0).performClick()
        idle()
        assertEquals(app.getString(R.string.purchase_not_completed), dialogMessage())
        assertEquals(0, server.user("sara@example.com")!!["package_id"].asInt)
        assertEquals(0, prefs.getPlanLevel())
    }

    /** A billing client whose purchases succeed: test code only. */
    private class PaidBillingClient(val fragment: PlansFragment) : BillingClient() {
        override fun startConnection(listener: BillingClientStateListener) = listener.onBillingSetupFinished(BillingResponse.OK)
        override fun queryPurchaseHistoryAsync(skuType: String, listener: PurchaseHistoryResponseListener) = Unit
        override fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener) = Unit
        override fun launchBillingFlow(activity: android.app.Activity, params: BillingFlowParams): Int {
            fragment.onPurchasesUpdated(BillingResponse.OK, mutableListOf(Purchase()))
            return BillingResponse.OK
        }
    }

    @Test
    fun aPaidPurchaseUpdatesThePlanAndCancellingAsksThenSetsFree() {
        open(Intent(app, HomeActivity::class.java).putExtra(app.getString(R.string.plan), true))
        val fragment = shown(activity, R.id.home_nav_host) as PlansFragment
        val packages = activity.findViewById<LinearLayout>(R.id.plansFragmentPackagesLL)
        waitUntil { packages.childCount == 3 }
        // Set after the packages are shown, so only the purchase below goes through this client.
        fragment.mBillingClient = PaidBillingClient(fragment)
        click(R.id.plansFragmentSixMonthsBTN)
        packages.getChildAt(1).performClick()
        // Choosing six months and then the second package stores plan level 2, and the server
        // records the cycle as 3m.
        waitUntil { prefs.getPlanLevel() == 2 }
        assertEquals("3m", server.user("sara@example.com")!!["current_cycle"].asString)

        // Leaving the plans screen and coming back rebuilds it, which then shows the cancel link
        // and marks the second package as the current plan.
        drawer(R.id.homeFragment)
        drawer(R.id.plansFragment)
        waitUntil { activity.findViewById<View>(R.id.plansFragmentCancelSubscriptionTV)?.visibility == View.VISIBLE }
        waitUntil { activity.findViewById<LinearLayout>(R.id.plansFragmentPackagesLL).childCount == 3 }
        assertEquals("Premium: 19.99 (your plan)", (activity.findViewById<LinearLayout>(R.id.plansFragmentPackagesLL).getChildAt(1) as Button).text.toString())
        click(R.id.plansFragmentCancelSubscriptionTV)
        // Tapping cancel only opens a confirmation: the server still holds package 2 until the
        // positive button is pressed.
        assertEquals(2, server.user("sara@example.com")!!["package_id"].asInt)
        latestDialog()!!.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { prefs.getPlanLevel() == 0 }
        assertEquals(0, server.user("sara@example.com")!!["package_id"].asInt)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.plansFragmentFreeBTN).visibility)
    }

    @Test
    fun logoutEndsTheSessionAndClearsTheStoredUser() {
        // Facebook's SDK starts with the app's process, through the provider of its manifest
        Robolectric.setupContentProvider(FacebookInitProvider::class.java)
        open()
        // The token is read before logout so the server can be asked afterwards whether it still
        // accepts it.
        val token = prefs.token
        drawer(R.id.nav_logout)
        waitUntil { nextStarted(activity) != null }
        assertEquals(LoginRegistrationActivity::class.java.name, nextStarted(activity)?.component?.className)
        // Logout writes empty strings for token, username and email, the same value the getters
        // return when nothing is stored.
        assertEquals(listOf("", "", ""), listOf(prefs.token, prefs.username, prefs.email))
        // A status of 0 from the auth check shows the server no longer accepts the old token.
        assertEquals(0, RetrofitBuilder().isAuthenticated().checkAuth("", token).execute().body()!!.status)
    }
}
