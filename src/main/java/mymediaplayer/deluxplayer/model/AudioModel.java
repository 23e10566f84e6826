/*
 * Holds one audio item's fields as plain getters and setters, with its ids as ints, unlike the
 * String ids of Track. It is Serializable, so it can travel whole in an intent extra.
 */
package mymediaplayer.deluxplayer.model;

import java.io.Serializable;

/**
 * One audio row of the media store, as a song's row hands it to its menu (serialised as TRACK).
 * Duration is in ms, date added in seconds.
 */
public class AudioModel implements Serializable {

    private int id;
    private String title;
    /**
     * type has a setter but no getter in this class.
     */
    private String type;
    /**
     * albumId and artistId are numeric ids kept alongside the album and artist names.
     */
    private int albumId;
    private String album;
    private int artistId;
    private String artist;
    private String data;
    private String mimeType;
    private long dateAdded;
    /**
     * size is a long, so values above Integer.MAX_VALUE fit.
     */
    private long size;
    /**
     * An int of ms holds about 24.8 days at most; a 3:25 song is 205000.
     */
    private int duration;
    /**
     * The year is kept as text, as given, and is not parsed.
     */
    private String year;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getAlbumId() {
        return albumId;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public int getArtistId() {
        return artistId;
    }

    public void setArtistId(int artistId) {
        this.artistId = artistId;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
