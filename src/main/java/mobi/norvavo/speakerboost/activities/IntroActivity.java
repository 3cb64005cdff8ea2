/*
 * Runs the first-launch walkthrough on top of AppIntro2: two info slides and a share slide, ending
 * on MainActivity. The "seen" flag is stored as soon as the screen is created, so skipping or
 * leaving early still counts. The share slide calls back into this activity, which either advances
 * the pager or, after sharing, finishes once the user returns. Done, skip and each newly reached
 * slide are logged to Analytics.
 */
package mobi.norvavo.speakerboost.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.github.paolorotolo.appintro.AppIntro2;

import java.util.HashSet;
import java.util.Set;

import mobi.norvavo.SpeakerBoost.R;
import mobi.norvavo.speakerboost.fragments.IntroSlideFragment;
import mobi.norvavo.speakerboost.fragments.ShareSlideFragment;
import mobi.norvavo.speakerboost.utils.Analytics;

public class IntroActivity extends AppIntro2 implements ShareSlideFragment.ShareSlideListener, IntroSlideFragment.IntroSlideListener {
    private boolean finishOnResume = false;
    /**
     * Holds the toString() keys of slides already shown, so each slide's analytics event fires
     * only the first time it is reached.
     */
    private Set<String> seenSlides = new HashSet<>();
    private ImageView nextButton;

    public static boolean hasSeenIntro(Context context) {
        return context.getSharedPreferences("PREF_INTRO", MODE_PRIVATE).getBoolean("PREFS_KEY_HAS_SEEN_INTRO", false);
    }

    public static void markIntroSeen(Context context) {
        SharedPreferences p = context.getSharedPreferences("PREF_INTRO", MODE_PRIVATE);
        SharedPreferences.Editor e = p.edit();
        e.putBoolean("PREFS_KEY_HAS_SEEN_INTRO", true);
        e.apply();
    }

    private void goToMain() {
        startActivity(MainActivity.createIntent(this));
        // Finishing removes the intro from the back stack, so Back from the main screen does not
        // return here.
        finish();
    }

    private void finishIntro() {
        Analytics.logEvent("reached_end_of_intro");
        goToMain();
    }

    @Override
    public void onShareCompleted() {
        // Only sets a flag; the intro is closed in onResume, when the user comes back from the
        // share flow.
        this.finishOnResume = true;
    }

    @Override
    public void onNextRequested() {
        // Clicks the pager's own next button, so the slide change goes through AppIntro2's normal
        // handling.
        nextButton.callOnClick();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().hide();
        // Marked before any slide is shown, so hasSeenIntro is true after the first launch however
        // the intro ends.
        markIntroSeen(this);
        nextButton = findViewById(R.id.next);
        nextButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow));

        Analytics.logEvent("started_intro");

        addSlide(IntroSlideFragment.newInstance(getString(R.string.nue_slide_1_title),
                getString(R.string.nue_slide_1_text),
                R.drawable.nue_slide_1,
                getResources().getColor(R.color.introLightPrimary)));

        addSlide(IntroSlideFragment.newInstance(getString(R.string.nue_slide_2_title),
                getString(R.string.nue_slide_2_text),
                R.drawable.nue_slide_3,
                getResources().getColor(R.color.introLightPrimary)));

        ShareSlideFragment shareSlide = ShareSlideFragment.newInstance(getString(R.string.nue_slide_share_prompt_title),
                getString(R.string.nue_slide_share_prompt_text),
                R.drawable.ic_speaker,
                getResources().getColor(R.color.introLightPrimary));
        shareSlide.setListener(this);

        addSlide(shareSlide);

        setColorTransitionsEnabled(true);
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        finishIntro();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (finishOnResume) {
            finishIntro();
        }
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
        Analytics.logEvent("skipped_intro");
        goToMain();
    }

    @Override
    public void onSlideChanged(Fragment oldFragment, Fragment newFragment) {
        super.onSlideChanged(oldFragment, newFragment);

        if (newFragment != null) {
            String name = newFragment.toString();
            if (!seenSlides.contains(name)) {
                seenSlides.add(name);
                // The event number is the count of distinct slides seen so far. Revisiting a slide
                // logs nothing, so a forward pass yields intro_saw_slide_1, _2 and _3.
                Analytics.logEvent("intro_saw_slide_" + seenSlides.size());
            }
        }
    }
}
