/*
 * Builds the native paywall from a PaywallSetup and a PaywallPreloadConfig in the fragment
 * arguments. bindPaywall fills the shared layout, and loadRewardedAd returns an action that shows
 * a rewarded ad; GoProFragment uses both as well. The config's buttonMode decides the button:
 * showing a rewarded ad, or starting the purchase through the activity's PaywallViewModel with a
 * Start or Go pro label. Subclasses change only how the title and subtitle are shown.
 */
package com.belnovik.billing.paywall.presentation

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.SpannedString
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.belnovik.billing.BillingManager
import com.belnovik.billing.R
import com.belnovik.billing.paywall.model.PaywallButtonMode
import com.belnovik.billing.paywall.model.PaywallPreloadConfig
import com.belnovik.billing.paywall.model.PaywallSetup
import com.belnovik.billing.views.GoProButton
import com.belnovik.billing.views.GoProGradientView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

/** Fills layout fragment_billing_paywall: image, gradient, button and close; the texts are the caller's. */
internal fun bindPaywall(view: View, imageResId: Int, buttonText: String, onButton: () -> Unit, onClose: () -> Unit) {
    view.findViewById<ImageView>(R.id.image).setImageResource(imageResId)
    view.findViewById<GoProGradientView>(R.id.gradient)
        .setup(ContextCompat.getColor(view.context, R.color.billing_paywall_background))
    view.findViewById<GoProButton>(R.id.button).apply {
        setTitleText(SpannedString(buttonText))
        // Each call sets a new listener, so binding again replaces the earlier action.
        setOnClickListener { onButton() }
    }
    view.findViewById<View>(R.id.close).setOnClickListener { onClose() }
}

/**
 * Loads the rewarded ad of [adUnitId]; the returned action shows it once loaded (before that, or after a failed
 * load, it does nothing), and the ad's reward calls [onReward].
 */
internal fun loadRewardedAd(context: Context, adUnitId: String, onReward: () -> Unit): (Activity) -> Unit {
    // Captured by the returned lambda, so the show action sees the ad once the load callback has
    // set it.
    var loaded: RewardedAd? = null
    // No failure handler is overridden, so a failed load only leaves loaded null.
    RewardedAd.load(context, adUnitId, AdRequest.Builder().build(), object : RewardedAdLoadCallback() {
        override fun onAdLoaded(rewardedAd: RewardedAd) {
            loaded = rewardedAd
        }
    })
    // loaded is null until the ad arrives, so a tap does nothing before then; after that, each tap
    // calls show with the given activity.
    return { activity -> loaded?.show(activity) { onReward() } }
}

/** The paywall shown natively from its setup, with a purchase or rewarded button by the config's buttonMode. */
open class NativePaywallFragment : Fragment(R.layout.fragment_billing_paywall) {
    companion object {
        fun newInstance(paywallSetup: PaywallSetup, paywallConfig: PaywallPreloadConfig): Fragment =
            NativePaywallFragment().withArguments(paywallSetup, paywallConfig)

        /**
         * Generic over the fragment type, so PagerPaywallFragment can reuse it and still get its
         * own type back.
         */
        internal fun <F : Fragment> F.withArguments(paywallSetup: PaywallSetup, paywallConfig: PaywallPreloadConfig) =
            apply { arguments = bundleOf("PAYWALL_SETUP" to paywallSetup, "PAYWALL_CONFIG" to paywallConfig) }
    }

    /**
     * No factory is given, so the instance comes from the activity's default factory or from one
     * the activity already holds.
     */
    protected val viewModel: PaywallViewModel by activityViewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val setup = requireArguments().getParcelable<PaywallSetup>("PAYWALL_SETUP")!!
        val config = requireArguments().getParcelable<PaywallPreloadConfig>("PAYWALL_CONFIG")!!
        showTexts(view, setup.titleText, setup.subtitleText)
        // Read directly from billing's loaded details; it is null, and shows as empty, when the
        // details are not loaded yet.
        view.findViewById<TextView>(R.id.price).text = BillingManager.from(view.context).getSkuDetails(setup.offeringId)?.price
        when (config.buttonMode) {
            PaywallButtonMode.RewardedAd.str -> {
                // A missing rewardedAdUnitId becomes an empty unit id; the load is still
                // attempted.
                val showAd = loadRewardedAd(view.context, config.rewardedAdUnitId.orEmpty(), viewModel::onRewardEarned)
                bindPaywall(view, setup.imageResId, getString(R.string.billing_watch_ad), {
                    // The tap is logged with the setup's event prefix before the ad is shown.
                    BillingManager.from(view.context).tracker().track("${setup.eventsPrefix}_rewarded_clicked")
                    showAd(requireActivity())
                }, viewModel::onCloseClicked)
            }
            // buttonMode is compared with each mode's str. Any other value, null included, falls
            // back to the Go pro purchase button.
            PaywallButtonMode.Start.str -> bindPaywall(view, setup.imageResId, getString(R.string.billing_start),
                { viewModel.purchase(requireActivity()) }, viewModel::onCloseClicked)
            else -> bindPaywall(view, setup.imageResId, getString(R.string.billing_go_pro),
                { viewModel.purchase(requireActivity()) }, viewModel::onCloseClicked)
        }
    }

    /**
     * Open so that a subclass can show the texts another way, as PagerPaywallFragment does.
     */
    protected open fun showTexts(view: View, title: String, subtitle: String) {
        view.findViewById<TextView>(R.id.title).text = title
        view.findViewById<TextView>(R.id.subtitle).text = subtitle
    }
}
