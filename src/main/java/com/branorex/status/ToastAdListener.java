package com.branorex.status;

import android.content.Context;

import com.google.android.gms.ads.AdListener;

/**
 * Every callback is empty, so attaching this listener does not change any ad behaviour.
 */
public class ToastAdListener extends AdListener {
	  private Context mContext;

	  public ToastAdListener(Context context) {
	    mContext = context;
	    
	  }

	
	  /**
	   * Called when an ad is loaded.
	   */
	  @Override
	  public void onAdLoaded() {

	  }

	  /**
	   * Called when an ad request failed.
	   */
	  @Override
	  public void onAdFailedToLoad(int errorCode) {
	    // Every error code falls through to default and is ignored.
	    switch (errorCode) {
	      default:
	        break;
	    }

	  }

	  /**
	   * Called when an ad opens an overlay that covers the screen.
	   */
	  @Override
	  public void onAdOpened() {

	    }

	  /**
	   * Called when an ad is clicked and going to start a new Activity that will
	   * leave the application (e.g. breaking out to the Browser or Maps
	   * application).
	   */
	  @Override
	  public void onAdLeftApplication() {
	    
	  }

	  /**
	   * Called when an Activity is created in front of the app (e.g. an
	   * interstitial is shown, or an ad is clicked and launches a new Activity).
	   */
	  @Override
	  public void onAdClosed() {
	    
	  }
}
