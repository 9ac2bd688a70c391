/*
 * Holds the network state for a home screen. Each request first emits a loading state, then
 * enqueues a Retrofit call authorised with the token read from SharedPreferenceUtils. Its callback
 * then replaces the whole state object in a private MutableLiveData. Screens observe the read-only
 * LiveData getters, not the mutable holders. Categories, courses and logout each have their own
 * holder, but getAllCourses and getCoursesById share the courses holder, so observers see
 * whichever of those two calls answers last. The selected category id is held on its own and is
 * written only through setCategoryId.
 */
package com.zenlevio.medlearnapp.viewModel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zenlevio.medlearnapp.models.CategoriesResponse
import com.zenlevio.medlearnapp.models.Category
import com.zenlevio.medlearnapp.models.Course
import com.zenlevio.medlearnapp.models.CoursesResponse
import com.zenlevio.medlearnapp.models.LoginRegistrationResponse
import com.zenlevio.medlearnapp.models.MainResponse
import com.zenlevio.medlearnapp.retrofit.RetrofitBuilder
import com.zenlevio.medlearnapp.utils.SharedPreferenceUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HomeViewModel(application: Application):AndroidViewModel(application) {
     val TAG=HomeViewModel::class.java.simpleName
    /**
     * The auth value is read from here at the start of each request, so a token stored later is
     * used by the next call.
     */
    var sharedPref = SharedPreferenceUtils(application)
    var retrofit = RetrofitBuilder()


    /**
     * Each holder keeps only the latest state object, and an emit replaces it whole rather than
     * merging fields.
     */
    private val categoriesML=MutableLiveData<CategoriesUiState>()
    private val coursesML=MutableLiveData<CoursesUiState>()
    private val categoryId= MutableLiveData<Int>()
    private val logout=MutableLiveData<LogoutUiState>()

    val get_categories:LiveData<CategoriesUiState>
    get() {
      return categoriesML
    }

    /**
     * A successful response whose status is not 1 emits a failure.
     */
    fun getCategories(){
        // Loading is emitted before the call is queued, so observers get a loading state for the
        // whole time the request is in flight.
        emitCategoriesUiState(isLoading = true)
        retrofit.allCategories().getAllCategories(sharedPref.getAuth()).enqueue(object :
            Callback<MainResponse<CategoriesResponse>> {
            override fun onFailure(call: Call<MainResponse<CategoriesResponse>>, t: Throwable) {
                emitCategoriesUiState(fail = true, isLoading = false)
            }

            override fun onResponse(call: Call<MainResponse<CategoriesResponse>>, response: Response<MainResponse<CategoriesResponse>>) {
                if (response.isSuccessful){
                    // A null body gives a null status here, which takes the failure branch.
                    if (response.body()?.status==1){
                        emitCategoriesUiState(categories = response.body()?.data?.categories, isLoading = false)
                    } else {
                        emitCategoriesUiState(fail = true, isLoading = false)
                    }
                }
                else{
                    // A non-2xx response only ends loading and leaves fail false, so observers get
                    // fail=false with null categories.
                    emitCategoriesUiState(isLoading = false)
                }
            }

        })
    }
    /**
     * isLoading defaults to true, so each completion path passes isLoading=false explicitly. The
     * value is assigned directly, which LiveData allows only on the main thread.
     */
    fun emitCategoriesUiState(fail: Boolean = false, isLoading: Boolean  = true, categories: List<Category>? = null) {
        val data = CategoriesUiState(fail,isLoading,categories)
        categoriesML.value = data

    }
    val get_allCourses:LiveData<CoursesUiState>
    get() {
        return coursesML
    }

    fun emitCoursesUiState(fail: Boolean = false, isLoading: Boolean = true, courses: List<Course>? = null) {
        val data = CoursesUiState(fail,isLoading,courses)
        coursesML.value = data
    }
    /**
     * A non-2xx response emits a failure; the body status is not checked here.
     */
    fun getAllCourses(){
        emitCoursesUiState(isLoading = true)
        retrofit.allCourses().getAllCourses(sharedPref.getAuth()).enqueue(object :
            Callback<MainResponse<CoursesResponse>> {
            override fun onFailure(call: Call<MainResponse<CoursesResponse>>, t: Throwable) {
                emitCoursesUiState(fail = true, isLoading = false)
            }

            override fun onResponse(call: Call<MainResponse<CoursesResponse>>, response: Response<MainResponse<CoursesResponse>>) {
                if (response.isSuccessful){
                    // A null body or null data gives a state with courses null and fail false.
                    emitCoursesUiState(courses = response.body()?.data?.courses, isLoading = false)
                    } else {
                        emitCoursesUiState(fail = true, isLoading = false)
                    }
                }
           })
        }
    /**
     * Writes the same holder as getAllCourses, so if both are in flight, the callback that arrives
     * later overwrites the earlier list.
     */
    fun getCoursesById(id: Int){
        emitCoursesUiState(isLoading = true)
        retrofit.coursesById().getCoursesById(sharedPref.getAuth(), id).enqueue(object :
            Callback<MainResponse<CoursesResponse>> {
            override fun onFailure(call: Call<MainResponse<CoursesResponse>>, t: Throwable) {
                emitCoursesUiState(fail = true, isLoading = false)
            }

            override fun onResponse(call: Call<MainResponse<CoursesResponse>>, response: Response<MainResponse<CoursesResponse>>) {
                if (response.isSuccessful){
                    emitCoursesUiState(courses = response.body()?.data?.courses, isLoading = false)
                } else {
                    emitCoursesUiState(fail = true, isLoading = false)
                }
            }
        })
    }


    val get_categoryId:LiveData<Int>
    get() {
        return categoryId
    }

    /**
     * Writes the LiveData exposed as get_categoryId; 0 stands for all courses.
     */
    fun setCategoryId( data:Int){
        categoryId.value=data
    }
    val get_logout:LiveData<LogoutUiState>
        get() {
            return logout
        }
    /**
     * Unlike the other emitters, isLoading defaults to false here. Status defaults to -9, which is
     * what observers get on a network failure or a non-2xx response.
     */
    private fun emitLogoutUiState(fail: Boolean = false, isLoading: Boolean  = false, status:Int?=-9) {
        val data = LogoutUiState(fail,isLoading,status)
        logout.value = data
    }

    fun logout(token:String){
        emitLogoutUiState(isLoading = true)
        // The token argument is sent alongside the stored auth value.
        retrofit.logout().logout(sharedPref.getAuth(),token).enqueue(object :
            Callback<MainResponse<LoginRegistrationResponse>> {
            override fun onFailure(call: Call<MainResponse<LoginRegistrationResponse>>, t: Throwable) {
                emitLogoutUiState(fail = true)
            }

            override fun onResponse(call: Call<MainResponse<LoginRegistrationResponse>>, response: Response<MainResponse<LoginRegistrationResponse>>) {
                if (response.isSuccessful){
                    // Status is the body's status field, or null when the body is absent.
                    emitLogoutUiState(status = response.body()?.status)
                }
                else{
                    emitLogoutUiState()
                }
            }

        })
    }

    }
