package com.qualanex.model;

import java.util.ArrayList;

/**
 * One drawer group: title, icon glyph and its children (null when it has none).
 */
public class DrawerAdapterModel {
    private int id;
    private String title, icon;
    private ArrayList<CategoryDBModel> items;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
    public ArrayList<CategoryDBModel> getItems() { return items; }
    public void setItems(ArrayList<CategoryDBModel> items) { this.items = items; }
}
