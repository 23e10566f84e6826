/*
 * Base for the app's top-level media pages: it inflates a layout with menu, filter and sort
 * buttons, a filter box and a submenu container, and sends every click through one onClick switch.
 * The menu button fills the container with page links that swap the page through changeMainPage.
 * showSubMenu fills the container with multi-select actions instead. Each of those actions first
 * takes the selection from the list fragment in R.id.conteiner through hideSubMenuAndReturnInfo
 * and clears it, then deletes, favourites, shares, copies, moves or zips the chosen files.
 * onCreateView must run before any click or hideSubMenu call, since it sets the view fields they
 * use.
 */
package mymediaplayer.deluxplayer.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.Toast;

import java.io.File;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;

import mymediaplayer.deluxplayer.R;
import mymediaplayer.deluxplayer.adapter.FoldersAdapter;
import mymediaplayer.deluxplayer.adapter.MultiplySelectableCursorAdapter;
import mymediaplayer.deluxplayer.db.MySql;
import mymediaplayer.deluxplayer.favorite.MainFavorite;
import mymediaplayer.deluxplayer.folders.BaseFolders;
import mymediaplayer.deluxplayer.folders.MainFolders;
import mymediaplayer.deluxplayer.image.MainImage;
import mymediaplayer.deluxplayer.layout.MoveToOtherPlaylistBatchActivity;
import mymediaplayer.deluxplayer.model.Constant;
import mymediaplayer.deluxplayer.model.MediaType;
import mymediaplayer.deluxplayer.model.MultiSelectInfo;
import mymediaplayer.deluxplayer.music.MainMusic;
import mymediaplayer.deluxplayer.search.MainSearch;
import mymediaplayer.deluxplayer.util.DirectoryChooserDialog;
import mymediaplayer.deluxplayer.util.MyUtils;
import mymediaplayer.deluxplayer.video.MainVideo;
import mymediaplayer.deluxplayer.views.MyEditText;

public abstract class MainBase extends BaseFragment implements View.OnClickListener {

    /**
     * Layout inflated in onCreateView; a subclass can assign another before the view is created,
     * and that layout must still hold conteinerSubmenu and filterSec, which are used without null
     * checks.
     */
    protected int mLayout = R.layout.fragment_main;

    /**
     * Sort clause for MediaStore queries: newest added first, by DATE_ADDED descending.
     */
    protected static final String sort = android.provider.MediaStore.MediaColumns.DATE_ADDED + " DESC";

    protected ImageButton mMenuButton, mFilterButton, mSortButton;

    protected MyEditText mFilterEdit;
    protected Button mFilterClose;
    protected RelativeLayout mFilterSec;
    protected Spinner mTypeSpinner;
    protected ArrayAdapter<String> mAdapterType, mAdapterMenu;
    protected FrameLayout mConteinerSubmenu;
    protected AdapterView<SpinnerAdapter>  mMenuSpinner;

    public static ImageView backbgggg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Not retained across configuration changes, so onCreate and onCreateView run again and
        // rebuild the view fields.
        setRetainInstance(false);
        final Class<?> cls = this.getClass();
        // Page index stored for the currently shown main page
        int selectedPage = 0;
        // Compared with == rather than instanceof, so only these exact classes match; any other
        // subclass keeps page 0, the same index as MainMusic.
        if (cls == MainMusic.class) {
            selectedPage = 0;
        } else if (cls == MainVideo.class) {
            selectedPage = 1;
        } else if (cls == MainImage.class) {
            selectedPage = 2;
        } else if (cls == MainFolders.class) {
            selectedPage = 3;
        } else if (cls == MainFavorite.class) {
            selectedPage = 4;
        } else if (cls == MainSearch.class) {
            selectedPage = 5;
        }

        // Written on every creation, so SELECTED_PAGE holds the index of the page created most
        // recently.
        MyUtils.putPrefInt(getActivity(), "SELECTED_PAGE", selectedPage);
    }

    @Override
    public void onClick(View v) {

        // One handler serves the toolbar, the main menu and the multi-select menu, since each of
        // their views registers this fragment as its listener.
        final int id = v.getId();
        switch (id) {
            case R.id.menuSearch:
                hideMenuAndChangePage(new MainSearch());
                break;

            case R.id.menuFavorite:
                hideMenuAndChangePage(new MainFavorite());
                break;

            case R.id.menuImager:
                hideMenuAndChangePage(new MainImage());
                break;

            case R.id.menuMusic:
                hideMenuAndChangePage(new MainMusic());
                break;

            case R.id.menuVideo:
                hideMenuAndChangePage(new MainVideo());
                break;

            case R.id.filterClose:
                hideFilter();
                break;

            case R.id.filterButton:
                showFilter();
                break;

            case R.id.sortButton:
                showSort();
                break;

            case R.id.switchPlayerBar:
                switchPlayerBar();
                break;
            case R.id.menuButton:
                showMenu();
                break;
            case R.id.menuSetting:
                hideMenu();
                // Settings opens as a separate activity, so the current page is not replaced.
                startActivity(new Intent(getActivity(), SettingsActivity.class));
                break;
            case R.id.menuFolders:
                hideMenuAndChangePage(new MainFolders());
                break;
            case R.id.menuLike:
                menuLike();
                break;
            case R.id.menuDelete:
                menuDelete();
                break;
            case R.id.menuShare:
                menuShare();
                break;
            case R.id.menuCopyToFolder:
                // Copy, archive and move show a toast first; the work itself starts only once a
                // folder is picked in the dialog the matching method opens.
                Toast.makeText(getActivity(), R.string.copy_to_folder, Toast.LENGTH_SHORT).show();
                menuCopyToFolder();
                break;
            case R.id.menuCreateArchive:
                Toast.makeText(getActivity(), R.string.create_zip_files, Toast.LENGTH_SHORT).show();
                menuCreateArchive();
                break;
            // Reachable only from MainFavorite, as showSubMenu wires this button there alone.
            case R.id.menuMoveToPlaylist:
                menuMoveToPlaylist();
                break;
            case R.id.menuMoveToFolder:
                Toast.makeText(getActivity(), R.string.move_to_folder, Toast.LENGTH_SHORT).show();
                menuMoveToFolder();
                break;
        }
    }

    /**
     * Reads the selection before clearing it, because clearSelection would empty what
     * getSelectedInfo reports. Returns null when the child in R.id.conteiner is neither a
     * DBFragment nor BaseFolders, or its adapter is null, and every caller then does nothing. The
     * submenu is closed in any case.
     */
    private MultiSelectInfo hideSubMenuAndReturnInfo() {
        MultiSelectInfo info = null;
        hideMenu();
        final Fragment fr = getFragmentManager().findFragmentById(R.id.conteiner);
        if (fr instanceof DBFragment) {
            MultiplySelectableCursorAdapter adapter = ((DBFragment) fr).getAdapter();
            if (adapter != null) {
                info = adapter.getSelectedInfo();
                adapter.clearSelection();
                Log.i("menuDelete()", info.toString());
            }
        } else if (fr instanceof BaseFolders) {
            FoldersAdapter adapter = ((BaseFolders) fr).getAdapter();
            if (adapter != null) {
                info = adapter.getSelectedInfo();
                adapter.clearSelection();
                Log.i("menuDelete()", info.toString());
            }
        }
        return info;
    }

    /**
     * Clears the selection and returns true only when the submenu container is open (VISIBLE).
     * hidePlayerBar in this class always returns false, so here the result rests on that check
     * alone.
     */
    public boolean hideSubMenu() {
        boolean res = false;
        if (mConteinerSubmenu.getVisibility() == View.VISIBLE) {
            hideMenu();
            final Fragment fr = getFragmentManager().findFragmentById(R.id.conteiner);

            // Clears the selection and discards it, unlike hideSubMenuAndReturnInfo, which returns
            // it first.
            if (fr instanceof DBFragment) {
                MultiplySelectableCursorAdapter adapter = ((DBFragment) fr).getAdapter();
                if (adapter != null) {
                    adapter.clearSelection();
                }
            } else if (fr instanceof BaseFolders) {
                FoldersAdapter adapter = ((BaseFolders) fr).getAdapter();
                if (adapter != null) {
                    adapter.clearSelection();
                }

            }

            res = true;
        }

        if (hidePlayerBar()) {
            res = true;
        }
        return res;
    }

    /**
     * Sends the whole selection to MySql.removeAddFavoriteBatch in one call; on MainFavorite,
     * showSubMenu gives this button the unlike icon.
     */
    private void menuLike() {
        final MultiSelectInfo info = hideSubMenuAndReturnInfo();
        if (info != null) {
            MySql.removeAddFavoriteBatch(getActivity(), info);
        }
    }

    /**
     * Asks for confirmation first; nothing is removed unless OK is pressed, and the count shown is
     * the size of the selected-ids map.
     */
    private void menuDelete() {
        final MultiSelectInfo info = hideSubMenuAndReturnInfo();
        if (info != null) {
            final Activity ctx = getActivity();
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            String title = ctx.getString(R.string.remove_from_phone);
            builder.setTitle(title);
            // For 3 selected items the message reads the remove title, then 3, then the items
            // string and a question mark.
            builder.setMessage(title + " " + info.getmSelectedIds().size() + " " + ctx.getString(R.string.items) + " ?");
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // Uses the application context rather than the activity that owns the dialog.
                    MySql.removeMedia(getActivity().getApplicationContext(), info);
                }
            });

            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                }
            });
            builder.create().show();
        }
    }

    /**
     * Passes the selection to MoveToOtherPlaylistBatchActivity as string extras; its result comes
     * back tagged with Constant.REQUEST_MOVE_TO_PLAYLIST.
     */
    private void menuMoveToPlaylist() {
        final MultiSelectInfo info = hideSubMenuAndReturnInfo();
        if (info != null) {
            final Activity ctx = getActivity();
            final ArrayList<String> names = new ArrayList<String>(info.getmSelectedIds().keySet());
            final StringBuilder sb = new StringBuilder();

            // Joins the map keys with commas and no trailing separator: i is advanced before the
            // check, so keys 4, 7, 9 in the map's iteration order give 4,7,9.
            for (int i = 0, size = names.size(); i < size;) {
                sb.append(names.get(i));
                i++;
                if (i < size) {
                    sb.append(",");
                }
            }

            MediaType type = info.getmMediaType();
            // type and size go as strings, not as enum or int extras, so the receiving activity
            // must parse them.
            startActivityForResult(
                    new Intent(ctx, MoveToOtherPlaylistBatchActivity.class).putExtra("ids", sb.toString())
                            .putExtra("type", type.name() + "").putExtra("size", names.size() + ""), Constant.REQUEST_MOVE_TO_PLAYLIST);
        }
    }

    /**
     * Keeps each selected entry as a key/value pair, so MyUtils.moveToFoler gets both, whereas
     * copy and archive use only the values.
     */
    private void menuMoveToFolder() {
        final MultiSelectInfo info = hideSubMenuAndReturnInfo();
        if (info != null) {
            final ArrayList<Pair<String, String>> paths = new ArrayList<Pair<String, String>>();
            for (Map.Entry<String, String> entry : info.getmSelectedIds().entrySet()) {
                paths.add(Pair.create(entry.getKey(), entry.getValue()));
            }

            // The pairs are captured before the dialog opens; the adapter selection is already
            // cleared, so this list is the only record of what to move.
            DirectoryChooserDialog newFragment = new DirectoryChooserDialog(getActivity(), new DirectoryChooserDialog.ChosenDirectoryListener() {
                @Override
                public void onChosenDir(String chosenDir) {
                    Log.i("onChosenDir()", "" + chosenDir);
                    MyUtils.moveToFoler(getActivity(), chosenDir, paths);
                }
            });
            newFragment.chooseDirectory();
        }
    }

    /**
     * Only the map values are copied, into a list taken now, because the adapter selection is
     * already cleared.
     */
    private void menuCopyToFolder() {
        final MultiSelectInfo info = hideSubMenuAndReturnInfo();
        if (info != null) {
            final ArrayList<String> paths = new ArrayList<String>(info.getmSelectedIds().values());

            DirectoryChooserDialog newFragment = new DirectoryChooserDialog(getActivity(), new DirectoryChooserDialog.ChosenDirectoryListener() {
                @Override
                public void onChosenDir(String chosenDir) {
                    Log.i("onChosenDir()", "" + chosenDir);
                    MyUtils.copyToFoler(getActivity(), chosenDir, paths);
                }
            });
            newFragment.chooseDirectory();
        }
    }

    /**
     * Two steps: pick a folder, then name the archive; both dialogs must be confirmed before
     * MyUtils.createZip runs.
     */
    private void menuCreateArchive() {
        final MultiSelectInfo info = hideSubMenuAndReturnInfo();
        if (info != null) {
            final Activity ctx = getActivity();
            final ArrayList<String> paths = new ArrayList<String>(info.getmSelectedIds().values());
            DirectoryChooserDialog newFragment = new DirectoryChooserDialog(getActivity(), new DirectoryChooserDialog.ChosenDirectoryListener() {
                @Override
                public void onChosenDir(final String chosenDir) {
                    Log.i("onChosenDir()", "" + chosenDir);
                    final LayoutInflater factory = LayoutInflater.from(ctx);
                    final View view = factory.inflate(R.layout.dialog_name, null);
                    final MyEditText name = (MyEditText) view.findViewById(R.id.name);
                    // Prefills a timestamp name in the pattern yyyy-MM-dd-HH-mm-ss, which the user
                    // may edit.
                    name.setText(new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date()));
                    AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                    builder.setTitle(R.string.title_name);

                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            String zipName = name.getText().toString();
                            // If the user emptied the field, a fresh timestamp taken at confirm
                            // time replaces the prefilled one.
                            if (TextUtils.isEmpty(zipName)) {
                                zipName = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date());
                            }
                            MyUtils.createZip(getActivity(), chosenDir, paths, zipName);
                        }
                    });

                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    AlertDialog create = builder.create();
                    // The custom view is set on the built dialog before show, so the name field
                    // appears inside it.
                    create.setView(view);
                    create.show();

                }
            });
            newFragment.chooseDirectory();
        }
    }

    /**
     * Builds one ACTION_SEND_MULTIPLE intent with a file Uri per selected path; the MIME type
     * comes from the page's media type or, for ALL_TYPES, from the file names.
     */
    private void menuShare() {
        final MultiSelectInfo info = hideSubMenuAndReturnInfo();
        if (info != null) {
            ArrayList<Uri> uris = new ArrayList<Uri>();
            final Collection<String> paths = info.getmSelectedIds().values();
            MediaType type = info.getmMediaType();
            final Activity ctx = getActivity();
            final Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Share files.");
            switch (type) {

                case MUSIC:
                    shareIntent.setType("audio/*");
                    break;
                case VIDEO:
                    shareIntent.setType("video/*");
                    break;
                case PHOTO:
                    shareIntent.setType("image/*");
                    break;
                case ALL_TYPES:
                    String typeFile = null;
                    HashSet<String> types = new HashSet<String>();
                    for (String path : paths) {
                        // Paths whose type cannot be guessed are left out of the set, so they
                        // never push the selection into the zip branch.
                        typeFile = URLConnection.guessContentTypeFromName(path);
                        if (!TextUtils.isEmpty(typeFile)) {
                            types.add(typeFile);
                        }
                    }
                    // Mixed file types are offered as a single zip archive instead
                    if (types.size() > 1) {

                        // Example: two paths whose guessed types differ give a set of size 2, so
                        // this dialog takes the place of the share and the method returns without
                        // sending the intent.
                        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                        builder.setTitle(R.string.share_zip_archive);
                        builder.setMessage(R.string.share_zip_archive_msg);
                        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                String zipName = "share_" + new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date());
                                // Rebuilds the path list from info at confirm time; this local
                                // shadows the outer paths collection.
                                final ArrayList<String> paths = new ArrayList<String>(info.getmSelectedIds().values());
                                MyUtils.createZipAndShare(ctx, paths, zipName);
                            }
                        });

                        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                        return;
                    } else {
                        // typeFile holds the guess for the last path visited; when that guess was
                        // empty the intent gets no type.
                        Log.i("typeFile", "" + typeFile);
                        if (!TextUtils.isEmpty(typeFile)) {
                            shareIntent.setType(typeFile);
                        }
                    }

                    break;
                // Any other media type leaves the intent without a type.
                default:
                    break;
            }
            Log.i("menuShare", "" + paths.toString());

            for (String path : paths) {
                uris.add(Uri.fromFile(new File(path)));
            }
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            // Launched only when MyUtils.isCanLaunchIntent accepts the intent; otherwise a toast
            // says the files cannot be shared.
            if (MyUtils.isCanLaunchIntent(ctx, shareIntent)) {
                startActivity(shareIntent);
            } else {
                Toast.makeText(ctx, R.string.cannot_share, Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Empties the container before fading it out, so the next showMenu or showSubMenu starts with
     * no child views.
     */
    private void hideMenu() {
        mConteinerSubmenu.removeAllViews();
        MyUtils.setFadeOut(mConteinerSubmenu);
        hidePlayerBar();
    }

    /**
     * Closes the menu before the page swap, so the outgoing page is not left with it open.
     */
    private void hideMenuAndChangePage(BaseFragment fragment) {
        hideMenu();
        changeMainPage(fragment);
    }

    private boolean isShowMenu() {
        return mConteinerSubmenu.getVisibility() == View.VISIBLE;
    }

    private void showMenu() {
        // Each link gets this fragment as its listener, so its clicks reach the page cases in
        // onClick.
        final LayoutInflater factory = getActivity().getLayoutInflater();
        final View menuFolders = factory.inflate(R.layout.menu, null);

        View menuFolder, menuSetting, menuMusic, menuVideo, menuImage, menuFavorite, menuSearch;
        menuFolder = menuFolders.findViewById(R.id.menuFolders);
        menuSetting = menuFolders.findViewById(R.id.menuSetting);
        menuMusic = menuFolders.findViewById(R.id.menuMusic);
        menuVideo = menuFolders.findViewById(R.id.menuVideo);
        menuImage = menuFolders.findViewById(R.id.menuImager);
        menuFavorite = menuFolders.findViewById(R.id.menuFavorite);
        menuSearch = menuFolders.findViewById(R.id.menuSearch);

        menuFolder.setOnClickListener(this);
        menuSetting.setOnClickListener(this);
        menuMusic.setOnClickListener(this);
        menuVideo.setOnClickListener(this);
        menuImage.setOnClickListener(this);
        menuFavorite.setOnClickListener(this);
        menuSearch.setOnClickListener(this);

        // Added to the container, which hideMenu empties when it closes.
        mConteinerSubmenu.addView(menuFolders);
        MyUtils.setFadeIn(mConteinerSubmenu);

    }

    /**
     * Public entry for the multi-select actions; it passes 100 to MyUtils.vibrate and clears the
     * container first, so this menu replaces an open main menu rather than stacking on it.
     */
    public void showSubMenu() {
        MyUtils.vibrate(getActivity(), 100);
        mConteinerSubmenu.removeAllViews();

        final LayoutInflater factory = getActivity().getLayoutInflater();
        final View multiSelect = factory.inflate(R.layout.menu_multiselect, null);

        View menuLike, menuDelete, menuShare, menuMoveToPlaylist, menuCreateArchive, menuMoveToFolder, menuCopyToFolder;
        menuLike = multiSelect.findViewById(R.id.menuLike);
        menuDelete = multiSelect.findViewById(R.id.menuDelete);
        menuShare = multiSelect.findViewById(R.id.menuShare);
        menuMoveToPlaylist = multiSelect.findViewById(R.id.menuMoveToPlaylist);
        menuMoveToFolder = multiSelect.findViewById(R.id.menuMoveToFolder);
        menuCopyToFolder = multiSelect.findViewById(R.id.menuCopyToFolder);
        menuCreateArchive = multiSelect.findViewById(R.id.menuCreateArchive);
        menuCreateArchive.setOnClickListener(this);
        menuCopyToFolder.setOnClickListener(this);
        menuMoveToFolder.setOnClickListener(this);
        menuDelete.setOnClickListener(this);
        menuShare.setOnClickListener(this);
        menuLike.setOnClickListener(this);

        // Exact-class check: only MainFavorite swaps in the unlike icon and shows and wires
        // move-to-playlist; on other pages that button gets no listener.
        if (this.getClass() == MainFavorite.class) {
            ((ImageButton) menuLike).setImageResource(R.drawable.ic_unlike);
            menuMoveToPlaylist.setVisibility(View.VISIBLE);
            menuMoveToPlaylist.setOnClickListener(this);
        }
        mConteinerSubmenu.addView(multiSelect);
        MyUtils.setFadeIn(mConteinerSubmenu);

    }

    private void showFilter() {
        hidePlayerBar();
        MyUtils.setFadeIn(mFilterSec);
    }

    /**
     * Fades out and hides the keyboard but leaves the text in place, so the current filter stays
     * applied to the list.
     */
    private void hideFilter() {
        MyUtils.setFadeOut(mFilterSec);
        MyUtils.hideQwuerty(getActivity(), mFilterEdit);
    }

    protected boolean hidePlayerBar() {
        getPlayerActivity();
        return false;
    }

    private Activity getPlayerActivity() {

        return getActivity();
    }

    protected void switchPlayerBar() {
        getPlayerActivity();
    }

    /**
     * Each page supplies its own sort UI; called from the sortButton case in onClick.
     */
    protected abstract void showSort();

    @Override
    protected void changePage(Fragment fragment) {
        Log.i("changePage", "changePage");
        if (fragment != null)
            getActivity().getFragmentManager().beginTransaction().replace(R.id.conteiner, fragment).commit();
    }

    protected void initFilter() {
        final MainBase ctx = this;
        // Filters on every keystroke with the whole current text; a child that is neither a
        // DBFragment nor BaseFolders is not filtered.
        mFilterEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                final Fragment fr = ctx.getActivity().getFragmentManager().findFragmentById(R.id.conteiner);
                if (fr instanceof DBFragment) {
                    ((DBFragment) fr).filter(s.toString());
                } else if (fr instanceof BaseFolders) {
                    ((BaseFolders) fr).filter(s.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, as the fragment framework adds the returned view
        // itself.
        final View root = inflater.inflate(mLayout, container, false);
        mMenuButton = (ImageButton) root.findViewById(R.id.menuButton);
        mFilterButton = (ImageButton) root.findViewById(R.id.filterButton);
        mSortButton = (ImageButton) root.findViewById(R.id.sortButton);
        mConteinerSubmenu = (FrameLayout) root.findViewById(R.id.conteinerSubmenu);
        // Submenu container and filter section start hidden; the menus and the filter fade them in
        // later.
        MyUtils.setFadeOut(mConteinerSubmenu);
        mFilterEdit = (MyEditText) root.findViewById(R.id.filterEdit);
        mFilterClose = (Button) root.findViewById(R.id.filterClose);
        mFilterSec = (RelativeLayout) root.findViewById(R.id.filterSec);
        MyUtils.setFadeOut(mFilterSec);
        // With a listener set, the container takes taps itself; its id has no case in onClick, so
        // those taps do nothing.
        mConteinerSubmenu.setOnClickListener(this);

        // Optional views are null-checked, since a subclass's mLayout may not contain them.
        if (mFilterEdit != null) {
            initFilter();
        }

        if (mFilterClose != null) {
            mFilterClose.setOnClickListener(this);
        }

        if (mMenuButton != null) {
            mMenuButton.setOnClickListener(this);
        }

        if (mFilterButton != null) {
            mFilterButton.setOnClickListener(this);
        }

        if (mSortButton != null) {
            mSortButton.setOnClickListener(this);
        }
        Log.i("onCreateView", "");
        return root;

    }

    /**
     * Replaces R.id.contanerrr, the host's page holder with this fragment in it, through this
     * fragment's FragmentManager. A null fragment is ignored.
     */
    protected void changeMainPage(Fragment fragment) {
        if (fragment != null) {
            Log.i("changeMainPage", fragment.getClass().getSimpleName());
            getFragmentManager().beginTransaction().replace(R.id.contanerrr, fragment).commit();
        }
    }

}
