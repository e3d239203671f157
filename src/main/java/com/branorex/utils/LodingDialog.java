/*
 * Shows a progress-style dialog as soon as it is constructed. LodingDialog2 inflates
 * loading_dialog, styles its text with a light Roboto face and shows a separate themed Dialog kept
 * in mpd. Callers keep the object and call hide or hide1 when the work finishes.
 */
package com.branorex.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.branorex.status.R;

public class LodingDialog extends Dialog {

    Typeface Roboto_reg;
    private Dialog mpd = null;
    private LayoutInflater lyt_Inflater = null;


    Object mAct;
    Context mContext;

    /**
     * The two constructors that take only a context leave the text as laid out and do not allow
     * cancelling.
     */
    public LodingDialog(Context context) {
        super(context);
        mContext = context;
        LodingDialog2(context, "", false);
    }

    public LodingDialog(Context context,Object act) {
        super(context);
        mAct = act;
        mContext = context;
        LodingDialog2(context, "", false);
    }

    public LodingDialog(Context context, String LoadingText) {
        super(context);
        LodingDialog2(context, LoadingText, false);
    }

    public LodingDialog(Context context, String LoadingText , boolean cancelable) {
        super(context);
        LodingDialog2(context, LoadingText, cancelable);
    }

    /**
     * A null LoadingText throws at length() before anything is shown.
     */
    public void LodingDialog2(Context context, String LoadingText, boolean cancelable) {
        lyt_Inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view_lyt = lyt_Inflater.inflate(R.layout.loading_dialog, null);
        TextView ld_tv_txt = (TextView) view_lyt.findViewById(R.id.ld_tv_txt);
        Roboto_reg = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
        ld_tv_txt.setTypeface(Roboto_reg);
        // An empty text keeps the layout's own.
        if (LoadingText.length() > 0)
            ld_tv_txt.setText(LoadingText);

        // A resource that cannot be found is only printed, so the constructor returns even if
        // nothing appears.
        try {
            mpd = new Dialog(context, R.style.Theme_Dialog);
            mpd.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mpd.setContentView(view_lyt);
            mpd.setCancelable(cancelable);
            mpd.show();

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Skips the dismiss when mpd is unset or already closed.
     */
    public void hide()
    {
        if( mpd != null && mpd.isShowing() )
            mpd.dismiss();

    }
    /**
     * Dismisses without checks, so mpd must already have been created.
     */
    public void hide1()
    {
        mpd.dismiss();
    }
}
