/*
 * Draws a scan line that sweeps down and back up inside the scanner's framing rectangle. One
 * animator runs from 0 to 1 over 2000 ms and reverses forever. Attaching the view to a window
 * starts it, each animation frame triggers a redraw, and drawLaser maps the animator's current
 * value to a vertical position. Detaching the view cancels the animator.
 */
package com.syrazo.qrcode

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet

import me.dm7.barcodescanner.core.ViewFinderView

/**
 * <P> 二维码扫描框架 </P>
 */
open class LaserViewFinderView : ViewFinderView {

    private val valueAnimator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(2000)

    constructor(ctx: Context) : super(ctx)

    constructor(ctx: Context, attr: AttributeSet) : super(ctx, attr)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startAnimator()
    }

    override fun onDetachedFromWindow() {
        stopAnimator()
        super.onDetachedFromWindow()
    }

    private fun startAnimator() {
        valueAnimator.apply {
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            addUpdateListener {
                postInvalidate()
            }
        }.start()
    }

    private fun stopAnimator() {
        valueAnimator.cancel()
    }

    override fun drawLaser(canvas: Canvas) {
        val framingRect = framingRect
        val curValue = valueAnimator.animatedValue as Float
        // For example, with top 100, height 400 and value 0.25, the line sits at y 200, and the
        // drawn band spans 3 px above it to 8 px below it.
        val laserTop = framingRect.top + framingRect.height() * curValue
        canvas.drawRect(framingRect.left + 2f, laserTop - 3, framingRect.right - 1f, laserTop + 8,
                mLaserPaint)
    }
}
