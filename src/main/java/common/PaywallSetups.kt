/*
 * Builds the start flow's paywall and intro setups from app resources, and two helpers read the
 * paywall choice's state. productId serves as the offering, the original offering and the config
 * prefix, so LoadPaywallConfigUseCase reads keys such as "<productId>_config". The source doubles
 * as the events prefix.
 */
package common

import android.content.Context
import com.belnovik.billing.intro.model.IntroSetup
import com.belnovik.billing.paywall.model.PaywallSetup
import mobi.norvavo.SpeakerBoost.R
import repository.PreferencesRepository
import usecases.GetPaywallToShow

/** The setup the paywall opened from the start flow is built with. */
fun buildPaywallSetup(
    context: Context,
    source: String,
    productId: String,
    preferences: PreferencesRepository,
    canManageSubscription: Boolean,
): PaywallSetup = PaywallSetup(
    titleText = context.getString(R.string.splash_paywall_title),
    subtitleText = context.getString(R.string.splash_paywall_subtitle),
    imageResId = R.drawable.splash_paywall_image,
    offeringId = productId,
    originalOfferingId = productId,
    source = source,
    configPrefix = productId,
    eventsPrefix = source,
    installSource = null,
    installMedium = null,
    installCampaign = null,
    installGclid = null,
    termsOfServiceLink = context.getString(R.string.splash_terms_link),
    privacyPolicyLink = context.getString(R.string.splash_privacy_link),
    placeholders = mapOf("can_manage_subscription" to canManageSubscription.toString()),
)

/**
 * All three pages show the same drawable; the strings are passed in the constructor's order, the
 * continue label last.
 */
fun introSetupFor(context: Context): IntroSetup = IntroSetup(
    context.getString(R.string.splash_intro_page1),
    context.getString(R.string.splash_intro_page2),
    context.getString(R.string.splash_intro_page3),
    R.drawable.splash_paywall_image,
    R.drawable.splash_paywall_image,
    R.drawable.splash_paywall_image,
    context.getString(R.string.splash_intro_continue),
)

val GetPaywallToShow.UiState.isForcedPaywall: Boolean
    get() = this is GetPaywallToShow.UiState.Forced

/**
 * A null source in the state falls back to the given value.
 */
fun paywallSource(paywall: GetPaywallToShow.UiState, fallback: String): String = paywall.source ?: fallback
