/*
 * Read-only shape of a parsed comments reply: an outer array of Comments entries, each holding ids
 * and text fields, with no setters.
 */
package com.qualanex.model;

/**
 * A page of comments as the portal sends it: {"comments":[...]}, with WordPress comment keys.
 */
public class CommentObject {
    /**
     * Stays null when no array was parsed, so callers need a null check before iterating.
     */
    private Comments[] comments;

    public Comments[] getComments() { return comments; }

    public static class Comments {
        /**
         * Numeric keys absent from the reply leave these fields at 0.
         */
        private int comment_ID, comment_post_ID, user_id;
        private String comment_author, comment_content, comment_date, user_avatar, user_name;

        public int getComment_ID() { return comment_ID; }
        public int getComment_post_ID() { return comment_post_ID; }
        public int getUser_id() { return user_id; }
        public String getComment_author() { return comment_author; }
        public String getComment_content() { return comment_content; }
        public String getComment_date() { return comment_date; }
        public String getUser_avatar() { return user_avatar; }
        public String getUser_name() { return user_name; }
    }
}
