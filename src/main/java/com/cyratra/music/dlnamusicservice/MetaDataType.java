/*
 * String keys naming the song fields of DLNA metadata: title, creator, album, cover link, id,
 * artist, class and resource link; clazz holds "class" because class is a reserved word in Java.
 */
package com.cyratra.music.dlnamusicservice;

public interface MetaDataType {
    /**
     * 歌曲标题
     */
    public static final String title = "title";
    /**
     * 歌曲创作者
     */
    public static final String creator = "creator";
    /**
     * 歌曲专辑
     */
    public static final String album = "album";
    /**
     * 专辑图片链接
     */
    public static final String albumArtURI = "albumArtURI";
    /**
     * 歌曲唯一id
     */
    public static final String musicId = "musicId";
    /**
     * 歌曲艺术家
     */
    public static final String artist = "artist";
    /**
     * 播放类型
     */
    public static final String clazz = "class";
    /**
     * 资源链接
     */
    public static final String res = "res";
}
