/*
 * Stand-in for the CircleProgressBar library, which no registry serves: a ring that fills with
 * the progress, with the formatter's text in the middle.
 */
package com.dinuscxj.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressBar extends View {
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int max = 100;
    private int progress;
    private ProgressFormatter progressFormatter;

    /**
     * Stroke width, text size and colours are fixed here, and the custom attributes in attrs are
     * never read, unlike the library, which takes these settings from its XML attributes.
     */
    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(12 * getResources().getDisplayMetrics().density);
        text.setColor(Color.WHITE);
        text.setTextAlign(Paint.Align.CENTER);
        text.setTextSize(32 * getResources().getDisplayMetrics().density);
    }

    /** The setters may be called from any thread. */
    public void setMax(int max) {
        this.max = max;
        postInvalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        postInvalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgressFormatter(ProgressFormatter progressFormatter) {
        this.progressFormatter = progressFormatter;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = ring.getStrokeWidth() / 2;
        RectF bounds = new RectF(inset, inset, getWidth() - inset, getHeight() - inset);
        ring.setColor(Color.LTGRAY);
        canvas.drawArc(bounds, 0, 360, false, ring);
        ring.setColor(Color.rgb(0xFF, 0xC1, 0x07));
        canvas.drawArc(bounds, -90, max > 0 ? 360f * progress / max : 0, false, ring);
        if (progressFormatter != null) {
            canvas.drawText(progressFormatter.format(progress, max).toString(), getWidth() / 2f,
                    getHeight() / 2f - (text.descent() + text.ascent()) / 2, text);
        }
    }

    public interface ProgressFormatter {
        CharSequence format(int progress, int max);
    }
}
