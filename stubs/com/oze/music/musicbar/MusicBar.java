// Stand-in for the MusicBar widget library (no registry serves it): a bar over a track's length
// that shows the position played and that the user drags to seek. It draws a plain bar, not the
// waveform of the file.
package com.oze.music.musicbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MusicBar extends View {

    public interface OnMusicBarAnimationChangeListener {
        void onHideAnimationStart();

        void onHideAnimationEnd();

        void onShowAnimationStart();

        void onShowAnimationEnd();
    }

    public interface OnMusicBarProgressChangeListener {
        void onProgressChanged(MusicBar view, int progress, boolean fromUser);

        void onStartTrackingTouch(MusicBar view);

        void onStopTrackingTouch(MusicBar view);
    }

    private final Paint mTrackPaint = new Paint();
    private final Paint mPlayedPaint = new Paint();
    private int mDuration;
    private int mPosition;
    private OnMusicBarAnimationChangeListener mAnimationListener;
    private OnMusicBarProgressChangeListener mProgressListener;

    public MusicBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTrackPaint.setColor(Color.LTGRAY);
        mPlayedPaint.setColor(Color.rgb(0x19, 0x76, 0xD2));
    }

    /** Takes the track at path with its length in ms, and shows the bar from its start. */
    public void loadFrom(String path, int durationMs) {
        // The path is ignored here: the library's bar reads the file at path to build its
        // waveform, while this stub keeps only the length.
        mDuration = Math.max(0, durationMs);
        mPosition = 0;
        // Both show callbacks fire at once with no animation between them, unlike the library,
        // which animates the bar in.
        if (mAnimationListener != null) {
            mAnimationListener.onShowAnimationStart();
        }
        invalidate();
        if (mAnimationListener != null) {
            mAnimationListener.onShowAnimationEnd();
        }
    }

    /** Position in ms, kept within the track. */
    public void setProgress(int position) {
        setPosition(position, false);
    }

    public int getPosition() {
        return mPosition;
    }

    public void setAnimationChangeListener(OnMusicBarAnimationChangeListener listener) {
        mAnimationListener = listener;
    }

    public void setProgressChangeListener(OnMusicBarProgressChangeListener listener) {
        mProgressListener = listener;
    }

    private void setPosition(int position, boolean fromUser) {
        mPosition = Math.max(0, Math.min(position, mDuration));
        invalidate();
        if (mProgressListener != null) {
            mProgressListener.onProgressChanged(this, mPosition, fromUser);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDuration <= 0 || getWidth() == 0) {
            return false;
        }
        int position = (int) ((long) mDuration * Math.max(0, Math.min(event.getX(), getWidth())) / getWidth());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mProgressListener != null) {
                    mProgressListener.onStartTrackingTouch(this);
                }
                setPosition(position, true);
                return true;
            case MotionEvent.ACTION_MOVE:
                setPosition(position, true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPosition(position, true);
                if (mProgressListener != null) {
                    mProgressListener.onStopTrackingTouch(this);
                }
                return true;
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int h = getHeight();
        canvas.drawRect(0, h / 3f, getWidth(), h * 2 / 3f, mTrackPaint);
        if (mDuration > 0) {
            canvas.drawRect(0, h / 3f, (float) getWidth() * mPosition / mDuration, h * 2 / 3f, mPlayedPaint);
        }
    }
}
