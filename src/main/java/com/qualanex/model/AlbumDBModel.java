/*
 * Plain holder of one album's values, with a getter and a setter for each field except
 * post_content, post_date, post_excerpt, post_modified, post_name, post_status, post_type and
 * category_name, which can be set but not read back through this class.
 */
package com.qualanex.model;

/**
 * One album as the screens use it, built by DBHelper from the server models or from the album
 * table. The array fields hold only their first element.
 */
public class AlbumDBModel {
    /**
     * views and songFee are single ints here, while AlbumModel.Albums carries them as int arrays,
     * so filling this object from the server model means picking one element and handling a null
     * or empty array.
     */
    private int ID, comment_count, likes, userlike, views, songFee;
    private String post_title, post_content, post_date, post_excerpt, post_modified, post_name, post_status, post_type;
    /**
     * images is one string here, and GridAlbumsAdapter treats null or an empty string as no cover.
     */
    private String images, sliderImage, albumArtist, albumName;
    /**
     * The array setters store the caller's array itself and the getters return that same array, so
     * a change made to the array after setting it is seen by every reader.
     */
    private int[] category_id, songCode;
    private String[] category_name, songName, songURL;

    /**
     * GridAlbumsAdapter returns this as the row id, which MyFavoriteSongActivity then passes on as
     * album_id.
     */
    public int getID() { return ID; }
    public void setID(int ID) { this.ID = ID; }
    public int getComment_count() { return comment_count; }
    public void setComment_count(int comment_count) { this.comment_count = comment_count; }
    public int getLikes() { return likes; }
    public void setLikes(int likes) { this.likes = likes; }
    public int getUserlike() { return userlike; }
    public void setUserlike(int userlike) { this.userlike = userlike; }
    public int getViews() { return views; }
    public void setViews(int views) { this.views = views; }
    public int getSongFee() { return songFee; }
    public void setSongFee(int songFee) { this.songFee = songFee; }
    public String getPost_title() { return post_title; }
    public void setPost_title(String post_title) { this.post_title = post_title; }
    public void setPost_content(String post_content) { this.post_content = post_content; }
    public void setPost_date(String post_date) { this.post_date = post_date; }
    public void setPost_excerpt(String post_excerpt) { this.post_excerpt = post_excerpt; }
    public void setPost_modified(String post_modified) { this.post_modified = post_modified; }
    public void setPost_name(String post_name) { this.post_name = post_name; }
    public void setPost_status(String post_status) { this.post_status = post_status; }
    public void setPost_type(String post_type) { this.post_type = post_type; }
    public String getImages() { return images; }
    public void setImages(String images) { this.images = images; }
    public String getSliderImage() { return sliderImage; }
    public void setSliderImage(String sliderImage) { this.sliderImage = sliderImage; }
    public String getAlbumArtist() { return albumArtist; }
    public void setAlbumArtist(String albumArtist) { this.albumArtist = albumArtist; }
    public String getAlbumName() { return albumName; }
    public void setAlbumName(String albumName) { this.albumName = albumName; }
    public int[] getCategory_id() { return category_id; }
    public void setCategory_id(int[] category_id) { this.category_id = category_id; }
    public void setCategory_name(String[] category_name) { this.category_name = category_name; }
    public int[] getSongCode() { return songCode; }
    public void setSongCode(int[] songCode) { this.songCode = songCode; }
    public String[] getSongName() { return songName; }
    public void setSongName(String[] songName) { this.songName = songName; }
    public String[] getSongURL() { return songURL; }
    public void setSongURL(String[] songURL) { this.songURL = songURL; }
}
