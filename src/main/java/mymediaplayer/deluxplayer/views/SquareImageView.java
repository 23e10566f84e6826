/*
 * An ImageView kept square by forcing its measured height to equal its measured width, with
 * helpers that load cover images through Picasso from a local cache directory. getBitmap loads an
 * image only when a cached file for the URL exists and reports whether it did. setImage starts a
 * load from a cache path and then a load of the cover path from CachUtil into the same view.
 */
package mymediaplayer.deluxplayer.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;

import mymediaplayer.deluxplayer.R;
import mymediaplayer.deluxplayer.util.CachUtil;

public class SquareImageView extends ImageView {
    public final static int size = 250;
    private Context mContext;

    public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.mContext = context;
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.mContext = context;
    }

    public SquareImageView(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A width of 300 after normal measuring yields 300 by 300, whatever height the parent
        // allowed.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }

    public void setDefaultImage() {
        this.setImageResource(R.drawable.drop_shadow_image);
    }

    public void setPlaceholder() {
        this.setImageResource(R.drawable.drop_shadow_image);
    }

    /**
     * Returns false when the file is missing or any step throws, leaving the current image
     * untouched.
     */
    public boolean getBitmap(String url) {
        try {
            String fileName = CachUtil.convertUrlToFileName(url);
            String localPath = CachUtil.getDirectory() + "/" + fileName;

            File f = new File(localPath);

            if (f.exists()) {
                Picasso picasso = Picasso.with(mContext);
                picasso.load(f).into(this);

                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public void setImage(Context ctx, String artist, String album) {
        Picasso picasso = Picasso.with(mContext);
        String coverFile = CachUtil.getDirectory() + File.separator
                + artist + "_" + album;
        // Picasso keeps one request per target, so the later load below replaces this one for this
        // view.
        picasso.load(coverFile).into(this);

        String coverUrl = CachUtil.getCoverPath(artist, album);

        // This load uses the passed context, unlike the first, which uses the view's own.
        picasso = Picasso.with(ctx);
        picasso.load(coverUrl).into(this);
    }

}
