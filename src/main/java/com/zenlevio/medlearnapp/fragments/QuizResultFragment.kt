/*
 * Shows the outcome of a finished quiz and offers a button that returns to the lecture details
 * screen. onViewCreated reads the question list, lecture id, session and answer from the fragment
 * arguments, then sets the image and texts from them. The finish button packs the same values back
 * into a new bundle and navigates through the nav graph. The view model comes from the parent
 * fragment, so onCreateView needs this fragment to be nested.
 */
package com.zenlevio.medlearnapp.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import com.zenlevio.medlearnapp.R
import com.zenlevio.medlearnapp.models.Question
import com.zenlevio.medlearnapp.models.QuizAnswer
import com.zenlevio.medlearnapp.models.QuizSession
import com.zenlevio.medlearnapp.utils.SharedPreferenceUtils
import com.zenlevio.medlearnapp.viewModel.LecturesViewModel

class QuizResultFragment : Fragment() {
    val TAG: String = QuizResultFragment::class.java.simpleName
    lateinit var viewModel: LecturesViewModel

    private lateinit var questions: ArrayList<Question>
    private var lectID: Int = 0
    private var sharedPreferenceUtils: SharedPreferenceUtils? = null
    var quizAnswer: QuizAnswer? = null
    var quizSession: QuizSession? = null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Scoping to the parent means any fragment that asks with the same parent gets the same
        // instance; parentFragment!! throws when there is no parent.
        viewModel = ViewModelProviders.of(parentFragment!!).get(LecturesViewModel::class.java)
        return inflater.inflate(R.layout.fragment_quiz_result, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        sharedPreferenceUtils = SharedPreferenceUtils(requireContext())
        questions =
            arguments?.getSerializable(getString(R.string.questions)) as java.util.ArrayList<Question>
        // getInt yields 0 when the key is absent, so the cast fails only when arguments itself is
        // null.
        lectID = arguments?.getInt(getString(R.string.id)) as Int

        quizSession = arguments?.getSerializable(getString(R.string.start_quiz)) as QuizSession?
        quizAnswer = arguments?.getSerializable(getString(R.string.finish_quiz)) as QuizAnswer?
        if (quizSession?.currentQuestion == -1) {
            requireView().findViewById<AppCompatTextView>(R.id.quizResultFragmentScoreTV).text =
                getString(R.string.you_finished)
            requireView().findViewById<AppCompatImageView>(R.id.quizResultFragmentIV)
                .setImageDrawable(resources.getDrawable(R.drawable.artboard))
        }
        // This runs after the session check, so when an answer is present its score text replaces
        // the finished message; a null passed value throws at the !! here.
        quizAnswer?.let { answer ->
            if (answer.passed!!) {
                requireView().findViewById<AppCompatImageView>(R.id.quizResultFragmentIV)
                    .setImageDrawable(resources.getDrawable(R.drawable.ic_cup))
                requireView().findViewById<AppCompatTextView>(R.id.quizResultFragmentCongTV).text =
                    getString(R.string.quiz_success)


            } else {
                requireView().findViewById<AppCompatImageView>(R.id.quizResultFragmentIV)
                    .setImageDrawable(resources.getDrawable(R.drawable.artboard))
                requireView().findViewById<AppCompatTextView>(R.id.quizResultFragmentCongTV).text =
                    getString(R.string.quiz_fail)
            }

            requireView().findViewById<AppCompatTextView>(R.id.quizResultFragmentScoreTV).text =
                "${getString(R.string.your_score)} ${quizAnswer?.percentage}%"

        }


        requireView().findViewById<AppCompatButton>(R.id.quizResultFragmentFinishBTN)
            .setOnClickListener {
                finishQuiz()
            }


    }

    private fun finishQuiz() {
        val bundle = Bundle()
        bundle.putSerializable(getString(R.string.questions), questions)
        bundle.putSerializable(getString(R.string.start_quiz), quizSession)
        // Keys match the incoming arguments, so the details screen gets back the values this
        // fragment was given.
        bundle.putSerializable(getString(R.string.id), lectID)

        // Go back to the lectures list, then open the lecture details again
        findNavController().popBackStack()
        // With inclusive set to false, lecturesFragment stays on the stack and everything above it
        // is removed, so the details screen pushed next sits directly over it.
        findNavController().popBackStack(R.id.lecturesFragment, false)
        findNavController().navigate(
            R.id.lectureDetailsFragment,
            bundle
        )

    }
}
