/*
 * Shows a configurable paywall screen. The fragment inflates a data-bound layout, observes a
 * GoPro3Config from GoPro3ViewModel, and on each delivery bindConfig fills the texts, colors, nav
 * button, image and background gradient, falling back to bundled resources for any value the
 * config leaves null. Texts pass through viewModel.formatText and then fromHtml. The header image
 * comes from inline SVG in a WebView created in onViewCreated when possible, and otherwise from an
 * image URL or a bundled drawable in ivImage8. Taps on links in the legal text go to the view
 * model.
 */
package mobi.norvavo.speakerboost.presentation.go_pro3

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import androidx.core.view.doOnLayout
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels

import ui.BaseFragment

import com.belnovik.billing.paywall.model.PaywallNavIcon

import databinding.FragmentGoPro3Binding

import dev.chrisbanes.insetter.applyInsetter

import livedata.observeEvent

import mobi.norvavo.speakerboost.utils.ImageLoader

import mobi.norvavo.SpeakerBoost.R
import mobi.norvavo.speakerboost.App
import com.belnovik.billing.utils.ViewBindingHolder
import mobi.norvavo.speakerboost.domain.model.GoPro3Config

import androidx.navigation.fragment.findNavController

import mobi.norvavo.speakerboost.utils.LinkClickMovementMethod
import mobi.norvavo.speakerboost.utils.OnLinkClickListener
import mobi.norvavo.speakerboost.utils.fromHtml
import mobi.norvavo.speakerboost.utils.navigateSafe

import viewmodel.BaseViewModel

class GoPro3Fragment : BaseFragment() {
    /**
     * Stays null if building the WebView threw, and is reset to null in onDestroyView; bindConfig
     * treats null as "use the ImageView instead".
     */
    private var webView: WebView? = null
    /**
     * The view model comes from the application's shared factory, so it is scoped to this
     * fragment, not to its view.
     */
    private val viewModel: GoPro3ViewModel by viewModels { App.from(requireContext()).viewModelFactory }
    override val viewModelForBinding: BaseViewModel
        get() = viewModel
    /**
     * Inflation is registered against viewLifecycleOwner, so the binding follows the view's
     * lifecycle rather than the fragment's.
     */
    private val bindingHolder = ViewBindingHolder<FragmentGoPro3Binding>()
    private val binding: FragmentGoPro3Binding
        get() = bindingHolder.getBinding()

    /**
     * Back leaves the paywall through the close action via navigateSafe.
     */
    override fun navigateBack() {
        findNavController().navigateSafe(GoPro3FragmentDirections.actionClose())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = bindingHolder.inflate(viewLifecycleOwner) {
            DataBindingUtil.inflate(inflater, R.layout.fragment_go_pro3, container, false)
        }
        // Without a lifecycle owner, LiveData expressions in the layout would not update.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.setViewModel(viewModel)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Constructing a WebView can throw on devices where the WebView provider is unavailable;
        // the error is only logged, webView stays null and the image falls back to ivImage8.
        try {
            val contentView = WebView(requireContext())
            contentView.isHorizontalScrollBarEnabled = false
            contentView.isVerticalScrollBarEnabled = false
            contentView.isScrollbarFadingEnabled = false
            contentView.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT,
            )
            binding.wvContent.addView(contentView)
            webView = contentView
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The scroll view is padded top and bottom for both system bars, while restorePurchase
        // only gets top padding.
        binding.scrollView.applyInsetter {
            type(navigationBars = true, statusBars = true) {
                padding(vertical = true)
            }
        }

        binding.restorePurchase.applyInsetter {
            type(navigationBars = true, statusBars = true) {
                padding(top = true)
            }
        }

        // Every delivered config is rebound in full through bindConfig.
        viewModel.observeConfig().observeEvent(viewLifecycleOwner) {
            bindConfig(it.peekContent())
        }
    }

    override fun onDestroyView() {
        // The WebView belongs to this view; onViewCreated makes a new one for the next.
        webView?.destroy()
        // Cleared before super so a later bindConfig cannot reach the destroyed instance.
        webView = null
        super.onDestroyView()
    }

    /**
     * A null config is valid: every field then takes its resource default, and the button subtitle
     * becomes empty.
     */
    private fun bindConfig(config: GoPro3Config?) {
        // Only a navIcon equal to the Close string, ignoring case, gets the close icon; anything
        // else, including null, gets the back arrow. For example, "CLOSE" shows a close icon, and
        // "off" sets the back arrow but then hides it.
        binding.btnClose.setImageResource(
            if (PaywallNavIcon.Close.str.equals(
                    config?.navIcon,
                    ignoreCase = true
                )
            ) R.drawable.ic_close_black_24dp else R.drawable.ic_arrow_back_black_24dp
        )
        binding.btnClose.isVisible =
            !PaywallNavIcon.Off.str.equals(config?.navIcon, ignoreCase = true)
        binding.btnClose.imageTintList = ColorStateList.valueOf(
            config?.backButtonColor ?: ContextCompat.getColor(requireContext(), R.color.go_pro3_back),
        )
        binding.tvTitle.text = fromHtml(
            viewModel.formatText(config?.titleText ?: getString(R.string.go_pro3_title))
        )
        binding.tvTitle.setTextColor(
            config?.titleTextColor ?: ContextCompat.getColor(requireContext(), R.color.go_pro3_title),
        )
        binding.tvText.text = fromHtml(
            viewModel.formatText(config?.subtitleText ?: getString(R.string.go_pro3_subtitle))
        )
        binding.tvText.setTextColor(
            config?.subtitleTextColor ?: ContextCompat.getColor(requireContext(), R.color.go_pro3_subtitle),
        )
        binding.btnPurchase.setBackgroundTintList(
            ColorStateList.valueOf(
                config?.buttonColor ?: ContextCompat.getColor(requireContext(), R.color.go_pro3_button)
            )
        )
        binding.btnPurchase.setTitleText(
            fromHtml(
                viewModel.formatText(
                    config?.buttonTitleText ?: getString(R.string.go_pro3_button_single_title)
                )
            )
        )
        binding.btnPurchase.setTitleTextColor(
            config?.buttonTitleTextColor
                ?: ContextCompat.getColor(requireContext(), R.color.go_pro3_button_title)
        )
        // Unlike the other texts, the subtitle has no resource fallback and defaults to an empty
        // string.
        binding.btnPurchase.setSubtitleText(
            fromHtml(viewModel.formatText(config?.buttonSubtitleText.orEmpty()))
        )
        binding.btnPurchase.setSubtitleTextColor(
            config?.buttonSubtitleTextColor
                ?: ContextCompat.getColor(requireContext(), R.color.go_pro3_button_subtitle)
        )
        binding.tvBelowButton.text = fromHtml(
            viewModel.formatText(
                config?.belowButtonText ?: getString(R.string.go_pro3_below_button_text)
            )
        )
        binding.tvBelowButton.setTextColor(
            config?.belowButtonTextColor
                ?: ContextCompat.getColor(requireContext(), R.color.go_pro3_below_button_text)
        )
        binding.tvLegal.text = fromHtml(
            viewModel.formatText(config?.legalText ?: getString(R.string.go_pro3_legal_text))
        )
        // The same color is used for the legal text and its links, so links are not set off by
        // color.
        val legalTextColor =
            config?.legalTextColor ?: ContextCompat.getColor(requireContext(), R.color.go_pro3_legal)
        binding.tvLegal.setTextColor(legalTextColor)
        binding.tvLegal.setLinkTextColor(legalTextColor)
        // Returning true marks every link tap as handled, so the view model alone decides what
        // opening a URL does.
        binding.tvLegal.movementMethod = LinkClickMovementMethod(object : OnLinkClickListener {
            override fun onLinkClick(url: String): Boolean {
                viewModel.onLinkClicked(url)
                return true
            }

        })
        val svg = config?.imageSvg
        val contentView = webView
        // The SVG path needs both non-empty markup and a WebView. Otherwise the WebView, if it
        // exists, is hidden and the image comes from imageUrl or the bundled go_pro2_image.
        if (svg.isNullOrEmpty() || contentView == null) {
            contentView?.isVisible = false
            val url = config?.imageUrl
            if (!url.isNullOrEmpty()) {
                ImageLoader.with(this)
                    .load(url)
                    .into(binding.ivImage8)
            } else {
                ImageLoader.with(this).clear(binding.ivImage8)
                binding.ivImage8.setImageResource(R.drawable.go_pro2_image)
            }
        } else {
            // loadData is given base64 so the markup is passed unaltered. Kotlin's toByteArray
            // encodes as UTF-8, which matches the declared charset.
            val svgData = Base64.encodeToString(svg.toByteArray(), Base64.DEFAULT)
            contentView.loadData(svgData, "text/html; charset=utf-8", "base64")
            // A transparent page lets the gradient behind show through the SVG.
            contentView.setBackgroundColor(Color.TRANSPARENT)
            contentView.setOnTouchListener(::isScrollGesture)
            contentView.setPadding(0, 0, 0, 0)
            contentView.isVisible = true
            // isInvisible keeps ivImage8's layout space, whereas the WebView in the fallback
            // branch is set to GONE.
            binding.ivImage8.isInvisible = true
        }
        // The gradient needs measured positions, so it waits for layout; by then the fragment may
        // be leaving, which the check guards against.
        binding.gradient.doOnLayout {
            if (isAdded && !isDetached && !isRemoving) {
                // The gradient is centred on the purchase button. The last argument subtracts the
                // gap below tvLegal from its top: for content 2000 tall and tvLegal at y 1800 with
                // height 100, the gap is 100 and the value is 1700.
                binding.gradient.setGradient(
                    config?.backgroundColor
                        ?: ContextCompat.getColor(requireContext(), R.color.go_pro3_background),
                    binding.btnPurchase.x + binding.btnPurchase.measuredWidth / 2f,
                    binding.btnPurchase.y + binding.btnPurchase.measuredHeight / 2f,
                    binding.tvLegal.y - (binding.content.measuredHeight -
                            (binding.tvLegal.y + binding.tvLegal.measuredHeight)),
                )
                // Redraws with the new gradient parameters.
                binding.gradient.invalidate()
            }
        }
    }

    // Consumes move events so the image view does not scroll.
    private fun isScrollGesture(view: View, event: MotionEvent) =
        event.action == MotionEvent.ACTION_MOVE
}
