// Stand-in for the spinnerwheel library's WheelHorizontalView: the wheel laid out left to right,
// dragged sideways; the current item sits in the middle.
package antistatic.spinnerwheel;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class WheelHorizontalView extends AbstractWheel {

    public WheelHorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getSuggestedMinimumHeight();
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && getItemsCount() > 0) {
            int itemWidth = (width - getPaddingLeft() - getPaddingRight()) / VISIBLE_ITEMS;
            View item = getItemView(getCurrentItem(), MeasureSpec.makeMeasureSpec(Math.max(0, itemWidth), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = Math.max(height, item.getMeasuredHeight() + getPaddingTop() + getPaddingBottom());
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected int getItemExtent() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / VISIBLE_ITEMS;
    }

    @Override
    protected float getMotionPosition(MotionEvent event) {
        return event.getX();
    }

    @Override
    protected float getCenterPosition() {
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
    }

    @Override
    protected View getMeasuredItemView(int index) {
        int height = Math.max(0, getHeight() - getPaddingTop() - getPaddingBottom());
        return getItemView(index, MeasureSpec.makeMeasureSpec(getItemExtent(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void drawItem(Canvas canvas, View view, float offset) {
        canvas.save();
        canvas.translate(getCenterPosition() + offset - view.getMeasuredWidth() / 2f, getPaddingTop());
        view.draw(canvas);
        canvas.restore();
    }
}
