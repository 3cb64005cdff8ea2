/*
 * Turns an HTML string into styled text, using HtmlCompat's legacy block spacing.
 */
package mobi.norvavo.speakerboost.utils

import android.text.Spanned
import androidx.core.text.HtmlCompat

fun fromHtml(html: String): Spanned = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY)
