/*
 * Holds one author's id, name, username and image string, set in the constructor and read through
 * getters; the class has no setters.
 */
package com.branorex.utils;

/**
 * One author of the author list.
 */
public class Author_bean {
    String author_id, name, username, image;

    public Author_bean(String author_id, String name, String username, String image) {
        this.author_id = author_id;
        this.name = name;
        this.username = username;
        this.image = image;
    }

    public String getAuthor_id() {
        return author_id;
    }

    public String getName() {
        return name;
    }

    public String getUsername() {
        return username;
    }

    public String getImage() {
        return image;
    }
}
