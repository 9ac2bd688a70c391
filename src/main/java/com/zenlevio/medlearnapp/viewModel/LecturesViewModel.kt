/*
 * Loads a course's lectures and one lecture's details, and posts quiz answers and quiz-retake
 * requests through Retrofit, exposing each result as LiveData holding a UI-state object. All four
 * flows run in the same order: emit a loading state, enqueue an asynchronous call with credentials
 * read from SharedPreferenceUtils at call time, then emit a result state from the callback. The
 * flows share only the preference helper and the RetrofitBuilder, and each has its own
 * MutableLiveData, so a screen can observe them independently. Every emit builds a whole new state
 * instead of patching fields, so the latest value alone says what to show.
 */
package com.zenlevio.medlearnapp.viewModel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zenlevio.medlearnapp.models.Lecture
import com.zenlevio.medlearnapp.models.LectureDetailsResponse
import com.zenlevio.medlearnapp.models.LecturesResponse
import com.zenlevio.medlearnapp.models.MainResponse
import com.zenlevio.medlearnapp.models.QuizAnswer
import com.zenlevio.medlearnapp.retrofit.RetrofitBuilder
import com.zenlevio.medlearnapp.utils.SharedPreferenceUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LecturesViewModel(application: Application) : AndroidViewModel(application) {

    private val TAG = LecturesViewModel::class.java.simpleName

    /**
     * Built once per ViewModel, but auth and token are read on each request, so credentials
     * changed after construction are still picked up.
     */
    private val sharedPreference = SharedPreferenceUtils(application)
    private val retrofitBuilder = RetrofitBuilder()

    //Lectures
    private val lecturesML = MutableLiveData<LecturesUiState>()
    fun get_lectures(): LiveData<LecturesUiState> = lecturesML
    /**
     * Fields left out fall back to their defaults, so each emission clears whatever the previous
     * state held, such as a loading flag.
     */
    private fun emitUiState(
        fail: Boolean = false,
        isLoading: Boolean = false,
        lectures: List<Lecture>? = null,
        message: String? = null
    ) {
        val state = LecturesUiState(
            fail, isLoading, lectures, message
        )
        lecturesML.value = state
    }

    fun getCourseLectures(id: Int) {

        // Observers see loading before the request starts; the callback's later emit replaces it.
        emitUiState(isLoading = true)

        val call = retrofitBuilder.lecturesByCourseId()
            .getLecturesOfCourse(sharedPreference.getAuth(), id)
        // Retrofit on Android delivers callbacks on the main thread by default, which is what lets
        // the emit helpers assign value directly.
        call.enqueue(object : Callback<MainResponse<LecturesResponse>> {
            override fun onFailure(call: Call<MainResponse<LecturesResponse>>, t: Throwable) {
                emitUiState(fail = true)
            }

            override fun onResponse(
                call: Call<MainResponse<LecturesResponse>>,
                response: Response<MainResponse<LecturesResponse>>
            ) {
                if (response.isSuccessful) {

                    // A status of 1 inside a successful HTTP response is the only case treated as
                    // a clean result; any other status keeps the lectures and adds the first
                    // server message.
                    if (response.body() != null && response.body()!!.status == 1) {

                        emitUiState(
                            lectures = response.body()?.data?.lectures
                        )
                    } else {
                        emitUiState(
                            lectures = response.body()?.data?.lectures,
                            message = response.body()?.message?.get(0)
                        )
                    }

                } else {
                    // A non-2xx reply emits the all-default state: fail and isLoading both false,
                    // with no lectures and no message.
                    emitUiState()
                }
            }
        })

    }


    //Lecture Details

    private val lectureDetails = MutableLiveData<LectureDetailsUiState>()
    fun get_lectureDetails(): LiveData<LectureDetailsUiState> = lectureDetails
    /**
     * Unlike the other helpers, isLoading defaults to true and message has no default, so every
     * caller must pass a message and set isLoading to false explicitly when loading is over.
     */
    private fun emitLectureDetails(
        fail: Boolean = false,
        isLoading: Boolean = true,
        lectures: LectureDetailsResponse? = null,
        message: String?
    ) {
        val state = LectureDetailsUiState(
            fail, isLoading, lectures, message
        )
        lectureDetails.value = state
    }

    fun getLectureDetails(id: Int) {
        // Passed positionally: not failed, loading, no details, no message.
        emitLectureDetails(false, true, null, null)
        retrofitBuilder.lectureData()
            .getLectureData(sharedPreference.getAuth(), id, sharedPreference.getToken())
            .enqueue(object : Callback<MainResponse<LectureDetailsResponse>> {
                override fun onFailure(
                    call: Call<MainResponse<LectureDetailsResponse>>,
                    t: Throwable
                ) {
                    emitLectureDetails(fail = true, isLoading = false, message = "failed")
                }

                override fun onResponse(
                    call: Call<MainResponse<LectureDetailsResponse>>,
                    response: Response<MainResponse<LectureDetailsResponse>>
                ) {
                    // Any 2xx reply counts as success here, whatever status the body carries, so
                    // observers get the data as returned.
                    if (response.isSuccessful) {
                        emitLectureDetails(
                            isLoading = false,
                            lectures = response.body()?.data,
                            message = response.body()?.message?.get(0)
                        )
                    } else {
                        // Retrofit leaves body() null for non-2xx replies, so this message
                        // normally ends up null and only fail marks the error.
                        emitLectureDetails(
                            fail = true,
                            isLoading = false,
                            message = response.body()?.message?.get(0)
                        )
                    }
                }
            })
    }

    //Get lecture quiz answer

    private val quizAnswerLD = MutableLiveData<QuizAnswerUiState>()
    fun get_quizAnswer(): LiveData<QuizAnswerUiState> = quizAnswerLD
    private fun emitQuizAnswerUiState(
        fail: Boolean = false,
        isLoading: Boolean = false,
        quizAnswer: QuizAnswer? = null
    ) {
        val state = QuizAnswerUiState(fail, isLoading, quizAnswer)
        quizAnswerLD.value = state
    }

    fun callPostQuizAnswer(
        lec_id: Int,
        question_id: Int,
        correct: Int
    ) {
        emitQuizAnswerUiState(isLoading = true)
        retrofitBuilder.postQuizAnswer().postQuizAnswer(
            sharedPreference.getAuth(),
            sharedPreference.getToken(),
            lec_id,
            question_id,
            correct
        )
            .enqueue(object : Callback<MainResponse<QuizAnswer>> {
                override fun onFailure(call: Call<MainResponse<QuizAnswer>>, t: Throwable) {
                    // The single positional argument sets fail; isLoading and quizAnswer return to
                    // their defaults.
                    emitQuizAnswerUiState(true)
                }

                override fun onResponse(
                    call: Call<MainResponse<QuizAnswer>>,
                    response: Response<MainResponse<QuizAnswer>>
                ) {
                    if (response.isSuccessful) {
                        // Only a status of 1 publishes the answer; a missing body or any other
                        // status is reported as a failure with no data.
                        if (response.body() != null && response.body()!!.status == 1)
                            emitQuizAnswerUiState(quizAnswer = response.body()?.data)
                        else
                            emitQuizAnswerUiState(true)

                    } else
                        emitQuizAnswerUiState(true)
                }
            })
    }

    //Retake quiz
    private val retakeQuizLD = MutableLiveData<RetakeQuizUiState>()
    /**
     * Hands out the same object as get_retakeQuiz, but typed as mutable, so callers can post or
     * reset the retake state themselves.
     */
    fun getRetakeQuizLD(): MutableLiveData<RetakeQuizUiState> {
        return retakeQuizLD
    }

    fun get_retakeQuiz(): LiveData<RetakeQuizUiState> = retakeQuizLD
    private fun emitRetakeQuizUiState(
        fail: Boolean = false,
        isLoading: Boolean = false,
        response: MainResponse<QuizAnswer>? = null
    ) {
        // Holds the entire MainResponse rather than only its data, so observers have to check its
        // status and message themselves.
        val state = RetakeQuizUiState(fail, isLoading, response)
        retakeQuizLD.value = state
    }

    fun callPostRetakeQuiz(
        lec_id: Int
    ) {
        emitRetakeQuizUiState(isLoading = true)
        retrofitBuilder.postRetakeQuiz().retakeQuiz(
            sharedPreference.getAuth(),
            sharedPreference.getToken(),
            lec_id
        )
            .enqueue(object : Callback<MainResponse<QuizAnswer>> {
                override fun onFailure(call: Call<MainResponse<QuizAnswer>>, t: Throwable) {
                    emitRetakeQuizUiState(true)
                }

                override fun onResponse(
                    call: Call<MainResponse<QuizAnswer>>,
                    response: Response<MainResponse<QuizAnswer>>
                ) {
                    // Success here means only a 2xx HTTP code; the body, which may be null, is
                    // forwarded unchecked.
                    if (response.isSuccessful)
                        emitRetakeQuizUiState(response = response.body())
                    else
                        emitRetakeQuizUiState(true)
                }
            })
    }

}
