/*
 * Robolectric tests of GoProButton, checking the layout params and visibility that its setters
 * leave on its title, subtitle and icon children. The first test shows how the title and subtitle
 * side margins depend on shape and icon. With no icon, both margins equal the current shape's
 * radius dimension. With an icon, they come from the icon padding instead. Clearing the icon
 * restores the last shape's margins. The second test shows that an empty subtitle collapses its
 * view.
 */
package mobi.norvavo.speakerboost.views;

import static org.junit.Assert.assertEquals;

import android.text.SpannedString;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mobi.norvavo.SpeakerBoost.R;

@RunWith(RobolectricTestRunner.class)
public class GoProButtonTest {

    /**
     * JUnit makes a new test-class instance for each test method, so every test starts from a
     * freshly built button.
     */
    private final GoProButton button = new GoProButton(RuntimeEnvironment.getApplication(), null);

    /**
     * Converts a dimension resource to whole pixels with the button's own resources, so the
     * expected margins track whatever the resource files hold.
     */
    private int px(int dimen) {
        return button.getResources().getDimensionPixelSize(dimen);
    }

    /**
     * Both text views must carry the same pair of side margins. The casts require their parents to
     * hand out margin layout params.
     */
    private void assertTitleMargins(int left, int right) {
        ViewGroup.MarginLayoutParams title = (ViewGroup.MarginLayoutParams) button.findViewById(R.id.title).getLayoutParams();
        ViewGroup.MarginLayoutParams subtitle = (ViewGroup.MarginLayoutParams) button.findViewById(R.id.subtitle).getLayoutParams();
        assertEquals(left, title.leftMargin);
        assertEquals(right, title.rightMargin);
        assertEquals(left, subtitle.leftMargin);
        assertEquals(right, subtitle.rightMargin);
    }

    @Test
    public void marginsFollowShapeWithoutIconAndLeaveRoomForTheIcon() {
        button.setOval(true);
        int oval = px(R.dimen.go_pro_oval_button_radius);
        assertTitleMargins(oval, oval);

        button.setOval(false);
        int rect = px(R.dimen.go_pro_rect_button_radius);
        assertTitleMargins(rect, rect);

        // Any drawable resource serves as the icon. The expected margins become half a padding on
        // the left and two and a half on the right. For example, a padding of 8 px gives 4 and 20,
        // with integer division on odd values.
        button.setIcon(R.drawable.go_pro_rect_button_background);
        int padding = px(R.dimen.go_pro_button_icon_padding);
        assertEquals(View.VISIBLE, button.findViewById(R.id.icon).getVisibility());
        assertTitleMargins(padding / 2, padding * 2 + padding / 2);

        // Icon id 0 removes the icon. The margins fall back to the rect radius because
        // setOval(false) was the last shape set above.
        button.setIcon(0);
        assertEquals(View.GONE, button.findViewById(R.id.icon).getVisibility());
        assertTitleMargins(rect, rect);
    }

    @Test
    public void emptySubtitleIsHidden() {
        button.setSubtitleText(new SpannedString("3 days free"));
        assertEquals(View.VISIBLE, button.findViewById(R.id.subtitle).getVisibility());
        // An empty, non-null text is what hides the subtitle here.
        button.setSubtitleText(new SpannedString(""));
        assertEquals(View.GONE, button.findViewById(R.id.subtitle).getVisibility());
    }
}
