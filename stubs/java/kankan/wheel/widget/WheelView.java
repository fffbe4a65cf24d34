// Stand-in for the android-wheel widget library: a vertical column of rows showing the adapter's
// items around the current one (highlighted in the middle row). Tapping a row, dragging up or
// down, or the D-pad up/down keys change the current item. Changing listeners are told only when
// the current item really changes; setViewAdapter keeps the index (clamped) without telling them.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import kankan.wheel.widget.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends LinearLayout {

    private WheelViewAdapter adapter;
    private int currentItem = 0;
    private int visibleItems = 5;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    private final int touchSlop;
    private float lastY;
    private boolean dragging;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setFocusable(true);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        buildRows();
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        this.adapter = adapter;
        int count = getItemsCount();
        if (currentItem >= count) {
            currentItem = count > 0 ? count - 1 : 0;
        }
        showItems();
    }

    public void setVisibleItems(int count) {
        visibleItems = count > 0 ? count : 1;
        buildRows();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Indexes outside the adapter's items are ignored. */
    public void setCurrentItem(int index) {
        if (index < 0 || index >= getItemsCount() || index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        showItems();
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
            listener.onChanged(this, old, index);
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private void buildRows() {
        removeAllViews();
        for (int i = 0; i < visibleItems; i++) {
            TextView row = new TextView(getContext());
            row.setGravity(Gravity.CENTER);
            row.setSingleLine(true);
            row.setPadding(0, 8, 0, 8);
            final int offset = i - visibleItems / 2;
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentItem(currentItem + offset);
                }
            });
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        showItems();
    }

    private void showItems() {
        int count = getItemsCount();
        for (int i = 0; i < getChildCount(); i++) {
            TextView row = (TextView) getChildAt(i);
            int index = currentItem + i - visibleItems / 2;
            row.setText(index >= 0 && index < count ? adapter.getItemText(index) : "");
            boolean current = index == currentItem && count > 0;
            row.setTextColor(current ? Color.BLACK : Color.GRAY);
            row.setTextSize(current ? 18 : 15);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastY = event.getY();
            dragging = false;
            break;
        case MotionEvent.ACTION_MOVE:
            if (Math.abs(event.getY() - lastY) > touchSlop) {
                dragging = true;
            }
            break;
        default:
            break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastY = event.getY();
            return true;
        case MotionEvent.ACTION_MOVE:
            int rowHeight = getChildCount() > 0 ? getChildAt(0).getHeight() : 0;
            if (rowHeight > 0) {
                // Dragging the items down by one row shows the previous item, and up the next.
                int rows = (int) ((event.getY() - lastY) / rowHeight);
                if (rows != 0) {
                    int count = getItemsCount();
                    // The wheel moves by whole rows only while the finger moves, with no fling or
                    // easing after release. In android-wheel, by contrast, the scroller keeps a
                    // flung wheel turning and then settles on an item.
                    int target = Math.max(0, Math.min(count - 1, currentItem - rows));
                    setCurrentItem(target);
                    lastY += rows * rowHeight;
                }
            }
            return true;
        default:
            return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP && currentItem > 0) {
            setCurrentItem(currentItem - 1);
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && currentItem < getItemsCount() - 1) {
            setCurrentItem(currentItem + 1);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
