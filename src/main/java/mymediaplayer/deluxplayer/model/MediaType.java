/*
 * Media kinds; initTrack stores MUSIC as its name() string.
 */
package mymediaplayer.deluxplayer.model;

public enum MediaType {
	MUSIC,
	VIDEO,
	PHOTO,
	ALL_TYPES
}
