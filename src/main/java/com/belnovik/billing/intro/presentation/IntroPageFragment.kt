/*
 * Shows the intro pages of an IntroSetup in one fragment. The continue button reports to an
 * IntroViewModel, and each state the view model emits switches the title and image to that page.
 * The page index and the end of the intro live in the view model, so this fragment only renders
 * them.
 */
package com.belnovik.billing.intro.presentation

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.belnovik.billing.BillingManager
import com.belnovik.billing.R
import com.belnovik.billing.intro.model.IntroSetup
import kotlinx.coroutines.launch

/** The three pages of an IntroSetup, one at a time, and its continue button. */
class IntroPageFragment : Fragment(R.layout.fragment_billing_intro) {
    companion object {
        fun newInstance(introSetup: IntroSetup) = IntroPageFragment().apply {
            // onViewCreated reads the setup back under the same key; bundleOf needs the setup to
            // be Parcelable.
            arguments = bundleOf("INTRO_SETUP" to introSetup)
        }
    }

    // Shared with the host activity, which watches it for the end of the intro.
    private val viewModel: IntroViewModel by activityViewModels {
        viewModelFactory {
            initializer { IntroViewModel(requireActivity().application, BillingManager.from(requireContext()).tracker()) }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val setup = requireArguments().getParcelable<IntroSetup>("INTRO_SETUP")!!
        // Indexed by state.page, which IntroViewModel keeps between 0 and 2, so three entries
        // cover every page.
        val titles = listOf(setup.page1Title, setup.page2Title, setup.page3Title)
        val images = listOf(setup.page1ImageResId, setup.page2ImageResId, setup.page3ImageResId)
        view.findViewById<Button>(R.id.continueButton).apply {
            text = setup.continueButtonText
            setOnClickListener { viewModel.onContinueClicked() }
        }
        // A StateFlow replays its current value to each new collector, so the current page is
        // drawn again every time the screen starts.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collect {
                    view.findViewById<TextView>(R.id.title).text = titles[it.page]
                    view.findViewById<ImageView>(R.id.image).setImageResource(images[it.page])
                }
            }
        }
    }
}
