/*
 * Serializable holder for one quote or status with its author, profile and like and favourite
 * state. Every value is a public String field, including the two counts, and the class has no
 * methods.
 */
package com.branorex.utils;

import java.io.Serializable;

public class Quotes_array implements Serializable {

    public String status_id;
    public String quote;
    public String cat_name;
    public String author_id;
    public String username;
    public String author_name;
    public String author_image;
    public String user_like_status;
    public String user_favourite_status;
    public String image;
    public String about;
    public String email;
    public String city;
    public String phone;
    public String name;
    public String status;
    public String statusLikesCount;
    public String statusFavouriteCount;


}
