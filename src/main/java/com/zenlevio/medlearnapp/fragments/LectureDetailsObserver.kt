/*
 * Renders each lecture-details state from the view model into the fragment's views. The loading
 * dialog is toggled first. When a lecture is present, its package levels and id are copied into
 * the fragment and the title is set. The video area is then either locked behind an upgrade prompt
 * or loaded with a player page. Questions, notes and slides each reveal their button, store their
 * data on the fragment, and only then call the fragment's matching level check. A failed state
 * raises a blocking dialog whose button requests the details again.
 */
package com.zenlevio.medlearnapp.fragments

import android.content.DialogInterface
import android.util.DisplayMetrics
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer

import com.zenlevio.medlearnapp.R
import com.zenlevio.medlearnapp.models.Question
import com.zenlevio.medlearnapp.viewModel.LectureDetailsUiState

internal class LectureDetailsObserver(private val fragment: LectureDetailsFragment) :
    Observer<LectureDetailsUiState> {
    /**
     * The loading, data and failure branches are checked independently, so one state can hide the
     * dialog, fill the views and also raise the failure dialog.
     */
    override fun onChanged(state: LectureDetailsUiState) {

        val lecture = state.lectures?.lecture

        //while on loading
        if (state.isLoading) {
            fragment.loadingDialog.show()
        } else {
            fragment.loadingDialog.hide()
        }

        //when we get data back
        if (lecture != null) {

            val videoLevel = lecture.video_package_level
            val slidesLevel = lecture.slides_package_level
            val notesLevel = lecture.notes_package_level
            val questionsLevel = lecture.questions_package_level
            // Levels are copied only when non-null, so a lecture without a level leaves the
            // fragment's previous value in place.
            if (slidesLevel != null) {
                fragment.slidesLevel = slidesLevel
            }
            if (notesLevel != null) {
                fragment.notesLevel = notesLevel
            }
            if (questionsLevel != null) {
                fragment.questionsLevel = questionsLevel
            }
            // The lecture id is stored on the fragment before the level checks below run.
            fragment.lectId = lecture.id

            val lectureTitleTV =
                fragment.view!!.findViewById(R.id.lectureDetailTitleTV) as AppCompatTextView
            lectureTitleTV.text = lecture.title


            // Screen width in dp, passed to the player
            val displayMetrics = DisplayMetrics()
            // Width comes from the default display in pixels and is divided by the resource
            // density to give dp; for example 1080 px at density 3.0 appends width=360.0 to the
            // link.
            fragment.activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
            val density = fragment.resources?.displayMetrics?.density

            val screenWidth = displayMetrics.widthPixels.toFloat()

            //Building the link
            val link =
                "https://player.vimeo.com/video/" + lecture.videoLink + "?player_id=player&autoplay=1&title=0&byline=0&portrait=0&api=1&height=250&width=" + screenWidth / density!!
            val baseUrl = "https://lecture-storage.example/storage/"

            //if user not subscribed to this video
            if (videoLevel != null && fragment.sharedPreferenceUtils.planLevel < videoLevel) {


                val videoWebView =
                    fragment.view!!.findViewById(R.id.lectureVideoWebView) as WebView
                videoWebView.visibility = View.INVISIBLE

                val lockIV =
                    fragment.view!!.findViewById(R.id.lectureDetailsWebViewLockIV) as AppCompatImageView
                lockIV.visibility =
                    View.VISIBLE

                val upgradeWebView =
                    fragment.view!!.findViewById(R.id.lectureDetailUpgradeWebViewTV) as AppCompatTextView

                upgradeWebView.visibility = View.VISIBLE
                // Levels other than 1, 2 or 3 leave the text as the layout provides it.
                when (videoLevel) {
                    1 -> {
                        upgradeWebView.text = "You need to upgrade to Basic package"
                    }
                    2 -> {
                        upgradeWebView.text = "You need to upgrade to Premium package"
                    }
                    3 -> {
                        upgradeWebView.text = "You need to upgrade to Elite package"
                    }
                }

                upgradeWebView.setOnClickListener { fragment.toUpgrade() }

                val upgradeButton =
                    fragment.view!!
                        .findViewById(R.id.lectureDetailUpgradeWebViewBTN) as AppCompatButton

                upgradeButton.visibility = View.VISIBLE

            } else {

                val videoWebView =
                    fragment.view!!.findViewById(R.id.lectureVideoWebView) as WebView

                // Settings and the client are applied before loadUrl so they are in effect for the
                // first page and any navigation from it.
                val webSettings = videoWebView.settings
                webSettings.javaScriptEnabled = true
                webSettings.setAppCacheEnabled(true)

                videoWebView.webViewClient = MyWebViewClient()

                videoWebView.loadUrl(link)

                videoWebView.visibility = View.VISIBLE
            }

            //IF THERE IS QUESTIONS FOR THIS LECTURE
            if (state.lectures!!.question.isNotEmpty()) {
                val questionsButton =
                    fragment.view!!
                        .findViewById(R.id.lectureDetailsQuestionsBTN) as AppCompatButton
                questionsButton.visibility = View.VISIBLE

                // The questions and quiz session are stored before checkQuestionsLevel is called,
                // which runs right after.
                fragment.questions = state.lectures.question as ArrayList<Question>

                //get the quiz session ID
                fragment.quizSession = state.lectures.quizSession
                fragment.checkQuestionsLevel()
            }


            //IF THERE IS NOTES FOR THIS LECTURE
            if (state.lectures!!.notes.isNotEmpty()) {
                val notesBtn =
                    fragment.view!!
                        .findViewById(R.id.lectureDetailsAdvancedNotesBTN) as AppCompatButton
                notesBtn.visibility = View.VISIBLE

                // Each image file name is joined to the storage base URL and appended to the
                // fragment's list, which is added to rather than replaced.
                for (element in state.lectures.notes) {
                    fragment.notes.add(baseUrl + element.imageFileName)
                }

                fragment.checkNotesLevel()
            }


            //IF THERE IS SLIDES FOR THIS LECTURE
            if (state.lectures!!.slides.isNotEmpty()) {
                val slidesBtn =
                    fragment.view!!
                        .findViewById(R.id.lectureDetailsSlidesBTN) as AppCompatButton
                slidesBtn.visibility = View.VISIBLE

                for (element in state.lectures.slides) {
                    fragment.slides.add(baseUrl + element.imageFileName)
                }

                fragment.checkSlidesLevel()
            }


        }

        //connection failure
        if (state.fail) {
            // The dialog is built only while the fragment has a context. It cannot be cancelled,
            // so only its reconnect button closes it.
            if (fragment.context != null) {
                val alertDialog = AlertDialog.Builder(fragment.context!!)
                alertDialog.setMessage(R.string.connection_failure)
                    .setCancelable(false)
                    .setPositiveButton(
                        fragment.getString(R.string.reconnect),
                        DialogInterface.OnClickListener { dialog, id ->
                            dialog?.dismiss()
                            // Retry reads the lecture id from the fragment arguments under the key
                            // held in the id string resource and asks the view model again. That
                            // request produces a new state for this observer.
                            fragment.viewModel.getLectureDetails(fragment.requireArguments().getInt(fragment.getString(R.string.id)))
                        }
                    )
                    .show()
            }
        }

    }

    /**
     * Loads every requested URL in the same WebView and returns true, so navigation stays inside
     * the player view. The WebResourceRequest overload exists from API 21, hence the annotation.
     */
    private class MyWebViewClient : WebViewClient() {

        @RequiresApi(21)
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            view.loadUrl(request.url.toString())
            return true
        }
    }
}
