/*
 * Binds a list of Bean records to rows that show a category name and a remote image, and reuses
 * inflated rows through a ViewHolder kept in the view tag. Tapping a row's image saves that
 * record's id, image and name to the default shared preferences and then opens quat_list_activity.
 * The opened screen gets no extras in the intent, so the three preference keys are how it learns
 * which category was picked.
 */
package com.branorex.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branorex.smscollection.quat_list_activity;
import com.branorex.status.R;
import com.branorex.utils.AdapterCallback;
import com.branorex.utils.Bean;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterList extends ArrayAdapter<Bean> {
    private int resource;

    private AdapterCallback mAdapterCallback;
    private ArrayList<Bean> list;
    Typeface Roboto_reg, Roboto_light;
    String cat_id;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    /**
     * ArrayAdapter and the list field hold the same Datalist object, so getView reads the same
     * items the adapter counts.
     */
    public AdapterList(AdapterCallback adapterCallback, Context context, int resource, ArrayList<Bean> Datalist) {
        super(context, resource, Datalist);
        this.resource = resource;
        this.list = Datalist;
        mAdapterCallback = adapterCallback;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no recycled row, so the layout is inflated and its two
        // views are looked up once and cached in the tag. Recycled rows reuse the cached holder.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(resource, parent, false);
            holder = new ViewHolder();
            holder.categoryTextview = (TextView) convertView.findViewById(R.id.txt_category);
            holder.postThumbView = (ImageView) convertView.findViewById(R.id.img_cat);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Roboto_reg = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Regular.ttf");

        holder.categoryTextview.setTypeface(Roboto_reg);
        holder.categoryTextview.setText(list.get(position).catname);
        String img_path = list.get(position).image;
        cat_id = (list.get(position).catid);
        // R.drawable.icon is shown while the image loads and again if the load fails, so a
        // recycled row does not keep showing the previous item's picture.
        Picasso.with(getContext()).load(img_path)
                .placeholder(R.drawable.icon)
                .error(R.drawable.icon)
                .into(holder.postThumbView);

        // The listener is replaced on every bind and captures this position, so a recycled row
        // acts on the item it currently shows.
        holder.postThumbView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
                editor = sharedPreferences.edit();
                editor.putString("cat_id", list.get(position).catid);
                editor.putString("cat_image", list.get(position).image);
                editor.putString("cat_name", list.get(position).catname);
                // commit writes synchronously before the activity starts, so the keys are in place
                // when the new screen reads them.
                editor.commit();

                Intent intent = new Intent(v.getContext(), quat_list_activity.class);
                v.getContext().startActivity(intent);
            }
        });

        return convertView;
    }


    public static class ViewHolder {
        TextView categoryTextview;
        ImageView postThumbView;
    }

}
