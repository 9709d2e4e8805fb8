/*
 * setInfo picks the letter and asks for a redraw. draw fits a circle and the centred letter to the
 * smaller side of the bounds.
 */
package org.telegram.ui.Components;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import org.telegram.tgnet.TLRPC;

/**
 * A filled circle with the first letter of the user's first name.
 */
public class AvatarDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String letter = "";

    public void setInfo(TLRPC.User user) {
        // Uses the upper case of the first char, so first_name mina gives M; a null user or an
        // empty name leaves no letter, and only the circle is drawn.
        letter = user == null || TextUtils.isEmpty(user.first_name) ? "" : user.first_name.substring(0, 1).toUpperCase();
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float size = Math.min(bounds.width(), bounds.height());
        paint.setColor(0xff5b9bd5);
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), size / 2, paint);
        paint.setColor(0xffffffff);
        paint.setTextSize(size / 2);
        paint.setTextAlign(Paint.Align.CENTER);
        // For 42 by 42 bounds: radius 21, text size 21, and the baseline at 21 + 7 = 28, placed
        // below the centre so the body of the glyph lands near the centre.
        canvas.drawText(letter, bounds.exactCenterX(), bounds.exactCenterY() + size / 6, paint);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        // TRANSLUCENT because the area outside the circle stays transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
