/*
 * Builds the settings screen. onCreateView inflates the layout and shows either the login row or
 * the profile and logout rows, depending on the user_status preference. It wires each row to an
 * activity, a share or store intent, or a confirmation dialog. Turning notifications off and
 * logging out open a Dialog_Transperant with this fragment as its AdapterCallback. The preference
 * write or the logout then happens in onMethodCallback when it receives the matching Constant
 * code. State lives in the default SharedPreferences under check_notification, social, user_status
 * and providerid.
 */
package com.branorex.smscollection;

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

import com.gc.materialdesign.views.Switch;
import com.branorex.utils.AdapterCallback;
import com.branorex.utils.Constant;
import com.branorex.utils.Dialog_Rate;
import com.branorex.utils.Dialog_Transperant;

public class Settings_Fragment extends Fragment implements AdapterCallback{
	RelativeLayout r1_editprofile,r2,r3_login,r3_shareapp,r3_rate,r3_seemore,r3_faq,r3_register,r3_aboutus,r3_logout;
	TextView tv_login,tv_notification,tv_edit_profile,tv_share,tv_rate,tv_seemore,tv_faq,tv_register,tv_aboutus,tv_logout;
	Switch switchView;
	SharedPreferences sharedPreferences;
	SharedPreferences.Editor editor;
	/**
	 * Holds the preference as the string "1" or "0", not as a boolean.
	 */
	String check_notification;
	Dialog_Rate dialog_Rate;
	Dialog_Transperant dialog_Transperant;
	  Typeface Roboto_reg,Roboto_light;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	// createInstance must come before getInstance, which throws IllegalStateException if no
    	// instance has been created.
    	CookieSyncManager.createInstance(getActivity());
		CookieSyncManager.getInstance().startSync();
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		Roboto_reg=Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
		 View rootView = inflater.inflate(R.layout.settings_fragment, container, false);
		 sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		 r1_editprofile=(RelativeLayout) rootView.findViewById(R.id.r1_editprofile);
		 r2=(RelativeLayout) rootView.findViewById(R.id.r2);
		 // The edit-profile row and r2 are made visible only for user_status "1"; otherwise they
		 // keep whatever visibility the layout gives them.
		 if(sharedPreferences.getString("user_status","").equals("1")){
				r1_editprofile.setVisibility(View.VISIBLE);
				r2.setVisibility(View.VISIBLE);
			}
		 tv_login=(TextView) rootView.findViewById(R.id.tv_login);
		 r3_login=(RelativeLayout) rootView.findViewById(R.id.r3_login);
		 switchView=(Switch) rootView.findViewById(R.id.switchView);
		 tv_notification=(TextView) rootView.findViewById(R.id.tv_notification);
		 tv_notification.setTypeface(Roboto_reg);
		 tv_edit_profile=(TextView) rootView.findViewById(R.id.tv_edit_profile);
		 tv_edit_profile.setTypeface(Roboto_reg);
		 r3_shareapp=(RelativeLayout) rootView.findViewById(R.id.r3_shareapp);
		 tv_share=(TextView) rootView.findViewById(R.id.tv_share);
		 tv_share.setTypeface(Roboto_reg);
		 r3_rate=(RelativeLayout) rootView.findViewById(R.id.r3_rate);
		 tv_rate=(TextView) rootView.findViewById(R.id.tv_rate);
		 tv_rate.setTypeface(Roboto_reg);
		 r3_seemore=(RelativeLayout) rootView.findViewById(R.id.r3_seemore);
		 tv_seemore=(TextView) rootView.findViewById(R.id.tv_seemore);
		 tv_seemore.setTypeface(Roboto_reg);
		 r3_faq=(RelativeLayout) rootView.findViewById(R.id.r3_faq);
		 tv_faq=(TextView) rootView.findViewById(R.id.tv_faq);
		 tv_faq.setTypeface(Roboto_reg);
		 r3_register=(RelativeLayout) rootView.findViewById(R.id.r3_register);
		 tv_register=(TextView) rootView.findViewById(R.id.tv_register);
		 tv_register.setTypeface(Roboto_reg);
		 r3_aboutus=(RelativeLayout) rootView.findViewById(R.id.r3_aboutus);
		 tv_aboutus=(TextView) rootView.findViewById(R.id.tv_aboutus);
		 tv_aboutus.setTypeface(Roboto_reg);
		 r3_logout=(RelativeLayout) rootView.findViewById(R.id.r3_logout);
		 tv_logout=(TextView) rootView.findViewById(R.id.tv_logout);
		 tv_logout.setTypeface(Roboto_reg);
		 // Defaults to "1", so notifications count as on until the user turns them off and
		 // confirms.
		 check_notification=sharedPreferences.getString("check_notification","1");
		 if(check_notification.equals("1")){
				 switchView.setChecked(true);
			 }
			 else{
				switchView.setChecked(false);
			 }
		 r3_aboutus.setOnClickListener(new View.OnClickListener() {
			    @Override
			    public void onClick(View view) {
			    	MyApplication.getInstance().trackEvent("Button", "Setting", "About US");
			    	Intent intent=new Intent(getActivity(), AboutActivity.class);
			    	startActivity(intent); 
			    }
			});
		r3_shareapp.setOnClickListener(new View.OnClickListener() {
			    @Override
			    public void onClick(View view) {
			    	 MyApplication.getInstance().trackEvent("Button", "Setting", "Share App");
			    	// The shared text is R.string.sharing followed directly by this store URL,
			    	// built from the package name with no separator.
			    	String shareBody = "https://play.google.com/store/apps/details?id="+getActivity().getPackageName();
	   				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
	   				sharingIntent.setType("text/plain");
	   				sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "");
	   				sharingIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.sharing)+shareBody);
	   				startActivity(Intent.createChooser(sharingIntent, "Share via"));
			    }
			});
		r3_rate.setOnClickListener(new View.OnClickListener() {
			    @Override
			    public void onClick(View view) {
			    	MyApplication.getInstance().trackEvent("Button", "Setting", "Rate US");
			    	 Intent i = new Intent(Intent.ACTION_VIEW);
			         // The market: scheme is handled only by a store app; if none is installed,
			         // the ActivityNotFoundException is caught below and the click does nothing
			         // visible.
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
		    public void onClick(View view) {
		    	MyApplication.getInstance().trackEvent("Button", "Setting", "See More");
		    	Intent s_more = new Intent(Intent.ACTION_VIEW); 
		    	s_more.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio"));
		    	startActivity(s_more); 
		    }
		});
		r3_faq.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View view) {
		    	MyApplication.getInstance().trackEvent("Button", "Setting", "FAQ");
		    	Intent intent=new Intent(getActivity(), Faq_Activity.class);
		    	startActivity(intent); 
		    }
		});
		switchView.setOncheckListener(new Switch.OnCheckListener() {
			@Override
			public void onCheck(Switch view, boolean check) {
				MyApplication.getInstance().trackEvent("Button", "Setting", "Notification");
				// Switching on writes "1" at once, while switching off writes nothing here and
				// only opens the confirmation dialog.
				if (check) {
						editor = sharedPreferences.edit();
						editor.putString("check_notification", "1");
						editor.commit();
				}
				else{
					// The dialog gets this fragment as its callback and CODE_NOTIFICATION as its
					// code; "0" is stored only when onMethodCallback later receives that code.
					dialog_Transperant=new Dialog_Transperant(Settings_Fragment.this, getActivity(), getResources().getString(R.string.title_notification), getResources().getString(R.string.des_notification),getResources().getString(R.string.btn1_notification), getResources().getString(R.string.btn2_notification), Constant.CODE_NOTIFICATION, R.drawable.ic_noty);
				}
			}
		});
		r1_editprofile.setOnClickListener(new View.OnClickListener() {
			    @Override
			    public void onClick(View view) {
			    	Intent intent=new Intent(getActivity(), Edit_profile_activity.class);
			    	startActivity(intent); 
			    }
		});
		r3_register.setOnClickListener(new View.OnClickListener() {
			    @Override
			    public void onClick(View view) {
			    	Intent intent=new Intent(getActivity(), Register_number.class);
			    	startActivity(intent); 
			    }
		});
		// Exactly one of the two rows is made visible: logout for user_status "1", login for
		// anything else.
		if(sharedPreferences.getString("user_status","").equals("1")){
			r3_logout.setVisibility(View.VISIBLE);
		}
		else{
			r3_login.setVisibility(View.VISIBLE);		
		}
		r3_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
          	    editor = sharedPreferences.edit();
         		// Resets social to "0" before restarting MainActivity; finishing the host activity
         		// keeps the settings screen off the back stack.
         		editor.putString("social", "0");
				editor.commit();
				Intent intent=new Intent(getActivity(), MainActivity.class);
				startActivity(intent);
				getActivity().finish(); 
			}
		});
		r3_logout.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View view) {
		      // The logout dialog opens only for user_status "1", the same condition that made
		      // this row visible.
		      if(sharedPreferences.getString("user_status","").equals("1")){
				    	dialog_Transperant=new Dialog_Transperant(Settings_Fragment.this, getActivity(), getResources().getString(R.string.title_Logout), getResources().getString(R.string.des_Logout),getResources().getString(R.string.btn1_Logout), getResources().getString(R.string.btn2_Logout), Constant.CODE_LOGOUT, R.drawable.ic_logout);
		      }
		    }
		});
        return rootView;
    }
    /**
     * Dispatches on the code the dialog was created with: CODE_NOTIFICATION stores "0",
     * CODE_LOGOUT runs logout, and any other code is ignored.
     */
    @Override
	public void onMethodCallback(int pos) {

		if (pos ==  Constant.CODE_NOTIFICATION) {
			editor = sharedPreferences.edit();
			editor.putString("check_notification", "0");
			editor.commit();
		} 
		else if (pos==Constant.CODE_LOGOUT){ 
			logout();
		}
	}
    /*
     * Logout Function
     */
    public void logout(){
		// For "facebook" and for any other providerid the steps are the same: set social to "0",
		// start MainActivity and finish the host activity.
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
  	    if(sharedPreferences.getString("providerid", "'").equals("facebook")){
			Intent intent=new Intent(getActivity(), MainActivity.class);
			sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
			editor = sharedPreferences.edit();
			editor.putString("social", "0");
			editor.commit();
			startActivity(intent);
			getActivity().finish();
  	    }
  	    else{
  	    	Intent intent=new Intent(getActivity(), MainActivity.class);
  	    	sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
			editor = sharedPreferences.edit();
			editor.putString("social", "0");
			editor.commit();
			startActivity(intent);
			getActivity().finish();
  	    }
  	}
    @Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so returning from any activity launched from a row records another
		// screen view.
		MyApplication.getInstance().trackScreenView("Setting Screen");
	}
    }
