package com.zenlevio.medlearnapp
import android.widget.Spinner
import com.zenlevio.medlearnapp.activities.HomeActivity
import org.junit.Test
import org.robolectric.Robolectric
class DbgTest : AppTest() {
    @Test fun dbg() {
        signIn()
        val a = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        try { waitUntil { a.nameTV.text.toString() == "Sara Lee" } } catch (e: Exception) {println("TIMEOUT1")}
        println("STATE " + a.accountViewModel._userData.value)
        println("NAME " + a.nameTV.text + " count " + a.findViewById<Spinner>(R.id.homeCoursesSpinner).adapter?.count + " cats " + a.viewModel.get_categories.value)
    }
}
