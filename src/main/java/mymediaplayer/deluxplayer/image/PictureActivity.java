/*
 * Full-screen activity that shows one image for a track passed in the intent: album artwork for
 * music, a picture from the video, or the photo itself. onCreate reads the track and media type
 * extras and works out the album id. loadImageMedia then picks the image source by type. When
 * music or video yields no image, a toast is shown and the activity finishes.
 */
package mymediaplayer.deluxplayer.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.polites.android.GestureImageView;

import mymediaplayer.deluxplayer.R;
import mymediaplayer.deluxplayer.app.MyApp;
import mymediaplayer.deluxplayer.model.MediaType;
import mymediaplayer.deluxplayer.model.Track;
import mymediaplayer.deluxplayer.util.MyImageUtil;

public class PictureActivity extends Activity {

    private GestureImageView mImage;
    private String albumId;
    private Handler mHandler;

    private Track mTrack;
    private String mArtwork;
    private MediaType mType;
    private ProgressBar mProgressBar;
    private MyImageUtil mMyImageUtil;
    private String mAlbumId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture);

        mTrack = (Track) getIntent().getParcelableExtra("EXTRA_TRACK");
        mType = (MediaType) getIntent().getSerializableExtra("EXTRA_TYPE");
        Bundle extras = getIntent().getExtras();
        // An ALBUM_ID extra stands in for a missing track for music only; without it, music takes
        // the track's album id. With neither, the screen shows an error and closes. With no extras
        // at all, neither check runs.
        if (extras != null) {
            if (extras.getString("ALBUM_ID") != null && mType == MediaType.MUSIC) {
                albumId = extras.getString("ALBUM_ID");
            } else if (mTrack == null) {
                Toast.makeText(this, R.string.cannot_load_image,
                        Toast.LENGTH_SHORT).show();
                finish();
                return;
            } else {
                albumId = mTrack.getAlbumId();
            }
        }

        mImage = (GestureImageView) findViewById(R.id.image);
        mMyImageUtil = MyApp.getInstance().getMyImageUtil();
        loadImageMedia();
    }

    private void loadImageMedia() {
        // mType comes from the EXTRA_TYPE extra and chooses the image source. A type outside these
        // three cases leaves the image view empty.
        switch (mType) {
            case MUSIC:
                // First tries the album artwork for albumId at 600 by 600. Long.valueOf needs
                // albumId to be a numeric string.
                Bitmap bitmap2 = MyImageUtil.getArtworkAudio(this,
                        Long.valueOf(albumId), 600, 600);
                if (bitmap2 != null){
                    mImage.setImageBitmap(bitmap2);
                }else {
                    MyImageUtil util2 = MyApp.getInstance()
                            .getMyImageUtil();
                    // The fallback looks up a thumbnail by artist name and album id. With no
                    // track, as when only ALBUM_ID was passed, the fallback is skipped and the
                    // screen closes.
                    Bitmap thumbAudio = mTrack == null ? null : util2.getThumbAudio(mTrack.getArtistName(), String.valueOf(mTrack.getAlbumId()));
                    if (thumbAudio != null){
                        mImage.setImageBitmap(thumbAudio);
                    }else {
                        Toast.makeText(this, R.string.cannot_load_image, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
                break;
            case VIDEO:
                Bitmap bitmap = MyImageUtil.getArtworkVideo(this,
                        mTrack.getStreamUrl());
                if (bitmap != null) {
                    mImage.setImageBitmap(bitmap);
                } else {
                    Toast.makeText(this, R.string.cannot_load_image, Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            case PHOTO:
                // Photos go through the app-wide image util, which is given the view to fill
                // rather than handing a bitmap back here.
                mMyImageUtil.displayImage(mTrack.getStreamUrl(), mImage);
                break;
        }
    }

}
