/*
 * Shows a paywall screen whose nav icon, texts, colours and image come from a GoPro2Config sent by
 * the view model, with app resources used for any field the config leaves null. onCreateView
 * inflates the data-binding layout through a ViewBindingHolder tied to the view lifecycle and
 * hands the view model to the layout. onViewCreated applies system-bar insets and subscribes to
 * the view model's commands. Each command event's config is passed to bindViews, which sets every
 * view again. The background gradient is set only after layout, from the measured button and
 * legal-text positions.
 */
package mobi.norvavo.speakerboost.presentation.go_pro2

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.core.view.doOnLayout
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController

import com.belnovik.billing.paywall.model.PaywallNavIcon

import databinding.FragmentGoPro2Binding

import dev.chrisbanes.insetter.applyInsetter

import mobi.norvavo.speakerboost.utils.ImageLoader

import livedata.observeEvent

import mobi.norvavo.SpeakerBoost.R
import mobi.norvavo.speakerboost.App
import com.belnovik.billing.utils.ViewBindingHolder
import mobi.norvavo.speakerboost.domain.model.GoPro2Config

import ui.BaseFragment

import mobi.norvavo.speakerboost.utils.LinkClickMovementMethod
import mobi.norvavo.speakerboost.utils.OnLinkClickListener
import mobi.norvavo.speakerboost.utils.fromHtml
import mobi.norvavo.speakerboost.utils.navigateSafe

import viewmodel.BaseViewModel

class GoPro2Fragment : BaseFragment() {

    /**
     * Built by the app-wide factory from App and scoped to this fragment.
     */
    private val viewModel: GoPro2ViewModel by viewModels { App.from(requireContext()).viewModelFactory }
    /**
     * Reads the holder on every access, so it works only after onCreateView has called
     * bindingHolder.inflate.
     */
    private val binding: FragmentGoPro2Binding
        get() = bindingHolder.getBinding()
    private val bindingHolder = ViewBindingHolder<FragmentGoPro2Binding>()

    override val viewModelForBinding: BaseViewModel
        get() = viewModel

    /**
     * A null config makes every field fall back to its resource default. The method can run once
     * per command event, so each call sets every view again rather than changing only some of
     * them.
     */
    private fun bindViews(config: GoPro2Config?) {

        // The match ignores case. Any case variant of PaywallNavIcon.Close.str picks the close
        // icon, and anything else, including null, picks the back arrow.
        binding.backButton.setImageResource(
            if (PaywallNavIcon.Close.str.equals(config?.navIcon, true)) {
                R.drawable.ic_close_black_24dp
            } else {
                R.drawable.ic_arrow_back_black_24dp
            }
        )

        // The icon is still set above, but Off hides the button entirely.
        binding.backButton.visibility = if (PaywallNavIcon.Off.str.equals(config?.navIcon, true)) {
            View.GONE
        } else {
            View.VISIBLE
        }

        val backButtonColor = config?.backButtonColor
            ?: ContextCompat.getColor(requireContext(), R.color.go_pro2_back)

        binding.backButton.imageTintList = ColorStateList.valueOf(backButtonColor)

        val titleText = config?.titleText
            ?: getString(R.string.go_pro2_title)
        // Text goes through formatText and then fromHtml, so configured strings may carry HTML
        // markup. The subtitle, button, below-button and legal texts use the same steps.
        binding.title.text = fromHtml(viewModel.formatText(titleText))

        val titleTextColor = config?.titleTextColor
            ?: ContextCompat.getColor(requireContext(), R.color.go_pro2_title)

        binding.title.setTextColor(titleTextColor)

        val subtitleText = config?.subtitleText
            ?: getString(R.string.go_pro2_subtitle)
        binding.subtitle.text = fromHtml(viewModel.formatText(subtitleText))
        val subtitleTextColor = config?.subtitleTextColor
            ?: ContextCompat.getColor(requireContext(), R.color.go_pro2_subtitle)

        binding.subtitle.setTextColor(subtitleTextColor)

        val buttonColor = config?.buttonColor
            ?: ContextCompat.getColor(requireContext(), R.color.go_pro2_button)
        binding.button.backgroundTintList = ColorStateList.valueOf(buttonColor)

        val buttonTitleText = config?.buttonTitleText
            ?: getString(R.string.go_pro2_button_single_title)
        binding.button.setTitleText(fromHtml(viewModel.formatText(buttonTitleText)))

        val buttonTitleTextColor = config?.buttonTitleTextColor
            ?: ContextCompat.getColor(requireContext(), R.color.go_pro2_button_title)
        binding.button.setTitleTextColor(buttonTitleTextColor)

        // Unlike the other texts, the button subtitle has no resource default. A null value
        // becomes an empty string and still goes through formatting.
        val buttonSubtitleText = config?.buttonSubtitleText ?: ""
        binding.button.setSubtitleText(fromHtml(viewModel.formatText(buttonSubtitleText)))
        val buttonSubtitleTextColor = config?.buttonSubtitleTextColor
            ?: ContextCompat.getColor(requireContext(), R.color.go_pro2_button_subtitle)
        binding.button.setSubtitleTextColor(buttonSubtitleTextColor)

        val belowButtonText = config?.belowButtonText
            ?: getString(R.string.go_pro2_below_button_text)
        binding.belowButtonText.text = fromHtml(viewModel.formatText(belowButtonText))

        val belowButtonTextColor = config?.belowButtonTextColor
            ?: ContextCompat.getColor(requireContext(), R.color.go_pro2_below_button_text)
        binding.belowButtonText.setTextColor(belowButtonTextColor)

        val legalText = config?.legalText
            ?: getString(R.string.go_pro2_legal_text)
        binding.legalText.text = fromHtml(viewModel.formatText(legalText))
        val legalTextColor = config?.legalTextColor
            ?: ContextCompat.getColor(requireContext(), R.color.go_pro2_legal)

        binding.legalText.setTextColor(legalTextColor)
        // Links take the same colour as the legal body text.
        binding.legalText.setLinkTextColor(legalTextColor)
        // Every tapped link in the legal text is sent to viewModel.onLinkClicked, and the listener
        // returns true for any URL.
        binding.legalText.movementMethod = LinkClickMovementMethod(object : OnLinkClickListener {
            override fun onLinkClick(url: String): Boolean {
                viewModel.onLinkClicked(url)
                return true
            }
        })

        // A non-empty URL is loaded into the image view. A null or empty URL clears the view
        // through ImageLoader first and then shows the bundled drawable.
        if (!config?.imageUrl.isNullOrEmpty()) {
            ImageLoader.with(this)
                .load(config?.imageUrl)
                .into(binding.image)
        } else {
            ImageLoader.with(this)
                .clear(binding.image)

            binding.image.setImageResource(R.drawable.go_pro2_image)
        }

        // The gradient needs the measured positions of the button and legal text, which exist only
        // after layout, so it is set once the gradient has been laid out.
        binding.gradient.doOnLayout {
            // The callback can run after the fragment has left its host, and requireContext() would
            // then throw, so the gradient is set only while the fragment is still added and not
            // being removed.
            if (isAdded && !isDetached && !isRemoving) {
                val backgroundColor = config?.backgroundColor
                    ?: ContextCompat.getColor(requireContext(), R.color.go_pro2_background)
                // The first two values are the centre of the button. The third is the legal text's
                // top minus the gap below it. For example, with legalText.y 1800, height 100 and
                // container height 2000, the gap is 2000 − 1900 = 100, giving 1700.
                binding.gradient.setGradient(
                    backgroundColor,
                    binding.button.x + binding.button.measuredWidth / 2f,
                    binding.button.y + binding.button.measuredHeight / 2f,
                    (binding.legalText.y) - (binding.container.measuredHeight - (binding.legalText.y + binding.legalText.measuredHeight))
                )
                // Forces a redraw with the new gradient values.
                binding.gradient.invalidate()
            }
        }
    }

    /**
     * Leaves through the generated back action using navigateSafe.
     */
    override fun navigateBack() {
        findNavController().navigateSafe(GoPro2FragmentDirections.actionBack())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The holder is given viewLifecycleOwner along with the inflating lambda, which does not
        // attach the view to the container.
        val view = bindingHolder.inflate(viewLifecycleOwner) {
            DataBindingUtil.inflate<FragmentGoPro2Binding>(
                inflater,
                R.layout.fragment_go_pro2,
                container,
                false
            )
        }
        // The lifecycle owner lets LiveData in layout expressions update the views, and
        // setViewModel exposes the view model to those expressions.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.setViewModel(viewModel)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The scroll view takes only the top inset, from the status and navigation bars, as
        // padding.
        binding.scrollView.applyInsetter {
            // Only the top inset is applied to the scroll view as padding; the bottom inset goes to
            // restorePurchase instead.
            type(navigationBars = true, statusBars = true) {
                padding(top = true)
            }
        }

        // restorePurchase takes the bottom inset, so content near the bottom stays clear of the
        // navigation bar.
        binding.restorePurchase.applyInsetter {
            type(navigationBars = true, statusBars = true) {
                padding(bottom = true)
            }
        }

        // Observed with viewLifecycleOwner, so events reach bindViews only while the view exists.
        // Each event's content is read with peekContent.
        viewModel.observeCommands().observeEvent(viewLifecycleOwner) { event ->
            bindViews(event.peekContent())
        }
    }
}
