/*
 * A ViewGroup that flows its visible children left to right with 6 dp gaps, starting a new row
 * when the next child would pass the inner width. onMeasure and onLayout apply the same wrapping
 * rule, one to size the group and one to place the children, so a change to one must be matched in
 * the other. GONE children are skipped by both. TagView is an inner class, so it reads the group's
 * spacing for its padding.
 */
package mymediaplayer.deluxplayer.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Lays its tags out side by side, wrapping to a new row where a tag no longer fits.
 */
public class TagGroup extends ViewGroup {

    private final int mSpacing;

    public TagGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // At density 2 the gap is 12 px.
        mSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
    }

    /** Appends one tag. */
    public void setCustomTag(TagView tag) {
        addView(tag);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // With no width limit, every tag fits on one row.
            maxWidth = Integer.MAX_VALUE;
        }
        int x = 0, rowHeight = 0, height = 0, width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            // A tag is measured no wider than a row, so a long one is capped, not overflowing.
            child.measure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // x > 0 means the first tag of a row never wraps, even when it alone is wider than the
            // row.
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                height += rowHeight + mSpacing;
                x = rowHeight = 0;
            }
            // x carries a trailing gap, which the width drops. With maxWidth 300, gap 12 and three
            // 100 px tags: x becomes 112, then 224, and 224 + 100 > 300 sends the third tag to a
            // new row, giving width 212.
            x += child.getMeasuredWidth() + mSpacing;
            width = Math.max(width, x - mSpacing);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // Adds the last row, which the loop never closes.
        height += rowHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            // Tests against the left padding, matching the x > 0 test in onMeasure.
            if (x > getPaddingLeft() && x + child.getMeasuredWidth() > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + mSpacing;
                rowHeight = 0;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + mSpacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }

    /** One tag: its text, and a state number that its creator gives. */
    public class TagView extends TextView {
        private final int mState;

        public TagView(Context context, int state, CharSequence text) {
            super(context);
            mState = state;
            setText(text);
            // Horizontal padding is twice the vertical. Being an inner class, a TagView has to be
            // made from a group instance.
            setPadding(mSpacing * 2, mSpacing, mSpacing * 2, mSpacing);
        }
    }
}
