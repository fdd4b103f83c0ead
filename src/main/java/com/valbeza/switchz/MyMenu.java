/*
 * Runs the game's main menu: onCreate makes the window fullscreen, stores the shared preferences
 * in Engine and builds the views, and each tap then opens a level, a games-service screen or
 * switches the language. Engine's static eng flag is read during setup and flipped by toAmh and
 * toEng, which restyle and relabel the menu labels. Banner ads load in init, and an interstitial
 * is checked once a second until it shows. Camera results come back through onActivityResult, told
 * apart by request code, and reach Level through Engine.cameraBitmap.
 */
package com.valbeza.switchz;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import awash.erd.R;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.BaseGameActivity;
import com.kskkbys.rate.RateThisApp;

public class MyMenu extends BaseGameActivity{


	/**
	 * Bound in init; the click listeners and both language methods use them, so init must run
	 * before either.
	 */
	TextView play, legendBoard, achievement, mypic, language, score;
	Typeface typeFace;

	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		// Android requires window features to be requested before content is added, so this comes
		// ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// With zero auto sign-in attempts, the games service only signs in when the user taps the
		// leaderboard or achievements label.
		getGameHelper().setMaxAutoSignInAttempts(0);
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		typeFace=Typeface.createFromAsset(getAssets(), "fonts/PGUNICODE1.TTF"); 
		// init reads the saved score through this field, so it must be assigned before init runs.
		Engine.sharedPreferences = getSharedPreferences(getApplicationContext().getPackageName(), MODE_PRIVATE);
		
		setContentView(R.layout.my_menu);

		init();
		addOnClickListeners();
		
	}
	//for rate dialog
	@Override
	protected void onStart() {
		super.onStart();
		RateThisApp.onStart(this);
		RateThisApp.showRateDialogIfNeeded(this);
	}
	
	/**
	 * Sets onClickListeners to the menu's buttons
	 */
	private void addOnClickListeners() 
	{
		 play.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent(MyMenu.this, Level.class);
				startActivity(intent);
				
			}
		});
		 

		 legendBoard.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// When signed out, a tap only starts sign-in; onSignInSucceeded is empty, so the
				// user must tap again to open the leaderboard.
				if(isSignedIn() == false)
				{
					beginUserInitiatedSignIn();
				}
				else
				{
					// Request code 0 never equals cameraData, so onActivityResult ignores what
					// this screen returns.
					startActivityForResult(Games.Leaderboards.getLeaderboardIntent(getApiClient(),
			    			Engine.leaderBoardID), 0);
				}
			}
		});
		 
		 achievement.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				if(isSignedIn() == false)
				{
					beginUserInitiatedSignIn();
				}
				else
				{
					startActivityForResult(Games.Achievements.getAchievementsIntent(getApiClient()),0);
				}
			}
		});
		 language.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// Acts as a toggle: with eng true, toAmh runs and sets it false, so the next tap
				// calls toEng.
				if (Engine.eng) 
					toAmh();
				else
					toEng();
			}
		});
		
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the camera's request code brings a photo; leaderboard and achievement requests use 0.
		if (requestCode == cameraData && resultCode == RESULT_OK) {			
			// The capture intent carries no output URI, so the result holds a small Bitmap in the
			// "data" extra; it goes into a static Engine field rather than the intent before Level
			// starts.
			Engine.cameraBitmap = (Bitmap) data.getExtras().get("data");
			Intent intent = new Intent(this, Level.class);
			startActivity(intent);
		}
	}
	
	@Override
	public void onBackPressed() {
		// super is not called, so Back never closes the menu directly; Engine's exit dialog
		// handles it.
		Engine.showExitCustomDialog(this);		
	}

	/**
	 * Initializes the layout
	 */
	private void init() 
	{
		// The ad views can be found here because setContentView has already run in onCreate.
		initAds();
        
		play = (TextView) findViewById(R.id.playbutton1);
		mypic = (TextView) findViewById(R.id.mypicbutton1);
		language = (TextView) findViewById(R.id.languagebutton1);
		
		score = (TextView) findViewById(R.id.score_textView1);
		// With no saved score the default 0 shows as " [0]".
		score.setText(" [" + Engine.sharedPreferences.getInt(Engine.scoreKey,0) + "]");
		legendBoard = (TextView) findViewById(R.id.legendary_statsbutton1);
		achievement = (TextView) findViewById(R.id.achievement);
		
		// Hidden, yet toAmh and toEng still set its text and style.
		mypic.setVisibility(View.GONE);
		// Applies the stored flag so the labels match it each time the menu is created.
		if(Engine.eng)
			toEng();
		else
			toAmh();
	}

	/**
	 * res must name an AdView in the current layout, or findViewById returns null and the load
	 * fails.
	 */
	void loadAd(int res) {
		AdView adView = (AdView) this.findViewById(res);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}

	private void initAds() {
		loadAd(R.id.adView_top);
		loadAd(R.id.adView_bottom);
		initInterstial();
		showInterestitial();
	}

	private InterstitialAd interstitial;
	/**
	 * Static and only set to true in this class, so it outlasts this activity instance.
	 */
	public static boolean isShown=false;

	private void showInterestitial() {
		Runnable displayInterstialRunnable = new Runnable() {
			public void run() {
				displayInterstitial();
			}
		};
		// Created on the UI thread, so the delayed runnable runs there; each call schedules a
		// single attempt.
		Handler h = new Handler();
		// Retries every 1000 ms until an interstitial has loaded and been shown, or the menu is
		// destroyed.
		h.postDelayed(displayInterstialRunnable, 1000);
	}

	void initInterstial() {
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		AdRequest iadRequest = new AdRequest.Builder().build();
		interstitial.loadAd(iadRequest);
	}

	public void displayInterstitial() {
		// Shows the interstitial once it is loaded, otherwise tries again later.
		runOnUiThread(new Runnable() {
			public void run() {
				if (interstitial.isLoaded()) {
					interstitial.show();
					isShown = true;
				}
				// Because isShown is static, once any menu has shown an interstitial, later menus
				// check once and stop; isDestroyed ends the loop when this screen closes.
				if (!isShown && !isDestroyed())
					showInterestitial();
			}
		});

	}
/**
 * Both camera prompts launch with cameraData, so their photo arrives in onActivityResult.
 */
public void showMyPicDialog(){

	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	String txt = "This feature will allow you to use your Camera in Switch.";
	builder.setMessage(txt);
	
	
	String take="Take Photo";
	builder.setPositiveButton(take, new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int id) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(intent, cameraData);
		}
	});
	
	AlertDialog alert = builder.create();
	alert.show();
}
/**
 * context supplies the inflater, assets and dialog, but the camera is started from this activity,
 * so the result comes back here either way.
 */
public void showTakePhotoCustomDialog(Context context) {
	
	LayoutInflater layoutInflaterAndroid = LayoutInflater.from(context);
	View promptsView = layoutInflaterAndroid.inflate(
			R.layout.take_photo_dialog, null);
	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
	alertDialogBuilder.setView(promptsView);
	TextView textView = (TextView) promptsView
			.findViewById(R.id.take_photo_textView1);
	Button takePhoto = (Button) promptsView
			.findViewById(R.id.take_photo_button1);
	// Loaded from assets on each call, apart from the typeFace field the menu uses.
	Typeface typeFace=Typeface.createFromAsset(context.getAssets(), "fonts/PGUNICODE1.TTF"); 
	if(Engine.eng){
		textView.setTypeface(Typeface.DEFAULT);
		takePhoto.setTypeface(Typeface.DEFAULT);
		textView.setText("This feature lets you to play with your own photo.");
		takePhoto.setText("Take Photo");
	}else{
		textView.setTypeface(typeFace);
		takePhoto.setTypeface(typeFace);
		textView.setText("የራስዎን ፎቶ በመጠቀም በስዊች ይዝናኑ");
		takePhoto.setText("ፎቶ አንሳ");
	}


	AlertDialog alert = alertDialogBuilder.create();
	takePhoto.setOnClickListener(new OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(intent, cameraData);
		}
	});

	alert.show();

}
	/**
	 * Differs from the leaderboard and achievement request codes, which are 0.
	 */
	final int cameraData = 1;
	
	
	/**
	 * Both sign-in callbacks do nothing, whatever the outcome.
	 */
	@Override
	public void onSignInFailed() {
		
	}

	@Override
	public void onSignInSucceeded() {
		
	}
	/**
	 * Sets the flag, then applies typeFace and the Engine texts to every label, the hidden mypic
	 * included.
	 */
	void toAmh()
	{
		Engine.eng = false;
		play.setTypeface(typeFace);
		language.setTypeface(typeFace);
		legendBoard.setTypeface(typeFace);
		achievement.setTypeface(typeFace);
		mypic.setTypeface(typeFace);
		
		play.setText(Engine.startAmh);
		language.setText(Engine.languageAmh);
		legendBoard.setText(Engine.legendBoardAmh);
		achievement.setText(Engine.achievementAmh);
		
		mypic.setText(Engine.myPicAMh);
		
	}
	void toEng()
	{
		Engine.eng = true;

		boldTV(play);
		boldTV(language);		
		boldTV(legendBoard);
		boldTV(mypic);
		play.setText(Engine.startEng);
		language.setText(Engine.languageEng);
		legendBoard.setText(Engine.legendBoardEng);
		achievement.setText(Engine.achievementEng);
		mypic.setText(Engine.myPicEng);
	}
	void boldTV(TextView tv)
	{
		// Passing null keeps the default family and sets only the bold style.
		tv.setTypeface(null, Typeface.BOLD);
	}
}
