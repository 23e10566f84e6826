/*
 * A text field that shows a grey close icon at its right edge and clears its content when a touch
 * ends over the icon. All three constructors run init, which sets the icon as the right compound
 * drawable while keeping the other three, then adds a touch listener.
 */
package mymediaplayer.deluxplayer.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import mymediaplayer.deluxplayer.R;

public class MyEditText extends EditText {

    private Drawable imgCloseButton = getResources().getDrawable(R.drawable.ic_close_grey_24dp);

    public MyEditText(Context context) {
        super(context);
        init();
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    void init() {
        // setCompoundDrawables draws at the bounds given, so the intrinsic size is set first or
        // the icon would not show.
        imgCloseButton.setBounds(0, 0, imgCloseButton.getIntrinsicWidth(), imgCloseButton.getIntrinsicHeight());
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1],
                imgCloseButton,
                getCompoundDrawables()[3]);

        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Index 2 is the right drawable; once it is removed, touches are ignored.
                if (getCompoundDrawables()[2] == null) {
                    return false;
                }

                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }
                // Example: width 400, right padding 16 and icon 48 mean lifts with x above 336
                // clear the text; the listener returns false so the field still processes the
                // touch.
                if (event.getX() > getWidth() - getPaddingRight()
                        - imgCloseButton.getIntrinsicWidth()) {
                    MyEditText.this.setText("");
                }
                return false;
            }
        });
    }
}
