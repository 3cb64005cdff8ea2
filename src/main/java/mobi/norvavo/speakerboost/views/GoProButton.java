/*
 * Builds a composite "go pro" button by inflating a child layout into this FrameLayout and binding
 * its three layered images, title, subtitle and icon through ButterKnife. Setters then restyle
 * those children directly. The icon and shape setters also recompute the horizontal margins that
 * the title and subtitle share, so text clears the icon or the rounded ends.
 */
package mobi.norvavo.speakerboost.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

public class GoProButton extends FrameLayout {

  /**
   * Read only by updateTitleMargins. It stays false until setOval runs, so a button that only gets
   * setIcon(0) uses the rectangular radius for its margins.
   */
  private boolean oval = false;
  @BindView(mobi.norvavo.SpeakerBoost.R.id.background) ImageView mBackground;
  @BindView(mobi.norvavo.SpeakerBoost.R.id.backgroundShadow) ImageView mBackgroundShadow;
  @BindView(mobi.norvavo.SpeakerBoost.R.id.foreground) ImageView mForeground;
  @BindView(mobi.norvavo.SpeakerBoost.R.id.title) TextView mTitle;
  @BindView(mobi.norvavo.SpeakerBoost.R.id.subtitle) TextView mSubTitle;
  @BindView(mobi.norvavo.SpeakerBoost.R.id.icon) ImageView mIcon;

  /**
   * Passes defStyleAttr 0 so that every instance goes through the three-argument constructor,
   * which inflates and binds the children.
   */
  public GoProButton(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public GoProButton(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    inflateContent();
  }

  /**
   * Called only from setIcon and setOval, so the title and subtitle margins keep the layout's own
   * values until one of those runs. A visible icon gives unequal margins that leave room for it.
   * Without an icon, both sides use the corner radius of the current shape.
   */
  private void updateTitleMargins() {
    int leftMargin, rightMargin;
    boolean icon = mIcon.getVisibility() == VISIBLE;


    if (icon) {
      final int iconPadding = getResources().getDimensionPixelSize(
              mobi.norvavo.SpeakerBoost.R.dimen.go_pro_button_icon_padding);
      // Example: an icon padding of 16px gives leftMargin 8 and rightMargin 16 + 16 + 8 = 40.
      leftMargin = iconPadding / 2;
      rightMargin = iconPadding + iconPadding + leftMargin;
    } else {
      if (oval)
        leftMargin = getResources().getDimensionPixelSize(mobi.norvavo.SpeakerBoost.R.dimen.go_pro_oval_button_radius);
      else
        leftMargin = getResources().getDimensionPixelSize(mobi.norvavo.SpeakerBoost.R.dimen.go_pro_rect_button_radius);
      rightMargin = leftMargin;
    }

    // The cast requires the title's parent in the inflated layout to supply margin layout params.
    // Passing the params back through setLayoutParams is what makes the new margins trigger a
    // relayout.
    MarginLayoutParams margins = (MarginLayoutParams) mTitle.getLayoutParams();
    margins.leftMargin = leftMargin;
    margins.rightMargin = rightMargin;
    mTitle.setLayoutParams(margins);

    margins = (MarginLayoutParams) mSubTitle.getLayoutParams();
    margins.leftMargin = leftMargin;
    margins.rightMargin = rightMargin;
    mSubTitle.setLayoutParams(margins);
  }

  private void inflateContent() {
    // The view is inflated without attaching and then added explicitly as this FrameLayout's
    // single child. Binding runs afterwards, so every bound field is non-null once the constructor
    // returns.
    final View mainView = LayoutInflater.from(getContext())
        .inflate(mobi.norvavo.SpeakerBoost.R.layout.go_pro_button, this, false);
    addView(mainView);
    ButterKnife.bind(this, mainView);
  }

  /**
   * Tints the background and foreground images instead of the view's own background and does not
   * call super. The shadow image keeps its colours.
   */
  @Override
  public void setBackgroundTintList(final ColorStateList tint) {
    ImageViewCompat.setImageTintList(mBackground, tint);
    ImageViewCompat.setImageTintList(mForeground, tint);
  }

  /**
   * A resource id of 0 means no icon: the view becomes GONE and the margins fall back to the shape
   * radius.
   */
  public void setIcon(int icon) {
    if (icon != 0) {
      mIcon.setImageResource(icon);
      mIcon.setVisibility(VISIBLE);
    } else {
      mIcon.setVisibility(GONE);
    }

    updateTitleMargins();
  }

  public void setOval(boolean oval) {
    this.oval = oval;
    mBackground.setImageResource(oval ? mobi.norvavo.SpeakerBoost.R.drawable.go_pro_oval_button_background : mobi.norvavo.SpeakerBoost.R.drawable.go_pro_rect_button_background);
    mBackgroundShadow.setImageResource(oval ? mobi.norvavo.SpeakerBoost.R.drawable.go_pro_oval_button_shadow : mobi.norvavo.SpeakerBoost.R.drawable.go_pro_rect_button_shadow);
    mForeground.setImageResource(oval ? mobi.norvavo.SpeakerBoost.R.drawable.go_pro_oval_button_selectable_background : mobi.norvavo.SpeakerBoost.R.drawable.go_pro_rect_button_selectable_background);

    updateTitleMargins();
  }

  /**
   * Null or empty text hides the subtitle without clearing its previous text.
   */
  public void setSubtitleText(Spanned subtitle) {
    if (!TextUtils.isEmpty(subtitle)) {
      mSubTitle.setText(subtitle);
      mSubTitle.setVisibility(VISIBLE);
    } else {
      mSubTitle.setVisibility(GONE);
    }
  }

  public void setSubtitleTextColor(int subtitleTextColor) {
    mSubTitle.setTextColor(subtitleTextColor);
  }

  public void setTitleText(Spanned title) {
    mTitle.setText(title);
  }

  /**
   * The icon is tinted with the same single colour, so it always matches the title.
   */
  public void setTitleTextColor(int titleTextColor) {
    mTitle.setTextColor(titleTextColor);
    ImageViewCompat.setImageTintList(mIcon, ColorStateList.valueOf(titleTextColor));
  }

}
