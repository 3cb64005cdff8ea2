package mobi.norvavo.speakerboost.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import mobi.norvavo.SpeakerBoost.R;

/** The main screen. */
public class OldMainActivity extends AppCompatActivity {
    static final String EXTRA_SHOW_PRO_CONTROLS = "EXTRA_SHOW_PRO_CONTROLS";

    public static Intent createIntent(Context context, boolean showProControls) {
        return createIntent(context).putExtra(EXTRA_SHOW_PRO_CONTROLS, showProControls);
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, OldMainActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_old_main);
    }
}
