/*
 * Declares the server endpoints as Retrofit methods. Each returns a Call that the caller runs or
 * queues, and the reply is parsed into a MainResponse around a model. Paths are relative, so they
 * are appended to the base address from RetrofitBuilder. Form POST methods send their Field values
 * as a url-encoded body, and a {id} path segment takes the method's id argument. Methods that take
 * only auth read shared data such as occupations, categories, courses and packages; those that
 * also take token act for the signed-in user.
 */
package com.zenlevio.medlearnapp.retrofit

import com.zenlevio.medlearnapp.models.CategoriesResponse
import com.zenlevio.medlearnapp.models.CoursesResponse
import com.zenlevio.medlearnapp.models.LectureDetailsResponse
import com.zenlevio.medlearnapp.models.LecturesResponse
import com.zenlevio.medlearnapp.models.LoginRegistrationResponse
import com.zenlevio.medlearnapp.models.MainResponse
import com.zenlevio.medlearnapp.models.OccupationResponse
import com.zenlevio.medlearnapp.models.PackagesResponse
import com.zenlevio.medlearnapp.models.QuizAnswer
import com.zenlevio.medlearnapp.models.UserPlan
import com.zenlevio.medlearnapp.models.UserProfileResponse
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * The REST API. The app's key travels in the "auth" header and the user's session in "token".
 */
interface ApiService {

    /**
     * Like both login calls, registration sends only the app key and no token header.
     */
    @FormUrlEncoded
    @POST("register")
    fun userRegistration(
        @Header("auth") auth: String,
        @Field("name") name: String,
        @Field("email") email: String,
        @Field("password") password: String,
        @Field("occupation_id") occupation: Int
    ): Call<MainResponse<LoginRegistrationResponse>>

    @FormUrlEncoded
    @POST("login")
    fun userLogin(
        @Header("auth") auth: String,
        @Field("email") email: String,
        @Field("password") password: String
    ): Call<MainResponse<LoginRegistrationResponse>>

    /**
     * Facebook login sends no password, and gender goes as an Int, the same type postUserData
     * uses.
     */
    @FormUrlEncoded
    @POST("login/facebook")
    fun userFBLogin(
        @Header("auth") auth: String,
        @Field("email") email: String,
        @Field("gender") gender: Int,
        @Field("name") name: String
    ): Call<MainResponse<LoginRegistrationResponse>>

    /**
     * Both logout calls are POSTs without a body, acting on the session in the token header.
     */
    @POST("logout-others")
    fun logoutOthers(@Header("auth") auth: String, @Header("token") token: String): Call<MainResponse<LoginRegistrationResponse>>

    @POST("logout")
    fun logout(@Header("auth") auth: String, @Header("token") token: String): Call<MainResponse<LoginRegistrationResponse>>

    /**
     * checkAuth and getUserProfile both reply with UserProfileResponse, from different paths.
     */
    @GET("session")
    fun checkAuth(@Header("auth") auth: String, @Header("token") token: String): Call<MainResponse<UserProfileResponse>>

    @GET("profile")
    fun getUserProfile(@Header("auth") auth: String, @Header("token") token: String): Call<MainResponse<UserProfileResponse>>

    /**
     * Sends the edited profile fields; the photo goes separately through updatePhoto as a string
     * form field.
     */
    @FormUrlEncoded
    @POST("profile")
    fun postUserData(
        @Header("auth") auth: String,
        @Header("token") token: String,
        @Field("name") name: String,
        @Field("gender") gender: Int,
        @Field("dob") dob: String,
        @Field("occupation_id") occupationId: Int
    ): Call<MainResponse<LoginRegistrationResponse>>

    @FormUrlEncoded
    @POST("profile/photo")
    fun updatePhoto(
        @Header("auth") auth: String,
        @Header("token") token: String,
        @Field("photo") photo: String
    ): Call<MainResponse<LoginRegistrationResponse>>

    @FormUrlEncoded
    @POST("profile/password")
    fun updatePassword(
        @Header("auth") auth: String,
        @Header("token") token: String,
        @Field("old_password") oldPassword: String,
        @Field("new_password") newPassword: String
    ): Call<MainResponse<LoginRegistrationResponse>>

    @GET("occupations")
    fun getOccupation(@Header("auth") auth: String): Call<MainResponse<OccupationResponse>>

    @GET("categories")
    fun getAllCategories(@Header("auth") auth: String): Call<MainResponse<CategoriesResponse>>

    @GET("courses")
    fun getAllCourses(@Header("auth") auth: String): Call<MainResponse<CoursesResponse>>

    @GET("categories/{id}/courses")
    fun getCoursesById(@Header("auth") auth: String, @Path("id") id: Int): Call<MainResponse<CoursesResponse>>

    @GET("courses/{id}/lectures")
    fun getLecturesOfCourse(@Header("auth") auth: String, @Path("id") id: Int): Call<MainResponse<LecturesResponse>>

    /**
     * Unlike the other course and lecture reads, this one also needs the token header.
     */
    @GET("lectures/{id}")
    fun getLectureData(
        @Header("auth") auth: String,
        @Path("id") id: Int,
        @Header("token") token: String
    ): Call<MainResponse<LectureDetailsResponse>>

    /**
     * Records one quiz answer, with correct sent as an Int form field.
     */
    @FormUrlEncoded
    @POST("quiz/answer")
    fun postQuizAnswer(
        @Header("auth") auth: String,
        @Header("token") token: String,
        @Field("lecture_id") lectureId: Int,
        @Field("question_id") questionId: Int,
        @Field("correct") correct: Int
    ): Call<MainResponse<QuizAnswer>>

    @FormUrlEncoded
    @POST("quiz/retake")
    fun retakeQuiz(
        @Header("auth") auth: String,
        @Header("token") token: String,
        @Field("lecture_id") lectureId: Int
    ): Call<MainResponse<QuizAnswer>>

    @GET("packages")
    fun getAllPackages(@Header("auth") auth: String): Call<MainResponse<PackagesResponse>>

    /**
     * GET and POST share the plan path: the GET reads the plan into UserPlan, and the POST sends
     * the stripe plan id that PlansFragment stored for the chosen cycle.
     */
    @GET("plan")
    fun getUserPlan(@Header("auth") auth: String, @Header("token") token: String): Call<MainResponse<UserPlan>>

    @FormUrlEncoded
    @POST("plan")
    fun updateUserPlan(
        @Header("auth") auth: String,
        @Header("token") token: String,
        @Field("stripe_plan_id") stripeId: String
    ): Call<MainResponse<LoginRegistrationResponse>>

    /**
     * Cancelling sends no fields, and CancelSubscriptionObserver treats a reply status of 1 as
     * success.
     */
    @POST("plan/cancel")
    fun cancelSubscription(@Header("auth") auth: String, @Header("token") token: String): Call<MainResponse<LoginRegistrationResponse>>
}
