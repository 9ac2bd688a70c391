/*
 * Robolectric tests for the lectures list, a lecture's detail screen with its locks, and the quiz
 * flow, plus direct calls on LecturesViewModel. openCourse() stores a session, course id 1 and its
 * title in preferences, passes the same values as intent extras and builds LecturesActivity;
 * openLecture() then taps a row and waits for the detail title. The stored plan level is never
 * set, so it reads as 0 and decides which content is locked. row() and text() tolerate views that
 * are not there yet, which lets waitUntil poll across navigation.
 */
package com.zenlevio.medlearnapp

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.zenlevio.medlearnapp.activities.HomeActivity
import com.zenlevio.medlearnapp.activities.LecturesActivity
import com.zenlevio.medlearnapp.fragments.LectureDetailsFragment
import com.zenlevio.medlearnapp.fragments.QuizResultFragment
import com.zenlevio.medlearnapp.viewModel.LecturesViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CountDownLatch

class LecturesTest : AppTest() {
    private lateinit var activity: LecturesActivity

    private fun openCourse() {
        signIn()
        prefs.setCurrentCourseID(1)
        prefs.setLectTitle("Human Anatomy")
        val intent = Intent(app, LecturesActivity::class.java).putExtra(app.getString(R.string.id), 1)
            .putExtra(app.getString(R.string.lecture), "Human Anatomy")
        activity = Robolectric.buildActivity(LecturesActivity::class.java, intent).setup().get()
    }

    private fun row(list: Int, position: Int): View {
        val rv = activity.findViewById<RecyclerView>(list)
        // A view holder exists only once the reply has arrived and the row is laid out, so the
        // wait covers both; rv may be null while its fragment is still being shown.
        waitUntil { rv?.findViewHolderForAdapterPosition(position) != null }
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun openLecture(position: Int, title: String) {
        openCourse()
        row(R.id.lecturesRV, position).performClick()
        waitUntil { text(R.id.lectureDetailTitleTV) == title }
    }

    /**
     * Returns null when the view is not on the current screen rather than failing, so a wait on a
     * title can start before the screen changes.
     */
    private fun text(id: Int) = activity.findViewById<TextView>(id)?.text?.toString()
    private fun visibility(id: Int) = activity.findViewById<View>(id).visibility
    private fun click(id: Int) = activity.findViewById<View>(id).performClick().also { idle() }

    @Test
    fun freeLectureShowsVideoSlidesAndPagerArrows() {
        openLecture(0, "The Skeleton")
        val video = activity.findViewById<WebView>(R.id.lectureVideoWebView)
        assertEquals(View.VISIBLE, video.visibility)
        assertTrue(shadowOf(video).lastLoadedUrl.startsWith("https://player.vimeo.com/video/1001?"))
        val pager = activity.findViewById<ViewPager>(R.id.lectureDetailsViewPager)
        assertEquals(2, pager.adapter!!.count)
        // Two slides: the right arrow moves the pager to page 1 and the left arrow back to 0.
        click(R.id.lectureDetailsRightArrowIV)
        assertEquals(1, pager.currentItem)
        click(R.id.lectureDetailsLeftArrowIV)
        assertEquals(0, pager.currentItem)
    }

    @Test
    fun contentAboveTheStoredPlanLevelIsLocked() {
        // With plan level 0, the first lecture's video plays but its advanced notes are locked
        // behind Basic, while its questions stay open.
        openLecture(0, "The Skeleton")
        click(R.id.lectureDetailsAdvancedNotesBTN)
        assertEquals(View.VISIBLE, visibility(R.id.lectureDetailsSlideNotesQuestionsLockIV))
        assertEquals("You need to upgrade to Basic package", text(R.id.lectureDetailUpgradeSlideNotesQuestionsTV))
        assertEquals(View.GONE, visibility(R.id.lectureDetailsViewPager))
        click(R.id.lectureDetailsQuestionsBTN)
        assertEquals(View.VISIBLE, visibility(R.id.lectureDetailsStartQuizBTN))
        assertEquals(View.GONE, visibility(R.id.lectureDetailsSlideNotesQuestionsLockIV))

        activity.onBackPressed()
        idle()
        row(R.id.lecturesRV, 1).performClick()
        waitUntil { text(R.id.lectureDetailTitleTV) == "Muscles" }
        // The second lecture locks its video as well, behind Premium; INVISIBLE keeps the video's
        // space in the layout, unlike GONE.
        assertEquals(View.INVISIBLE, visibility(R.id.lectureVideoWebView))
        assertEquals(View.VISIBLE, visibility(R.id.lectureDetailsWebViewLockIV))
        assertEquals("You need to upgrade to Premium package", text(R.id.lectureDetailUpgradeWebViewTV))
        assertEquals("You need to upgrade to Premium package", text(R.id.lectureDetailUpgradeSlideNotesQuestionsTV))

        // The upgrade button opens HomeActivity with the plan extra, the same entry HomeTest uses
        // for its plan tests, and finishes the lectures screen.
        click(R.id.lectureDetailUpgradeWebViewBTN)
        val upgrade = nextStarted(activity)!!
        assertEquals(HomeActivity::class.java.name, upgrade.component?.className)
        assertTrue(upgrade.getBooleanExtra(app.getString(R.string.plan), false))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun reconnectAsksAgainForTheSameLecture() {
        openCourse()
        val list = row(R.id.lecturesRV, 0)
        // The port is read before stopping so the server can come back on the address the app
        // already uses.
        val port = port()
        server.stop()
        list.performClick()
        waitUntil { latestDialog()?.isShowing == true }
        serve(port)
        // The restarted server is built from the seed file again, so a new session is stored
        // before the retry.
        signIn()
        // The positive button repeats the request for the same lecture, which now opens its
        // detail.
        latestDialog()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { text(R.id.lectureDetailTitleTV) == "The Skeleton" }
    }

    private fun takeTheQuiz() {
        assertEquals("How many bones has an adult skeleton?", text(R.id.quizFragmentQuestionTV))
        // Answer row 1 is right for the first question and wrong for the second; one right of two
        // gives the 50% score, shown with the fail text.
        row(R.id.quizFragmentAnswersRV, 1).findViewById<View>(R.id.itemQuestionAnswerTV).performClick()
        assertEquals(app.getString(R.string.right_answer), text(R.id.quizFragmentResultTV))
        click(R.id.quizFragmentNextBTN)
        assertEquals("Which is the longest bone?", text(R.id.quizFragmentQuestionTV))
        row(R.id.quizFragmentAnswersRV, 1).findViewById<View>(R.id.itemQuestionAnswerTV).performClick()
        assertEquals(app.getString(R.string.wrong_answer), text(R.id.quizFragmentResultTV))
        click(R.id.quizFragmentNextBTN)

        assertTrue(shown(activity, R.id.lectures_nav_host) is QuizResultFragment)
        assertEquals("${app.getString(R.string.your_score)} 50%", text(R.id.quizResultFragmentScoreTV))
        assertEquals(app.getString(R.string.quiz_fail), text(R.id.quizResultFragmentCongTV))
    }

    @Test
    fun quizMarksAnswersAndEndsOnTheResultThenBackOnTheLecture() {
        openLecture(0, "The Skeleton")
        click(R.id.lectureDetailsQuestionsBTN)
        click(R.id.lectureDetailsStartQuizBTN)
        takeTheQuiz()
        // Back from the result the quiz starts again, with a fresh score
        activity.onBackPressed()
        idle()
        takeTheQuiz()
        click(R.id.quizResultFragmentFinishBTN)
        assertTrue(shown(activity, R.id.lectures_nav_host) is LectureDetailsFragment)
        waitUntil { text(R.id.lectureDetailTitleTV) == "The Skeleton" }
    }

    @Test
    fun leavingTheQuizBeforeItsImageArrivesKeepsTheAppRunning() {
        val image = Bitmap.createBitmap(7, 3, Bitmap.Config.ARGB_8888)
        val release = CountDownLatch(1)
        // Any image whose last path segment is femur.png blocks the downloader until the latch is
        // released; other images return at once.
        picasso { if (it.lastPathSegment == "femur.png") release.await(); image }
        openLecture(0, "The Skeleton")
        click(R.id.lectureDetailsQuestionsBTN)
        click(R.id.lectureDetailsStartQuizBTN)
        row(R.id.quizFragmentAnswersRV, 1).findViewById<View>(R.id.itemQuestionAnswerTV).performClick()
        click(R.id.quizFragmentNextBTN)
        val questionImage = activity.findViewById<ImageView>(R.id.quizFragmentQuestionIV)
        activity.onBackPressed()
        idle()
        // The image is released only after the quiz has been left, and the late bitmap still lands
        // on the captured view while the app stays on the detail screen.
        release.countDown()
        waitUntil { (questionImage.drawable as? BitmapDrawable)?.bitmap === image }
        assertTrue(shown(activity, R.id.lectures_nav_host) is LectureDetailsFragment)
    }

    @Test
    fun quizAnswerAndRetakeReachTheServer() {
        signIn()
        val viewModel = LecturesViewModel(app)
        // The first answer reports 50% and not last; the second reports last and passed.
        viewModel.callPostQuizAnswer(1, 1, 1)
        waitUntil { viewModel.get_quizAnswer().value?.isLoading == false }
        assertEquals(50, viewModel.get_quizAnswer().value!!.quizAnswer!!.percentage)
        assertFalse(viewModel.get_quizAnswer().value!!.quizAnswer!!.last)
        viewModel.callPostQuizAnswer(1, 2, 0)
        waitUntil { viewModel.get_quizAnswer().value?.quizAnswer?.last == true }
        assertTrue(viewModel.get_quizAnswer().value!!.quizAnswer!!.passed)

        // An answer call with 99 as its second argument is refused and sets fail.
        viewModel.callPostQuizAnswer(1, 99, 1)
        waitUntil { viewModel.get_quizAnswer().value?.isLoading == false }
        assertTrue(viewModel.get_quizAnswer().value!!.fail)

        viewModel.getLectureDetails(1)
        waitUntil { viewModel.get_lectureDetails().value?.lectures != null }
        // After the quiz has been answered through, the session's current question reads -1; after
        // a retake replied with status 1 it reads 0 again.
        assertEquals(-1, viewModel.get_lectureDetails().value!!.lectures!!.quizSession.currentQuestion)
        viewModel.callPostRetakeQuiz(1)
        waitUntil { viewModel.get_retakeQuiz().value?.response?.status == 1 }
        viewModel.getLectureDetails(1)
        waitUntil { viewModel.get_lectureDetails().value?.lectures != null }
        assertEquals(0, viewModel.get_lectureDetails().value!!.lectures!!.quizSession.currentQuestion)
    }
}
