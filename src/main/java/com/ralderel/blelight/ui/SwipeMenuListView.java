/*
 * Lets each list row slide left over a menu of icon buttons filled by a SwipeMenuCreator.
 * setAdapter wraps the caller's adapter, so every row is a SwipeRow holding the menu under the
 * adapter's view. dispatchTouchEvent records the down point and the touched row and closes an open
 * menu the finger misses; onInterceptTouchEvent and onTouchEvent then turn a mostly sideways move
 * past the touch slop into a swipe. On release a row stays open if slid past half its menu's
 * width, openRow tracks the one open row, and a menu tap reports position and item index, then
 * closes the row.
 */
package com.ralderel.blelight.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * A ListView whose rows slide left to show a menu behind their right edge. With no menu open,
 * taps, long presses and vertical scrolls are the ListView's own.
 */
public class SwipeMenuListView extends ListView {
    private SwipeMenuCreator menuCreator = null;
    private OnMenuItemClickListener menuItemClickListener = null;
    private final int touchSlop;
    /**
     * The down point and the row's translation at down, so dragging an already open row continues
     * from its open offset.
     */
    private float downX, downY, downOffset;
    private SwipeRow touchedRow = null;
    private SwipeRow openRow = null;
    /**
     * Set once a gesture becomes a swipe and kept until up or cancel; every down clears it.
     */
    private boolean swiping = false;
    /**
     * True for the whole gesture whose down closed a menu; every later event of it is swallowed.
     */
    private boolean closing = false;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The list itself works with the SwipeAdapter, not the adapter passed in.
        super.setAdapter(adapter == null ? null : new SwipeAdapter(adapter));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Down is handled here, before any interception, so this state is set even when a child
        // takes the event.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            swiping = false;
            int position = pointToPosition((int) downX, (int) downY);
            // pointToPosition gives an adapter position; subtracting the first visible position
            // gives the child index.
            View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
            touchedRow = child instanceof SwipeRow ? (SwipeRow) child : null;
            // A down off any row, or on a view that is no SwipeRow, leaves touchedRow null, and
            // such a gesture can never become a swipe.
            downOffset = touchedRow == null ? 0 : touchedRow.content.getTranslationX();
            // a touch beside the open menu only closes it
            closing = openRow != null && (openRow != touchedRow || downX < openRow.menuLeft());
            // A touch on the open row's own content also closes it, since its x is left of
            // menuLeft; only a touch on the menu itself reaches the menu buttons.
            if (closing) {
                openRow.slideTo(0);
                openRow = null;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Taking the stream sends the row's children, content views and menu buttons alike, a
        // cancel, so a sideways drag that starts on a button does not click it.
        return closing || isSwipe(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A closing gesture clicks, scrolls and long-presses nothing.
        if (closing) {
            return true;
        }
        // started must be taken before the check below, because isSwipe sets swiping on this very
        // event.
        boolean started = !swiping && isSwipe(ev);
        if (!swiping) {
            return super.onTouchEvent(ev);
        }
        if (started) {
            // the swipe is no tap, long press or scroll
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The row follows the finger from its offset at down, e.g. an open row at -200
                // dragged 50 px right goes to -150; slideTo clamps the result.
                touchedRow.slideTo(downOffset + ev.getX() - downX);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                swiping = false;
                // Past half the menu the row snaps open: with a 240-px menu, a release at -130
                // opens to -240 and one at -100 closes to 0.
                if (-touchedRow.content.getTranslationX() > touchedRow.menu.getWidth() / 2f) {
                    touchedRow.slideTo(-touchedRow.menu.getWidth());
                    openRow = touchedRow;
                } else {
                    touchedRow.slideTo(0);
                    // openRow is cleared only when the row swiped shut is the open one.
                    if (openRow == touchedRow) {
                        openRow = null;
                    }
                }
                break;
        }
        return true;
    }

    /**
     * True from the first move that goes farther sideways than down, past the touch slop.
     */
    private boolean isSwipe(MotionEvent ev) {
        // Judged only on moves and only until true, so a gesture that first moves mostly down can
        // still become a swipe on a later move; with a slop of 16, 20 px across and 10 down is a
        // swipe, 20 across and 25 down is not yet.
        if (!swiping && touchedRow != null && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = Math.abs(ev.getX() - downX);
            swiping = dx > touchSlop && dx > Math.abs(ev.getY() - downY);
        }
        return swiping;
    }

    /**
     * Runs on a menu button's click; the listener's boolean result is not used, and the row always
     * closes afterwards.
     */
    final void onMenuItemClick(SwipeRow row, int index) {
        if (menuItemClickListener != null) {
            menuItemClickListener.onMenuItemClick(row.position, row.swipeMenu, index);
        }
        row.slideTo(0);
        if (openRow == row) {
            openRow = null;
        }
    }

    /**
     * A row: the menu at the right edge, the adapter's view over it.
     */
    private class SwipeRow extends FrameLayout {
        /**
         * Each row gets its own SwipeMenu, filled by the creator once when the row is built, so a
         * creator set later only reaches rows built after it.
         */
        final SwipeMenu swipeMenu = new SwipeMenu();
        final LinearLayout menu;
        View content;
        int position;

        SwipeRow(View content) {
            super(SwipeMenuListView.this.getContext());
            // With no creator the menu has no items and width 0, and slideTo then keeps the row at
            // 0.
            if (menuCreator != null) {
                menuCreator.create(swipeMenu);
            }
            menu = new LinearLayout(getContext());
            List<SwipeMenuItem> items = swipeMenu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                final int index = i;
                ImageView item = new ImageView(getContext());
                item.setBackground(items.get(i).getBackground());
                item.setImageResource(items.get(i).getIcon());
                item.setScaleType(ImageView.ScaleType.CENTER);
                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMenuItemClick(SwipeRow.this, index);
                    }
                });
                menu.addView(item, new LinearLayout.LayoutParams(items.get(i).getWidth(), LayoutParams.MATCH_PARENT));
            }
            // Hidden while the row is closed; slideTo shows it once the row moves.
            menu.setVisibility(INVISIBLE);
            // Added first, so the content view added after it draws on top.
            addView(menu, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
            setContent(content);
        }

        /**
         * Used when a recycled row gets a different view back from the inner adapter.
         */
        final void setContent(View view) {
            if (content != null) {
                removeView(content);
            }
            content = view;
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        /**
         * Moves the row's view by offset (menu width left at most, never right).
         */
        final void slideTo(float offset) {
            // Clamped to [-menu width, 0], e.g. with a 240-px menu -300 becomes -240 and 30
            // becomes 0.
            offset = Math.max(-menu.getWidth(), Math.min(0, offset));
            content.setTranslationX(offset);
            // The menu shows as soon as the row is slid at all, not only when fully open.
            menu.setVisibility(offset < 0 ? VISIBLE : INVISIBLE);
        }

        final float menuLeft() {
            // In list coordinates, the same as the down point's x it is compared with.
            return getLeft() + getWidth() - menu.getWidth();
        }
    }

    /**
     * Wraps each of the given adapter's views in a SwipeRow and follows its data changes.
     */
    private class SwipeAdapter extends BaseAdapter {
        private final ListAdapter adapter;

        SwipeAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            // Forwarding the inner adapter's notifications refreshes the list whenever the caller
            // notifies its own adapter.
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeRow row = (SwipeRow) convertView;
            // The inner adapter gets the row's content view to recycle, not the SwipeRow.
            View content = adapter.getView(position, row == null ? null : row.content, parent);
            if (row == null) {
                row = new SwipeRow(content);
            } else if (row.content != content) {
                row.setContent(content);
            }
            // An open row recycled for another position loses its open state, so the menu does not
            // show on the wrong item.
            if (row == openRow && row.position != position) {
                openRow = null;
            }
            // Every other row is shown closed; the open row keeps its offset only when bound to
            // its own position again.
            if (row != openRow) {
                row.slideTo(0);
            }
            row.position = position;
            return row;
        }
    }
}
