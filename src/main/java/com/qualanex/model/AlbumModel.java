/*
 * Holds one parsed page of albums. The outer object wraps the array, and each Albums entry mirrors
 * one album object; neither has setters, so the values come only from parsing.
 */
package com.qualanex.model;

/**
 * A page of albums as the portal sends it: {"albums":[...]}. Field names are the JSON keys.
 */
public class AlbumModel {
    /**
     * Stays null unless the parser writes it, so a loop over getAlbums() needs a null check first.
     */
    private Albums[] albums;

    public Albums[] getAlbums() { return albums; }

    /**
     * Static, so it can be created without an outer AlbumModel; OneAlbumModel extends it for the
     * single-album reply.
     */
    public static class Albums {
        /**
         * Numeric keys absent from the reply leave these fields at 0.
         */
        private int ID, comment_count, likes, userlike;
        private String post_title, post_content, post_date, post_excerpt, post_modified, post_name, post_status, post_type;
        /**
         * views and songFee arrive as arrays here, although AlbumDBModel keeps a single int for
         * each.
         */
        private int[] views, songFee, category_id, songCode;
        /**
         * albumPublisher has no counterpart in AlbumDBModel, and the getters return these arrays
         * themselves rather than copies.
         */
        private String[] images, sliderImage, albumArtist, albumName, albumPublisher, category_name, songName, songURL;

        public int getID() { return ID; }
        public int getComment_count() { return comment_count; }
        public int getLikes() { return likes; }
        public int getUserlike() { return userlike; }
        public String getPost_title() { return post_title; }
        public String getPost_content() { return post_content; }
        public String getPost_date() { return post_date; }
        public String getPost_excerpt() { return post_excerpt; }
        public String getPost_modified() { return post_modified; }
        public String getPost_name() { return post_name; }
        public String getPost_status() { return post_status; }
        public String getPost_type() { return post_type; }
        public int[] getViews() { return views; }
        public int[] getSongFee() { return songFee; }
        public int[] getCategory_id() { return category_id; }
        public int[] getSongCode() { return songCode; }
        public String[] getImages() { return images; }
        public String[] getSliderImage() { return sliderImage; }
        public String[] getAlbumArtist() { return albumArtist; }
        public String[] getAlbumName() { return albumName; }
        public String[] getAlbumPublisher() { return albumPublisher; }
        public String[] getCategory_name() { return category_name; }
        public String[] getSongName() { return songName; }
        public String[] getSongURL() { return songURL; }
    }
}
