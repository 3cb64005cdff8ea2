/*
 * Binds the fragment_go_pro3 views by id once in the constructor. setViewModel then wires the
 * close, purchase and restore clicks to GoPro3ViewModel and ties the content view's visibility to
 * its visible LiveData. bind is the only way to make one.
 */
package databinding;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import mobi.norvavo.SpeakerBoost.R;
import mobi.norvavo.speakerboost.presentation.go_pro3.GoPro3ViewModel;
import mobi.norvavo.speakerboost.views.GoProButton;
import mobi.norvavo.speakerboost.views.GoProGradientView;

/**
 * Hand-written in place of the data-binding class of fragment_go_pro3: its views, and what the
 * layout's expressions did (content shown once visible is true, the close button closes, the button buys
 * the product, restorePurchase restores).
 */
public class FragmentGoPro3Binding extends ViewDataBinding {
    public final View content;
    public final GoProGradientView gradient;
    public final View scrollView;
    public final FrameLayout wvContent;
    public final ImageView ivImage8;
    public final TextView tvTitle;
    public final TextView tvText;
    public final GoProButton btnPurchase;
    public final TextView tvBelowButton;
    public final TextView tvLegal;
    public final ImageView btnClose;
    public final View restorePurchase;

    /**
     * findViewById leaves a field null when the layout has no view with that id, so a missing id
     * shows up later as a null field.
     */
    private FragmentGoPro3Binding(View root) {
        super(root);
        content = root.findViewById(R.id.content);
        gradient = root.findViewById(R.id.gradient);
        scrollView = root.findViewById(R.id.scrollView);
        wvContent = root.findViewById(R.id.wvContent);
        ivImage8 = root.findViewById(R.id.ivImage8);
        tvTitle = root.findViewById(R.id.tvTitle);
        tvText = root.findViewById(R.id.tvText);
        btnPurchase = root.findViewById(R.id.btnPurchase);
        tvBelowButton = root.findViewById(R.id.tvBelowButton);
        tvLegal = root.findViewById(R.id.tvLegal);
        btnClose = root.findViewById(R.id.btnClose);
        restorePurchase = root.findViewById(R.id.restorePurchase);
    }

    public static FragmentGoPro3Binding bind(View root) {
        return new FragmentGoPro3Binding(root);
    }

    public void setViewModel(GoPro3ViewModel viewModel) {
        btnClose.setOnClickListener(v -> viewModel.close());
        // The clicked view's context is cast to Activity for the purchase, so the layout must be
        // inflated with an Activity context or the click throws ClassCastException.
        btnPurchase.setOnClickListener(v -> viewModel.purchase((Activity) v.getContext()));
        restorePurchase.setOnClickListener(v -> viewModel.restore());
        // observe uses the binding's lifecycle owner, which must be set before this call. While
        // visible is false, content stays INVISIBLE and keeps its space in the layout.
        viewModel.getVisible().observe(getLifecycleOwner(),
                visible -> content.setVisibility(visible ? View.VISIBLE : View.INVISIBLE));
    }
}
