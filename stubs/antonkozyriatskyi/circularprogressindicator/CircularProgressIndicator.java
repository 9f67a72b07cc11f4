// Stand-in for CircularProgressIndicator: a ring that draws its progress as an arc from the start
// angle, with a dot at the arc's end; arc and dot take the dot colour.
package antonkozyriatskyi.circularprogressindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircularProgressIndicator extends View {

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private final float strokeWidth;
    private double maxProgress = 100;
    private double currentProgress;
    private int startAngle = 270;

    public CircularProgressIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeWidth = 4 * context.getResources().getDisplayMetrics().density;
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStrokeWidth(strokeWidth);
        dotPaint.setStyle(Paint.Style.FILL);
        setDotColor(Color.rgb(0x3F, 0x51, 0xB5));
    }

    public void setDotColor(int color) {
        // Colours the arc too; in the library, setDotColor colours only the dot, and
        // setProgressColor colours the arc.
        arcPaint.setColor(color);
        dotPaint.setColor(color);
        invalidate();
    }

    public void setMaxProgress(double maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    public void setCurrentProgress(double currentProgress) {
        this.currentProgress = currentProgress;
        invalidate();
    }

    /** Angle in degrees, clockwise from 3 o'clock, where the arc starts (270 is 12 o'clock). */
    public void setStartAngle(int startAngle) {
        this.startAngle = startAngle;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (maxProgress <= 0) {
            return;
        }
        float inset = strokeWidth;
        bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        float fraction = (float) Math.max(0, Math.min(1, currentProgress / maxProgress));
        float sweep = 360 * fraction;
        // Only the arc and the dot are drawn here; the library also draws a background ring and
        // the progress text.
        canvas.drawArc(bounds, startAngle, sweep, false, arcPaint);
        double endAngle = Math.toRadians(startAngle + sweep);
        float radius = Math.min(bounds.width(), bounds.height()) / 2;
        float dotX = bounds.centerX() + (float) (radius * Math.cos(endAngle));
        float dotY = bounds.centerY() + (float) (radius * Math.sin(endAngle));
        canvas.drawCircle(dotX, dotY, strokeWidth, dotPaint);
    }
}
