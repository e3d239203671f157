package com.branorex.utils;

/**
 * One category: id, image URL and name.
 */
public class Bean {
    public String catid, image, catname;

    public Bean(String catid, String image, String catname) {
        this.catid = catid;
        this.image = image;
        this.catname = catname;
    }

    public String getCatid() {
        return catid;
    }

    /**
     * The name, as a spinner row shows it.
     */
    @Override
    public String toString() {
        return catname;
    }
}
