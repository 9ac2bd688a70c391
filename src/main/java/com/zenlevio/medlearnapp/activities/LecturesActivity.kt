/*
 * Hosts the lecture navigation graph and starts it with the lecture title and id from the
 * launching intent. When the intent has no id, it uses the current course id saved in preferences.
 * Back presses on the lectures list return to HomeActivity, and back presses elsewhere pop the
 * graph. On every resume, it checks for an active network and blocks with a dialog while none is
 * found.
 */
package com.zenlevio.medlearnapp.activities

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import androidx.navigation.findNavController
import com.zenlevio.medlearnapp.R
import com.zenlevio.medlearnapp.utils.SharedPreferenceUtils

class LecturesActivity : AppCompatActivity() {

    // General
    private val TAG = LecturesActivity::class.java.simpleName

    private lateinit var navController: NavController
    private lateinit var sharedPreferenceUtils: SharedPreferenceUtils

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lectures)
        supportActionBar?.hide()
        sharedPreferenceUtils = SharedPreferenceUtils(this)
        val lecture = intent.getStringExtra(getString(R.string.lecture))
        var lectureId = intent.getIntExtra(getString(R.string.id), 0)
        // getIntExtra defaults to 0 when the extra is absent, so 0 is treated as "no id passed".
        if (lectureId == 0) lectureId = sharedPreferenceUtils.getCurrentCourseId()
        navController = findNavController(R.id.lectures_nav_host)
        navController.graph.let {
            val bundle = Bundle()
            bundle.putInt(getString(R.string.id), lectureId)
            bundle.putString(getString(R.string.lecture), lecture)
            // Resetting the graph with the bundle makes id and lecture arguments of its start
            // destination.
            navController.setGraph(it, bundle)
        }
    }

    override fun onBackPressed() {
        navController.apply {
            when {
                // From the root lectures screen, back opens a new HomeActivity and finishes this
                // one instead of just closing.
                currentDestination?.id == R.id.lecturesFragment -> {
                    startActivity(Intent(this@LecturesActivity, HomeActivity::class.java))
                    finish()
                }
                else -> navigateUp()
            }
        }
    }

    // Check the connection
    override fun onResume() {
        super.onResume()
        checkIsNetworkAvailable(this)
    }

    // Check the internet connection
    fun checkIsNetworkAvailable(context: Context) {
        val cm = this.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null activeNetworkInfo means no network is currently active.
        if (cm.activeNetworkInfo == null) {
            AlertDialog.Builder(context)
                .setMessage(R.string.connection_failure)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.reconnect)) { dialog, _ ->
                    dialog?.dismiss()
                    // Reconnect re-runs the check, so while still offline a fresh non-cancellable
                    // dialog appears each time.
                    checkIsNetworkAvailable(context)
                }.show()
        }
    }
}
