/*
 * Builds a promo button from an inflated layout with stacked background, shadow and foreground
 * images, a title, an optional subtitle and an optional icon. The setters swap drawables, text and
 * tints on these child views. setIcon and setOval also recompute the horizontal text margins,
 * because those depend on both icon visibility and the oval flag. Since the flag is kept in a
 * field, calling setIcon before or after setOval gives the same final margins.
 */
package com.belnovik.billing.views

import android.content.Context
import android.content.res.ColorStateList
import android.text.Spanned
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.ImageViewCompat
import com.belnovik.billing.R

class GoProButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    FrameLayout(context, attrs, defStyle) {

    private val backgroundView: ImageView
    private val backgroundShadowView: ImageView
    private val foregroundView: ImageView
    private val titleView: TextView
    private val subtitleView: TextView
    private val iconView: ImageView

    /**
     * Set by setOval so later margin passes can pick the oval text margin when no icon is shown;
     * false selects the rectangular margin.
     */
    private var oval = false

    init {
        // Inflated with attachToRoot false and then added with addView, so the layout's root
        // becomes the single child of this FrameLayout.
        val rootView = LayoutInflater.from(context)
                .inflate(R.layout.go_pro_button, this, false)

        backgroundView = rootView.findViewById(R.id.background)
        backgroundShadowView = rootView.findViewById(R.id.backgroundShadow)
        foregroundView = rootView.findViewById(R.id.foreground)
        titleView = rootView.findViewById(R.id.title)
        subtitleView = rootView.findViewById(R.id.subtitle)
        iconView = rootView.findViewById(R.id.icon)

        addView(rootView)
    }

    /**
     * Only setIcon and setOval call this, and it writes the same left and right margins to both
     * title and subtitle.
     */
    private fun applyMargins() {
        val marginStart: Int
        val marginEnd: Int
        // With an icon, text starts half an icon in and ends clear of it. With go_pro_icon_size at
        // 24px and go_pro_button_icon_padding at 16px: start 12, end 24 + 16 + 12 = 52.
        if (iconView.visibility == View.VISIBLE) {
            val iconSize = resources.getDimensionPixelSize(R.dimen.go_pro_icon_size)
            val drawablePadding = resources.getDimensionPixelSize(R.dimen.go_pro_button_icon_padding)
            marginStart = iconSize / 2
            marginEnd = iconSize + drawablePadding + marginStart
        } else {
            // Without an icon the margins are symmetric, taken from the oval or rectangular
            // dimension according to the stored flag.
            val textMargin = if (oval) {
                resources.getDimensionPixelSize(R.dimen.go_pro_text_margin_oval)
            } else {
                resources.getDimensionPixelSize(R.dimen.go_pro_text_margin)
            }
            marginStart = textMargin
            marginEnd = textMargin
        }

        // The cast requires the text views' parent to use margin-capable params; reassigning
        // layoutParams makes the new margins take effect.
        val titleParams = titleView.layoutParams as ViewGroup.MarginLayoutParams
        titleParams.leftMargin = marginStart
        titleParams.rightMargin = marginEnd
        titleView.layoutParams = titleParams

        val subtitleParams = subtitleView.layoutParams as ViewGroup.MarginLayoutParams
        subtitleParams.leftMargin = marginStart
        subtitleParams.rightMargin = marginEnd
        subtitleView.layoutParams = subtitleParams
    }

    /**
     * Tints only the background and foreground images, leaving the shadow untouched; super is not
     * called, so FrameLayout's own background tint is not set.
     */
    override fun setBackgroundTintList(tint: ColorStateList?) {
        ImageViewCompat.setImageTintList(backgroundView, tint)
        ImageViewCompat.setImageTintList(foregroundView, tint)
    }

    /**
     * A resId of 0 hides the icon instead of loading a resource; in both cases the margins are
     * recalculated for the new visibility.
     */
    fun setIcon(resId: Int) {
        if (resId != 0) {
            iconView.setImageResource(resId)
            iconView.visibility = View.VISIBLE
        } else {
            iconView.visibility = View.GONE
        }
        applyMargins()
    }

    /**
     * All three layered drawables switch together, so their shapes stay matched, and then the
     * margin pass runs again.
     */
    fun setOval(oval: Boolean) {
        this.oval = oval
        backgroundView.setImageResource(if (oval) R.drawable.go_pro_background_oval else R.drawable.go_pro_background_rect)
        backgroundShadowView.setImageResource(if (oval) R.drawable.go_pro_shadow_oval else R.drawable.go_pro_shadow_rect)
        foregroundView.setImageResource(if (oval) R.drawable.go_pro_foreground_oval else R.drawable.go_pro_foreground_rect)
        applyMargins()
    }

    /**
     * Null or empty text hides the subtitle with GONE and keeps its old text; non-empty text sets
     * it and shows it.
     */
    fun setSubtitleText(text: Spanned?) {
        if (!TextUtils.isEmpty(text)) {
            subtitleView.text = text
            subtitleView.visibility = View.VISIBLE
        } else {
            subtitleView.visibility = View.GONE
        }
    }

    fun setSubtitleTextColor(color: Int) {
        subtitleView.setTextColor(color)
    }

    /**
     * The title is never hidden; null text just leaves it blank.
     */
    fun setTitleText(text: Spanned?) {
        titleView.text = text
    }

    /**
     * The icon is tinted with the title color; setIcon does not change that tint, so the icon and
     * title stay the same color.
     */
    fun setTitleTextColor(color: Int) {
        titleView.setTextColor(color)
        ImageViewCompat.setImageTintList(iconView, ColorStateList.valueOf(color))
    }

}
