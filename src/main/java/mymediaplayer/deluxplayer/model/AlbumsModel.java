package mymediaplayer.deluxplayer.model;

/**
 * One bucket of pictures or videos as the album spinners and lists show it: its name and how many
 * items it holds.
 */
public class AlbumsModel {
    public String name;
    public int count;
}
