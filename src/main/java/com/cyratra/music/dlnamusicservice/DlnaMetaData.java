/*
 * Song fields read from DLNA metadata by XmlParseUtils: music name, artist, creator, album,
 * album art URI and music id.
 */
package com.cyratra.music.dlnamusicservice;

/**
 * A plain holder with no validation: each setter stores what it is given, null included. Each
 * field starts as null, unlike NetMusic, whose fields start empty.
 */
public class DlnaMetaData {

    private String musicName;
    private String artist;
    private String creator;
    private String album;
    /**
     * Kept as the string given; no URI parsing or checking happens here.
     */
    private String albumArtURI;
    private String musicId;

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getAlbumArtURI() {
        return albumArtURI;
    }

    public void setAlbumArtURI(String albumArtURI) {
        this.albumArtURI = albumArtURI;
    }

    public void setMusicId(String musicId) {
        this.musicId = musicId;
    }

    @Override
    public String toString() {
        // Lists all six fields in quotes; a field never set prints as null, because string
        // concatenation turns null into that word.
        return "DlnaMetaData{musicName='" + musicName + "', artist='" + artist + "', creator='" + creator
                + "', album='" + album + "', albumArtURI='" + albumArtURI + "', musicId='" + musicId + "'}";
    }
}
