/*
 * Finds the fragment_go_pro2 views by id once, when bind wraps the root, and keeps them as public
 * fields. setViewModel connects them to GoPro2ViewModel: back, buy and restore clicks call its
 * close, purchase and restore, and configLoaded drives the container's visibility. The calls go in
 * order: bind, set the lifecycle owner, then setViewModel.
 */
package databinding;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import mobi.norvavo.SpeakerBoost.R;
import mobi.norvavo.speakerboost.presentation.go_pro2.GoPro2ViewModel;
import mobi.norvavo.speakerboost.views.GoProButton;
import mobi.norvavo.speakerboost.views.GoProGradientView;

/**
 * Hand-written in place of the data-binding class of fragment_go_pro2: its views, and what the
 * layout's expressions did (content shown once configLoaded is true, the back button closes, the button buys
 * the product, restorePurchase restores).
 */
public class FragmentGoPro2Binding extends ViewDataBinding {
    public final View container;
    public final GoProGradientView gradient;
    public final View scrollView;
    public final ImageView image;
    public final TextView title;
    public final TextView subtitle;
    public final GoProButton button;
    public final TextView belowButtonText;
    public final TextView legalText;
    public final ImageView backButton;
    public final View restorePurchase;

    private FragmentGoPro2Binding(View root) {
        super(root);
        container = root.findViewById(R.id.container);
        gradient = root.findViewById(R.id.gradient);
        scrollView = root.findViewById(R.id.scrollView);
        image = root.findViewById(R.id.image);
        title = root.findViewById(R.id.title);
        subtitle = root.findViewById(R.id.subtitle);
        button = root.findViewById(R.id.button);
        belowButtonText = root.findViewById(R.id.belowButtonText);
        legalText = root.findViewById(R.id.legalText);
        backButton = root.findViewById(R.id.backButton);
        restorePurchase = root.findViewById(R.id.restorePurchase);
    }

    public static FragmentGoPro2Binding bind(View root) {
        return new FragmentGoPro2Binding(root);
    }

    public void setViewModel(GoPro2ViewModel viewModel) {
        backButton.setOnClickListener(v -> viewModel.close());
        // If the view's context is not an Activity, for example a wrapped one, this cast throws on
        // the first tap.
        button.setOnClickListener(v -> viewModel.purchase((Activity) v.getContext()));
        restorePurchase.setOnClickListener(v -> viewModel.restore());
        // observe needs a non-null owner, so getLifecycleOwner must already be set. Until
        // configLoaded has a value, the container keeps the layout's own visibility; false makes
        // it INVISIBLE, keeping its space.
        viewModel.getConfigLoaded().observe(getLifecycleOwner(),
                loaded -> container.setVisibility(loaded ? View.VISIBLE : View.INVISIBLE));
    }
}
