/*
 * Serializable record for one posted quote and its author, with like and favourite state and
 * counts. Values come in through the twelve-argument constructor, or through the no-argument one
 * plus setters, and are read back through getters. Every value, counts included, is held as a
 * String. Unlike Quotes_array it carries a time but no profile fields.
 */
package com.branorex.utils;

import java.io.Serializable;

public class Quotes_bean implements Serializable {
    /**
     * The fields are package-private, so code in other packages goes through the accessors; a
     * count such as "12" must be parsed before any arithmetic.
     */
    String status_id,quote, cat_name, author_id, username, author_name, author_image, user_like_status, user_favourite_status, statusLikesCount, statusFavouriteCount,time;

    /**
     * Arguments are assigned in declaration order with time last; since all of them are Strings,
     * swapping two by mistake still compiles.
     */
    public Quotes_bean(String status_id, String quote, String cat_name, String author_id, String username, String author_name, String author_image, String user_like_status, String user_favourite_status, String statusLikesCount, String statusFavouriteCount,String time) {
        this.status_id = status_id;
        this.quote = quote;
        this.cat_name = cat_name;
        this.author_id = author_id;
        this.username = username;
        this.author_name = author_name;
        this.author_image = author_image;
        this.user_like_status = user_like_status;
        this.user_favourite_status = user_favourite_status;
        this.statusLikesCount = statusLikesCount;
        this.statusFavouriteCount = statusFavouriteCount;
        this.time=time;
    }

    /**
     * Leaves every field null until its setter is called.
     */
    public Quotes_bean() {
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getStatus_id() {
        return status_id;
    }

    public void setStatus_id(String status_id) {
        this.status_id = status_id;
    }

    public String getQuote() {
        return quote;
    }

    public void setQuote(String quote) {
        this.quote = quote;
    }

    public String getCat_name() {
        return cat_name;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }

    public String getAuthor_id() {
        return author_id;
    }

    public void setAuthor_id(String author_id) {
        this.author_id = author_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAuthor_name() {
        return author_name;
    }

    public void setAuthor_name(String author_name) {
        this.author_name = author_name;
    }

    public String getAuthor_image() {
        return author_image;
    }

    public void setAuthor_image(String author_image) {
        this.author_image = author_image;
    }

    public String getUser_like_status() {
        return user_like_status;
    }

    public void setUser_like_status(String user_like_status) {
        this.user_like_status = user_like_status;
    }

    public String getUser_favourite_status() {
        return user_favourite_status;
    }

    public void setUser_favourite_status(String user_favourite_status) {
        this.user_favourite_status = user_favourite_status;
    }

    /**
     * Returns the count as the string it was given; null means it was never set.
     */
    public String getStatusLikesCount() {
        return statusLikesCount;
    }

    public void setStatusLikesCount(String statusLikesCount) {
        this.statusLikesCount = statusLikesCount;
    }

    /**
     * Same as the like count: a raw String, null when unset.
     */
    public String getStatusFavouriteCount() {
        return statusFavouriteCount;
    }

    public void setStatusFavouriteCount(String statusFavouriteCount) {
        this.statusFavouriteCount = statusFavouriteCount;
    }
}
