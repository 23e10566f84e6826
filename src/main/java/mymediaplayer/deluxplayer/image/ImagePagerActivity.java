/*
 * Full-screen image pager: onCreate reads the photo list, start index and files flag from the
 * Intent into static fields, then installs ImagePagerFragment, whose onCreateView builds the
 * ViewPager and its adapter from those same static fields. The static mPager is written by the
 * fragment and read by the More button, which opens a file or image menu for the page on screen.
 * Each page is a WebView showing an HTML wrapper for GIF paths and an ImageView filled by
 * MyImageUtil for everything else.
 */
package mymediaplayer.deluxplayer.image;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import mymediaplayer.deluxplayer.R;
import mymediaplayer.deluxplayer.app.MyApp;
import mymediaplayer.deluxplayer.base.BaseFragment;
import mymediaplayer.deluxplayer.model.MediaType;
import mymediaplayer.deluxplayer.model.Track;
import mymediaplayer.deluxplayer.submenu.MenuFileActivity;
import mymediaplayer.deluxplayer.submenu.MenuImageActivity;
import mymediaplayer.deluxplayer.util.MyImageUtil;

/**
 * Full-screen pager over the pictures passed as EXTRA_PHOTOS or, without them, the shared list from
 * Track.getLstTrack(). Callers pass EXTRA_POSITION as an index into that list.
 */
public class ImagePagerActivity extends Activity {
    private static final String TAG = "ImagePagerActivity";

    /**
     * Set in the fragment's onCreateView, so it stays null until the fragment's view exists; the
     * More listener checks for that.
     */
    public static ViewPager mPager;
    /**
     * Index of the first page shown, default 0, applied once when the pager is built.
     */
    public static int mPosition;

    public static MyImageUtil mMyImage;

    /**
     * Shared with the adapter: getCount, instantiateItem and the More button all index this one
     * list, so a page number is also an index here.
     */
    public static ArrayList<Track> mPhotos;
    private boolean mIsFiles;
    private int mCurrentPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStatusBarColor and the system-bar flags exist only from API 21, hence the version
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();

            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);


            // finally change the color
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
            window.setBackgroundDrawable(getResources().getDrawable(R.drawable.color_white_drawable));
        }

        // The no-title feature has to be requested before setContentView; Android rejects window
        // features requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_image_pager);

        // hasExtra decides, so even an empty EXTRA_PHOTOS list replaces the shared list.
        mPhotos = getIntent().hasExtra("EXTRA_PHOTOS") ? getIntent().<Track>getParcelableArrayListExtra("EXTRA_PHOTOS") : Track.getLstTrack();
        mPosition = getIntent().getIntExtra("EXTRA_POSITION", 0);
        mIsFiles = getIntent().getBooleanExtra("EXTRA_IS_FILES", false);

        mMyImage = MyApp.getInstance().getMyImageUtil();
        mMyImage.clearCache();

        Fragment newFragment = new ImagePagerFragment();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // commit is asynchronous, so the fragment view and mPager are created after onCreate
        // returns.
        transaction.replace(R.id.conteinerImages, newFragment).commit();

        final Activity activity = this;
        findViewById(R.id.imgMore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPager != null) {
                    int position = mPager.getCurrentItem();

                    // getCurrentItem is a page index and the adapter pages over mPhotos, so it
                    // picks the track on screen.
                    Track track = mPhotos.get(position);
                    if (track != null) {
                        // Both menus receive the track id; the file menu also gets
                        // MediaType.ALL_TYPES.
                        if (mIsFiles) {
                            startActivity(new Intent(activity, MenuFileActivity.class)
                                    .putExtra("EXTRA_TRACK", track.getId())
                                    .putExtra("EXTRA_TYPE", MediaType.ALL_TYPES));
                        } else {
                            startActivity(new Intent(activity, MenuImageActivity.class)
                                    .putExtra("EXTRA_TRACK", track.getId()));
                        }
                    } else {
                        Toast.makeText(activity, "Error", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        super.onBackPressed();
    }

    @SuppressLint("ValidFragment")
    public static class ImagePagerFragment extends BaseFragment {
        public static final int INDEX = 2;

        private ImageAdapter mAdapter;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fr_image_pager, container, false);
            mPager = (ViewPager) rootView.findViewById(R.id.pager);
            // Keeps one page on each side of the current one, so at most three page views are
            // alive at a time.
            mPager.setOffscreenPageLimit(1);
            mAdapter = new ImageAdapter(getActivity());
            mPager.setAdapter(mAdapter);
            // Must follow setAdapter; ViewPager ignores setCurrentItem while it has no adapter,
            // and clamps the index to the page count.
            mPager.setCurrentItem(mPosition);
            return rootView;
        }

        /**
         * Builds one view per track of mPhotos; the view itself is the key object returned from
         * instantiateItem, which is why isViewFromObject compares by equality and destroyItem
         * removes it directly.
         */
        private class ImageAdapter extends PagerAdapter {
            private LayoutInflater inflater;
            private boolean isFirstCall = true;
            private Activity ctx;


            ImageAdapter(Activity context) {
                super();

                ctx = context;
                inflater = LayoutInflater.from(context);
            }

            public Track getItemPath(int position) {
                return mPhotos.get(position);
            }

            @Override
            public int getCount() {
                return mPhotos.size();
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View view = null;

                Track track = mPhotos.get(position);
                String path = track.getArtworkUrl();
                // A null or empty artwork path shows a toast and returns a fresh image row that is
                // not added to the container.
                if (TextUtils.isEmpty(path)) {
                    Toast.makeText(ctx, R.string.cannot_load_image, Toast.LENGTH_SHORT).show();
                    return inflater.inflate(R.layout.row_item_pager_image, container, false);
                }

                // GIF is detected by extension only, in all-lower or all-upper case: "a.gif" and
                // "a.GIF" take the WebView branch, "a.Gif" does not.
                boolean isGIF = path.endsWith(".gif") || path.endsWith(".GIF");
                try {
                    if (isGIF) {
                        Log.i("instantiateItem", "is gif ");
                        view = inflater.inflate(R.layout.row_item_pager_image_gif, container, false);

                        File f = new File(path);
                        // Missing GIF file: the toast is shown and the inflated view is returned
                        // without being added to the container.
                        if (!f.exists()) {
                            Toast.makeText(getActivity(), R.string.file_not_found, Toast.LENGTH_SHORT).show();
                            return view;
                        }

                        WebView webView = (WebView) view.findViewById(R.id.image);

                        WebSettings settings = webView.getSettings();
                        // Wide viewport with overview mode lets the WebView zoom out so the page
                        // width fits the screen.
                        settings.setUseWideViewPort(true);
                        settings.setLoadWithOverviewMode(true);


                        // GIFs are shown through a small HTML page in a WebView
                        String data = "<html>" +
                                "<head><style type='text/css'>" +
                                "body{margin:auto auto;text-align:center;background:#212121;} " +
                                "</style></head>" +
                                "<body>" +
                                "<img src=\"file://" + TextUtils.htmlEncode(path) + "\" width=\"100%\" >" +
                                "</body>" +
                                "</html>";

                        webView.loadDataWithBaseURL("", data, "text/html", "utf-8", "");
                    } else {
                        view = inflater.inflate(R.layout.row_item_pager_image, container, false);
                        ImageView imageView = (ImageView) view;

                        mMyImage.displayImageWithListener(path, imageView, null);
                    }

                    // Reached only on the successful branches; the early returns above skip adding
                    // the view.
                    container.addView(view, 0);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(getActivity(), R.string.cannot_load_image, Toast.LENGTH_SHORT).show();
                }

                return view;
            }


            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view.equals(object);
            }

            @Override
            public void restoreState(Parcelable state, ClassLoader loader) {
            }

            @Override
            public Parcelable saveState() {
                return null;
            }
        }
    }
}
