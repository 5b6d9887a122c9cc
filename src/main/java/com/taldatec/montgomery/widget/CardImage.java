/*
 * Draws a light-gray card slot. While the slot has no drawable, it paints the tip centred in the
 * middle and the action text below it. setTip and setAction store their text and force a redraw.
 */
package com.taldatec.montgomery.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.ImageView;

import com.prinelix.relativity.util.DensityUtil;

/**
 * A card photo slot. Until a photo is set it shows the tip (e.g. which side) and, below it, the
 * action to take.
 */
public class CardImage extends ImageView {

    private String tip;
    private String action;
    private Paint tipPaint;
    private Paint actionPaint;

    public CardImage(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
        tipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tipPaint.setColor(Color.DKGRAY);
        tipPaint.setTextAlign(Paint.Align.CENTER);
        tipPaint.setTextSize(DensityUtil.dip2px(context, 20));
        // Copies the tip paint's colour, centring and anti-aliasing, so only the size differs:
        // 14dp against 20dp.
        actionPaint = new Paint(tipPaint);
        actionPaint.setTextSize(DensityUtil.dip2px(context, 14));
    }

    public void setTip(String tip) {
        this.tip = tip;
        invalidate();
    }

    public void setAction(String action) {
        this.action = action;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Once a drawable is set, only the image is drawn and both texts are hidden.
        if (getDrawable() == null) {
            float x = getWidth() / 2f;
            float y = getHeight() / 2f;
            if (tip != null) {
                canvas.drawText(tip, x, y, tipPaint);
            }
            if (action != null) {
                // The action's baseline sits 1.5 times its own text size below the tip's baseline,
                // so at 14dp it is 21dp lower.
                canvas.drawText(action, x, y + actionPaint.getTextSize() * 1.5f, actionPaint);
            }
        }
    }
}
