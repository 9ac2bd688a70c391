/*
 * Shows one lecture's details in three tabs (slides, questions and advanced notes), each gated by
 * comparing the stored plan level with a per-tab required level. onViewCreated asks the shared
 * view model for the lecture whose id came in the arguments, styles the slides tab as selected,
 * starts observing, and routes every button and arrow click to onClick. A tab click restyles the
 * three buttons and runs the matching check method. That method shows either a lock with an
 * upgrade message and button, or the tab's content: a pager for slides or notes, or a start-quiz
 * button for questions. The pager listener, the arrows and the check methods share
 * currentItemViewPager, and the check methods reset it to zero.
 */
package com.zenlevio.medlearnapp.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import androidx.viewpager.widget.ViewPager

import com.zenlevio.medlearnapp.R
import com.zenlevio.medlearnapp.activities.HomeActivity
import com.zenlevio.medlearnapp.adapters.CustomPagerAdapter
import com.zenlevio.medlearnapp.models.Question
import com.zenlevio.medlearnapp.models.QuizSession
import com.zenlevio.medlearnapp.utils.LoadingDialog
import com.zenlevio.medlearnapp.utils.SharedPreferenceUtils
import com.zenlevio.medlearnapp.viewModel.LecturesViewModel

/**
 * Acts as its own click listener for the tab buttons, arrows, quiz and upgrade buttons; onClick
 * tells the sources apart by view id.
 */
class LectureDetailsFragment : Fragment(), View.OnClickListener {
    private val TAG = LectureDetailsFragment::class.java.simpleName
    /**
     * Nothing in this class assigns lectId, the three levels, questions or quizSession, or adds to
     * slides and notes. They are internal so other code in the module can fill them, and they must
     * be set before the tab checks or the quiz start read them.
     */
    internal var lectId: Int = 0
    internal lateinit var viewModel: LecturesViewModel
    lateinit var loadingDialog: LoadingDialog
    internal lateinit var sharedPreferenceUtils: SharedPreferenceUtils
    /**
     * Required plan level for each tab; a tab is locked only while getPlanLevel() returns a
     * smaller number than this.
     */
    internal var slidesLevel: Int = 0
    internal var questionsLevel: Int = 0
    internal var notesLevel: Int = 0
    /**
     * Index of the page shown in the pager, kept in step with swipes by the page listener and with
     * the arrows by onClick.
     */
    private var currentItemViewPager: Int = 0
    internal val slides: ArrayList<String> = arrayListOf()
    internal val notes: ArrayList<String> = arrayListOf()
    /**
     * Both are lateinit, so clicking start quiz before they are set throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var questions: ArrayList<Question>
    internal lateinit var quizSession: QuizSession

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Scoped to the parent fragment, so this fragment gets the same view model instance the
        // parent fragment holds; the !! throws if there is no parent fragment.
        viewModel =
            ViewModelProviders.of(parentFragment!!).get(LecturesViewModel::class.java)
        loadingDialog = LoadingDialog(requireContext())
        sharedPreferenceUtils = SharedPreferenceUtils(requireContext())
        return inflater.inflate(R.layout.fragment_lecture_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bundle.getInt gives 0 for a missing key, so id is null only when there are no arguments
        // at all, and then no details are requested.
        val id = this.arguments?.getInt(getString(R.string.id))
        requireView().findViewById<AppCompatImageView>(R.id.lectureDetailsFragmentBackIV)
            .setOnClickListener {
                findNavController().navigateUp()
            }
        id?.let { viewModel.getLectureDetails(it) }
        // Called with its defaults, which look the views up at call time; this needs the view,
        // which exists from here on, and leaves the slides tab styled as selected.
        onButtonSelected()
        observeViewModel()

        requireView().findViewById<ViewPager>(R.id.lectureDetailsViewPager).setOnPageChangeListener(object :
        ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // Records swipes so the next arrow click steps from the page the user actually sees
            // rather than a stale index.
            override fun onPageSelected(position: Int) {
                currentItemViewPager = position
            }
        })

        requireView().findViewById<AppCompatButton>(R.id.lectureDetailsAdvancedNotesBTN)
            .setOnClickListener(this)
        requireView().findViewById<AppCompatButton>(R.id.lectureDetailsQuestionsBTN)
            .setOnClickListener(this)
        requireView().findViewById<AppCompatButton>(R.id.lectureDetailsSlidesBTN)
            .setOnClickListener(this)
        requireView().findViewById<AppCompatButton>(R.id.lectureDetailsStartQuizBTN)
            .setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(R.id.lectureDetailsLeftArrowIV)
            .setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(R.id.lectureDetailsRightArrowIV)
            .setOnClickListener(this)
        // Both upgrade buttons end in toUpgrade through the same onClick branch.
        requireView().findViewById<AppCompatButton>(R.id.lectureDetailUpgradeWebViewBTN).setOnClickListener(this)
        requireView().findViewById<AppCompatButton>(R.id.lectureDetailUpgradeSlideNotesQuestionsBTN).setOnClickListener(this)

    }

    private fun observeViewModel() {
        // Bound to the view's lifecycle, so a view made again has one observer.
        viewModel.get_lectureDetails().observe(viewLifecycleOwner, LectureDetailsObserver(this))
    }

    /**
     * Styles the first button orange with white text and the other two white with accent-coloured
     * text. When the fragment has no activity, each background is set to null and the text colours
     * are left as they were.
     */
    private fun onButtonSelected(
        selected: AppCompatButton = requireView().findViewById(
            R.id.lectureDetailsSlidesBTN
        ),
        notSelectedA: AppCompatButton = requireView().findViewById(R.id.lectureDetailsQuestionsBTN),
        notSelectedB: AppCompatButton = requireView().findViewById(R.id.lectureDetailsAdvancedNotesBTN)
    ) {
        selected.background = activity?.let {
            ContextCompat.getDrawable(
                it,
                R.drawable.orange_btn_white_border
            )
        }
        activity?.let { selected.setTextColor(ContextCompat.getColor(it, android.R.color.white)) }
        notSelectedA.background = activity?.let {
            ContextCompat.getDrawable(
                it,
                R.drawable.white_btn_orange_border
            )
        }
        activity?.let {
            notSelectedA.setTextColor(
                ContextCompat.getColor(
                    it,
                    R.color.colorAccent
                )
            )
        }

        notSelectedB.background = activity?.let {
            ContextCompat.getDrawable(
                it,
                R.drawable.white_btn_orange_border
            )
        }
        activity?.let {
            notSelectedB.setTextColor(
                ContextCompat.getColor(
                    it,
                    R.color.colorAccent
                )
            )
        }
    }

    /**
     * Locked example: plan level 1 and slidesLevel 2 gives 1 < 2, so the pager, arrows and quiz
     * button are hidden and the lock and the Premium message are shown. Unlocked, the arrows and
     * the pager come back with a fresh adapter over slides, starting at page 0.
     */
    internal fun checkSlidesLevel() {
        if (sharedPreferenceUtils.getPlanLevel() < slidesLevel) {
            requireView().findViewById<AppCompatImageView>(R.id.lectureDetailsSlideNotesQuestionsLockIV)
                .visibility = View.VISIBLE
            requireView().findViewById<AppCompatButton>(R.id.lectureDetailsStartQuizBTN).visibility =
                View.GONE
            requireView().findViewById<AppCompatImageView>(R.id.lectureDetailsRightArrowIV).visibility =
                View.GONE
            requireView().findViewById<AppCompatImageView>(R.id.lectureDetailsLeftArrowIV).visibility =
                View.GONE
            requireView().findViewById<ViewPager>(R.id.lectureDetailsViewPager).visibility =
                View.GONE
            requireView().findViewById<AppCompatTextView>(R.id.lectureDetailUpgradeSlideNotesQuestionsTV)
                .apply {
                    visibility = View.VISIBLE
                    // A level outside 1 to 3 matches no branch, so the text view keeps whatever
                    // text it had before.
                    when (slidesLevel) {
                        1 -> text = "You need to upgrade to Basic package"
                        2 -> text = "You need to upgrade to Premium package"
                        3 -> text = "You need to upgrade to Elite package"
                    }
                    // Set again on every locked check, replacing the previous listener, so tapping
                    // the message does the same as the upgrade button.
                    setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            toUpgrade()
                        }
                    })
                }
            requireView().findViewById<AppCompatButton>(R.id.lectureDetailUpgradeSlideNotesQuestionsBTN)
                .visibility = View.VISIBLE
        } else {
            requireView().findViewById<AppCompatImageView>(R.id.lectureDetailsLeftArrowIV).visibility = View.VISIBLE
            requireView().findViewById<AppCompatImageView>(R.id.lectureDetailsRightArrowIV).visibility = View.VISIBLE
            requireView().findViewById<AppCompatButton>(R.id.lectureDetailsStartQuizBTN)
                .visibility = View.GONE
            requireView().findViewById<AppCompatImageView>(R.id.lectureDetailsSlideNotesQuestionsLockIV)
                .visibility = View.GONE
            requireView().findViewById<AppCompatTextView>(R.id.lectureDetailUpgradeSlideNotesQuestionsTV)
                .visibility = View.GONE
            requireView().findViewById<AppCompatButton>(R.id.lectureDetailUpgradeSlideNotesQuestionsBTN)
                .visibility = View.GONE
            // Reset before the new adapter is attached, because the old index may be past the end
            // of the new list and the arrows read this value.
            currentItemViewPager = 0
            requireView().findViewById<ViewPager>(R.id.lectureDetailsViewPager).apply {
                visibility = View.VISIBLE
                // A new adapter is built on each check, so switching from notes back to slides
                // replaces the notes pages with the current contents of slides.
                val adapter = CustomPagerAdapter(slides, requireContext())
                this.adapter = adapter

                this.setCurrentItem(currentItemViewPager, true)
            }
        }
    }

    /**
     * Unlike slides and notes, the unlocked questions tab has no pager or arrows; it only shows
     * the start-quiz button, which passes the questions on to the quiz screen.
     */
    internal fun checkQuestionsLevel() {
        if (sharedPreferenceUtils.getPlanLevel() < questionsLevel) {
            requireView().findViewById<AppCompatImageView>(R.id.lectureDetailsSlideNotesQuestionsLockIV)
                .visibility = View.VISIBLE
            requireView().findViewById<AppCompatButton>(R.id.lectureDetailsStartQuizBTN).visibility =
                View.GONE
            requireView().findViewById<AppCompatImageView>(R.id.lectureDetailsRightArrowIV).visibility =
                View.GONE
            requireView().findViewById<AppCompatImageView>(R.id.lectureDetailsLeftArrowIV).visibility =
                View.GONE
            requireView().findViewById<ViewPager>(R.id.lectureDetailsViewPager).visibility =
                View.GONE
            requireView().findViewById<AppCompatTextView>(R.id.lectureDetailUpgradeSlideNotesQuestionsTV)
                .apply {
                    visibility = View.VISIBLE
                    when (questionsLevel) {
                        1 -> text = "You need to upgrade to Basic package"
                        2 -> text = "You need to upgrade to Premium package"
                        3 -> text = "You need to upgrade to Elite package"
                    }
                    setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            toUpgrade()
                        }
                    })
                }
            requireView().findViewById<AppCompatButton>(R.id.lectureDetailUpgradeSlideNotesQuestionsBTN)
                .visibility = View.VISIBLE
        } else {
            requireView().findViewById<AppCompatButton>(R.id.lectureDetailsStartQuizBTN)
                .visibility = View.VISIBLE
            requireView().findViewById<AppCompatImageView>(R.id.lectureDetailsLeftArrowIV).visibility = View.GONE
            requireView().findViewById<AppCompatImageView>(R.id.lectureDetailsRightArrowIV).visibility = View.GONE
            requireView().findViewById<AppCompatImageView>(R.id.lectureDetailsSlideNotesQuestionsLockIV)
                .visibility = View.GONE
            requireView().findViewById<AppCompatTextView>(R.id.lectureDetailUpgradeSlideNotesQuestionsTV)
                .visibility = View.GONE
            requireView().findViewById<ViewPager>(R.id.lectureDetailsViewPager).visibility =
                View.GONE
            requireView().findViewById<AppCompatButton>(R.id.lectureDetailUpgradeSlideNotesQuestionsBTN)
                .visibility = View.GONE
        }
    }

    /**
     * Works like checkSlidesLevel, with notes and notesLevel in place of slides and slidesLevel.
     */
    internal fun checkNotesLevel() {
        if (sharedPreferenceUtils.getPlanLevel() < notesLevel) {
            requireView().findViewById<AppCompatImageView>(R.id.lectureDetailsSlideNotesQuestionsLockIV)
                .visibility = View.VISIBLE
            requireView().findViewById<AppCompatButton>(R.id.lectureDetailsStartQuizBTN).visibility =
                View.GONE
            requireView().findViewById<AppCompatImageView>(R.id.lectureDetailsRightArrowIV).visibility =
                View.GONE
            requireView().findViewById<AppCompatImageView>(R.id.lectureDetailsLeftArrowIV).visibility =
                View.GONE
            requireView().findViewById<ViewPager>(R.id.lectureDetailsViewPager).visibility =
                View.GONE
            requireView().findViewById<AppCompatTextView>(R.id.lectureDetailUpgradeSlideNotesQuestionsTV)
                .apply {
                    visibility = View.VISIBLE
                    when (notesLevel) {
                        1 -> text = "You need to upgrade to Basic package"
                        2 -> text = "You need to upgrade to Premium package"
                        3 -> text = "You need to upgrade to Elite package"
                    }
                    setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            toUpgrade()
                        }
                    })
                }
            requireView().findViewById<AppCompatButton>(R.id.lectureDetailUpgradeSlideNotesQuestionsBTN)
                .visibility = View.VISIBLE
        } else {
            requireView().findViewById<AppCompatImageView>(R.id.lectureDetailsLeftArrowIV).visibility = View.VISIBLE
            requireView().findViewById<AppCompatImageView>(R.id.lectureDetailsRightArrowIV).visibility = View.VISIBLE
            requireView().findViewById<AppCompatButton>(R.id.lectureDetailsStartQuizBTN)
                .visibility = View.GONE
            requireView().findViewById<AppCompatImageView>(R.id.lectureDetailsSlideNotesQuestionsLockIV)
                .visibility = View.GONE
            requireView().findViewById<AppCompatTextView>(R.id.lectureDetailUpgradeSlideNotesQuestionsTV)
                .visibility = View.GONE
            requireView().findViewById<AppCompatButton>(R.id.lectureDetailUpgradeSlideNotesQuestionsBTN)
                .visibility = View.GONE
            currentItemViewPager = 0
            requireView().findViewById<ViewPager>(R.id.lectureDetailsViewPager).apply {
                visibility = View.VISIBLE
                adapter = CustomPagerAdapter(notes, requireContext())
                this.setCurrentItem(currentItemViewPager, true)
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.lectureDetailsSlidesBTN -> {
                // The explicit arguments pick which of the three buttons is highlighted; the check
                // method that follows decides what the tab shows.
                onButtonSelected(requireView().findViewById(R.id.lectureDetailsSlidesBTN),
                    requireView().findViewById(R.id.lectureDetailsQuestionsBTN),
                    requireView().findViewById(R.id.lectureDetailsAdvancedNotesBTN))
                checkSlidesLevel()
            }
            R.id.lectureDetailsQuestionsBTN -> {
                onButtonSelected(requireView().findViewById(R.id.lectureDetailsQuestionsBTN),
                    requireView().findViewById(R.id.lectureDetailsSlidesBTN),
                    requireView().findViewById(R.id.lectureDetailsAdvancedNotesBTN))
                checkQuestionsLevel()
            }
            R.id.lectureDetailsAdvancedNotesBTN -> {
                onButtonSelected(requireView().findViewById(R.id.lectureDetailsAdvancedNotesBTN),
                    requireView().findViewById(R.id.lectureDetailsSlidesBTN),
                    requireView().findViewById(R.id.lectureDetailsQuestionsBTN))
                checkNotesLevel()
            }
            R.id.lectureDetailsLeftArrowIV -> {
                // Clamps at the first page: from index 0 the index stays 0, and the pager is
                // simply asked for page 0 again.
                if (currentItemViewPager > 0)
                    currentItemViewPager -= 1
                requireView().findViewById<ViewPager>(R.id.lectureDetailsViewPager)
                    .setCurrentItem(currentItemViewPager, true)
            }
            R.id.lectureDetailsRightArrowIV -> {
                // Stops at the last page, as the left arrow stops at zero.
                if (currentItemViewPager < (requireView().findViewById<ViewPager>(R.id.lectureDetailsViewPager).adapter?.count ?: 0) - 1)
                    // With 3 pages the index stops at 2, because 2 < 3 - 1 fails. With no adapter
                    // the bound is -1, so the index never moves.
                    currentItemViewPager += 1
                requireView().findViewById<ViewPager>(R.id.lectureDetailsViewPager)
                    .setCurrentItem(currentItemViewPager, true)
            }
            R.id.lectureDetailsStartQuizBTN -> {
                val bundle = Bundle()
                // The keys come from string resources, so the quiz screen must read them with the
                // same resources; lectId is stored through putSerializable as a boxed Int.
                bundle.putSerializable(getString(R.string.questions), questions)
                bundle.putSerializable(getString(R.string.start_quiz), quizSession)
                bundle.putSerializable(getString(R.string.id), lectId)
                findNavController().navigate(R.id.quizFragment, bundle)
            }
            R.id.lectureDetailUpgradeSlideNotesQuestionsBTN, R.id.lectureDetailUpgradeWebViewBTN -> {
                toUpgrade()
            }
        }
    }

    /**
     * Opens HomeActivity with the plan extra set to true and then finishes the host activity, so
     * pressing back does not return to this lecture.
     */
    internal fun toUpgrade() {
        val intent = Intent(requireContext(), HomeActivity::class.java)
            intent.putExtra(getString(R.string.plan), true)
        startActivity(intent)
        activity?.finish()
    }

    override fun onStop() {
        super.onStop()
        try{
            // Any exception from checking or cancelling the dialog is discarded, so onStop always
            // completes after super.onStop().
            if (loadingDialog.isLoadingDialogIsShown())
                loadingDialog.cancel()
        }catch (ex: Exception){}
    }
}
