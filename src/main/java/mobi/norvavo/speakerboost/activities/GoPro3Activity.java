/*
 * Builds a paywall-style screen whose texts, colours and header image come from remote config,
 * with bundled resources as fallbacks. The base activity supplies the layout id, config prefix and
 * bound views, then calls applyRemoteConfig. That method styles each view in turn. It picks the
 * header image in a fixed order: inline SVG markup, then an image URL, then a bundled drawable.
 * After the first layout pass it sizes a background gradient from the measured positions of the
 * button and legal text.
 */
package mobi.norvavo.speakerboost.activities;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import butterknife.BindView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import mobi.norvavo.SpeakerBoost.R;
import mobi.norvavo.speakerboost.views.GoProButton;
import mobi.norvavo.speakerboost.views.GoProGradientView;

import mobi.norvavo.speakerboost.utils.ImageLoader;
import mobi.norvavo.speakerboost.utils.LinkClickMovementMethod;
import mobi.norvavo.speakerboost.utils.RemoteConfigHelper;

public class GoPro3Activity extends BaseGoProActivity {
    @BindView(R.id.gradient)
    GoProGradientView mGradient;
    @BindView(R.id.contentElements)
    View mContentElements;
    @BindView(R.id.closeButton)
    ImageView mCloseButton;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.subtitle)
    TextView mSubtitle;
    @BindView(R.id.image)
    ImageView mImage;
    @BindView(R.id.webView)
    WebView mWebView;
    @BindView(R.id.goProButton)
    GoProButton mGoProButton;
    @BindView(R.id.belowButtonText)
    TextView mBelowButtonText;
    @BindView(R.id.legalText)
    TextView mLegalText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_go_pro3;
    }

    @Override
    protected String getConfigPrefix() {
        return "go_pro3";
    }

    @Override
    protected void applyRemoteConfig() {
        // If the config object cannot be obtained, the method returns at once and every view keeps
        // its layout defaults; nothing below runs.
        FirebaseRemoteConfig c;
        try {
            c = getRemoteConfig();
        }
        catch (Exception e) {
            return;
        }

        int color = RemoteConfigHelper.getColor(this, c, "go_pro3_back_button_color", R.color.go_pro3_back);
        ColorStateList colorList = ColorStateList.valueOf(color);
        ImageViewCompat.setImageTintList(mCloseButton, colorList);

        String text = RemoteConfigHelper.getStringOrDefault(this, c, "go_pro3_title_text", R.string.go_pro3_title);
        mTitle.setText(Html.fromHtml( prepareHtmlText( text ) ));
        color = RemoteConfigHelper.getColor(this, c, "go_pro3_title_text_color", R.color.go_pro3_title);
        mTitle.setTextColor(color);

        text = RemoteConfigHelper.getStringOrDefault(this, c, "go_pro3_subtitle_text", R.string.go_pro3_subtitle);
        mSubtitle.setText(Html.fromHtml( prepareHtmlText( text ) ));
        color = RemoteConfigHelper.getColor(this, c, "go_pro3_subtitle_text_color", R.color.go_pro3_subtitle);
        mSubtitle.setTextColor(color);

        color = RemoteConfigHelper.getColor(this, c, "go_pro3_button_color", R.color.go_pro3_button);
        ColorStateList buttonColorList = ColorStateList.valueOf(color);
        mGoProButton.setBackgroundTintList(buttonColorList);
        // The status bar takes the same colour as the purchase button rather than a separate
        // config value.
        getWindow().setStatusBarColor(color);

        text = RemoteConfigHelper.getStringOrDefault(this, c, "go_pro3_button_title_text", R.string.go_pro3_button_single_title);
        mGoProButton.setTitleText(Html.fromHtml( prepareHtmlText( text ) ));
        color = RemoteConfigHelper.getColor(this, c, "go_pro3_button_title_text_color", R.color.go_pro3_button_title);
        mGoProButton.setTitleTextColor(color);

        // Unlike the other texts, the button subtitle is read with no resource fallback.
        text = RemoteConfigHelper.getString(this, c, "go_pro3_button_subtitle_text");
        mGoProButton.setSubtitleText(Html.fromHtml( prepareHtmlText( text ) ));
        color = RemoteConfigHelper.getColor(this, c, "go_pro3_button_subtitle_text_color", R.color.go_pro3_button_subtitle);
        mGoProButton.setSubtitleTextColor(color);

        text = RemoteConfigHelper.getStringOrDefault(this, c, "go_pro3_below_button_text", R.string.go_pro3_below_button_text);
        mBelowButtonText.setText(Html.fromHtml( prepareHtmlText( text ) ));
        color = RemoteConfigHelper.getColor(this, c, "go_pro3_below_button_text_color", R.color.go_pro3_below_button_text);
        mBelowButtonText.setTextColor(color);

        text = RemoteConfigHelper.getStringOrDefault(this, c, "go_pro3_legal_text", R.string.go_pro3_legal_text);
        mLegalText.setText(Html.fromHtml( prepareHtmlText( text ) ));
        color = RemoteConfigHelper.getColor(this, c, "go_pro3_legal_text_color", R.color.go_pro3_legal);
        mLegalText.setTextColor(color);
        mLegalText.setLinkTextColor(color);
        // The custom movement method is set so that links in the HTML legal text respond to taps;
        // the link colour is matched to the body colour.
        mLegalText.setMovementMethod( LinkClickMovementMethod.getInstance() );

        // The SVG value takes priority: when it is non-empty the URL and bundled image are
        // ignored.
        text = c.getString("go_pro3_image_svg");
        if (! TextUtils.isEmpty(text)) {
            String encoded = Base64.encodeToString(text.getBytes(), Base64.DEFAULT);
            // The markup is passed base64-encoded with the "base64" flag so that characters such
            // as '#' or '%' in the SVG are not read as URL syntax by loadData.
            mWebView.loadData(encoded, "text/html; charset=utf-8", "base64");
            mWebView.setBackgroundColor(Color.TRANSPARENT);
            // Swallow move events so the image cannot be scrolled
            mWebView.setOnTouchListener((v, event) -> event.getAction() == MotionEvent.ACTION_MOVE);
            mWebView.setPadding(0, 0, 0, 0);
            mWebView.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the ImageView's space in the layout, so surrounding
            // views stay in place while the WebView shows the SVG.
            mImage.setVisibility(View.INVISIBLE);
        }
        else {
            mWebView.setVisibility(View.GONE);
            text = c.getString("go_pro3_image_url");
            if (! TextUtils.isEmpty(text)) {
                ImageLoader.with(this).load(text).into(mImage);
            } else {
                mImage.setImageResource(R.drawable.go_pro2_image);
            }
        }

        // Positions and sizes are only known after layout, so the gradient is configured from a
        // layout listener rather than directly here.
        mGradient.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the gradient is set once and not on every
                // later layout pass.
                mGradient.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Layout can complete after the activity has begun closing; drawing into it then
                // is skipped.
                if (isFinishing() || isDestroyed())
                    return;

                int color = RemoteConfigHelper.getColor(GoPro3Activity.this, c, "go_pro3_background_color", R.color.go_pro3_background);
                // The gradient centre is the button's centre point. The last argument is the legal
                // text's top minus the empty space below it inside the content container. For
                // example, content height 1000, legal text at y 900 with height 60 gives a gap of
                // 40, so the value is 860.
                mGradient.setGradient(color,
                        mGoProButton.getX() + mGoProButton.getMeasuredWidth() / 2f,
                        mGoProButton.getY() + mGoProButton.getMeasuredHeight() / 2f,
                        mLegalText.getY() - (mContentElements.getMeasuredHeight() - (mLegalText.getY() + mLegalText.getMeasuredHeight())));
                mGradient.invalidate();
            }
        });
    }
}
