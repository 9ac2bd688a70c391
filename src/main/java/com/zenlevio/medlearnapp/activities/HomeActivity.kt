/*
 * Runs the signed-in home screen: a navigation drawer, a toolbar holding a course-category
 * spinner, and a nav host whose current destination decides the toolbar's title and whether its
 * first child shows. Creation seeds the stored auth value, starts the profile request and wires
 * LiveData observers. Profile updates fill the drawer header from SharedPreferenceUtils, category
 * updates rebuild the spinner, and logout updates either clear the stored user and return to
 * LoginRegistrationActivity or show a failure toast. Spinner picks push a category id into
 * HomeViewModel. Fragments can ask for a gallery image through onImageClick and receive the bitmap
 * through the OnImageLoaded they registered.
 */
package com.zenlevio.medlearnapp.activities

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.BitmapFactory
import android.net.ConnectivityManager
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Base64
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.core.view.get
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.findNavController
import com.facebook.login.LoginManager
import com.google.android.material.navigation.NavigationView
import com.zenlevio.medlearnapp.R
import com.zenlevio.medlearnapp.fragments.OnImageClickListener
import com.zenlevio.medlearnapp.utils.LoadingDialog
import com.zenlevio.medlearnapp.utils.SharedPreferenceUtils
import com.zenlevio.medlearnapp.viewModel.AccountViewModel
import com.zenlevio.medlearnapp.viewModel.HomeViewModel
import com.zenlevio.medlearnapp.viewModel.LogoutUiState
import com.zenlevio.medlearnapp.viewModel.UserProfileUiState
import de.hdodenhof.circleimageview.CircleImageView

class HomeActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener,
    AdapterView.OnItemSelectedListener, OnImageClickListener {

    private val TAG = HomeActivity::class.java.simpleName

    lateinit var accountViewModel: AccountViewModel
    lateinit var viewModel: HomeViewModel
    /**
     * categoriesTitles and categoriesIDs are parallel lists: the spinner shows the titles, and the
     * spinner position indexes the id list, so both must always come from the same category list.
     */
    internal var categoriesTitles = ArrayList<String>()
    internal var categoriesIDs = ArrayList<Int>()
    lateinit var sharedPreferenceUtils: SharedPreferenceUtils
    lateinit var toolbar: Toolbar
    lateinit var loadingDialog: LoadingDialog
    lateinit var imageIV: CircleImageView
    /**
     * Request code that onActivityResult matches to recognise the gallery pick started by
     * onImageClick.
     */
    private val PICK_IMAGE = 1000
    lateinit var nameTV: AppCompatTextView
    lateinit var emailTV: AppCompatTextView
    lateinit var planTV: AppCompatTextView
    lateinit var planIV: AppCompatImageView
    private var onImageClickListener: OnImageClickListener? = null
    /**
     * Must be registered through setOnImageLoaded before a picked image returns, because
     * onActivityResult calls it directly.
     */
    private lateinit var onImageLoaded: OnImageLoaded

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        sharedPreferenceUtils = SharedPreferenceUtils(this)

        // Fall back to the default API key when none is stored
        if (TextUtils.isEmpty(sharedPreferenceUtils.auth)) {
            sharedPreferenceUtils.auth =
                "YOUR_AUTH_KEY"
        }

        // The profile request starts here, and observeViewModel subscribes further down; the
        // header is filled when the profile LiveData emits.
        accountViewModel = ViewModelProviders.of(this).get(AccountViewModel::class.java)
        accountViewModel.callUserProfile()
        toolbar = findViewById(R.id.toolbarInHome)
        setSupportActionBar(toolbar)
        toolbar.title = ""
        onImageClickListener = this


        viewModel = ViewModelProviders.of(this).get(HomeViewModel::class.java)
        loadingDialog = LoadingDialog(this)

        val drawerLayout = findViewById<DrawerLayout>(R.id.drawer_layout)
        val navView: NavigationView = findViewById(R.id.nav_view)
        // The toggle ties the drawer to the toolbar's navigation icon, and syncState makes that
        // icon match the drawer's current open or closed state.
        val toggle = ActionBarDrawerToggle(
            this,
            drawerLayout,
            toolbar,
            R.string.navigation_drawer_open,
            R.string.navigation_drawer_close
        )
        drawerLayout.addDrawerListener(toggle)
        toggle.syncState()
        navView.setNavigationItemSelectedListener(this)

        // Observers are attached before the header views below are bound, but LiveData only
        // delivers while the activity is at least started, which is after onCreate has assigned
        // nameTV, emailTV and imageIV.
        observeViewModel()

        val spinner = findViewById<AppCompatSpinner>(R.id.homeCoursesSpinner)
        spinner.onItemSelectedListener = this

        val headerV = navView.getHeaderView(0)
        imageIV = headerV.findViewById(R.id.headerUserIV)
        nameTV = headerV.findViewById(R.id.headerUserNameTV)
        emailTV = headerV.findViewById(R.id.headerUserEmailTV)
        planTV = headerV.findViewById(R.id.headerUserPackageTV)
        planIV = headerV.findViewById(R.id.headerUserPackageIV)



        // A true boolean extra keyed by the plan string opens the plans destination directly, with
        // the toolbar's first child hidden, the plan title set and the drawer item checked.
        val extras = intent?.extras
        val isNavigate = extras?.getBoolean(getString(R.string.plan), false)
        if (isNavigate == true) {
            findViewById<Toolbar>(R.id.toolbarInHome)[0].visibility = View.GONE
            findViewById<Toolbar>(R.id.toolbarInHome).title = getString(R.string.plan)
            findNavController(R.id.home_nav_host).navigate(R.id.plansFragment)
            navView.menu.findItem(R.id.plansFragment).isChecked = true
        }

        // This listener keeps the toolbar in step with every navigation, including back-stack pops
        // that bypass the drawer; destinations other than these three leave the toolbar as it was.
        val navController = findNavController(R.id.home_nav_host)
        navController.addOnDestinationChangedListener { controller, destination, arguments ->
            when (destination.id) {
                R.id.homeFragment -> {
                    findViewById<Toolbar>(R.id.toolbarInHome)[0].visibility =
                        View.VISIBLE
                    findViewById<Toolbar>(R.id.toolbarInHome).title = ""
                }
                R.id.accountFragment -> {
                    findViewById<Toolbar>(R.id.toolbarInHome)[0].visibility = View.GONE
                    findViewById<Toolbar>(R.id.toolbarInHome).title =
                        getString(R.string.account)
                }
                R.id.plansFragment -> {
                    findViewById<Toolbar>(R.id.toolbarInHome)[0].visibility = View.GONE
                    findViewById<Toolbar>(R.id.toolbarInHome).title =
                        getString(R.string.plan)
                }
            }
        }

    }

    /**
     * Back closes an open drawer first and only leaves the screen when the drawer is already
     * closed.
     */
    override fun onBackPressed() {
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        if (drawer.isDrawerOpen(GravityCompat.START))
            drawer.closeDrawer(GravityCompat.START)
        else
            super.onBackPressed()
    }

    /**
     * Each destination item sets the toolbar the same way the destination listener does and then
     * navigates. Logout sends the stored token to HomeViewModel and ends the Facebook login
     * session; the result arrives through the logout observer. The drawer closes for every item,
     * and returning true marks the item as selected.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            R.id.homeFragment -> {
                findViewById<Toolbar>(R.id.toolbarInHome)[0].visibility = View.VISIBLE
                findViewById<Toolbar>(R.id.toolbarInHome).title = ""
                findNavController(R.id.home_nav_host).navigate(R.id.homeFragment)

            }
            R.id.accountFragment -> {
                findViewById<Toolbar>(R.id.toolbarInHome)[0].visibility = View.GONE
                findViewById<Toolbar>(R.id.toolbarInHome).title =
                    getString(R.string.account)
                findNavController(R.id.home_nav_host).navigate(R.id.accountFragment)

            }
            R.id.plansFragment -> {
                findViewById<Toolbar>(R.id.toolbarInHome)[0].visibility = View.GONE
                findViewById<Toolbar>(R.id.toolbarInHome).title = getString(R.string.plan)
                findNavController(R.id.home_nav_host).navigate(R.id.plansFragment)

            }
            R.id.nav_logout -> {
                viewModel.logout(sharedPreferenceUtils.token)
                LoginManager.getInstance().logOut()
            }
        }

        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        drawer.closeDrawer(GravityCompat.START)
        return true
    }

    fun observeViewModel() {
        accountViewModel._userData.observe(this, UserProfileObserver(this))
        viewModel.get_categories.observe(this, CategoriesObserver(this))

        // The loading flag drives the dialog. Status 1 blanks the stored user fields and token,
        // opens the login screen and finishes this activity so back cannot return to it. Any other
        // status toasts a failure except -9: status 0 shows the toast, while -9 shows nothing.
        viewModel.get_logout.observe(this, object : Observer<LogoutUiState> {
            override fun onChanged(t: LogoutUiState?) {
                if (t!!.isLoading) loadingDialog.show()
                else loadingDialog.hide()

                // 1 = logged out, -9 = no connection (no message shown)
                if (t.status == 1) {
                    sharedPreferenceUtils.photo = ""
                    sharedPreferenceUtils.email = ""
                    sharedPreferenceUtils.username = ""
                    sharedPreferenceUtils.planLevel = 0
                    sharedPreferenceUtils.token = ""
                    startActivity(Intent(this@HomeActivity, LoginRegistrationActivity::class.java))
                    finish()
                } else if (t.status != -9) {
                    Toast.makeText(
                        this@HomeActivity,
                        getString(R.string.logout_fail),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

        })
    }

    /**
     * A new ArrayAdapter is built on each call, so the spinner always shows exactly the titles
     * passed in.
     */
    fun setCategoriesAdapter(categoriesTitle: ArrayList<String>) {
        val adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, categoriesTitle)
        val spinner = findViewById<AppCompatSpinner>(R.id.homeCoursesSpinner)
        spinner.adapter = adapter
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {

    }

    /**
     * The selected item's view is recoloured white, and any exception there is swallowed so the
     * category id is still set. The position then picks the id: with titles [A, B] and ids [4, 9],
     * position 1 sets categoryId to 9.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

        try {
            val v: View = parent?.getChildAt(0)!!
            (v as TextView).setTextColor(
                ColorStateList.valueOf(
                    ContextCompat.getColor(
                        this,
                        android.R.color.white
                    )
                )
            )
        } catch (e: Exception) {

        }


        this.viewModel.setCategoryId(categoriesIDs.get(position))

    }

    /**
     * The connection is re-checked each time the activity returns to the foreground.
     */
    override fun onResume() {
        super.onResume()


        checkIsNetworkAvailable(this)
    }

    /**
     * With no active network a non-cancelable dialog appears. Reconnect dismisses it and checks
     * again, so the prompt keeps returning until a network exists.
     */
    fun checkIsNetworkAvailable(context: Context) {
        val connMgr =
            (getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        if (connMgr.activeNetworkInfo == null) {

            AlertDialog.Builder(context).setMessage(R.string.connection_failure)
                .setCancelable(false)
                .setPositiveButton(
                    getString(R.string.reconnect),
                    object : DialogInterface.OnClickListener {
                        override fun onClick(di: DialogInterface?, i: Int) {
                            di?.dismiss()
                            checkIsNetworkAvailable(context)
                        }

                    })
                .show();
        }
    }

    /**
     * Asks for any image type through a chooser; the result returns to onActivityResult under
     * PICK_IMAGE.
     */
    override fun onImageClick() {
        val intent = Intent()
        intent.type = "image/*"
        intent.action = Intent.ACTION_GET_CONTENT
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE);
    }

    /**
     * Only a successful result for PICK_IMAGE is handled: the chosen URI is loaded as a full
     * bitmap through MediaStore and handed to the registered OnImageLoaded.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == PICK_IMAGE) {
            val imageUri = data?.data
            val bitmap = MediaStore.Images.Media.getBitmap(this.contentResolver, imageUri)
            onImageLoaded.onImageLoaded(bitmap)
        }

    }

    /**
     * BitmapFactory returns null for bytes it cannot decode, and setting null clears the header
     * image.
     */
    private fun convertBase64ToBitmap(base64: String) {
        val ba: ByteArray = Base64.decode(base64, Base64.DEFAULT)
        val bitmap = BitmapFactory.decodeByteArray(ba, 0, ba.size)
        imageIV.setImageBitmap(bitmap)
    }

    /**
     * Registers the receiver for picked bitmaps and replaces any earlier one.
     */
    fun setOnImageLoaded(onImageLoaded: OnImageLoaded) {
        this.onImageLoaded = onImageLoaded
    }

    /**
     * Refreshes the drawer header photo from the new Base64 image sent through
     * OnImageClickListener.
     */
    override fun onImageUpdated(base64: String) {
        convertBase64ToBitmap(base64)
    }


}
