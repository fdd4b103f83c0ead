/*
 * Holds the game's process-wide state as static fields and the static helpers the activities call.
 * The fields are the screen size, the English/Amharic flag, the score preferences and an optional
 * camera photo. The helpers cover picture choice, tile shuffling, grid arithmetic, score and time
 * formatting, paints and the exit dialog. Nothing is per instance, so a value one activity sets,
 * such as WIDTH, HEIGHT or eng, is what every later call reads. getButtonTextPaint needs HEIGHT
 * set first, and getBitmap returns the camera photo over any index while cameraBitmap is non-null.
 */
package com.valbeza.switchz;

import java.util.Random;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import awash.erd.R;

/**
 * the game's shared state and helpers
 */
public class Engine {
	/**
	 * Screen size in pixels; zero until assigned, so sizes derived from them are zero before that.
	 */
	public static int WIDTH, HEIGHT;
	public static boolean eng;
	public static SharedPreferences sharedPreferences;
	public static String scoreKey = "score";
	/**
	 * the photo from the camera, used by the next game only
	 */
	public static Bitmap cameraBitmap;
	// Play Games ids, placeholders like the ad unit id in MyMenu.
	public static String leaderBoardID = "CgkI0000000000EAIQAQ";
	public static String[] achievementIds = new String[10];
	static {
		// Each id is the shared prefix with its index, 0 to 9, appended as one digit, so the ids
		// differ only in their last character.
		for (int i = 0; i < achievementIds.length; i++) {
			achievementIds[i] = "CgkI0000000000EAIQA" + i;
		}
	}

	public static String startEng = "Play", startAmh = "ተጫወት";
	public static String languageEng = "Language", languageAmh = "ቋንቋ";
	public static String legendBoardEng = "Leaderboard", legendBoardAmh = "የጀግኖች ሰሌዳ";
	public static String achievementEng = "Achievements", achievementAmh = "ስኬቶች";
	public static String myPicEng = "My Picture", myPicAMh = "የኔ ፎቶ";

	static int[] pictures = { R.drawable.picture1, R.drawable.picture2, R.drawable.picture3 };
	static Random random = new Random();
	static Typeface typeFace;

	/**
	 * A set camera photo wins and index is not read; otherwise index must lie in
	 * 0..pictures.length-1 or the array access throws.
	 */
	public static Bitmap getBitmap(int index, Context context) {
		if (cameraBitmap != null) {
			return cameraBitmap;
		}
		return BitmapFactory.decodeResource(context.getResources(), pictures[index]);
	}

	public static int getRandBitmapIndex() {
		return random.nextInt(pictures.length);
	}

	/**
	 * returns 0..parts-1 in a random order
	 */
	public static int[] getRandomArray(int parts) {
		// Inside-out shuffle: step i puts i at a random j in 0..i and moves the old occupant to i,
		// so every order is equally likely if nextInt is uniform. For parts 3 with j = 0, 0, 1 the
		// array goes [0], [1,0], [1,2,0]; parts 0 gives an empty array.
		int[] array = new int[parts];
		for (int i = 0; i < parts; i++) {
			int j = random.nextInt(i + 1);
			array[i] = array[j];
			array[j] = i;
		}
		return array;
	}

	/**
	 * returns {row, col} of the slot, counted row by row
	 */
	public static int[] getRCArray(int index, int root) {
		// For root 3, index 7 gives {2, 1}; root 0 throws ArithmeticException.
		return new int[] { index / root, index % root };
	}

	/**
	 * Linear scan giving the first matching position, or -1 when value is absent.
	 */
	public static int IndexOf(int[] array, int value) {
		for (int i = 0; i < array.length; i++) {
			if (array[i] == value) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Raises the score by the level played, for example 25 at level 5 becomes 30.
	 */
	public static int smartAdd(int score, int level) {
		return score + level;
	}

	public static String getTime(int millis) {
		// Integer division drops partial seconds, and minutes are neither padded nor capped, so
		// 125000 gives 2:05 and 3600000 gives 60:00.
		int seconds = millis / 1000;
		return seconds / 60 + ":" + String.format("%02d", seconds % 60);
	}

	public static void sleep() {
		try {
			// An interrupt ends the 30 ms pause early, is only printed, and the method returns
			// normally.
			Thread.sleep(30);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The thread has ended and resume() scales the bitmap again, so neither is recycled; the
	 * garbage collector is asked to take what the paused game left.
	 */
	public static void cleanObject(Thread thread, Bitmap bitmap) {
		System.gc();
	}

	public static void fillRect(Canvas c, int left, int top, int right, int bottom, int color) {
		Paint paint = new Paint();
		paint.setColor(color);
		c.drawRect(left, top, right, bottom, paint);
	}

	public static Paint getButtonTextPaint(int color, Context context) {
		// The font is loaded once and kept in the static field for every later paint.
		if (typeFace == null) {
			typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/PGUNICODE1.TTF");
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		paint.setTextAlign(Paint.Align.CENTER);
		// The buttons are 8% of the screen high.
		paint.setTextSize(HEIGHT / 25);
		paint.setTypeface(typeFace);
		return paint;
	}

	public static Paint getImgPressedPaint(int color) {
		Paint paint = new Paint();
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(6);
		return paint;
	}

	public static void showExitCustomDialog(final Activity activity) {
		View promptsView = LayoutInflater.from(activity).inflate(R.layout.dialog, null);
		TextView textView = (TextView) promptsView.findViewById(R.id.dialog_textView1);
		Button okBtn = (Button) promptsView.findViewById(R.id.dialog_button1);
		if (eng) {
			textView.setText("Do you want to leave Switch?");
			okBtn.setText("OK");
		} else {
			// Unlike getButtonTextPaint, this branch loads the font again on every call.
			Typeface tf = Typeface.createFromAsset(activity.getAssets(), "fonts/PGUNICODE1.TTF");
			textView.setTypeface(tf);
			okBtn.setTypeface(tf);
			textView.setText("ከስዊች መውጣት ይፈልጋሉ?");
			okBtn.setText("እሺ");
		}
		final AlertDialog alert = new AlertDialog.Builder(activity).setView(promptsView).create();
		okBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Dismissing before finish keeps the dialog from outliving its activity's window.
				alert.dismiss();
				activity.finish();
			}
		});
		alert.show();
	}
}
