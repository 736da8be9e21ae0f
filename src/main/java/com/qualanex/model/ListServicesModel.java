package com.qualanex.model;

/**
 * A page of an SMS service list as the portal sends it: {"lists":[...]}.
 */
public class ListServicesModel {
    private Lists[] lists;

    public Lists[] getLists() { return lists; }

    public static class Lists {
        private int ID;
        private String post_title;
        private String[] images;
        private int[] list_code;

        public int getID() { return ID; }
        public String getPost_title() { return post_title; }
        public String[] getImages() { return images; }
        public int[] getList_code() { return list_code; }
    }
}
