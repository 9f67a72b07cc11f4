// Stand-in for the spinnerwheel library's AbstractWheel: a wheel that draws its adapter's items
// around the current one, lets the user drag another item into the middle (or tap it), and tells
// its changing listeners about every change of the current item.
package antistatic.spinnerwheel;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractWheel extends View {

    /** Items shown side by side: the current one and two on each side. */
    protected static final int VISIBLE_ITEMS = 5;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    /** Parent for inflating and measuring item views; never attached. */
    private final LinearLayout itemsLayout;
    /** Item views kept between draws, by position relative to the current item. */
    private final SparseArray<View> itemViews = new SparseArray<>();
    private final int touchSlop;
    private AbstractWheelTextAdapter viewAdapter;
    private int currentItem;
    /** How far the items are dragged from their rest position, along the wheel, in pixels. */
    private float scrollOffset;
    private float lastTouch;
    private float touchTravel;

    public AbstractWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemsLayout = new LinearLayout(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setViewAdapter(AbstractWheelTextAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        itemViews.clear();
        scrollOffset = 0;
        requestLayout();
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Makes index (kept within the adapter's items) the current item. */
    public void setCurrentItem(int index) {
        scrollOffset = 0;
        changeCurrentItem(index);
        invalidate();
    }

    protected int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private void changeCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        // Out-of-range indices are clamped to the first or last item here, unlike the library's
        // non-cyclic wheel, which ignores them.
        index = Math.max(0, Math.min(count - 1, index));
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, old, index);
        }
    }

    /** The view of item index, bound by the adapter and sized for the wheel. */
    protected View getItemView(int index, int widthSpec, int heightSpec) {
        int key = index - currentItem;
        View view = viewAdapter.getItem(index, itemViews.get(key), itemsLayout, View.VISIBLE);
        itemViews.put(key, view);
        view.measure(widthSpec, heightSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return view;
    }

    /** Size of one item along the wheel. */
    protected abstract int getItemExtent();

    /** Position of the touch along the wheel. */
    protected abstract float getMotionPosition(MotionEvent event);

    /** Position of the wheel's middle along the wheel. */
    protected abstract float getCenterPosition();

    /** Draws item view (already measured) with its middle offset pixels from the wheel's middle. */
    protected abstract void drawItem(Canvas canvas, View view, float offset);

    /** Makes the measured view of item index. */
    protected abstract View getMeasuredItemView(int index);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemsCount();
        int extent = getItemExtent();
        if (count == 0 || extent <= 0) {
            return;
        }
        int reach = VISIBLE_ITEMS / 2 + 1;
        for (int index = Math.max(0, currentItem - reach); index <= Math.min(count - 1, currentItem + reach); index++) {
            float offset = (index - currentItem) * extent + scrollOffset;
            float distance = Math.min(1f, Math.abs(offset) / (extent * (VISIBLE_ITEMS / 2f)));
            int alpha = (int) (255 * (1f - 0.7f * distance));
            int saved = canvas.saveLayerAlpha(0, 0, getWidth(), getHeight(), alpha);
            drawItem(canvas, getMeasuredItemView(index), offset);
            canvas.restoreToCount(saved);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        float position = getMotionPosition(event);
        int extent = getItemExtent();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouch = position;
                touchTravel = 0;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollBy(position - lastTouch, extent);
                touchTravel += Math.abs(position - lastTouch);
                lastTouch = position;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (touchTravel < touchSlop && extent > 0) {
                    // A tap picks the item under the finger.
                    performClick();
                    setCurrentItem(currentItem + Math.round((position - getCenterPosition()) / extent));
                    return true;
                }
                // On release the items snap straight back to rest, with no fling and no settling
                // animation, unlike the library's wheel, which keeps scrolling after a fling and
                // animates onto the nearest item.
                scrollOffset = 0;
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                scrollOffset = 0;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    /** Moves the items by delta; an item dragged past the middle becomes the current one. */
    private void scrollBy(float delta, int extent) {
        if (extent <= 0) {
            return;
        }
        scrollOffset += delta;
        while (scrollOffset > extent / 2f && currentItem > 0) {
            scrollOffset -= extent;
            changeCurrentItem(currentItem - 1);
        }
        while (scrollOffset < -extent / 2f && currentItem < getItemsCount() - 1) {
            scrollOffset += extent;
            changeCurrentItem(currentItem + 1);
        }
        scrollOffset = Math.max(-extent / 2f, Math.min(extent / 2f, scrollOffset));
    }
}
