/*
 * Boolean shortcuts for visibility: GONE frees the view's layout space and INVISIBLE keeps it,
 * which decides whether neighbouring views shift.
 */
package views

import android.view.View

/** Shows the view, or removes it from the layout (GONE). */
fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

/** Shows the view, or hides it while keeping its space (INVISIBLE). */
fun View.setDisplayed(displayed: Boolean) {
    visibility = if (displayed) View.VISIBLE else View.INVISIBLE
}
