/*
 * Carries one media item as eleven String fields, with setters for all and getters for all but
 * mime, and parcels them so that intents and services can pass it. writeToParcel and the Parcel
 * constructor walk the fields in the same order, which CREATOR relies on to rebuild a Track. A
 * static list outside the parcel holds the pictures a pager shows, and getDurationInt turns the
 * duration text into seconds.
 */
package mymediaplayer.deluxplayer.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import mymediaplayer.deluxplayer.util.MyUtils;

/**
 * One media item as it travels between screens and services (TRACK, TRACK_LIST, EXTRA_TRACK): a
 * song, video, picture or file, or an artist, album or genre page. Every field is a String and
 * every one is parcelled.
 */
public class Track implements Parcelable {

    /** The pictures that ImagePagerActivity pages through. Not parcelled. */
    private static ArrayList<Track> sLstTrack = new ArrayList<>();

    private String id;
    private String name;
    private String type;
    /**
     * mime has a setter but no getter in this class; it is still parcelled.
     */
    private String mime;
    private String artistName;
    private String artistId;
    private String albumName;
    private String albumId;
    /**
     * streamUrl is what the player engine hands to MediaPlayer as its data source.
     */
    private String streamUrl;
    private String artworkUrl;
    private String duration;

    public Track() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; a field added to one must
     * go in the same place in the other, or every later field lands in the wrong slot.
     */
    protected Track(Parcel in) {
        id = in.readString();
        name = in.readString();
        type = in.readString();
        mime = in.readString();
        artistName = in.readString();
        artistId = in.readString();
        albumName = in.readString();
        albumId = in.readString();
        streamUrl = in.readString();
        artworkUrl = in.readString();
        duration = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(type);
        dest.writeString(mime);
        dest.writeString(artistName);
        dest.writeString(artistId);
        dest.writeString(albumName);
        dest.writeString(albumId);
        dest.writeString(streamUrl);
        dest.writeString(artworkUrl);
        dest.writeString(duration);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and no file descriptors.
        return 0;
    }

    public static final Creator<Track> CREATOR = new Creator<Track>() {
        @Override
        public Track createFromParcel(Parcel in) {
            return new Track(in);
        }

        @Override
        public Track[] newArray(int size) {
            return new Track[size];
        }
    };

    public static ArrayList<Track> getLstTrack() {
        return sLstTrack;
    }

    /**
     * Replaces the shared list by reference; afterwards getLstTrack returns the list passed in.
     */
    public static void setLstTrack(ArrayList<Track> lstTrack) {
        sLstTrack = lstTrack;
    }

    /**
     * The duration in whole seconds, from digits or from "m:ss"; 0 when there is none or it can't
     * be read.
     */
    public int getDurationInt() {
        try {
            // For example, "205" parses to 205, while "3:25" goes to MyUtils.stringToSeconds. A
            // null duration throws NullPointerException and "abc" throws NumberFormatException;
            // both are caught as RuntimeException and give 0.
            return duration.contains(":") ? MyUtils.stringToSeconds(duration) : Integer.parseInt(duration);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setMime(String mime) {
        this.mime = mime;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public String getArtistId() {
        return artistId;
    }

    public void setArtistId(String artistId) {
        this.artistId = artistId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    public String getArtworkUrl() {
        return artworkUrl;
    }

    public void setArtworkUrl(String artworkUrl) {
        this.artworkUrl = artworkUrl;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
