/*
 * An autocomplete text field with a grey close icon at its right end; lifting a finger over that
 * icon empties the text. Each constructor calls init, which places the icon and installs the touch
 * listener. The icon field is already loaded by then, because field initializers run after the
 * superclass constructor and before the constructor body.
 */
package mymediaplayer.deluxplayer.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;

import mymediaplayer.deluxplayer.R;

public class MyAutoCompleteTextView extends AutoCompleteTextView {
    private Drawable imgCloseButton = getResources().getDrawable(R.drawable.ic_close_grey_24dp);

    public MyAutoCompleteTextView(Context context) {
        super(context);
        init();
    }

    public MyAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @SuppressLint("ClickableViewAccessibility")
    void init() {
        // Bounds must be set by hand because setCompoundDrawables draws each drawable at its own
        // bounds; here they match the icon's intrinsic size.
        imgCloseButton.setBounds(0, 0, imgCloseButton.getIntrinsicWidth(), imgCloseButton.getIntrinsicHeight());
        // Indices 0, 1 and 3 (left, top, bottom) are passed back unchanged, so only the right slot
        // takes the icon.
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1],
                imgCloseButton,
                getCompoundDrawables()[3]);

        final MyAutoCompleteTextView view = this;
        setOnTouchListener((v, event) -> {
            if (view.getCompoundDrawables()[2] == null) {
                return false;
            }
            if (event.getAction() != MotionEvent.ACTION_UP) {
                return false;
            }
            // The hit zone is the icon's width just left of the right padding: width 600, padding
            // 20 and icon 48 clear the text for x above 532.
            if (event.getX() > view.getWidth() - view.getPaddingRight()
                    - view.imgCloseButton.getIntrinsicWidth()) {
                view.setText("");
            }
            // Returning false lets the field still handle the touch itself, so the cursor and
            // dropdown keep working.
            return false;
        });
    }
}
