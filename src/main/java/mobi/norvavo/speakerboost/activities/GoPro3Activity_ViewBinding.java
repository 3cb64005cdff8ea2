/*
 * Looks up each view that GoPro3Activity declares with @BindView in the given source view and
 * assigns it to the activity's fields, after the base class binds its own. unbind reverses this by
 * nulling those fields and then delegating to the base class, and it may run only once per
 * binding.
 */
package mobi.norvavo.speakerboost.activities;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import mobi.norvavo.SpeakerBoost.R;
import mobi.norvavo.speakerboost.views.GoProButton;
import mobi.norvavo.speakerboost.views.GoProGradientView;

public class GoPro3Activity_ViewBinding extends BaseGoProActivity_ViewBinding {
    private GoPro3Activity target;

    public GoPro3Activity_ViewBinding(GoPro3Activity target, View source) {
        super(target, source);

        this.target = target;

        // Each lookup fails with an exception naming the field if the layout lacks that id or, for
        // the typed lookups, if the view has a different class.
        target.mContentElements = Utils.findRequiredView(source, R.id.contentElements, "field 'mContentElements'");
        target.mCloseButton = Utils.findRequiredViewAsType(source, R.id.closeButton, "field 'mCloseButton'", ImageView.class);
        target.mGradient = Utils.findRequiredViewAsType(source, R.id.gradient, "field 'mGradient'", GoProGradientView.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
        target.mSubtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'mSubtitle'", TextView.class);
        target.mImage = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImage'", ImageView.class);
        target.mWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mWebView'", WebView.class);
        target.mGoProButton = Utils.findRequiredViewAsType(source, R.id.goProButton, "field 'mGoProButton'", GoProButton.class);
        target.mBelowButtonText = Utils.findRequiredViewAsType(source, R.id.belowButtonText, "field 'mBelowButtonText'", TextView.class);
        target.mLegalText = Utils.findRequiredViewAsType(source, R.id.legalText, "field 'mLegalText'", TextView.class);
    }

    @Override
    public void unbind() {
        GoPro3Activity target = this.target;
        // A second unbind call throws, since the target was cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mContentElements = null;
        target.mCloseButton = null;
        target.mGradient = null;
        target.mTitle = null;
        target.mSubtitle = null;
        target.mImage = null;
        target.mWebView = null;
        target.mGoProButton = null;
        target.mBelowButtonText = null;
        target.mLegalText = null;

        // The base class bindings are cleared only after this class's own fields are released.
        super.unbind();
    }
}
