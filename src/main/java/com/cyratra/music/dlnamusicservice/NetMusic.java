/*
 * The song a control point pushes: name, artist, album, album image URL and play URL. GsonUtils
 * turns it into the JSON that a client app gets with key 16.
 */
package com.cyratra.music.dlnamusicservice;

public class NetMusic {

    private String name = "";
    private String artist = "";
    private String album = "";
    private String albumImageUrl = "";
    private String playUrl = "";

    public void setName(String name) {
        this.name = name;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setAlbumImageUrl(String albumImageUrl) {
        this.albumImageUrl = albumImageUrl;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    @Override
    public String toString() {
        return "NetMusic{name='" + name + "', artist='" + artist + "', album='" + album
                + "', albumImageUrl='" + albumImageUrl + "', playUrl='" + playUrl + "'}";
    }
}
