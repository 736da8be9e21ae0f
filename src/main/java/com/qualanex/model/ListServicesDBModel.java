package com.qualanex.model;

/**
 * One SMS service item (local, mood, singer or sabk list) as the grid shows it.
 */
public class ListServicesDBModel {
    private int ID, list_code;
    private String post_title, images;

    public int getID() { return ID; }
    public void setID(int ID) { this.ID = ID; }
    public void setList_code(int list_code) { this.list_code = list_code; }
    public String getPost_title() { return post_title; }
    public void setPost_title(String post_title) { this.post_title = post_title; }
    public String getImages() { return images; }
    public void setImages(String images) { this.images = images; }
}
