/*
 * Builds and at once shows a two-button message dialog with an image, using the
 * dialog_no_internate layout. Each constructor stores its arguments and calls LodingDialog2, which
 * wires the buttons, fills the texts and the image, and shows a separate themed Dialog kept in
 * mpd. The first button reports the stored position to an optional AdapterCallback and then closes
 * the dialog. Otherwise callers close it with hide or hide1.
 */
package com.branorex.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonFlat;
import com.branorex.status.R;

public class Dialog_Transperant extends Dialog{

    TextView txt_title, txt_description;
    ButtonFlat btn_retry,btn_cancle;
    Typeface Roboto_reg;
    ImageView title_img;
    /**
     * Image shown in title_img; it stays ic_wifi unless the eight-argument constructor supplies
     * another.
     */
    int img= R.drawable.ic_wifi;
    private Dialog mpd = null;
    private LayoutInflater lyt_Inflater = null;

    Object mAct;
    Context mContext;
    AdapterCallback mAdapterCallback;
    int position;

    /**
     * Empty texts, not cancelable and no callback, so both buttons only close it.
     */
    public Dialog_Transperant(Context context, Object act)
    {
        super(context);
        mAct=act;
        mContext = context;
        LodingDialog2(context, "", "", "", "", false);
    }

    public Dialog_Transperant(Context context, String TitleText)
    {
        super(context);
        LodingDialog2(context, TitleText, "", "", "", false);
    }
    public Dialog_Transperant(Context context, String TitleText ,boolean cancelable)
    {
        super(context);
        LodingDialog2(context, TitleText, "", "", "", cancelable);
    }




    public Dialog_Transperant(AdapterCallback mAdapterCallback,Context context, String TitleText , String DescriptionText,String ButtonRetryText,String ButtonCancleText, int position)
    {
        super(context);
        this.mAdapterCallback = mAdapterCallback;
        mContext = context;
        this.position =position;
        LodingDialog2(context, TitleText, DescriptionText, ButtonRetryText, ButtonCancleText, true);

    }

    /**
     * img must be assigned before LodingDialog2, since that call reads it at once; the field
     * initializer has already run, so this value overrides the default.
     */
    public Dialog_Transperant(AdapterCallback mAdapterCallback,Context context, String TitleText , String DescriptionText,String ButtonRetryText,String ButtonCancleText, int position,int img)
    {
        super(context);
        this.mAdapterCallback = mAdapterCallback;
        mContext = context;
        this.position = position;
        this.img =img;
        LodingDialog2(context, TitleText, DescriptionText, ButtonRetryText, ButtonCancleText, true);

    }



    /**
     * A null title, description or first label shows as null through the string joins; the second
     * label is set unchanged.
     */
    public void LodingDialog2(Context context, String TitleText,String DescriptionText,String ButtonRetryText,String ButtonCancleText, boolean cancelable)
    {
        lyt_Inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view_lyt = lyt_Inflater.inflate(R.layout.dialog_no_internate, null);

        txt_title = (TextView) view_lyt.findViewById(R.id.txt_title);
        txt_description = (TextView) view_lyt.findViewById(R.id.txt_description);
        btn_retry = (ButtonFlat) view_lyt.findViewById(R.id.btn_retry);
        btn_cancle = (ButtonFlat) view_lyt.findViewById(R.id.btn_cancle);
        title_img = (ImageView)view_lyt.findViewById(R.id.title_img);


        // Only the first button reports to the callback, when one was given; the second just closes.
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
                hide1();
            }
        });

        // Only the title gets the light Roboto face, which is loaded from assets on each build.
        Roboto_reg = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
        txt_title.setText(""+TitleText);
        txt_title.setTypeface(Roboto_reg);
        txt_description.setText("" + DescriptionText);
        btn_retry.setText(""+ButtonRetryText);
        btn_cancle.setText(ButtonCancleText);
        title_img.setImageResource(img);
        // A resource that cannot be found is printed and swallowed, so construction finishes even
        // if nothing is shown.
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
     * Checks that mpd exists and is showing, so extra calls do nothing.
     */
    public void hide()
    {
        if( mpd != null && mpd.isShowing() )
            mpd.dismiss();

    }
    /**
     * Dismisses mpd directly and relies on LodingDialog2 having created it.
     */
    public void hide1()
    {
        mpd.dismiss();
    }
}
