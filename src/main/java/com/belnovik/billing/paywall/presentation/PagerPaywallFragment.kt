/*
 * Reuses the native paywall and replaces only how the texts are shown. The title and subtitle
 * views are hidden, and a two-page pager shows the title on page 0 and the subtitle on page 1.
 */
package com.belnovik.billing.paywall.presentation

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.belnovik.billing.R
import com.belnovik.billing.paywall.model.PaywallPreloadConfig
import com.belnovik.billing.paywall.model.PaywallSetup
import com.belnovik.billing.paywall.presentation.NativePaywallFragment.Companion.withArguments
import views.setVisible

/** The native paywall with its title and subtitle as pages of a pager. */
class PagerPaywallFragment : NativePaywallFragment() {
    companion object {
        fun newInstance(paywallSetup: PaywallSetup, paywallConfig: PaywallPreloadConfig): Fragment =
            PagerPaywallFragment().withArguments(paywallSetup, paywallConfig)
    }

    override fun showTexts(view: View, title: String, subtitle: String) {
        view.findViewById<View>(R.id.title).setVisible(false)
        view.findViewById<View>(R.id.subtitle).setVisible(false)
        view.findViewById<ViewPager>(R.id.pager).apply {
            setVisible(true)
            adapter = object : PagerAdapter() {
                // Always two pages, one for each text.
                override fun getCount() = 2

                // Each page's object is its own TextView, so an identity check is enough.
                override fun isViewFromObject(view: View, obj: Any) = view === obj

                override fun instantiateItem(container: ViewGroup, position: Int): Any =
                    TextView(container.context).also {
                        it.text = if (position == 0) title else subtitle
                        // Added to the container here and removed in destroyItem, because the page
                        // object is the view itself.
                        container.addView(it)
                    }

                override fun destroyItem(container: ViewGroup, position: Int, obj: Any) =
                    container.removeView(obj as View)
            }
        }
    }
}
