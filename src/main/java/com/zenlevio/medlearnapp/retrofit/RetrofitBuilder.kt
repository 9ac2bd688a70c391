package com.zenlevio.medlearnapp.retrofit

import android.os.Handler
import android.os.Looper
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the API client. The server's address is the system property "medlearn.api.url"; replies
 * are handed to callbacks on the main thread, where the view models set their LiveData.
 */
class RetrofitBuilder {

    private val service: ApiService = Retrofit.Builder()
        .baseUrl(System.getProperty("medlearn.api.url", "http://localhost:8080/api/"))
        .addConverterFactory(GsonConverterFactory.create())
        .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
        .build()
        .create(ApiService::class.java)

    fun isAuthenticated() = service
    fun userData() = service
    fun getOccupations() = service
    fun postUserPhoto() = service
    fun updateUserPassword() = service
    fun allCategories() = service
    fun allCourses() = service
    fun coursesById() = service
    fun logout() = service
    fun lecturesByCourseId() = service
    fun lectureData() = service
    fun postQuizAnswer() = service
    fun postRetakeQuiz() = service
    fun fbLogin() = service
    fun login() = service
    fun register() = service
    fun logoutOthers() = service
    fun allPackages() = service
    fun updateUserPlan() = service
}
