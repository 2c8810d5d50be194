// Stand-in for android-maps-utils' IconGenerator: a bitmap label with the given text.
package com.google.maps.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class IconGenerator {
    private final float density;

    public IconGenerator(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    /** Dark text on a white rounded box, sized to the text. */
    public Bitmap makeIcon(CharSequence text) {
        // Draws a plain white rounded box with no shadow or pointing tail, unlike the library's
        // default speech-bubble background.
        String label = text == null ? "" : text.toString();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(14 * density);
        float pad = 8 * density;
        int width = Math.max(1, (int) Math.ceil(paint.measureText(label) + 2 * pad));
        int height = Math.max(1, (int) Math.ceil(paint.descent() - paint.ascent() + 2 * pad));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        paint.setColor(Color.WHITE);
        canvas.drawRoundRect(0, 0, width, height, pad, pad, paint);
        paint.setColor(Color.DKGRAY);
        canvas.drawText(label, pad, pad - paint.ascent(), paint);
        return bitmap;
    }
}
