/*
 * Builds the settings screen from the default shared preferences. The stored "user_status" decides
 * which of the profile, logout and login rows are shown, and the stored "check_notification" sets
 * the switch's starting state. Each row opens another screen, a share chooser or the store, and
 * records an analytics event on the way. Turning notifications off and logging out are not applied
 * directly: they open a Dialog_Transperant with this fragment as the callback and a request code,
 * and onMethodCallback applies the change for the code it receives. Logging in and logging out
 * both set "social" to "0", start MainActivity and finish the host activity.
 */
package com.branorex.mywhatsappsstatus;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branorex.smscollection.MainActivity;
import com.branorex.smscollection.MyApplication;
import com.branorex.smscollection.AboutActivity;
import com.branorex.smscollection.Faq_Activity;
import com.gc.materialdesign.views.Switch;
import com.branorex.utils.AdapterCallback;
import com.branorex.utils.Constant;
import com.branorex.utils.Dialog_Rate;
import com.branorex.utils.Dialog_Transperant;

public class Settings_Fragment extends Fragment implements AdapterCallback {

    Switch switchView;
    Dialog_Transperant dialog_Transperant;
    Dialog_Rate dialog_Rate;
    RelativeLayout r3_logout, r3_aboutus, r2, r3_rate, r3_seemore, r3_shareapp, r1_editprofile,r3_register, r3_faq, r3_login;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    TextView tv_notification, tv_share, tv_rate, tv_seemore, tv_faq, tv_register, tv_edit_profile, tv_aboutus, tv_logout,tv_login;

    String check_notification;

    Typeface Roboto_reg, Roboto_light;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // createInstance has to run before getInstance, which otherwise throws
        // IllegalStateException.
        CookieSyncManager.createInstance(getActivity());
        CookieSyncManager.getInstance().startSync();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Loaded from assets each time the view is created and applied to every row label below.
        Roboto_reg = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");

        // Inflated without attaching; the fragment manager adds rootView to the container after
        // onCreateView returns.
        View rootView = inflater.inflate(R.layout.settings_fragment, container, false);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        r1_editprofile = (RelativeLayout) rootView.findViewById(R.id.r1_editprofile);
        r2 = (RelativeLayout) rootView.findViewById(R.id.r2);
        // The profile rows become visible only for a user whose status is "1"; otherwise they keep
        // whatever visibility the layout gives them.
        if (sharedPreferences.getString("user_status", "").equals("1")) {
            r1_editprofile.setVisibility(View.VISIBLE);
            r2.setVisibility(View.VISIBLE);
        }

        tv_login = (TextView) rootView.findViewById(R.id.tv_login);
        r3_login = (RelativeLayout) rootView.findViewById(R.id.r3_login);

        switchView = (Switch) rootView.findViewById(R.id.switchView);

        tv_notification = (TextView) rootView.findViewById(R.id.tv_notification);
        tv_notification.setTypeface(Roboto_reg);

        tv_edit_profile = (TextView) rootView.findViewById(R.id.tv_edit_profile);
        tv_edit_profile.setTypeface(Roboto_reg);

        r3_shareapp = (RelativeLayout) rootView.findViewById(R.id.r3_shareapp);
        tv_share = (TextView) rootView.findViewById(R.id.tv_share);
        tv_share.setTypeface(Roboto_reg);

        r3_rate = (RelativeLayout) rootView.findViewById(R.id.r3_rate);
        tv_rate = (TextView) rootView.findViewById(R.id.tv_rate);
        tv_rate.setTypeface(Roboto_reg);

        r3_seemore = (RelativeLayout) rootView.findViewById(R.id.r3_seemore);
        tv_seemore = (TextView) rootView.findViewById(R.id.tv_seemore);
        tv_seemore.setTypeface(Roboto_reg);

        r3_faq = (RelativeLayout) rootView.findViewById(R.id.r3_faq);
        tv_faq = (TextView) rootView.findViewById(R.id.tv_faq);
        tv_faq.setTypeface(Roboto_reg);

        r3_register = (RelativeLayout) rootView.findViewById(R.id.r3_register);
        tv_register = (TextView) rootView.findViewById(R.id.tv_register);
        tv_register.setTypeface(Roboto_reg);

        r3_aboutus = (RelativeLayout) rootView.findViewById(R.id.r3_aboutus);
        tv_aboutus = (TextView) rootView.findViewById(R.id.tv_aboutus);
        tv_aboutus.setTypeface(Roboto_reg);

        r3_logout = (RelativeLayout) rootView.findViewById(R.id.r3_logout);
        tv_logout = (TextView) rootView.findViewById(R.id.tv_logout);
        tv_logout.setTypeface(Roboto_reg);


        // Defaults to "1", so notifications count as on until the user turns them off.
        check_notification = sharedPreferences.getString("check_notification", "1");

        if (check_notification.equals("1")) {
            switchView.setChecked(true);
        } else {
            switchView.setChecked(false);
        }


        r3_aboutus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                MyApplication.getInstance().trackEvent("Button", "Setting", "About US");

                Intent intent = new Intent(getActivity(), AboutActivity.class);
                startActivity(intent);
            }
        });


        r3_shareapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MyApplication.getInstance().trackEvent("Button", "Setting", "Share App");

                // The shared text is the R.string.sharing string followed directly by this
                // package's store URL with no separator added, so any space must be part of the
                // string resource.
                String shareBody = "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName();
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.sharing) + shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Share via"));
            }
        });

        r3_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MyApplication.getInstance().trackEvent("Button", "Setting", "Rate US");

                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("market://details?id=" + getActivity().getPackageName()));
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        r3_seemore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MyApplication.getInstance().trackEvent("Button", "Setting", "See More");

                Intent s_more = new Intent(Intent.ACTION_VIEW);
                s_more.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer"));
                startActivity(s_more);
            }
        });

        r3_faq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MyApplication.getInstance().trackEvent("Button", "Setting", "FAQ");

                Intent intent = new Intent(getActivity(), Faq_Activity.class);
                startActivity(intent);
            }
        });


        switchView.setOncheckListener(new Switch.OnCheckListener() {
            @Override
            public void onCheck(Switch view, boolean check) {

                // The event is logged on every toggle, both on and off.
                MyApplication.getInstance().trackEvent("Button", "Setting", "Notification");

                // Turning on is saved at once, but turning off only opens the confirmation dialog;
                // "0" is written later, in onMethodCallback, when it is called with
                // CODE_NOTIFICATION.
                if (check) {

                    editor = sharedPreferences.edit();
                    editor.putString("check_notification", "1");
                    editor.commit();

                } else {

                    // The fragment passes itself as the AdapterCallback together with
                    // CODE_NOTIFICATION, which is how onMethodCallback tells this dialog apart
                    // from the logout one.
                    dialog_Transperant = new Dialog_Transperant(Settings_Fragment.this, getActivity(),
                            getResources().getString(R.string.title_notification), getResources().getString(R.string.des_notification),
                            getResources().getString(R.string.btn1_notification), getResources().getString(R.string.btn2_notification),
                            Constant.CODE_NOTIFICATION, R.drawable.ic_noty);
                }
            }
        });


        r1_editprofile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Edit_profile_activity.class);
                startActivity(intent);
            }
        });

        r3_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Register_number.class);
                startActivity(intent);
            }
        });

        // Exactly one of the logout and login rows is made visible, chosen by the same
        // "user_status" check as the profile rows.
        if (sharedPreferences.getString("user_status", "").equals("1")) {
            r3_logout.setVisibility(View.VISIBLE);
        } else {
            r3_login.setVisibility(View.VISIBLE);
        }
        r3_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-reads the preferences and resets "social" to "0" before starting
                // MainActivity; finishing the host activity then closes the screen holding this
                // fragment.
                sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                editor = sharedPreferences.edit();

                editor.putString("social", "0");
                editor.commit();
                Intent intent = new Intent(getActivity(), MainActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        });

        r3_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The status is checked again at click time, so the confirmation dialog opens only
                // while the stored status is still "1".
                if (sharedPreferences.getString("user_status", "").equals("1")) {
                    dialog_Transperant = new Dialog_Transperant(Settings_Fragment.this, getActivity(),
                            getResources().getString(R.string.title_Logout), getResources().getString(R.string.des_Logout),
                            getResources().getString(R.string.btn1_Logout), getResources().getString(R.string.btn2_Logout),
                            Constant.CODE_LOGOUT, R.drawable.ic_logout);
                }
            }
        });

        return rootView;

    }

    /**
     * Receives the request code given to Dialog_Transperant: CODE_NOTIFICATION stores
     * notifications as off, CODE_LOGOUT runs logout(), and any other code is ignored.
     */
    @Override
    public void onMethodCallback(int pos) {

        if (pos == Constant.CODE_NOTIFICATION) {

            editor = sharedPreferences.edit();
            editor.putString("check_notification", "0");
            editor.commit();

        } else if (pos == Constant.CODE_LOGOUT) {

            logout();

        }

    }

    /**
     * Both branches take the same steps, so the stored "providerid" does not change the outcome:
     * "social" becomes "0", MainActivity starts and the host activity finishes. Other stored user
     * values, such as "user_status", are left as they are.
     */
    public void logout() {

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        if (sharedPreferences.getString("providerid", "'").equals("facebook")) {


            Intent intent = new Intent(getActivity(), MainActivity.class);

            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            editor = sharedPreferences.edit();
            editor.putString("social", "0");
            editor.commit();

            startActivity(intent);
            getActivity().finish();


        } else {

            Intent intent = new Intent(getActivity(), MainActivity.class);

            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            editor = sharedPreferences.edit();
            editor.putString("social", "0");
            editor.commit();

            startActivity(intent);
            getActivity().finish();


        }

    }

    /**
     * Runs on each resume, so returning from any screen opened here logs another settings screen
     * view.
     */
    @Override
    public void onResume() {
        super.onResume();

        MyApplication.getInstance().trackScreenView("Setting Screen");
    }


}
