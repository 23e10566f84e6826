/*
 * Builds the media search screen. A spinner picks music, video, images or all files, and the
 * chosen position in mCurrentTypePosition decides the MediaStore columns and URI for title
 * suggestions and which Search* results fragment is opened. The position is saved to preferences
 * and restored when the view is built. The search button, the keyboard Search action, picking a
 * suggestion and picking a voice result all go through performSearch, which reads the field's text
 * and swaps in a results fragment. initSearch must run again after each type change so the
 * suggestion filter picks up the new columns.
 */
package mymediaplayer.deluxplayer.search;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import mymediaplayer.deluxplayer.R;
import mymediaplayer.deluxplayer.adapter.SearchCursorAdapter;
import mymediaplayer.deluxplayer.adapter_spinner.SpinnerSearchAdapter;
import mymediaplayer.deluxplayer.base.MainBase;
import mymediaplayer.deluxplayer.model.Constant;
import mymediaplayer.deluxplayer.util.MyUtils;

public class MainSearch extends MainBase {
    private Button mSearchButton;

    private AutoCompleteTextView mAutocompleteSearch;
    private SimpleCursorAdapter mAutocompleteSearchAdapter;
    private Spinner mTypeSpinner;
    /**
     * Selected spinner index: 0 music, 1 video, 2 images, 3 all files; any other value falls back
     * to audio columns and URI and gives no results fragment.
     */
    private int mCurrentTypePosition;
    /**
     * Kept in a field because the voice list's click listener is created before the dialog exists
     * and dismisses it later.
     */
    private AlertDialog ad = null;

    /**
     * Last results fragment opened by a type change.
     */
    private Fragment mSearchFragment=null;

    @Override
    public View onCreateView(LayoutInflater inflater,final ViewGroup container, Bundle savedInstanceState) {
        mLayout = R.layout.fragment_main_search;
        View view=super.onCreateView(inflater,container,savedInstanceState);

        mTypeSpinner = view.findViewById(R.id.spinnerType);
        mSearchButton = view.findViewById(R.id.searchButton);
        mAutocompleteSearch =  view.findViewById(R.id.searchEdit);
        mSearchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                performSearch();

            }
        });

        mAutocompleteSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the Search IME action is consumed; returning false for other actions leaves
                // their default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                    return true;

                }
                return false;

            }

        });


        initVoiceSearch(view);
        initSpinnerType();
        return view;
    }


    /**
     * Starts the platform speech recognizer with the free-form model; the phrases come back in
     * onActivityResult under REQUEST_VOICE_SEARCH.
     */
    private void initVoiceSearch(View view) {
        ImageView voiceButton=view.findViewById(R.id.voiceButton);
        voiceButton.setOnClickListener(v->{
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.voice_search));
                startActivityForResult(intent, Constant.REQUEST_VOICE_SEARCH);
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == Constant.REQUEST_VOICE_SEARCH) {
            // A cancelled recognizer does nothing here.
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> thingsYouSaid = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                // A null or empty result list gets a "nothing found" toast instead of a dialog.
                if (thingsYouSaid != null && thingsYouSaid.size() > 0) {
                    Activity activity = getActivity();
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    ListView listView = new ListView(activity);
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(activity,
                            android.R.layout.simple_list_item_1, thingsYouSaid);
                    listView.setAdapter(adapter);

                    // The picked phrase is written into the field first, because performSearch
                    // reads its query from there.
                    listView.setOnItemClickListener((parent, view, position, id) -> {
                            String query=(String)parent.getItemAtPosition(position);
                            mAutocompleteSearch.setText(query);
                            performSearch();
                            ad.dismiss();
                    });

                    builder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());

                    ad = builder.create();
                    ad.setView(listView);
                    ad.show();
                    Log.i("REQUEST_VOICE_SEARCH", thingsYouSaid.toString());
                } else
                    Toast.makeText(getActivity(), R.string.nothing_found, Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Rebuilds the suggestion adapter for the current type with no cursor; rows appear only once
     * the filter below runs a query for the typed text.
     */
    protected void initSearch() {
        String titleColumn =getTitleColumn();
        String mimeColumn=getMimeColumn();
        // The adapter being replaced closes its suggestion cursor.
        if (mAutocompleteSearchAdapter != null) mAutocompleteSearchAdapter.changeCursor(null);
        mAutocompleteSearchAdapter = new SearchCursorAdapter(getActivity(), mCurrentTypePosition,
                R.layout.row_search_dropdoun, null,
                new String[] {titleColumn},new int[] { R.id.title}, titleColumn, mimeColumn);
        mAutocompleteSearchAdapter.setDropDownViewResource(R.layout.row_search_dropdoun);
        mAutocompleteSearch.setAdapter(mAutocompleteSearchAdapter);

        mAutocompleteSearch.setOnItemClickListener((parent, view, position, id) -> performSearch());

        // Each typed constraint is turned into a MediaStore query by getSearchCursor, with the
        // columns captured at the time this adapter was built.
        mAutocompleteSearchAdapter.setFilterQueryProvider(constraint -> getSearchCursor(constraint, titleColumn, mimeColumn));

        // When a suggestion is picked, its title becomes the field text, and the item click
        // listener above then searches for it.
        mAutocompleteSearchAdapter.setCursorToStringConverter(cursor -> cursor.getString(cursor.getColumnIndex(titleColumn)));
    }

    /**
     * Position 3 (all files) reuses the audio column name, since its query runs against the Files
     * table rather than a per-type table.
     */
    private String getTitleColumn(){
        switch(mCurrentTypePosition){
            case 0:
                return MediaStore.Audio.Media.TITLE;
            case 1:
                return MediaStore.Video.Media.TITLE;
            case 2:
                return MediaStore.Images.Media.TITLE;
            case 3:
                return MediaStore.Audio.Media.TITLE;
            default:
                return MediaStore.Audio.Media.TITLE;
        }
    }

    @SuppressWarnings("deprecation")
    private String getMimeColumn() {
        switch (mCurrentTypePosition) {
            case 0:
                return MediaStore.Audio.Media.MIME_TYPE;
            case 1:
                return MediaStore.Video.Media.MIME_TYPE;
            case 2:
                return MediaStore.Images.Media.MIME_TYPE;
            case 3:
                return MediaStore.Audio.Media.MIME_TYPE;
            default:
                return MediaStore.Audio.Media.MIME_TYPE;
        }
    }

    /**
     * For example, music with "lo" gives "title LIKE ? " with {"%lo%"}; all files with "lo" adds
     * the mime filter and gives {"%lo%", "video%", "audio%", "image%"}.
     */
    private Cursor getSearchCursor(CharSequence constraint, String titleColumn, String mimeColumn){
        Uri uri;
        switch(mCurrentTypePosition){
            case 0:
                uri=MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                break;
            case 1:
                uri=MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                break;
            case 2:
                uri=MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                break;
            case 3:
                uri = MediaStore.Files.getContentUri("external");
                break;

            default:
                uri=MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        }

        // The trailing space keeps the AND appended below separate from the placeholder.
        String selection =  titleColumn+" LIKE ? ";
        String[] selectionArgs = new String[] { "%" + constraint + "%" };
        String[] projection = new String[] {BaseColumns._ID, titleColumn, mimeColumn};

        // The Files table also holds non-media rows, so only video, audio and image mime types are
        // kept.
        if (mCurrentTypePosition == 3) {
            selection += "AND (mime_type LIKE ? OR mime_type LIKE ? OR mime_type LIKE ?)";
            selectionArgs = new String[] { "%" + constraint + "%", "video%", "audio%", "image%"};
        }
        return getActivity().getContentResolver().query(uri, projection,selection, selectionArgs, null);
    }



    private void performSearch() {
        // Clears the suggestion cursor before the page changes.
        if (mAutocompleteSearchAdapter != null) {
           mAutocompleteSearchAdapter.changeCursor(null);
        }

        String query = mAutocompleteSearch.getText().toString();
        MyUtils.hideQwuerty(getActivity(),mAutocompleteSearch);
       Fragment fragment= getSearchFragment(query);
        changePage(fragment);

    }

    /**
     * Fragment chosen by position; out-of-range positions return null.
     */
    private Fragment getSearchFragment(String query) {
        switch (mCurrentTypePosition) {
            case 0:
                return SearchMusic.createInstance(query);
            case 1:
                return SearchVideo.createInstance(query);
            case 2:
                return SearchImage.createInstance(query);
            case 3:
                return SearchAllTypes.createInstance(query);
            default:
                return null;
        }
    }



    /**
     * Item order must match the position cases used throughout: music, video, images, all files.
     */
    protected void initSpinnerType(){
        String items[]=new String[]{getString(R.string.music),getString(R.string.video),getString(R.string.images),
                getString(R.string.all_files)};
		mAdapterType=new SpinnerSearchAdapter(getActivity(), items);
        mAdapterType.setDropDownViewResource(R.layout.row_spinner_image_dropdown);
		mTypeSpinner.setAdapter(mAdapterType);

        mTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Saved so the same type is restored next time the view is built.
                MyUtils.putPrefInt(getActivity(), "SPINNER_POSITION_SEARCH", position);
                mCurrentTypePosition=position;
                // Runs before the fragment is created so suggestions and results use the same
                // type; an empty field gives "%%", which matches every non-null title.
                initSearch();
                mSearchFragment=getSearchFragment(""+ mAutocompleteSearch.getText().toString());
                changePage(mSearchFragment);
            }


            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // A saved position beyond the adapter's item count falls back to 0 (music).
        int spinnerPosition = MyUtils.getPrefInt(getActivity(), "SPINNER_POSITION_SEARCH", 0);		//Music
        if(spinnerPosition<mAdapterType.getCount()){
            mTypeSpinner.setSelection(spinnerPosition);
        }else{
            mTypeSpinner.setSelection(0);
        }
    }


    /**
     * No-op override of the base hook.
     */
    @Override
    protected void showSort() {}
}
