/*
 * Wires the fragment to its view model once the view exists. Every callback and observer is bound
 * to viewLifecycleOwner, so they stop with the view. Subclasses override navigateBack. The default
 * does nothing, so back presses are consumed and ignored.
 */
package ui

import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import base.BasePaywallViewModel
import livedata.observeEvent
import viewmodel.BaseViewModel

/**
 * Base of the paywall fragments: system back and the view model's close requests go to
 * [navigateBack]; the view model's intro request fades the screen in.
 */
abstract class BaseFragment : Fragment() {

    abstract val viewModelForBinding: BaseViewModel

    open fun navigateBack() {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) { navigateBack() }
        // The back callback is registered before this cast, so fragments whose view model is not a
        // BasePaywallViewModel still route back to navigateBack.
        val viewModel = viewModelForBinding as? BasePaywallViewModel ?: return
        viewModel.closeEvents.observeEvent(viewLifecycleOwner) { it.getContentIfNotHandled()?.let { navigateBack() } }
        viewModel.introEvents.observeEvent(viewLifecycleOwner) {
            if (it.getContentIfNotHandled() != null) view.startAnimation(AnimationUtils.loadAnimation(requireContext(), android.R.anim.fade_in))
        }
    }
}
