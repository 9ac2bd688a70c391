/*
 * Runs a quiz over a question list passed in the fragment arguments, showing one question at a
 * time with an optional image and a tappable answer list. onViewCreated reads the arguments and
 * loads index 0. A tapped answer reaches onAnswerClick, which hides the answers, marks the answer
 * right or wrong, counts correct ones and reveals Next. Next raises questionIndex and calls
 * loadQuestion again. Once the index passes the last question, loadQuestion turns the count into a
 * whole percentage, resets both counters and navigates to the result screen.
 */
package com.zenlevio.medlearnapp.fragments

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenlevio.medlearnapp.R
import com.zenlevio.medlearnapp.adapters.OnAnswerClickListener
import com.zenlevio.medlearnapp.adapters.QuestionAnswersAdapter
import com.zenlevio.medlearnapp.models.Answer
import com.zenlevio.medlearnapp.models.Question
import com.zenlevio.medlearnapp.models.QuizAnswer
import com.zenlevio.medlearnapp.models.QuizSession
import com.zenlevio.medlearnapp.utils.LoadingDialog
import com.zenlevio.medlearnapp.viewModel.LecturesViewModel
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

class QuizFragment : Fragment(), OnAnswerClickListener {
    private lateinit var questions: ArrayList<Question>
    var questionIndex = 0
    var lectId = 0
    /**
     * A Float so userPercentage divides without integer truncation, e.g. 2 correct of 3 gives
     * 0.666… before scaling.
     */
    private var numberOfCorrectAnswers = 0F
    private lateinit var viewModel: LecturesViewModel
    private var success = false
    private var quizSession: QuizSession? = null
    private val TAG = QuizFragment::class.java.simpleName

    private lateinit var loadingDialog: LoadingDialog

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        loadingDialog = LoadingDialog(requireContext())
        viewModel= ViewModelProviders.of(this)[LecturesViewModel::class.java]
        return inflater.inflate(R.layout.fragment_quiz, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The casts throw if the questions list is absent or there are no arguments at all;
        // quizSession may be null.
        questions = arguments?.getSerializable(getString(R.string.questions)) as ArrayList<Question>
        lectId = arguments?.getInt(getString(R.string.id)) as Int
        quizSession = arguments?.getSerializable(getString(R.string.start_quiz))as QuizSession?

        loadQuestion(questionIndex)

        // Next makes the answer list visible again (onAnswerClick hid it) before advancing; after
        // the last question the increment sends loadQuestion into its finish branch.
        requireView().findViewById<AppCompatButton>(R.id.quizFragmentNextBTN)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val answersRV = requireView()
                        .findViewById<RecyclerView>(R.id.quizFragmentAnswersRV)
                    answersRV.visibility = View.VISIBLE
                    questionIndex++
                    loadQuestion(questionIndex)
                }
            })
        requireView().findViewById<AppCompatImageView>(R.id.quizFragmentBackIV)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    findNavController().navigateUp()
                }
            }
            )
    }
    /**
     * Hides the result text and Next button, so each question waits for an answer; only
     * onAnswerClick shows them again.
     */
    private fun loadQuestion(questionIndex: Int) {
        requireView().findViewById<AppCompatTextView>(R.id.quizFragmentResultTV).visibility = View.GONE
        requireView().findViewById<AppCompatButton>(R.id.quizFragmentNextBTN).visibility = View.GONE
        if (questionIndex < questions.size) {

            val question = questions[questionIndex]
            // An empty file name means the question has no image, so both the image and its
            // spinner are hidden.
            if (question.imageFileName==""){
                requireView().findViewById<AppCompatImageView>(R.id.quizFragmentQuestionIV).visibility=View.GONE
                requireView().findViewById<ProgressBar>(R.id.quizFragmentProgBar).visibility=View.GONE
            }else{

                // The spinner stays up while Picasso loads the file from the fixed storage base;
                // onSuccess hides it through view?, since the fragment's view may already be gone
                // when the callback runs.
                requireView().findViewById<ProgressBar>(R.id.quizFragmentProgBar).visibility=View.VISIBLE
                val questionIV = requireView().findViewById<AppCompatImageView>(R.id.quizFragmentQuestionIV)
                Picasso.with(questionIV.context)
                    .load("https://app-host.example/storage/" + question.imageFileName)
                    .into(questionIV, object : Callback{
                        override fun onSuccess() {
                            view?.findViewById<ProgressBar>(R.id.quizFragmentProgBar)?.visibility=View.GONE
                        }

                        override fun onError() {

                        }
                    })
                questionIV.visibility=View.VISIBLE
            }


            val questionTV =
                requireView().findViewById<AppCompatTextView>(R.id.quizFragmentQuestionTV)
            questionTV.text = question.content


            // A new adapter per question, with this fragment as its click listener, so taps come
            // back to onAnswerClick.
            val answersAdapter = QuestionAnswersAdapter(
                question.answers,
                this@QuizFragment
            )
            val layoutManager = LinearLayoutManager(context)
            layoutManager.orientation = LinearLayoutManager.VERTICAL
            requireView().findViewById<RecyclerView>(R.id.quizFragmentAnswersRV).apply {
                adapter = answersAdapter
                this.layoutManager = layoutManager
            }
        } else {
            // Example: 7 correct of 9 gives 0.777… × 100 = 77.7, truncated to 77. With an empty
            // list the first call lands here directly, and 0F/0 is NaN, which toInt turns into 0.
            val percentage = userPercentage(numberOfCorrectAnswers, questions.size)
            // The second argument is true only for exactly 100 percent.
            val quizAnswer = QuizAnswer(true, percentage == 100, percentage)
            // The quiz is over: coming back from the result starts it again
            this.questionIndex = 0
            numberOfCorrectAnswers = 0F
            val bundle = Bundle()
            // The bundle repeats the questions, id and session under the same keys this fragment
            // reads on entry.
            bundle.putSerializable(getString(R.string.finish_quiz), quizAnswer)
            bundle.putSerializable(getString(R.string.id), lectId)
            bundle.putSerializable(getString(R.string.questions), questions)
            bundle.putSerializable(getString(R.string.start_quiz), quizSession)
            findNavController().navigate(R.id.quizResultFragment, bundle)
        }

    }

    /**
     * Hiding the answer list right away stops further taps from being counted for the same
     * question.
     */
    override fun onAnswerClick(answer: Answer) {
        requireView().findViewById<RecyclerView>(R.id.quizFragmentAnswersRV).visibility = View.GONE
        // Guards against a tap arriving after the index has moved past the last question.
        if (questionIndex < questions.size) {

            val question = questions[questionIndex]
            if (checkAnswer(answer, question)) {
                requireView().findViewById<AppCompatTextView>(R.id.quizFragmentResultTV).apply {
                    text = getString(R.string.right_answer)
                    setTextColor(Color.GREEN)
                }
                numberOfCorrectAnswers++
            } else {
                requireView().findViewById<AppCompatTextView>(R.id.quizFragmentResultTV).apply {
                    text = getString(R.string.wrong_answer)
                    setTextColor(Color.RED)
                }
            }
            requireView().findViewById<AppCompatTextView>(R.id.quizFragmentResultTV).visibility = View.VISIBLE
            requireView().findViewById<AppCompatButton>(R.id.quizFragmentNextBTN).visibility = View.VISIBLE
        }
    }

    /**
     * Correct when the question's rightAnswer equals the tapped answer's id.
     */
    private fun checkAnswer(answer: Answer, question: Question): Boolean {
        return question.rightAnswer == answer.id
    }

    /**
     * Any exception from hiding the loading dialog is caught and ignored.
     */
    override fun onStop() {
        super.onStop()
        try {
            loadingDialog.hide()
        }catch (e:Exception){}
    }

    private fun userPercentage(
        numberOfCorrectAnswer: Float,
        questionsSize: Int
    ): Int {
        // toInt truncates toward zero, so scores are rounded down, never up.
        return (((numberOfCorrectAnswer / questionsSize) * 100).toInt())
    }

}
