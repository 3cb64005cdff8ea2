/*
 * Shows a single page with two lines of text, an image and an optional close button, each with its
 * own colour. The static factories store every value in the arguments bundle, and onCreateView
 * reads them back after the views are bound, using a stored URL image in preference to a resource
 * image. Close clicks go to a NuePageListener taken from the parent fragment or, failing that, the
 * hosting activity, and view creation fails if neither provides one.
 */
package mobi.norvavo.speakerboost.fragments;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import mobi.norvavo.SpeakerBoost.R;
import mobi.norvavo.speakerboost.utils.ImageLoader;

public class NuePageFragment extends Fragment {

  @BindView(R.id.primaryText) TextView mPrimaryText;
  @BindView(R.id.secondaryText) TextView mSecondaryText;
  @BindView(R.id.image) ImageView mImage;
  @BindView(R.id.closeButton) ImageView mCloseButton;

  /**
   * Assigned in onCreateView before the view is returned, so the close-button handler, which can
   * only run once the view is shown, never sees it unset.
   */
  private NuePageListener listener;

  public static NuePageFragment newInstanceWithResId(String primaryText, String secondaryText,
                                                     int image, int primaryTextColor,
                                                     int secondaryTextColor, boolean showClose,
                                                     int closeButtonColor) {
    NuePageFragment fragment = newInstance(primaryText, secondaryText, primaryTextColor,
                                             secondaryTextColor, showClose, closeButtonColor);
    // getArguments() is non-null here because newInstance always attaches a bundle; this resource
    // id is used only when no URL key is present.
    fragment.getArguments().putInt("ARG_IMAGE_RES_ID", image);
    return fragment;
  }

  private static NuePageFragment newInstance(String primaryText, String secondaryText,
                                             int primaryTextColor, int secondaryTextColor,
                                             boolean showClose,
                                             int closeButtonColor) {
    NuePageFragment fragment = new NuePageFragment();
    Bundle args = new Bundle();
    args.putString("ARG_PRIMARY_TEXT", primaryText);
    args.putString("ARG_SECONDARY_TEXT", secondaryText);
    args.putBoolean("ARG_SHOW_CLOSE", showClose);
    args.putInt("ARG_PRIMARY_TEXT_COLOR", primaryTextColor);
    args.putInt("ARG_SECONDARY_TEXT_COLOR", secondaryTextColor);
    args.putInt("ARG_CLOSE_BUTTON_COLOR", closeButtonColor);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Android recreates fragments through a public no-argument constructor, which is why all state
   * travels in the arguments bundle rather than in constructor parameters.
   */
  public NuePageFragment() {
    // Intentionally Empty;
  }

  public static NuePageFragment newInstanceWithUrl(String primaryText, String secondaryText,
                                                   String image, int primaryTextColor,
                                                   int secondaryTextColor, boolean showClose,
                                                   int closeButtonColor) {
    NuePageFragment fragment =
        newInstance(primaryText, secondaryText, primaryTextColor, secondaryTextColor, showClose,
                    closeButtonColor);
    // When this key is present, onCreateView loads the URL and ignores the resource id, which is
    // absent for pages built here.
    fragment.getArguments().putString("ARG_IMAGE_URL", image);
    return fragment;
  }

  @Override public View onCreateView(LayoutInflater inflater,
                                                                  ViewGroup container,
                                                                  Bundle savedInstanceState) {
    Bundle args = getArguments();
    View view = inflater.inflate(R.layout.fragment_nue_page, container, false);
    ButterKnife.bind(this, view);

    // Arguments are null only for a fragment built with the bare constructor; the views then keep
    // their layout defaults, but the listener lookup below still runs.
    if (args != null) {
      String primaryText = getArguments().getString("ARG_PRIMARY_TEXT");
      String secondaryText = getArguments().getString("ARG_SECONDARY_TEXT");
      String imageUrl = getArguments().getString("ARG_IMAGE_URL");
      // Absent keys read back as 0 for ints and false for the boolean, so a page from
      // newInstanceWithUrl gets imageResId 0, which goes unused because imageUrl is non-null.
      int imageResId = getArguments().getInt("ARG_IMAGE_RES_ID");
      int primaryTextColor = getArguments().getInt("ARG_PRIMARY_TEXT_COLOR");
      int secondaryTextColor = getArguments().getInt("ARG_SECONDARY_TEXT_COLOR");
      boolean showClose = getArguments().getBoolean("ARG_SHOW_CLOSE");
      int closeButtonColor = getArguments().getInt("ARG_CLOSE_BUTTON_COLOR");
      mPrimaryText.setText(primaryText);
      mSecondaryText.setText(secondaryText);
      if (imageUrl != null) {
        ImageLoader.with(this).load(imageUrl).into(mImage);
      } else {
        mImage.setImageResource(imageResId);
      }
      mPrimaryText.setTextColor(primaryTextColor);
      mSecondaryText.setTextColor(secondaryTextColor);
      // The tint is set even when showClose is false and the button ends up hidden.
      ImageViewCompat.setImageTintList(mCloseButton, ColorStateList.valueOf(closeButtonColor));
      mCloseButton.setVisibility(showClose ? View.VISIBLE : View.GONE);
      // Without showClose the button gets no click handler, so this page never calls the listener.
      if (showClose) {
        mCloseButton.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View view) {
            listener.onCloseClicked();
          }
        });
      }
    }

    // The listener is taken from the parent fragment first, then from the activity.
    FragmentActivity currentActivity = getActivity();
    Fragment parentFragment = getParentFragment();
    // The parent fragment takes priority: if both the parent and the activity implement the
    // interface, only the parent receives close clicks.
    if (parentFragment instanceof NuePageListener) {
      listener = (NuePageListener) parentFragment;
    }
    if (listener == null && currentActivity instanceof NuePageListener) {
      listener = (NuePageListener) currentActivity;
    }

    // Throwing here makes a host without the interface fail as soon as the page is inflated, not
    // on the first close click.
    if (listener == null) {
      throw new ClassCastException(
          String.format("%s doesn't implement %s but have to.",
                        currentActivity.getClass().getSimpleName(),
                        NuePageListener.class.getSimpleName()));
    }

    return view;
  }
}
