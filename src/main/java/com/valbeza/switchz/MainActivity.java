/*
 * Runs one round of a tile-swapping picture puzzle: the chosen picture is shown whole for two
 * seconds, then ViewCanvas, a SurfaceView, draws it cut into a root-by-root grid in shuffled
 * order. A render thread started in resume redraws the grid and the HINT and QUIT buttons each
 * frame and applies pending swaps. Touches on the UI thread record which tiles are picked, through
 * flags that are also read by Switch under the same ViewCanvas monitor. A separate polling thread
 * waits for every tile to reach its own slot, then stops rendering and shows a win dialog. From
 * level 5 up, that dialog adds to the stored score, submits it and unlocks achievements when
 * signed in.
 */
package com.valbeza.switchz;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import awash.erd.R;

import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.BaseGameActivity;

@SuppressLint("NewApi")
public class MainActivity extends BaseGameActivity implements OnTouchListener,
		Runnable {
	/**
	 * Picture index from the "bitmapindex" extra; goToGame supplies a fresh one on replay.
	 */
	int bitmapIndex;
	Thread thread;
	boolean isRunning;
	/**
	 * Grid side length from the "level" extra; the puzzle has root*root tiles, and a root of 5 or
	 * more selects the scoring dialog.
	 */
	int root;
	/**
	 * Set by touches on the UI thread and cleared by Switch on the render thread; img2Pressed is
	 * only set while img1Pressed holds.
	 */
	boolean img1Pressed, img2Pressed;
	/**
	 * Reset in resume, so the time passed to Engine.getTime counts from the last resume.
	 */
	long startingTime;
	String ok, quit, guess, accuracy, order, dont, repeat, left, only, to,
			youwon, gameover, congra;
	String humanTimeFromPhone;
	Bitmap bitmap1;
	ViewCanvas viewCanvas;
	/**
	 * Written by didWin on the polling thread and read right after it in the same loop.
	 */
	public static boolean won;
	int arc = 10;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before any content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Zero automatic sign-in attempts, set before super.onCreate runs.
		getGameHelper().setMaxAutoSignInAttempts(0);
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Both ViewCanvas and respondToButtons derive their layout from these two values, so
		// drawing and hit-testing share one coordinate scheme.
		Engine.WIDTH = getWindowManager().getDefaultDisplay().getWidth();
		Engine.HEIGHT = getWindowManager().getDefaultDisplay().getHeight();
		Bundle extras = getIntent().getExtras();
		// Both extras are required; a launch without extras leaves extras null and fails here.
		bitmapIndex = extras.getInt("bitmapindex");
		setContentView(R.layout.showimg);

		bitmap1 = Engine.getBitmap(bitmapIndex, this);
		// Drops the static camera bitmap reference once bitmap1 has been obtained.
		if (Engine.cameraBitmap != null) {
			Engine.cameraBitmap = null;
		}
		LinearLayout ll = (LinearLayout) findViewById(R.id.linearlayout_showimg);
		BitmapDrawable bd = new BitmapDrawable(bitmap1);
		ll.setBackgroundDrawable(bd);
		root = extras.getInt("level");
		// Built here so that onResume, which follows onCreate, can call resume on it; the shuffle
		// is made once per activity instance.
		viewCanvas = new ViewCanvas(this, bitmap1);
		viewCanvas.setOnTouchListener(this);
		// The activity is posted to the main-thread Handler, so run() executes on the UI thread
		// after 2000 ms. Until then the showimg layout shows the whole picture as a preview.
		new Handler().postDelayed(this, 2000);
	}

	@Override
	public void run() {
		// The render thread started by resume draws nothing until this view's surface becomes
		// valid.
		setContentView(viewCanvas);
		Thread th = new Thread(new Runnable() {
			@Override
			public void run() {
				while (!isFinishing()) {
					// Polls until every tile is back in its home slot or the game closes. The elapsed
					// time is then measured from the last resume, not from the start of the activity.
					viewCanvas.didWin();
					if (won) {
						int time = (int) (System.currentTimeMillis() - startingTime);
						Engine.getTime(time);
						// Joins the render thread before the dialog is shown.
						viewCanvas.pause();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showWonDialog();
							}
						});
						// Leaving the loop makes the dialog appear once.
						return;
					}
					Engine.sleep();
				}
			}
		});
		th.start();
	}

	@Override
	protected void onResume() {
		// Each return to the foreground resets won and startingTime and starts a new render
		// thread.
		viewCanvas.resume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// pause joins the render thread, so the UI thread waits here until the current frame ends.
		viewCanvas.pause();
	}

	/**
	 * Back is ignored; QUIT or the dialogs are the ways out.
	 */
	@Override
	public void onBackPressed() {
	}
	
  

	/**
	 * this class actually plays the functionality of the Game
	 */
	public class ViewCanvas extends SurfaceView implements Runnable {
		/**
		 * randomArray[slot] is the tile shown in that slot; swaps only exchange entries, and the
		 * puzzle is solved when randomArray[i] == i for every slot.
		 */
		int[] randomArray;
		Bitmap bitmap;
		int parts;
		SurfaceHolder surfaceHolder;
		int row;
		int col;
		Context context;

		public ViewCanvas(Context context, Bitmap bitmap) {
			super(context);
			this.context = context;
			this.bitmap = bitmap;
			parts = root * root;
			randomArray = Engine.getRandomArray(parts);
		}

		@SuppressWarnings("unused")
		private void test() {
			randomArray = new int[parts];
			for (int i = 0; i < randomArray.length; i++) {
				randomArray[i] = i;
			}
			randomArray[0] = 1;
			randomArray[1] = 0;
		}

		/**
		 * Picks the label language, scales the picture to full width and the top 90 percent of the
		 * height, cuts srcRects and starts the render thread; the bottom 10 percent holds the
		 * buttons.
		 */
		public void resume() {
			surfaceHolder = getHolder();
			isRunning = true;
			if (!Engine.eng) {
				init_amh();
			} else {
				init_eng();
			}

			won = false;
			startingTime = System.currentTimeMillis();
			WIDTH = Engine.WIDTH;
			HEIGHT = Engine.HEIGHT * 90 / 100;
			bitmap = Bitmap.createScaledBitmap(bitmap, WIDTH, HEIGHT, true);
			srcRects = new Rect[parts];
			initRects();
			thread = new Thread(this);
			thread.start();
		}

		int WIDTH, HEIGHT;

		Rect[] srcRects;

		/**
		 * Uses the row and col fields as counters because getSrcRect reads them; slots are
		 * row-major, so with root 3 slot 5 is row 1, column 2.
		 */
		private void initRects() {
			int s = 0;
			for (row = 0; row < root; row++) {
				for (col = 0; col < root; col++) {
					srcRects[s++] = getSrcRect();
				}
			}
		}

		private Rect getSrcRect() {
			// Integer division makes neighbouring rects share edges and the last end exactly at
			// WIDTH: with WIDTH 1000 and root 3 the columns span 0-333, 333-666 and 666-1000.
			int left = col * WIDTH / root;
			int right = (col + 1) * WIDTH / root;
			int top = row * HEIGHT / root;
			int bottom = (row + 1) * HEIGHT / root;
			return new Rect(left, top, right, bottom);
		}

		public void pause() {
			// Clearing isRunning lets the render loop exit after its current frame; dump then
			// joins the thread before passing it and the bitmap to Engine.cleanObject.
			if (isRunning) {
				isRunning = false;
			}
			dump();
		}

		private void dump() {
			try {
				thread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Engine.cleanObject(thread, bitmap);
		}

		int img1RealIndex, img2RealIndex, imagePressed;

		/**
		 * Synchronized with Switch on this view, so a tap cannot change the selection in the
		 * middle of a frame's swap. A first tap selects a tile, the same tile again deselects it,
		 * and another tile marks a second pick for Switch to apply.
		 */
		synchronized void onTouch(MotionEvent event) {
			int temp = getImagePressed(event.getX(), event.getY());
			if (temp == parts) {
				return;
			}
			if (img1Pressed) {
				if (imagePressed == temp) {
					img1Pressed = false;
					imagePressed = parts;
				} else {
					img2Pressed = true;
					imagePressed = temp;
				}
			} else {
				img1Pressed = true;
				imagePressed = temp;
			}

		}

		/**
		 * returns the index of the tile under the touch, or parts if none
		 */
		private int getImagePressed(float x, float y) {
			int left, right, top, bottom;
			// row starts at -1 and rises at each column 0, walking slots row-major; bounds are
			// inclusive, so a touch on a shared edge goes to the lower index. With WIDTH 900,
			// HEIGHT 1800 and root 3, a touch at (450, 700) misses slots 0-2 by y and hits slot 4.
			int row = -1;
			int i = 0;
			for (i = 0; i < parts; i++) {
				int col = i % root;
				if (col == 0) {
					row++;
				}
				left = col * WIDTH / root;
				right = (col + 1) * WIDTH / root;
				top = row * HEIGHT / root;
				bottom = (row + 1) * HEIGHT / root;
				if (y <= bottom && y >= top) {
					if (x >= left && x <= right) {
						return i;
					}
				}
			}
			// Here i equals parts, the no-tile value; touches in the button strip below HEIGHT end
			// here.
			return i;

		}

		@Override
		public void run() {
			while (isRunning) {
				// lockCanvas and unlockCanvasAndPost pair around each frame, which is drawn only
				// while the surface is valid.
				if (surfaceHolder.getSurface().isValid()) {
					Canvas c = surfaceHolder.lockCanvas();
					game(c);
					
					surfaceHolder.unlockCanvasAndPost(c);
					Engine.sleep();
				}
			}
		}

		private void game(Canvas c) {
			drawButtons(c);
			// Slot i receives the source rect of tile randomArray[i]; both come from the same
			// grid.
			for (int i = 0; i < randomArray.length; i++) {
				c.drawBitmap(bitmap, srcRects[randomArray[i]], srcRects[i],
						null);
			}
			// Switch runs after the tiles so its red outline lies on top; a swap it makes shows on
			// the next frame.
			Switch(c);

		}

		private void drawButtons(Canvas c) {
			// Buttons are 46 percent wide with 2 percent margins, so the left spans 2-48 percent
			// and the right 52-98 percent; their height is 8 percent of the full screen and they
			// sit just below the grid.
			int width = 46 * WIDTH / 100, height = 8 * Engine.HEIGHT / 100;
			int margin = 2 * WIDTH / 100;
			int left = margin, top = HEIGHT + margin;
			int bottom = top + height, right = left + width;
			int color = Color.GRAY;
			Engine.fillRect(c, left, top, right, bottom, color);
			int textColor = Color.BLUE;
			int textX=left+width/2;
			int textY= top+(3*height/4);
			if (Engine.eng) {
				c.drawText("HINT",textX, textY,
						Engine.getButtonTextPaint(textColor, MainActivity.this));
			} else {
				c.drawText("ፍንጭ",textX, textY,
						Engine.getButtonTextPaint(textColor, MainActivity.this));
			}
			left = WIDTH * 50 / 100 + margin;
			right = left + width;
			Engine.fillRect(c, left, top, right, bottom, color);
			textX=left+width/2;
			if(Engine.eng){
				c.drawText("QUIT", textX, textY,Engine.getButtonTextPaint(textColor, MainActivity.this) );
			}else{
				c.drawText("ውጣ", textX,textY, Engine.getButtonTextPaint(textColor, MainActivity.this));
			}
		}

		/**
		 * Sets won only when every slot holds its own tile; the result travels through won, and
		 * the return value is 0 either way.
		 */
		private int didWin() {
			for (int i = 0; i < parts; i++) {
				if (randomArray[i] != i) {
					won = false;
					return 0;
				}
			}
			won = true;
			return 0;
		}

		/**
		 * checks which one of the images are pressed and replaces them
		 */
		private synchronized void Switch(Canvas c) {
			// Index 0 of the returned array is used as the row and index 1 as the column of the
			// latest pick.
			int[] rcArray = Engine.getRCArray(imagePressed, root);
			int left = rcArray[1] * WIDTH / root;
			int right = (rcArray[1] + 1) * WIDTH / root;
			int top = rcArray[0] * HEIGHT / root;
			int bottom = (rcArray[0] + 1) * HEIGHT / root;
			// With one pick, outlines it and records the tile it holds; with two, outlines the
			// second, swaps, and resets the selection to imagePressed == parts.
			if (img1Pressed) {
				if (img2Pressed) {
					Rect rect = new Rect(left, top, right, bottom);
					c.drawRect(rect, Engine.getImgPressedPaint(Color.RED));
					switchBrain();
					img2Pressed = false;
					img1Pressed = false;
					imagePressed = parts;
				} else {
					Rect rect = new Rect(left, top, right, bottom);
					c.drawRect(rect, Engine.getImgPressedPaint(Color.RED));
					// Stores the tile id, not the slot; switchBrain locates its slot again through
					// Engine.IndexOf.
					img1RealIndex = randomArray[imagePressed];
				}
			}
		}

		/**
		 * Example: randomArray [2,0,1,3], first pick slot 0 holds tile 2, second pick slot 3 holds
		 * tile 3; with tile 2 found at slot 0 the array becomes [3,0,1,2].
		 */
		private void switchBrain() {
			img2RealIndex = randomArray[imagePressed];
			int indx = Engine.IndexOf(randomArray, img1RealIndex);
			randomArray[indx] = img2RealIndex;
			randomArray[imagePressed] = img1RealIndex;
		}

	}

	public boolean onTouch(View v, MotionEvent event) {
		// The tile handler runs first and ignores a tap outside the grid; respondToButtons then
		// clears any selection when a button is tapped.
		viewCanvas.onTouch(event);
		respondToButtons(event.getX(), event.getY());
		return false;
	}

	/**
	 * Each hit area is a whole half of the strip below 90 percent of the height, wider than the
	 * drawn gray box; both clear img1Pressed so a pending pick is dropped.
	 */
	void respondToButtons(float x, float y) {
		int left, right, top, bottom;
		left = 0;
		right = Engine.WIDTH / 2;
		top = Engine.HEIGHT * 90 / 100;
		bottom = Engine.HEIGHT;
		if (y <= bottom && y >= top) {
			if (x >= left && x <= right) {
				img1Pressed = false;
				showHintToast();
			}
		}
		left = Engine.WIDTH / 2;
		right = Engine.WIDTH;
		top = Engine.HEIGHT * 90 / 100;
		bottom = Engine.HEIGHT;
		if (y <= bottom && y >= top) {
			if (x >= left && x <= right) {
				img1Pressed = false;
				finish();
			}
		}
	}

	/**
	 * Shows the unshuffled bitmap1 as a short, vertically centred toast built from custom_toast.
	 */
	private void showHintToast() {
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.custom_toast,
				(ViewGroup) findViewById(R.id.custom_toast_layout_id));
		ImageView image = (ImageView) layout.findViewById(R.id.image);
		image.setImageBitmap(bitmap1);

		Toast toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.show();
	}

	/**
	 * shows the plain win dialog below level 5, the scoring dialog otherwise
	 */
	public void showWonDialog() {

		if (root < 5) {
			showWonDialog_NotLegendary();
		} else {
			showWon_Lose_Dialog();
		}
	}

	void showWonDialog_NotLegendary() {
		showCustomDialog("Congradulations, You Won!" +
				" You are just warming up for Legendary Level.", "አሸናፊ! ይህ የጀግኖች ደረጃ ልምምድ ነው"

		);
	}

	/**
	 * Not cancelable, so OK is the only exit and it also finishes the activity; both languages use
	 * the fonts/PGUNICODE1.TTF typeface.
	 */
	void showCustomDialog(String eng, String amh) {
		LayoutInflater li = LayoutInflater.from(MainActivity.this);
		View promptsView = li.inflate(R.layout.dialog, null);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				MainActivity.this);
		alertDialogBuilder.setView(promptsView);
		alertDialogBuilder.setCancelable(false);
		TextView textView = (TextView) promptsView
				.findViewById(R.id.dialog_textView1);
		Button okBtn = (Button) promptsView.findViewById(R.id.dialog_button1);

		Typeface tf = Typeface.createFromAsset(getAssets(),
				"fonts/PGUNICODE1.TTF");
		textView.setTypeface(tf);
		okBtn.setTypeface(tf);
		if (Engine.eng) {
			textView.setText(eng);
			okBtn.setText("OK");
		} else {

			textView.setText(amh);
			okBtn.setText("እሺ");
		}
		final AlertDialog alert = alertDialogBuilder.create();
		
		OnClickListener buttonClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				alert.dismiss();
				// Calls the listener's own finish, which delegates to the activity's finish.
				this.finish();
			}

			private void finish() {
				MainActivity.this.finish();
			}
		};
		okBtn.setOnClickListener(buttonClickListener);
		alert.show();
	}

	/**
	 * Amharic labels, chosen in resume when Engine.eng is false; init_eng sets the English ones.
	 */
	private void init_amh() {
		quit = "ተመለስ";
		guess = "ግምት";
		accuracy = "ትክክለኛነት";
		order = "አቀማመጥ";
		dont = "እባክዎ";
		repeat = "አይደጋግሙ";
		left = "ቀሪ";
		only = "ብቻ";// ONLY
		to = "እስከ";// to
		youwon = "አሸናፊ!";
		congra = youwon;
		gameover = "ተሸናፊ";

		ok = "እሺ";
	}

	private void init_eng() {
		ok = "OK";
		quit = "Quit";
		guess = "Guess";
		accuracy = "Accuracy";
		order = "Order";
		dont = "NO";
		repeat = "REPEATING";
		left = "CHANCES LEFT";
		only = "ONLY";// ONLY
		to = "to";// to
		youwon = "YOU WON";
		congra = "CONGRADULATIONS!";
		gameover = "GAME OVER";

	}

	private void showWon_Lose_Dialog() {
		boolean isWon=true;
		LayoutInflater li = LayoutInflater.from(MainActivity.this);
		View promptsView = li.inflate(R.layout.win_lose_dialog, null);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				MainActivity.this);

		alertDialogBuilder.setView(promptsView);
		TextView textView2 = (TextView) promptsView
				.findViewById(R.id.textView2_won_dialog);
		
		ImageView imageView = (ImageView) promptsView
				.findViewById(R.id.imageView1);
		Button replayButton = (Button) promptsView
				.findViewById(R.id.replay_button1);
		Button backButton = (Button) promptsView
				.findViewById(R.id.back_button1);
		if (!Engine.eng) {
			Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/PGUNICODE1.TTF");
			replayButton.setTypeface(tf);
			backButton.setTypeface(tf);
			replayButton.setText("ጨዋታ");
			backButton.setText("ተመለስ");
		}
		int score = 0;
		int color;
		int image_resource = 0;
		if (isWon) {
			image_resource = R.drawable.happy;
			color = Color.parseColor("#088A08");
			// The score lives in Engine.sharedPreferences under Engine.scoreKey; smartAdd combines
			// it with root, and commit writes it before the leaderboard submit reads the same
			// value.
			score = Engine.sharedPreferences.getInt(Engine.scoreKey, 0);
			score = Engine.smartAdd(score, root);
			Engine.sharedPreferences.edit().putInt(Engine.scoreKey, score)
					.commit();
			// Leaderboard and achievements are reached only when signed in; the local score is
			// saved in every case.
			if (isSignedIn()) {
				Games.Leaderboards.submitScore(getApiClient(),
						Engine.leaderBoardID, score);
				unlockAchievements();
			}
		} else {
			color = Color.RED;
		}
		textView2.setText(String.valueOf(score));
		textView2.setTextColor(color);
		imageView.setImageResource(image_resource);
	
		// Not cancelable, so the player must pick replay or back.
		alertDialogBuilder.setCancelable(false);
		final AlertDialog alert = alertDialogBuilder.create();
		
		OnClickListener replayListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				alert.dismiss();
				goToGame(root);
			}

		};
		replayButton.setOnClickListener(replayListener);
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alert.dismiss();
				Intent intent = new Intent(MainActivity.this, Level.class);
				MainActivity.this.startActivity(intent);
				MainActivity.this.finish();
				overridePendingTransition(R.layout.fadein, R.layout.fadeout);
			}
		});
		alert.show();
	}

	/**
	 * Unlocks every achievement from 0 up to the current index, so earlier ones are unlocked again
	 * on each scoring win.
	 */
	private void unlockAchievements() {
		int achievementsIndex = getAchievementIndex();
		if (achievementsIndex > -1) {
			for (int i = 0; i <= achievementsIndex; i++) {
				Games.Achievements.unlock(getApiClient(),
						Engine.achievementIds[i]);
			}
		}
	}

	/**
	 * Thresholds are 30 apart: below 30 gives -1, 30-59 leaves 0 through the empty branch, and 300
	 * or more caps at 9. A score of 135 falls in 120-149 and gives 3.
	 */
	int getAchievementIndex() {
		int score = Engine.sharedPreferences.getInt(Engine.scoreKey, 0);
		int index = 0;
		if (score >= 300) {
			index = 9;
		} else if (score >= 270) {
			index = 8;
		} else if (score >= 240) {
			index = 7;
		} else if (score >= 210) {
			index = 6;
		} else if (score >= 180) {
			index = 5;
		} else if (score >= 150) {
			index = 4;
		} else if (score >= 120) {
			index = 3;
		} else if (score >= 90) {
			index = 2;
		} else if (score >= 60) {
			index = 1;
		} else if (score >= 30) {
		} else {
			index = -1;
		}
		return index;
	}

	/**
	 * Reuses this activity's intent with new extras and restarts it, so the new instance reads the
	 * same level and a fresh bitmapindex; the zero transition skips any animation.
	 */
	private void goToGame(int level) {
		int index = Engine.getRandBitmapIndex();
		Bundle bundle = new Bundle();
		bundle.putInt("level", level);
		bundle.putInt("bitmapindex", index);
		Intent intent = getIntent();
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
		overridePendingTransition(0, 0);
	}

	/**
	 * Nothing reacts to sign-in results here; isSignedIn is checked at scoring time instead.
	 */
	@Override
	public void onSignInFailed() {
	}

	@Override
	public void onSignInSucceeded() {
	}

}
