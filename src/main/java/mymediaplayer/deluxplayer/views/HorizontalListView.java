/*
 * An AdapterView that makes a child for every adapter item at once and lays them left to right at
 * their measured widths and the full inner height. It scrolls by moving its scroll offset through
 * a GestureDetector. fillViews rebuilds all children when the adapter is set or its data changes,
 * and hands the old child at the same index back for reuse. A tap's x plus the scroll offset finds
 * the child under it. Scrolling is kept between 0 and maxScroll.
 */
package mymediaplayer.deluxplayer.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Lays its adapter's views out side by side and scrolls them sideways. It follows the adapter's
 * data changes, and a tap on a view reports that view's position to its OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /**
     * A child index, which setSelection sets; it starts as INVALID_POSITION.
     */
    private int mSelected = INVALID_POSITION;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillViews();
        }

        @Override
        public void onInvalidated() {
            fillViews();
        }
    };

    private final GestureDetector mGestures;

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event is needed: if the view returns false for it, the rest of
                // the gesture never arrives, so no scroll or tap would be seen.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // dx is positive when the finger moves left, which raises the offset. With scrollX
                // 100, dx 30 and maxScroll 120, the result is min(130, 120) = 120.
                scrollTo(Math.max(0, Math.min(getScrollX() + (int) dx, maxScroll())), 0);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Adds the offset to turn screen x into the content coordinates that children are
                // laid out in.
                int x = (int) e.getX() + getScrollX();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (x >= child.getLeft() && x < child.getRight()) {
                        // The child index doubles as the adapter position, since fillViews adds
                        // one child per item in order.
                        performItemClick(child, i, mAdapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Detaching from the old adapter stops its changes from rebuilding this view.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        // Runs for a null adapter too, which leaves no children.
        fillViews();
    }

    @Override
    public View getSelectedView() {
        return mSelected == INVALID_POSITION ? null : getChildAt(mSelected);
    }

    @Override
    public void setSelection(int position) {
        mSelected = position;
        View child = getChildAt(position);
        if (child != null) {
            // Brings the child's left edge to the view's left, but never scrolls past maxScroll.
            scrollTo(Math.min(child.getLeft(), maxScroll()), 0);
        }
    }

    private void fillViews() {
        // The old children are kept before removal so the adapter can reuse them as convertView.
        View[] old = new View[getChildCount()];
        for (int i = 0; i < old.length; i++) {
            old[i] = getChildAt(i);
        }
        removeAllViewsInLayout();
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View child = mAdapter.getView(i, i < old.length ? old[i] : null, this);
            LayoutParams params = child.getLayoutParams();
            // Children without params get wrap-content width and match-parent height.
            addViewInLayout(child, -1, params != null ? params
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT), true);
        }
        // addViewInLayout does not ask for a new layout, so this does.
        requestLayout();
        invalidate();
    }

    private int maxScroll() {
        // With the last child's right edge at 900 and a width of 360, this gives 540; with no
        // children, 0.
        int right = getChildCount() == 0 ? 0 : getChildAt(getChildCount() - 1).getRight();
        return Math.max(0, right - getWidth());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // A positive width is used exactly. WRAP_CONTENT and MATCH_PARENT are negative
            // constants, so those children measure at their natural width.
            int width = child.getLayoutParams().width;
            child.measure(width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                            : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children sit in content coordinates from the left padding, and scrollTo shifts them
            // on screen.
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes to the detector, whose result says whether the view keeps the gesture.
        return mGestures.onTouchEvent(event);
    }
}
