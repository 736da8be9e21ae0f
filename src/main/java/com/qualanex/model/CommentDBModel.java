/*
 * Mutable holder of one comment's values, set field by field and read back through getters, except
 * userId, which has only a setter.
 */
package com.qualanex.model;

/**
 * One comment as the comments screen shows it, built by DBHelper.
 */
public class CommentDBModel {
    private int id, post_id, userId;
    /**
     * date is kept as the text given, with no parsing, and avatar holds whatever string the caller
     * sets; no field is checked for null.
     */
    private String author, avatar, comment, date, username;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getPost_id() { return post_id; }
    public void setPost_id(int post_id) { this.post_id = post_id; }
    public void setUserId(int userId) { this.userId = userId; }
    public String getAuthor() { return author; }
    public void setAuthor(String author) { this.author = author; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public String getComment() { return comment; }
    public void setComment(String comment) { this.comment = comment; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
}
