/*
 * Shared helpers for the app's fragments: building a playlist and starting playback, turning sort
 * settings into MediaStore ORDER BY clauses, opening NewWindowActivity1 with page and track
 * extras, and swapping fragments in the host activity's containers. runPlayer reorders the list,
 * hands it to the player engine and then sends the play action to MyPlayerService. The getSort
 * methods read static indexes from MySettings on each call, so they always reflect the current
 * setting.
 */
package mymediaplayer.deluxplayer.base;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.provider.MediaStore;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import mymediaplayer.deluxplayer.R;
import mymediaplayer.deluxplayer.app.MyApp;
import mymediaplayer.deluxplayer.app.MySettings;
import mymediaplayer.deluxplayer.model.Constant;
import mymediaplayer.deluxplayer.model.Track;
import mymediaplayer.deluxplayer.player_music.MyPlayerService;
import mymediaplayer.deluxplayer.player_music.MyPlaylist;

public class BaseFragment extends Fragment {
	/**
	 * Taken from the runtime class, so each subclass logs under its own name.
	 */
	protected final String TAG = getClass().getSimpleName();
	/**
	 * Newest-added files come first.
	 */
	protected static final String sort = MediaStore.Files.FileColumns.DATE_ADDED + " DESC" ;
	
	protected void runPlayer(List<Track> tracks, int position) {
		// Playlist starts at the chosen track; the tracks before it are appended at the end
		MyPlaylist playlist = new MyPlaylist();
		if (position == 0) {
			playlist.addTracks(tracks);
		} else {
			// Example: tracks [A,B,C,D] with position 2 gives C, D, A, B. position must lie in
			// 0..tracks.size(), or subList throws IndexOutOfBoundsException.
			List <Track> tracksTOP = tracks.subList(0, position);
			playlist.addTracks(tracks.subList(position, tracks.size()));
			playlist.addTracks(tracksTOP);
		}
		// The engine receives the playlist before the service is sent the play action.
		MyApp.getInstance().getPlayerEngine()
			.openPlaylist(playlist);
		// getActivity() is null when the fragment is detached, so this must run while it is
		// attached.
		getActivity().startService(new Intent(getActivity(), MyPlayerService.class)
				.setAction("com.media_player_manager.player.play"));
	}

    /**
     * Maps sortPositionVideo 0..7 to a clause; for example 5 gives "duration DESC". Any other
     * value leaves null, which the log prints as "null" through the + "" concatenation.
     */
    protected String getSortVideo() {
        String sort_video = null;
        switch (MySettings.sortPositionVideo) {
            case 0 : sort_video = MediaStore.Video.Media.TITLE  + " ASC"; break;
            case 1 : sort_video = MediaStore.Video.Media.TITLE  + " DESC"; break;
            case 2 : sort_video = MediaStore.Video.Media.DATE_ADDED  + " DESC"; break;
            case 3 : sort_video = MediaStore.Video.Media.DATE_ADDED  + " ASC"; break;
            case 4 : sort_video = MediaStore.Video.Media.DURATION  + " ASC"; break;
            case 5 : sort_video = MediaStore.Video.Media.DURATION  + " DESC"; break;
            case 6 : sort_video = MediaStore.Video.Media.SIZE  + " ASC"; break;
            case 7 : sort_video = MediaStore.Video.Media.SIZE  + " DESC"; break;

        }
        Log.i("|||", sort_video + "");
        return sort_video;
    }

    /**
     * Ten options, 0..9, adding year ordering at 6 and 7; any other value returns null.
     */
    protected String getSortMusic() {
        String sort_audio = null;
        switch (MySettings.sortPositionMusic) {
            case 0 : sort_audio = MediaStore.Audio.Media.TITLE  + " ASC"; break;
            case 1 : sort_audio = MediaStore.Audio.Media.TITLE  + " DESC"; break;
            case 2 : sort_audio = MediaStore.Audio.Media.DATE_ADDED  + " DESC"; break;
            case 3 : sort_audio = MediaStore.Audio.Media.DATE_ADDED  + " ASC"; break;
            case 4 : sort_audio = MediaStore.Audio.Media.DURATION  + " ASC"; break;
            case 5 : sort_audio = MediaStore.Audio.Media.DURATION  + " DESC"; break;
            case 6 : sort_audio = MediaStore.Audio.Media.YEAR  + " DESC"; break;
            case 7 : sort_audio = MediaStore.Audio.Media.YEAR  + " ASC"; break;
            case 8 : sort_audio = MediaStore.Audio.Media.SIZE  + " ASC"; break;
            case 9 : sort_audio = MediaStore.Audio.Media.SIZE  + " DESC"; break;
        }
        Log.i("|||", sort_audio + "");
        return sort_audio;
    }
    /**
     * Six options, 0..5, ordering by title, date added or size; any other value returns null.
     */
    protected String getSortImages() {
        String sort_images = null;
        switch (MySettings.sortPositionImage) {
            case 0 : sort_images = MediaStore.Images.ImageColumns.TITLE  + " ASC"; break;
            case 1 : sort_images = MediaStore.Images.ImageColumns.TITLE  + " DESC"; break;
            case 2 : sort_images = MediaStore.Images.ImageColumns.DATE_ADDED  + " DESC"; break;
            case 3 : sort_images = MediaStore.Images.ImageColumns.DATE_ADDED  + " ASC"; break;
            case 4 : sort_images = MediaStore.Images.ImageColumns.SIZE  + " ASC"; break;
            case 5 : sort_images = MediaStore.Images.ImageColumns.SIZE  + " DESC"; break;
        }
        Log.i("|||", sort_images + "");
        return sort_images;
    }

    /**
     * Same six orderings as images, on the MediaStore file columns, chosen by sortPositionFiles.
     */
    protected String getSortFiels() {
        String sort_fiels = null;
        switch (MySettings.sortPositionFiles) {
            case 0 : sort_fiels = MediaStore.Files.FileColumns.TITLE  + " ASC"; break;
            case 1 : sort_fiels = MediaStore.Files.FileColumns.TITLE  + " DESC"; break;
            case 2 : sort_fiels = MediaStore.Files.FileColumns.DATE_ADDED  + " DESC"; break;
            case 3 : sort_fiels = MediaStore.Files.FileColumns.DATE_ADDED  + " ASC"; break;
            case 4 : sort_fiels = MediaStore.Files.FileColumns.SIZE  + " ASC"; break;
            case 5 : sort_fiels = MediaStore.Files.FileColumns.SIZE  + " DESC"; break;
        }
        Log.i("|||", sort_fiels + "");
        return sort_fiels;
    }
	
	protected void startPage(Constant.Pages page, Track track) {
		Activity activity = getActivity();
		// The page enum and the track travel as extras under EXTRA_PAGE and EXTRA_TRACK for
		// NewWindowActivity1 to read.
		activity.startActivity(new Intent(activity, NewWindowActivity1.class)
									.putExtra("EXTRA_PAGE", page)
									.putExtra("EXTRA_TRACK", track));
		// Must follow startActivity directly so that the fade pair applies to this launch.
		activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	/**
	 * Adds the track list, the starting position and the bookmark flag to the extras sent by the
	 * simpler overload.
	 */
	protected void startPage(Constant.Pages page, Track track, ArrayList<Track> duplicates,
                             int position, boolean isBookmarkSingleImage) {
		Activity activity = getActivity();
		// The ArrayList goes through the Serializable overload, so the receiver must read it back
		// as Serializable.
		activity.startActivity(new Intent(activity, NewWindowActivity1.class)
                .putExtra("EXTRA_PAGE", page)
                .putExtra("EXTRA_TRACK", track)
                .putExtra("TRACK_LIST", duplicates)
                .putExtra("POSITION", position)
                .putExtra("IS_BOOKMARK", isBookmarkSingleImage));
		activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	/**
	 * Replaces whatever is in R.id.main without a back-stack entry, so a back press does not
	 * return to the previous page.
	 */
	protected void changePage(Fragment fragment) {
		 if (fragment != null) {
			 getFragmentManager().beginTransaction()
			 		.replace(R.id.main,fragment)
	                .commit();
		}
	}

	
	/**
	 * Adds on top of the current content of R.id.contanerrr rather than replacing it. The step is
	 * recorded on the back stack, so a back press removes this fragment again.
	 */
	protected void addPageContainer(Fragment fragment, String name) {
		 if (fragment != null) {
			 getFragmentManager().beginTransaction().addToBackStack(null)
			 		.add(R.id.contanerrr, fragment)
	                .commit();    		
		}
	}

	/**
	 * Like changePage but targets R.id.conteiner, again with no back-stack entry.
	 */
	protected void changePageContainer(Fragment fragment) {
		 if (fragment != null) {
			 getFragmentManager().beginTransaction()
			 		.replace(R.id.conteiner, fragment)
	                .commit();    		
		}
	}
	
}
