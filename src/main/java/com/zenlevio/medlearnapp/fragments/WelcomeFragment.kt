/*
 * Shows the welcome screen, where two buttons lead through the navigation graph to login or
 * registration and a slider cycles four drawables. onCreateView inflates the layout, onViewCreated
 * wires the buttons and fills the slider, and onDestroyView stops the slider's auto cycle before
 * the superclass tears the view down.
 */
package com.zenlevio.medlearnapp.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.daimajia.slider.library.SliderLayout
import com.daimajia.slider.library.SliderTypes.BaseSliderView
import com.daimajia.slider.library.SliderTypes.DefaultSliderView
import com.zenlevio.medlearnapp.R

class WelcomeFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_welcome, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<AppCompatButton>(R.id.welcomeLoginBtn).apply {
            setOnClickListener {
                // The action must start at the current destination in the nav graph, or navigate
                // throws IllegalArgumentException.
                findNavController().navigate(R.id.action_welcomeFragment_to_loginFragment)
            }
        }

        requireView().findViewById<AppCompatButton>(R.id.welcomeSignUpBtn).apply {
            setOnClickListener {
                findNavController().navigate(R.id.action_welcomeFragment_to_registrationFragment)
            }
        }

        val sliders = listOf(
            R.drawable.slider_image_one,
            R.drawable.slider_image_two,
            R.drawable.slider_image_three,
            R.drawable.slider_image_four
        )

        // Each pass builds and adds one slide. The transformer, indicator and duration calls
        // repeat on every pass with the same values, so the last pass's settings stand.
        for(img in sliders){
            val sliderView = DefaultSliderView(requireView().findViewById<SliderLayout>(R.id.welcomeSlider).context)

            // FitCenterCrop sets how each drawable is scaled inside the slide's bounds.
            sliderView.image(img).setScaleType(BaseSliderView.ScaleType.FitCenterCrop)
            requireView().findViewById<SliderLayout>(R.id.welcomeSlider).addSlider(sliderView)
            requireView().findViewById<SliderLayout>(R.id.welcomeSlider).setPresetTransformer(SliderLayout.Transformer.Foreground2Background)
            requireView().findViewById<SliderLayout>(R.id.welcomeSlider).setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom)
            // 4000 is the interval given to the slider's auto cycle between slide changes.
            requireView().findViewById<SliderLayout>(R.id.welcomeSlider).setDuration(4000)
        }

    }

    override fun onDestroyView() {
        // The slider's timer would keep cycling the gone view's images
        requireView().findViewById<SliderLayout>(R.id.welcomeSlider).stopAutoCycle()
        // stopAutoCycle runs before super, so the view lookup happens while the fragment still
        // holds its view.
        super.onDestroyView()
    }
}
