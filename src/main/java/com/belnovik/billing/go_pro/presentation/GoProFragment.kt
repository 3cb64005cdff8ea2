/*
 * Shows one go-pro paywall from the GoProSetup in its arguments, and sends the button and close
 * taps to a GoProViewModel shared with the activity. The purchase button is bound first. When the
 * setup has an ad unit and the loaded config asks for a rewarded ad, the button is bound again to
 * show that ad. The price text follows the view model's state while the view is at least started.
 */
package com.belnovik.billing.go_pro.presentation

import android.os.Bundle
import android.view.View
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
import com.belnovik.billing.go_pro.model.GoProSetup
import com.belnovik.billing.paywall.model.PaywallButtonMode
import com.belnovik.billing.paywall.presentation.bindPaywall
import com.belnovik.billing.paywall.presentation.loadRewardedAd
import common.PaywallComponent
import java.time.Duration
import kotlinx.coroutines.launch

/**
 * The go-pro paywall of a GoProSetup: texts, image, the product's price and the purchase button; with an ad unit,
 * the paywall config under the setup's configPrefix may make it a rewarded-ad button.
 */
class GoProFragment : Fragment(R.layout.fragment_billing_paywall) {
    companion object {
        fun newInstance(setup: GoProSetup) = GoProFragment().apply {
            arguments = bundleOf(GoProActivity.GO_PRO_SETUP to setup)
        }
    }

    /**
     * Scoped to the activity, so the instance outlives this fragment and is shared with the
     * activity and its other fragments.
     */
    private val viewModel: GoProViewModel by activityViewModels {
        viewModelFactory {
            initializer { GoProViewModel(requireActivity().application, BillingManager.from(requireContext()).tracker()) }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The setup is required; a fragment created without newInstance fails here.
        val setup = requireArguments().getParcelable<GoProSetup>(GoProActivity.GO_PRO_SETUP)!!
        view.findViewById<TextView>(R.id.title).text = setup.titleText
        view.findViewById<TextView>(R.id.subtitle).text = setup.subtitleText
        bindPaywall(view, setup.imageResId, getString(R.string.billing_go_pro),
            { viewModel.purchase(requireActivity(), setup.offeringId) }, viewModel::onCloseClicked)
        // The price arrives through state once the check answers; until then the collector below
        // sets a null price, which shows as empty text.
        viewModel.loadPrice(setup.offeringId)
        val adUnitId = setup.adUnitId
        // Without an ad unit, the config is not loaded and the purchase button stays as it is.
        if (adUnitId != null) PaywallComponent.from(view.context).loadPaywallConfig()(setup.configPrefix, setup.refreshConfig) { config ->
            if (config.buttonMode == PaywallButtonMode.RewardedAd.str) {
                // rewardedPeriodLength is read as an ISO-8601 duration; for example, PT24H gives
                // 86400000 ms. A value that cannot be parsed throws.
                val period = Duration.parse(config.rewardedPeriodLength).toMillis()
                val showAd = loadRewardedAd(view.context, adUnitId) { viewModel.onRewardEarned(period) }
                // Binding again replaces the button's click action with showing the ad; until the
                // ad has loaded, a tap does nothing.
                bindPaywall(view, setup.imageResId, view.context.getString(R.string.billing_watch_ad),
                    { showAd(requireActivity()) }, viewModel::onCloseClicked)
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view drops below STARTED and restarts on start, applying
            // the latest price again.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collect { view.findViewById<TextView>(R.id.price).text = it.price }
            }
        }
    }
}
