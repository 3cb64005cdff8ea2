/*
 * Tests preset selection: SelectPresetBottomSheetDialogFragment is opened through NavTestHost with
 * names and a current index, and UpDownSwipeView is also used on its own. swipe() sends a touch
 * down and a touch up dy pixels apart, with no move events. shown() reads the view's second child
 * to get the value currently displayed.
 */
package mobi.norvavo.speakerboost.presentation.select_preset

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import mobi.norvavo.SpeakerBoost.R
import mobi.norvavo.speakerboost.presentation.NavTestHost
import mobi.norvavo.speakerboost.views.UpDownSwipeView
import mobi.norvavo.speakerboost.views.UpDownSwipeView.UpDownPresetValue
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SelectPresetSheetTest {

    private fun View.swipe(dy: Float) {
        val t = SystemClock.uptimeMillis()
        // Down at y 100 and up at 100 + dy, 50 ms later; a negative dy is an upward swipe.
        dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, 100f, 0))
        dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10f, 100f + dy, 0))
    }

    private fun UpDownSwipeView.shown() = (getChildAt(1) as TextView).text.toString()

    @Test
    fun listsPresetsReturnsThePickAndCloses() {
        val nav = NavTestHost(R.id.goPro2Fragment, then = R.id.selectPresetBottomSheetDialogFragment,
            args = bundleOf("presetNames" to arrayOf("Normal", "Rock", "Jazz"), "preset" to 1.toShort()))
        val sheet = nav.fragment<SelectPresetBottomSheetDialogFragment>()
        assertTrue(sheet.dialog!!.isShowing)
        val list = sheet.requireView().findViewById<UpDownSwipeView>(R.id.presetsList)
        assertEquals(listOf("Normal", "Rock", "Jazz"), list.values.map { it.name })
        assertEquals("Rock", list.shown())

        // Swiping up moves to the next index, from Rock at 1 to Jazz at 2.
        list.swipe(-200f)
        nav.idle()
        assertEquals("Jazz", list.shown())
        // The pick is handed back through the previous entry's saved state as Short 2, while the
        // sheet stays open.
        assertEquals(2.toShort(), nav.navController.getBackStackEntry(R.id.goPro2Fragment).savedStateHandle.get<Short>("preset"))

        // A zero-distance swipe closes the sheet and returns to goPro2Fragment.
        list.swipe(0f)
        nav.idle()
        assertEquals(R.id.goPro2Fragment, nav.navController.currentDestination!!.id)
    }

    @Test
    fun swipesMapToTheNeighbouringIndexWithinTheList() {
        val view = UpDownSwipeView(RuntimeEnvironment.getApplication(), null)
        view.values = listOf("a", "b", "c").mapIndexed { i, s -> UpDownPresetValue(i.toShort(), s) }
        val picked = ArrayList<Short>()
        view.setListener(object : UpDownSwipeView.UpDownSwipeListener {
            override fun onClose() {}
            override fun onValueSelected(value: UpDownSwipeView.UpDownValue?) {
                picked.add((value as UpDownPresetValue).index)
            }
        })
        // Selecting with false shows "c" but does not report it, which is why 2 never appears in
        // picked.
        view.selectValue(view.values[2], false)
        assertEquals("c", view.shown())
        view.swipe(-200f)
        view.swipe(200f)
        view.swipe(200f)
        view.swipe(200f)
        // Trace: an upward swipe at the last index does nothing, the next two downward swipes give
        // 1 then 0, and a third at index 0 does nothing.
        assertEquals(listOf<Short>(1, 0), picked)
        assertEquals("a", view.shown())
    }
}
