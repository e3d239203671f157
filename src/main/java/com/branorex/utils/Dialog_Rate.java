/*
 * Builds and at once shows a rating prompt. Each constructor stores its arguments and then calls
 * LodingDialog2, which inflates the dialog_rate layout, wires both buttons, fills the texts and
 * shows a separate themed Dialog held in mpd rather than this object. A button click reports to
 * the optional AdapterCallback before mpd is closed. If the checkbox is ticked, the second button
 * also saves a flag in the default shared preferences. Callers close the prompt through hide or
 * hide1, and both act on mpd.
 */
package com.branorex.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonFlat;
import com.branorex.status.R;

public class Dialog_Rate extends Dialog{

    TextView txt_title, txt_description;
    ButtonFlat btn_retry,btn_cancle;
    Typeface Roboto_reg;
    ImageView title_img;
    int img= R.drawable.ic_wifi;
    private Dialog mpd = null;
    private LayoutInflater lyt_Inflater = null;

    Object mAct;
    Context mContext;
    AdapterCallback mAdapterCallback;
    int position;
    CheckBox chekbox_rate;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    /**
     * Shows an untitled prompt with empty texts that cannot be cancelled; no callback is set, so
     * the buttons only close it.
     */
    public Dialog_Rate(Context context, Object act)
    {
        super(context);
        mAct=act;
        mContext = context;
        LodingDialog2(context, "", "", "", "", false);
    }

    public Dialog_Rate(Context context, String TitleText)
    {
        super(context);
        LodingDialog2(context, TitleText, "", "", "", false);
    }
    public Dialog_Rate(Context context, String TitleText ,boolean cancelable)
    {
        super(context);
        LodingDialog2(context, TitleText, "", "", "", cancelable);
    }




    /**
     * The fields must be assigned before LodingDialog2 runs, because the click handlers read
     * mAdapterCallback and position when pressed. Both full constructors make the dialog
     * cancelable.
     */
    public Dialog_Rate(AdapterCallback mAdapterCallback,Context context, String TitleText , String DescriptionText,String ButtonRetryText,String ButtonCancleText, int position)
    {
        super(context);
        this.mAdapterCallback = mAdapterCallback;
        mContext = context;
        this.position =position;
        LodingDialog2(context, TitleText, DescriptionText, ButtonRetryText, ButtonCancleText, true);

    }

    public Dialog_Rate(AdapterCallback mAdapterCallback,Context context, String TitleText , String DescriptionText,String ButtonRetryText,String ButtonCancleText, int position,int img)
    {
        super(context);
        this.mAdapterCallback = mAdapterCallback;
        mContext = context;
        this.position = position;
        this.img =img;
        LodingDialog2(context, TitleText, DescriptionText, ButtonRetryText, ButtonCancleText, true);

    }



    /**
     * Texts are joined to an empty string, so a null title, description or first button label
     * appears as the word null; the second label is passed as it is.
     */
    public void LodingDialog2(Context context, String TitleText,String DescriptionText,String ButtonRetryText,String ButtonCancleText, boolean cancelable)
    {
        lyt_Inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view_lyt = lyt_Inflater.inflate(R.layout.dialog_rate, null);

        txt_title = (TextView) view_lyt.findViewById(R.id.txt_title);
        txt_description = (TextView) view_lyt.findViewById(R.id.txt_description);
        btn_retry = (ButtonFlat) view_lyt.findViewById(R.id.btn_retry);
        btn_cancle = (ButtonFlat) view_lyt.findViewById(R.id.btn_cancle);
        chekbox_rate = (CheckBox)view_lyt.findViewById(R.id.chekbox_rate);


        // The confirm button reports the stored position unchanged, when a callback was given.
        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdapterCallback != null)
                    mAdapterCallback.onMethodCallback(position);
                hide1();
            }
        });

        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A ticked box stores checkvalue as "1" with commit, which writes synchronously
                // before the callback runs; an unticked box leaves the preferences untouched.
                if(chekbox_rate.isChecked()){
                    sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
                    editor = sharedPreferences.edit();
                    editor.putString("checkvalue", "1");
                    editor.commit();
                    // Cancel reports position+1 whether or not the box is ticked; position 3
                    // reports 4. Without a callback it only closes.
                    if (mAdapterCallback != null)
                        mAdapterCallback.onMethodCallback(position+1);
                    hide1();
                } else {
                    if (mAdapterCallback != null)
                        mAdapterCallback.onMethodCallback(position+1);
                    hide1();
                }
            }
        });

        // The light Roboto face is loaded from assets on every build and applied to the title
        // only.
        Roboto_reg = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
        txt_title.setText(""+TitleText);
        txt_title.setTypeface(Roboto_reg);
        txt_description.setText("" + DescriptionText);
        btn_retry.setText(""+ButtonRetryText);
        btn_cancle.setText(ButtonCancleText);
        // Only a resource that cannot be found is caught; it is printed and the constructor still
        // returns, so the dialog may not appear.
        try
        {
            mpd = new Dialog(context, R.style.Theme_Dialog);
            mpd.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mpd.setContentView(view_lyt);
            mpd.setCancelable(cancelable);
            mpd.show();

        }
        catch (Resources.NotFoundException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when mpd is unset or already closed, so repeated calls have no effect.
     */
    public void hide()
    {
        if( mpd != null && mpd.isShowing() )
            mpd.dismiss();

    }
    /**
     * Dismisses mpd without checks, so it expects LodingDialog2 to have created it; both button
     * handlers call it after the callback.
     */
    public void hide1()
    {
        mpd.dismiss();
    }
}
