/*
 * Paints a full-size background colour and then, inside a slanted clip region, a vertical
 * gradient. setGradientParams stores the colours and geometry and rebuilds the clip path and
 * shader. onSizeChanged rebuilds them again because both depend on the measured size. onDraw only
 * replays the cached path and paint, except in the layout editor, where it first derives
 * parameters from the view's size and the dark and compact attributes.
 */
package mobi.norvavo.speakerboost.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import mobi.norvavo.SpeakerBoost.R;

public class GoProGradientView extends View {

    /**
     * Both are reused across redraws and rebuilt only by updateGradient, so onDraw allocates
     * nothing.
     */
    private Paint paint = new Paint();
    private Path clipPath = new Path();
		private int startColor;
		private int backgroundColor;
		private float centerX;
		private float bottom;
		private float top;
		private int endColor;

		private boolean dark = false;
    private boolean compact = false;
    public GoProGradientView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

        // Runs after the three-argument constructor. Both attributes default to false.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.GoProGradientView, 0, 0);

        try {
            dark = ta.getBoolean(R.styleable.GoProGradientView_dark, false);
            compact = ta.getBoolean(R.styleable.GoProGradientView_compact, false);
        } finally {
            ta.recycle();
        }
    }

    public GoProGradientView(Context context, AttributeSet attrs, int defaultStyleAttribute) {
        super(context, attrs, defaultStyleAttribute);
    }
    
    /**
     * Must run after a measure pass, since it reads the measured width and height.
     */
    private void updateGradient() {
        final int w = getMeasuredWidth();
        final int h = getMeasuredHeight();

        // Clip to the area above the line from (0, top) to (centerX, bottom)
        float q = centerX / (top - bottom);
        
        // The edge passes through (centerX, bottom) with slope -1/q and is extended w pixels to
        // each side. Example: with centerX 100, top 80, bottom 60 and w 200, q is 5 and the points
        // are (-100,100) and (300,20); at x 0 this gives y 80. When top equals bottom and centerX
        // is non-zero, q is infinite and the edge is horizontal.
        clipPath.reset();
        clipPath.moveTo(centerX-w, 0);
        clipPath.lineTo(centerX-w, bottom + w/q);
        clipPath.lineTo(centerX+w, bottom - w/q);
        clipPath.lineTo(centerX+w, 0);
        clipPath.close();
       
        // The gradient runs from startColor at y 0 to endColor at y h down the centre column;
        // CLAMP repeats the end colours beyond that range.
        Shader shader = new LinearGradient(w/2f, 0, w/2f, h, startColor, endColor, Shader.TileMode.CLAMP);
        
        paint.setShader(shader);
        paint.setDither(true);        
    }
    
    /**
     * Passes one colour as start, end and background, giving a flat fill with only the clip
     * geometry still applied.
     */
    public void setGradient(int color, float centerX, float bottom, float top) {
        setGradientParams(color, color, color, centerX, bottom, top);        
    }

    /**
     * Takes the geometry in pixels of this view. It takes effect on the next draw; nothing here
     * calls invalidate.
     */
    public void setGradientParams(int startColor, int endColor, int backgroundColor, float centerX, float bottom, float top) {
        this.startColor = startColor;
        this.endColor = endColor;
        this.backgroundColor = backgroundColor;
        this.centerX = centerX;
        this.top = top;
        this.bottom = bottom;
        
        updateGradient();        
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // In the layout editor, parameters are recomputed on every draw from the current measured
        // size.
        if (isInEditMode()) {
            setGradientParams(
								Color.parseColor(dark ? "#000000" : "#FFFFFF"),
								Color.parseColor("#FFFFFF"),
								Math.round(getMeasuredWidth()/2f),
								Math.round(getMeasuredWidth()/2f),
								Math.round(compact ? getMeasuredHeight()/5f*4 : getMeasuredHeight()/3f*2),
								Math.round(getMeasuredHeight()/5f*4)
						);
        }
        
        // The background is drawn unclipped, so it shows wherever the clip path does not cover the
        // view.
        canvas.drawColor(backgroundColor);
        
        
        // The save and restore pair keeps the clip from affecting anything drawn after this view's
        // content.
        canvas.save();
        canvas.clipPath(clipPath);

        if (isInEditMode()) {
            canvas.drawColor(startColor);
        }
        else {
            canvas.drawPaint(paint);
        }

        canvas.restore();
        
    }

    /**
     * The clip path extends w pixels on each side of centerX, so it must be rebuilt whenever the
     * width changes.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateGradient();
    }

    
    
}
