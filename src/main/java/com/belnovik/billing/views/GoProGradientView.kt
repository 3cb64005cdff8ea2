/*
 * Paints a vertical two-color linear gradient over a solid background color. setColors stores the
 * colors and rebuilds the shader, and onSizeChanged rebuilds it for the new height. In the layout
 * editor, onDraw replaces all colors with plain black or white, chosen by a styled attribute.
 */
package com.belnovik.billing.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import com.belnovik.billing.R

class GoProGradientView(context: Context, attrs: AttributeSet?, defStyle: Int) :
    View(context, attrs, defStyle) {

    private var backgroundColor: Int = 0
    private var darkEditMode: Boolean = false
    private var enabled: Boolean = false
    private var endColor: Int = 0

    private val paint = Paint()

    private var startColor: Int = 0

    // Attributes are read only when inflated through the two-argument constructor
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {
        // The typed array is recycled in finally, so it is released even if reading an attribute
        // throws.
        val a = context.theme.obtainStyledAttributes(attrs, R.styleable.GoProGradientView, 0, 0)
        try {
            darkEditMode = a.getBoolean(R.styleable.GoProGradientView_darkEditMode, false)
            enabled = a.getBoolean(R.styleable.GoProGradientView_enabled, false)
        } finally {
            a.recycle()
        }
    }

    private fun updateGradient() {
        // The gradient runs from top center to bottom center. For example, a 200px-tall view goes
        // from startColor at y 0 to endColor at y 200.
        val width = measuredWidth.toFloat()
        val height = measuredHeight.toFloat()
        val x = width / 2f
        val shader = LinearGradient(x, 0f, x, height, startColor, endColor, Shader.TileMode.CLAMP)
        paint.setShader(shader)
        paint.setDither(true)
    }

    fun setColors(startColor: Int, endColor: Int, backgroundColor: Int) {
        this.startColor = startColor
        this.endColor = endColor
        this.backgroundColor = backgroundColor
        updateGradient()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (isInEditMode) {
            // In edit mode this runs on every draw and sets all three colors to one value, so the
            // preview is a flat color.
            setup(Color.parseColor(if (darkEditMode) "#000000" else "#FFFFFF"))
        }
        // The background is filled first, then the shader paint covers the whole canvas, so an
        // opaque gradient hides the background.
        canvas.drawColor(backgroundColor)
        canvas.drawPaint(paint)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateGradient()
    }

    fun setup(color: Int) {
        setColors(color, color, color)
    }

}
