/*
 * Dims everything outside a chosen rectangle with translucent black and draws a border along the
 * rectangle's inner edge. setCenterRect stores the rectangle and schedules a redraw.
 * clearCenterRect drops it, after which onDraw draws nothing, not even the image.
 */
package com.taldatec.montgomery.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.prinelix.relativity.util.DensityUtil;

public class MaskView extends ImageView {

    private static final String TAG = "Plugin-Camera";

    private Paint mLinePaint;
    private Paint mAreaPaint;
    private RectF mCenterRect = null;

    private Context mContext;

    int widthScreen;
    int heightScreen;

    private Rect backRect;

    public MaskView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPaint();

        mContext = context;

        Point p = DensityUtil.getScreenMetrics(mContext);
        widthScreen = p.x;
        heightScreen = p.y;

        // The mask area is the screen size read here, not the view's measured size.
        backRect = new Rect(0, 0, widthScreen, heightScreen);
    }

    private void initPaint() {
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setColor(Color.BLACK);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(25f);
        mLinePaint.setAlpha(180);

        mAreaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mAreaPaint.setColor(Color.BLACK);
        mAreaPaint.setStyle(Paint.Style.FILL);
        mAreaPaint.setAlpha(180);
    }

    public void setCenterRect(Rect r) {
        Log.i(TAG, "setCenterRect...");
        // postInvalidate lets this be called off the UI thread.
        mCenterRect = new RectF(r);
        postInvalidate();
    }

    public void clearCenterRect(Rect r) {
        mCenterRect = null;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Log.i(TAG, "onDraw...");
        if (mCenterRect != null) {
            canvas.save();

            float rx = 30f;
            float ry = 30f;

            // Clipping to the rectangle first keeps only the inner half of the 25 px stroke. XOR
            // with the screen rectangle then leaves the screen minus the rectangle, which is
            // filled at alpha 180 of 255. super.onDraw runs after restore, so the image is drawn
            // over the mask.
            canvas.clipRect(mCenterRect);
            canvas.drawRoundRect(mCenterRect, rx, ry, mLinePaint);

            canvas.clipRect(backRect, Region.Op.XOR);
            canvas.drawRect(backRect, mAreaPaint);

            canvas.restore();

            super.onDraw(canvas);
        }
    }

}
