/*
 * Draws a vertical wheel of text items with the current item centred, and moves it by drag, fling
 * and snap. A drag feeds pixel deltas to doScroll, which adds them to scrollingOffset and turns
 * each whole row height into a change of the current item. A fling or a snap runs through the
 * Scroller; the animator reads its position every ANIMATION_DELAY ms and feeds the difference to
 * doScroll. When a fling ends, justify snaps to the nearest item, and finishScrolling ends the
 * snap.
 */
package cn.com.soltazo.basedialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import cn.com.soltazo.R;

import java.util.LinkedList;
import java.util.List;

/**
 * Wheel: draws the items of a WheelAdapter, the centre one is the current item.
 * Dragging or flinging it vertically changes the current item.
 */
public class WheelView extends View {

    /** Text size (px) */
    public int TEXT_SIZE = 24;

    /**
     * Rows in the measured height; onDraw draws one extra row above and below, so rows that are
     * partly scrolled still show at the edges.
     */
    private static final int VISIBLE_ITEMS = 5;
    private static final int ITEMS_TEXT_COLOR = 0xFF888888;
    private static final int VALUE_TEXT_COLOR = 0xF0000000;
    private static final int PADDING = 10;
    private static final int SCROLLING_DURATION = 400;
    private static final int ANIMATION_DELAY = 10;

    private WheelAdapter adapter;
    private int currentItem = 0;
    private boolean isCyclic = false;
    private String label;

    /** Offset (px) of the items from their rest position while scrolling */
    private int scrollingOffset;
    /**
     * True while a snap is animating; it tells the animator whether a finished Scroller means the
     * motion is done or means a fling that still needs a snap.
     */
    private boolean justifying;
    private int lastScrollY;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Drawable centerDrawable;
    private GestureDetector gestureDetector;
    private Scroller scroller;

    private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, gestureListener);
        gestureDetector.setIsLongpressEnabled(false);
        scroller = new Scroller(context);
        setBackgroundResource(R.drawable.wheel_bg);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // A new adapter drops any partial scroll, but currentItem is kept as it is, even if it
        // lies past the new item count.
        scrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidate();
    }

    public void setLabel(String newLabel) {
        label = newLabel;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Ignored while there are no items. Out of range it is ignored unless cyclic, and then
     * wrapped: with 12 items, -1 gives 11 and 13 gives 1. Listeners run only on a real change, and
     * the partial scroll is cleared.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!isCyclic) {
                return;
            }
            index %= count;
            if (index < 0) {
                index += count;
            }
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            scrollingOffset = 0;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private int getItemHeight() {
        return TEXT_SIZE * 2;
    }

    /** Item text at index (wrapped when cyclic), null outside the items */
    private String getTextItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return null;
        }
        if (isCyclic) {
            index %= count;
            if (index < 0) {
                index += count;
            }
        } else if (index < 0 || index >= count) {
            return null;
        }
        return adapter.getItem(index);
    }

    private float getItemsWidth() {
        return adapter == null ? 0 : adapter.getMaximumLength() * paint.measureText("0");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        paint.setTextSize(TEXT_SIZE);
        float labelWidth = label == null ? 0 : paint.measureText(label) + PADDING;
        // Example: 4 characters of 13 px and no label give ceil(52) + 20 = 72 px; with 24 px text
        // the height is 48 × 5 = 240 px.
        int width = (int) Math.ceil(getItemsWidth() + labelWidth) + 2 * PADDING;
        int height = getItemHeight() * VISIBLE_ITEMS;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int itemHeight = getItemHeight();
        int centerY = getHeight() / 2;
        if (centerDrawable == null) {
            centerDrawable = getResources().getDrawable(R.drawable.wheel_val);
        }
        centerDrawable.setBounds(0, centerY - itemHeight / 2, getWidth(), centerY + itemHeight / 2);
        centerDrawable.draw(canvas);

        paint.setTextSize(TEXT_SIZE);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Shifts the baseline so that the middle of the glyphs sits on the row centre.
        float textOffset = -(fm.ascent + fm.descent) / 2;
        float labelWidth = label == null ? 0 : paint.measureText(label) + PADDING;
        float x = (getWidth() - labelWidth) / 2;
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            String text = getTextItem(currentItem + i);
            if (text == null) {
                continue;
            }
            paint.setColor(i == 0 ? VALUE_TEXT_COLOR : ITEMS_TEXT_COLOR);
            canvas.drawText(text, x, centerY + i * itemHeight + scrollingOffset + textOffset, paint);
        }
        if (label != null) {
            paint.setColor(VALUE_TEXT_COLOR);
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(label, x + getItemsWidth() / 2 + PADDING / 2, centerY + textOffset, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items the touch is swallowed, so doScroll is never reached with a zero item
        // count to wrap by.
        if (getItemsCount() == 0) {
            return true;
        }
        // A release the detector does not consume, such as the end of a plain drag, snaps at once;
        // a fling is consumed and snaps when its animation ends.
        if (!gestureDetector.onTouchEvent(event)
                && event.getAction() == MotionEvent.ACTION_UP) {
            justify();
        }
        return true;
    }

    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // A new touch stops any fling or snap and its pending step, so the finger takes over
            // from the current offset.
            scroller.forceFinished(true);
            removeCallbacks(animator);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceY is the previous y minus the current one, so negating it gives a positive
            // delta when the finger moves down, which moves the items down towards earlier ones.
            doScroll((int) -distanceY);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Absolute scroll position in pixels: the current item times the row height, plus the
            // partial offset.
            lastScrollY = currentItem * getItemHeight() + scrollingOffset;
            int maxY = isCyclic ? Integer.MAX_VALUE : getItemsCount() * getItemHeight();
            int minY = isCyclic ? -maxY : 0;
            // The velocity is halved and inverted, so a downward fling lowers the Scroller's y,
            // which the animator turns into positive deltas.
            scroller.fling(0, lastScrollY, 0, (int) -velocityY / 2, 0, 0, minY, maxY);
            justifying = false;
            startAnimation();
            return true;
        }
    };

    /**
     * Moves the items by delta px; whole item heights change the current item.
     */
    private void doScroll(int delta) {
        scrollingOffset += delta;
        // Whole rows passed, truncated toward zero: with 48 px rows an offset of 100 gives 2 and
        // -100 gives -2.
        int count = scrollingOffset / getItemHeight();
        int pos = currentItem - count;
        int itemsCount = getItemsCount();
        if (isCyclic) {
            pos %= itemsCount;
            if (pos < 0) {
                pos += itemsCount;
            }
        } else if (pos < 0) {
            // Non-cyclic ends clamp: count shrinks to the rows really available and the rest stays
            // in the offset, e.g. item 1 with offset 100 gives item 0 with 52 px left.
            count = currentItem;
            pos = 0;
        } else if (pos >= itemsCount) {
            count = currentItem - itemsCount + 1;
            pos = itemsCount - 1;
        }
        int offset = scrollingOffset;
        if (pos != currentItem) {
            setCurrentItem(pos);
        } else {
            invalidate();
        }
        // The offset is saved before setCurrentItem, which resets it to 0, and this leaves the
        // remainder under one row: item 5 with offset 100 gives item 3 with offset 4.
        scrollingOffset = offset - count * getItemHeight();
    }

    /**
     * Scrolls to the nearest item so that it rests in the centre.
     */
    private void justify() {
        // The snap scroll starts from Scroller position 0, so lastScrollY must start there too.
        lastScrollY = 0;
        int offset = scrollingOffset;
        int itemHeight = getItemHeight();
        // A non-cyclic wheel may only snap to a neighbour that exists on the offset's side: the
        // previous item for a positive offset, the next for a negative one.
        boolean canMove = offset > 0 ? currentItem > 0 : currentItem < getItemsCount() - 1;
        // More than half a row moves on to the neighbour: offset 30 with 48 px rows becomes -18,
        // and scrolling by it brings scrollingOffset to 48, one item back with offset 0. An offset
        // of 10 just scrolls back to 0.
        if ((isCyclic || canMove) && Math.abs(offset) > itemHeight / 2) {
            offset += offset > 0 ? -itemHeight : itemHeight;
        }
        if (offset != 0) {
            scroller.startScroll(0, 0, 0, offset, SCROLLING_DURATION);
            justifying = true;
            startAnimation();
        } else {
            finishScrolling();
        }
    }

    private void startAnimation() {
        removeCallbacks(animator);
        postDelayed(animator, ANIMATION_DELAY);
    }

    private final Runnable animator = new Runnable() {
        @Override
        public void run() {
            scroller.computeScrollOffset();
            int currY = scroller.getCurrY();
            int delta = lastScrollY - currY;
            lastScrollY = currY;
            if (delta != 0) {
                doScroll(delta);
            }
            if (Math.abs(currY - scroller.getFinalY()) < 1) {
                scroller.forceFinished(true);
            }
            // Keeps stepping every ANIMATION_DELAY ms; once finished, a snap ends the motion,
            // while a finished fling is followed by a snap.
            if (!scroller.isFinished()) {
                postDelayed(this, ANIMATION_DELAY);
            } else if (justifying) {
                finishScrolling();
            } else {
                justify();
            }
        }
    };

    private void finishScrolling() {
        justifying = false;
        invalidate();
    }
}
