/*
 * Intro slide built on AppIntro's base fragment. It packs the title, text, image and colour into
 * arguments and uses its own layout. A tap anywhere on the slide asks the host activity for the
 * next slide, but only if the activity implements IntroSlideListener.
 */
package mobi.norvavo.speakerboost.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.github.paolorotolo.appintro.AppIntroBaseFragment;

import mobi.norvavo.SpeakerBoost.R;

/**
 * An intro slide; a tap on it asks the host for the next slide.
 */
public class IntroSlideFragment extends AppIntroBaseFragment {

    public interface IntroSlideListener {
        void onNextRequested();
    }

    public static Fragment newInstance(String title, String text, int drawable, int color) {
        return withArgs(new IntroSlideFragment(), title, text, drawable, color);
    }

    /**
     * Shared with ShareSlideFragment, so both slides store their arguments under the same AppIntro
     * keys.
     */
    static <T extends AppIntroBaseFragment> T withArgs(T fragment, String title, String text, int drawable, int color) {
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_DESC, text);
        args.putInt(ARG_DRAWABLE, drawable);
        args.putInt(ARG_BG_COLOR, color);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_intro2;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is also false when the fragment is detached and getActivity returns null,
                // so the tap is then ignored.
                if (getActivity() instanceof IntroSlideListener) {
                    ((IntroSlideListener) getActivity()).onNextRequested();
                }
            }
        });
        return view;
    }
}
