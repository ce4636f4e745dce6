/*
 * Stand-in for the CircleProgressView library, which no registry here serves: a plain ring that
 * draws its value, without the library's animations or seek handling.
 */
package at.grabner.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A grey ring with a coloured arc for value / max, and a text or the value in the middle.
 * setValueAnimated may be called from any thread.
 */
public class CircleProgressView extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    private volatile float value;
    private volatile float maxValue = 100f;
    private volatile String text = "";
    private volatile TextMode textMode = TextMode.TEXT;
    private volatile float textScale = 1f;

    public CircleProgressView(Context context) {
        super(context);
        init();
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.LTGRAY);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setColor(Color.rgb(0x21, 0x96, 0xF3));
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        postInvalidate();
    }

    /**
     * Ignored; this stand-in does not handle touches.
     */
    public void setSeekModeEnabled(boolean enabled) {
    }

    public void setTextMode(TextMode textMode) {
        this.textMode = textMode;
        postInvalidate();
    }

    /**
     * The text size as a share of the ring's radius.
     */
    public void setTextScale(float textScale) {
        this.textScale = textScale;
        postInvalidate();
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        postInvalidate();
    }

    public void setValue(float value) {
        this.value = value;
        postInvalidate();
    }

    /**
     * Sets the value straight away (no animation here). Safe to call off the main thread.
     */
    public void setValueAnimated(float value) {
        setValue(value);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(width, height);
        if (size <= 0) {
            return;
        }
        float stroke = size / 10f;
        float radius = (size - stroke) / 2f;
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        bounds.set(cx - radius, cy - radius, cx + radius, cy + radius);

        ringPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeWidth(stroke);
        canvas.drawCircle(cx, cy, radius, ringPaint);

        float max = maxValue;
        float current = value;
        float fraction = max > 0 ? Math.max(0f, Math.min(1f, current / max)) : 0f;
        canvas.drawArc(bounds, -90f, 360f * fraction, false, arcPaint);

        String label = textMode == TextMode.VALUE ? String.valueOf(Math.round(current)) : text;
        textPaint.setTextSize(textScale * radius);
        float baseline = cy - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(label, cx, baseline, textPaint);
    }
}
