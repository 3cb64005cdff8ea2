/*
 * Final intro slide built on AppIntro's base fragment. Its share button opens a chooser to send a
 * plain-text message, then notifies a listener set by the host.
 */
package mobi.norvavo.speakerboost.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.paolorotolo.appintro.AppIntroBaseFragment;

import mobi.norvavo.SpeakerBoost.R;

/**
 * The last intro slide: its button shares the app and then tells the listener.
 */
public class ShareSlideFragment extends AppIntroBaseFragment {

    public interface ShareSlideListener {
        void onShareCompleted();
    }

    /**
     * May be null, which the click checks; being a plain field, it is not kept when the fragment
     * is re-created.
     */
    private ShareSlideListener listener;

    public static ShareSlideFragment newInstance(String title, String text, int drawable, int color) {
        return IntroSlideFragment.withArgs(new ShareSlideFragment(), title, text, drawable, color);
    }

    public void setListener(ShareSlideListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_share_slide;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // fragment_share_slide must contain shareButton, or findViewById returns null and this
        // line throws.
        view.findViewById(R.id.shareButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND)
                        .setType("text/plain")
                        .putExtra(Intent.EXTRA_TEXT, getString(R.string.share_slide_text));
                // The chooser title comes from the button's label string.
                startActivity(Intent.createChooser(share, getString(R.string.share_slide_button)));
                // The listener is told right after the chooser opens, not after a share completes,
                // so a cancelled share counts too.
                if (listener != null) {
                    listener.onShareCompleted();
                }
            }
        });
        return view;
    }
}
