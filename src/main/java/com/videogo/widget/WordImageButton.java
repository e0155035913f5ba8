package com.videogo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * An image button that writes its content description over its picture, so a control whose art is
 * a plain placeholder still shows its word. The picture (e.g. on/off) is left to its owner.
 */
public class WordImageButton extends ImageButton {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WordImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // an image button makes itself focusable; in a list row android:focusable="false" leaves the row its tap
        setFocusable(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res/android", "focusable", true));
        float density = getResources().getDisplayMetrics().density;
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.BLACK);
        paint.setShadowLayer(3 * density, 0, 0, Color.WHITE);
        if (getContentDescription() != null) {
            setMinimumWidth((int) (paint.measureText(getContentDescription().toString()) + 20 * density));
            setMinimumHeight((int) (36 * density));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getContentDescription() != null) {
            canvas.drawText(getContentDescription().toString(), getWidth() / 2f,
                    (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
        }
    }
}
