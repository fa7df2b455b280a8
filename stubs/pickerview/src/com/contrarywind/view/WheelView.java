/* Stand-in for the Android-PickerView / WheelView library (not served here): own small code, only the members the app calls. */
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.interfaces.IPickerViewData;
import com.contrarywind.listener.OnItemSelectedListener;

/**
 * A vertical wheel: the current item in the middle between two divider lines, neighbours above
 * and below. Dragging moves by whole items; tapping an item above or below selects it.
 */
public class WheelView extends View {

    private WheelAdapter adapter;
    private OnItemSelectedListener listener;
    private int currentItem;
    private int itemsVisible = 7;
    private boolean cyclic;
    private float lineSpacingMultiplier = 2.0f;
    private int textColorOut = Color.GRAY;
    private int textColorCenter = Color.BLACK;
    private int dividerColor = Color.LTGRAY;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downY;
    private int dragOffset;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        setTextSize(18f);
    }

    /** Text size in dp. */
    public void setTextSize(float size) {
        paint.setTextSize(size * getResources().getDisplayMetrics().density);
        requestLayout();
        invalidate();
    }

    public void setLineSpacingMultiplier(float multiplier) {
        lineSpacingMultiplier = multiplier;
        requestLayout();
    }

    public void setTextColorOut(int color) {
        textColorOut = color;
        invalidate();
    }

    public void setTextColorCenter(int color) {
        textColorCenter = color;
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerColor = color;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setItemsVisible(int count) {
        itemsVisible = count % 2 == 0 ? count + 1 : count;
        requestLayout();
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        setCurrentItem(currentItem);
        requestLayout();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int item) {
        int count = getItemsCount();
        currentItem = count == 0 ? 0 : Math.max(0, Math.min(item, count - 1));
        invalidate();
    }

    private float itemHeight() {
        return (paint.descent() - paint.ascent()) * lineSpacingMultiplier;
    }

    /** The text shown for an item. */
    public String getContentText(Object item) {
        if (item == null) {
            return "";
        }
        if (item instanceof IPickerViewData) {
            return ((IPickerViewData) item).getPickerViewText();
        }
        return item.toString();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (itemHeight() * itemsVisible);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    /**
     * Items are drawn flat, evenly spaced and all the same size in this stub. The library's wheel
     * draws them shrinking and bending away from the centre, as on a turning cylinder.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        paint.setColor(dividerColor);
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paint);
        if (count == 0) {
            return;
        }
        int half = itemsVisible / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            float y = centerY + i * itemHeight + dragOffset;
            paint.setColor(i == 0 && dragOffset == 0 ? textColorCenter : textColorOut);
            float baseline = y - (paint.ascent() + paint.descent()) / 2;
            canvas.drawText(getContentText(adapter.getItem(index)), getWidth() / 2f, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset = (int) (event.getY() - downY);
                invalidate();
                return true;
            // On release this stub jumps straight to a whole item, with no fling and no settling
            // animation. After a fast swipe, the library's wheel keeps scrolling with inertia
            // before it stops.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float moved = event.getY() - downY;
                int steps = Math.abs(moved) < itemHeight() / 2
                        ? Math.round((event.getY() - getHeight() / 2f) / itemHeight())
                        : -Math.round(moved / itemHeight());
                dragOffset = 0;
                moveBy(steps);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveBy(int steps) {
        int count = getItemsCount();
        if (count == 0) {
            invalidate();
            return;
        }
        int target = currentItem + steps;
        if (cyclic) {
            target = ((target % count) + count) % count;
        }
        int old = currentItem;
        setCurrentItem(target);
        if (old != currentItem && listener != null) {
            // Here the listener is called at once, inside the touch handling. The library posts
            // this call a short time after the wheel has come to rest.
            listener.onItemSelected(currentItem);
        }
    }
}
