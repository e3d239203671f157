/*
 * Binds Author_bean records to rows that show a name, an "@"-prefixed username and an avatar, and
 * caches the row views in a ViewHolder tag. If a limit callback was supplied, binding the last row
 * reports the current item count so the caller can fetch and append the next page. Tapping a row
 * saves the author's id and name to the default shared preferences, records an analytics event and
 * opens Author_quat_list_activity. No intent extras are passed, so those two preference keys carry
 * the chosen author.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branorex.smscollection.Author_quat_list_activity;
import com.branorex.smscollection.MyApplication;
import com.branorex.status.R;
import com.branorex.utils.AdapterLimitCallback;
import com.branorex.utils.Author_bean;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class All_author_adapter extends ArrayAdapter<Author_bean> {
    private int resource;
    private ArrayList<Author_bean> list;
    // The callback used to notify the parent component when the list nears
    // its end and more data should be loaded.
    AdapterLimitCallback mAdapterLimitCallback;
    private int lastPosition = 0;

    Typeface Roboto_reg, Roboto_light;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;


    /**
     * mAdapterLimitCallback stays null here, so rows built through this constructor never ask for
     * more data.
     */
    public All_author_adapter(Context context, int resource, ArrayList<Author_bean> Datalist) {
        super(context, resource, Datalist);
        this.resource = resource;
        this.list = Datalist;
    }

    /**
     * Datalist is shared with ArrayAdapter, so items the caller appends to it reach both getCount
     * and getView after notifyDataSetChanged.
     */
    public All_author_adapter(AdapterLimitCallback adapterLimitCallback, Context context, int resource, ArrayList<Author_bean> Datalist) {
        super(context, resource, Datalist);
        this.resource = resource;
        this.list = Datalist;
        mAdapterLimitCallback = adapterLimitCallback;

    }

    public static class ViewHolder {
        TextView txt_authname, txt_authusername;
        ImageView img_auth;
        RelativeLayout relativeLayout1;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh row inflates the layout and looks up its four views. Recycled rows take the
        // holder back from the tag.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(resource, parent, false);
            holder = new ViewHolder();
            holder.txt_authname = (TextView) convertView.findViewById(R.id.txt_authname);
            holder.txt_authusername = (TextView) convertView.findViewById(R.id.txt_authusername);
            holder.img_auth = (ImageView) convertView.findViewById(R.id.img_auth);
            holder.relativeLayout1 = (RelativeLayout) convertView.findViewById(R.id.relativeLayout1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The check below passes only for the last position, because position > getCount() - 2
        // means position == getCount() - 1. With 20 items it fires at position 19 and passes 20,
        // and it fires again each time that last row is bound.
        lastPosition = position;

        // Check if the last view is visible
        if (position > (getCount() - 2) && mAdapterLimitCallback != null) {
            // ... ask for more data.
            mAdapterLimitCallback.onMethodLimitCallback(getCount());
        }

        Roboto_reg = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Regular.ttf");
        Roboto_light = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Light.ttf");

        holder.txt_authname.setText(list.get(position).getName());
        holder.txt_authname.setTypeface(Roboto_reg);

        // The username is prefixed for display, so a stored username reader shows as @reader.
        holder.txt_authusername.setText("@" + list.get(position).getUsername());
        holder.txt_authusername.setTypeface(Roboto_light);


        Picasso.with(getContext()).load(list.get(position).getImage())
                .placeholder(R.drawable.icon)
                .error(R.drawable.icon)
                .into(holder.img_auth);

        // The whole row layout takes the tap. The listener is rebuilt on each bind and captures
        // the final position parameter, so it matches the shown item.
        holder.relativeLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
                editor = sharedPreferences.edit();
                editor.putString("author_id", list.get(position).getAuthor_id());
                editor.putString("author_name", list.get(position).getName());
                // commit finishes writing before the event is logged and the next screen starts.
                editor.commit();

                // The arguments are the analytics category, action and label strings for this tap.
                MyApplication.getInstance().trackEvent("List_Item", "All_Author", "Get Author List Status");

                Intent intent = new Intent(v.getContext(), Author_quat_list_activity.class);
                v.getContext().startActivity(intent);
            }
        });

        return convertView;
    }

}
