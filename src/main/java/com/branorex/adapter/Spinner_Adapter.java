package com.branorex.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.branorex.utils.Bean;

import java.util.ArrayList;

/**
 * The category spinner of Post Status: each row, closed and dropped down, shows a category's
 * name. It is backed by the caller's list, so a position indexes that list.
 */
public class Spinner_Adapter extends ArrayAdapter<Bean> {

    public Spinner_Adapter(Context context, int resource, ArrayList<Bean> list) {
        super(context, resource, list);
        setDropDownViewResource(resource);
    }
}
