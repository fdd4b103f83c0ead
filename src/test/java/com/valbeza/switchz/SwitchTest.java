/*
 * Drives the whole app through Robolectric as a player would: launches MyMenu through Start,
 * clicks buttons, follows each started intent with next, and touches the game surface at tile
 * centres. It idles the main looper so posted work and the game's threads get to run. newProcess
 * resets the app's static state before each test. A win's submitted score and unlocks are read
 * back from the static maps in Games. ShadowGameSurface gives every SurfaceView a real Surface so
 * the game's canvas can be locked and drawn.
 */
package com.valbeza.switchz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;
import android.widget.TextView;
import awash.erd.R;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.BaseGameActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SwitchTest.ShadowGameSurface.class)
public class SwitchTest {

	/**
	 * The host's part: Robolectric's SurfaceView gives no Surface, so the game's render loop
	 * would never draw.
	 */
	@Implements(SurfaceView.class)
	public static class ShadowGameSurface extends ShadowSurfaceView {
		/**
		 * One Surface per shadowed view, shared by every holder that getHolder hands out, so a
		 * canvas locked through one holder is posted to the same surface.
		 */
		final Surface surface = new Surface(new SurfaceTexture(0));

		@Implementation
		protected SurfaceHolder getHolder() {
			return new FakeSurfaceHolder() {
				public Surface getSurface() {
					return surface;
				}

				public Canvas lockCanvas() {
					// A null dirty rectangle locks the whole surface.
					return surface.lockCanvas(null);
				}

				public void unlockCanvasAndPost(Canvas canvas) {
					surface.unlockCanvasAndPost(canvas);
				}
			};
		}
	}

	/**
	 * The resets: eng false, so screens start in Amharic; no camera photo, so games use the stock
	 * pictures; MyMenu.isShown false for the one-second check; no API client, so the first Games
	 * button press only signs in.
	 */
	@Before
	public void newProcess() {
		// The app's static state lasts as long as the process; each test starts a new one.
		Engine.eng = false;
		Engine.cameraBitmap = null;
		MyMenu.isShown = false;
		BaseGameActivity.apiClient = null;
	}

	MyMenu menu() throws Exception {
		return (MyMenu) Start.launch();
	}

	/**
	 * getNextStartedActivity takes the next started intent off the shadow's queue, so each intent
	 * is followed once; if none was started, Start.start fails on the null.
	 */
	Activity next(Activity from) throws Exception {
		return Start.start(shadowOf(from).getNextStartedActivity());
	}

	String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Play, then the level: the game as it opens, showing the whole picture
	 */
	MainActivity open(MyMenu menu, int levelButton) throws Exception {
		menu.findViewById(R.id.playbutton1).performClick();
		Activity level = next(menu);
		level.findViewById(levelButton).performClick();
		return (MainActivity) next(level);
	}

	MainActivity play(MyMenu menu, int levelButton) throws Exception {
		MainActivity game = open(menu, levelButton);
		// Two seconds of main-looper time let the preview go, as tapsMarkClearAndSwapTiles checks,
		// so the tiles are ready for taps.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return game;
	}

	void touch(MainActivity game, float x, float y) {
		// Only an ACTION_DOWN is sent, with down and event time 0; no ACTION_UP follows.
		game.viewCanvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	void tap(MainActivity game, int slot) {
		int root = game.root;
		// Aims at the slot's centre in the view's own WIDTH and HEIGHT: slot 7 at root 3 is column
		// 1, row 2, so x = 1.5 * WIDTH / 3 and y = 2.5 * HEIGHT / 3.
		touch(game, (slot % root + .5f) * game.viewCanvas.WIDTH / root, (slot / root + .5f) * game.viewCanvas.HEIGHT / root);
	}

	void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Up to 500 rounds of 10 ms, about five seconds, idling the main looper each round so work
		// that game threads post to it runs; the final assert fails the test if the condition
		// never held.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	/**
	 * swaps each tile home with two taps, as a player would, and waits for the win dialog
	 */
	Dialog solve(MainActivity game) throws InterruptedException {
		final MainActivity.ViewCanvas canvas = game.viewCanvas;
		// Slots are fixed in order, so the tile that belongs at slot is always at a later slot
		// when IndexOf finds it. For [2, 0, 1] the swaps are slots 0 and 1, giving [0, 2, 1], then
		// slots 1 and 2, giving [0, 1, 2].
		for (int i = 0; i < canvas.parts; i++) {
			final int slot = i;
			if (canvas.randomArray[slot] != slot) {
				// No win may be declared while a tile is still out of place.
				assertFalse(MainActivity.won);
				tap(game, slot);
				// Waiting until img1RealIndex names the tapped tile makes sure the mark landed
				// before the second tap swaps.
				waitFor(() -> canvas.img1RealIndex == canvas.randomArray[slot]);
				tap(game, Engine.IndexOf(canvas.randomArray, slot));
				waitFor(() -> canvas.randomArray[slot] == slot);
			}
		}
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		return ShadowDialog.getLatestDialog();
	}

	int savedScore() {
		// 0 when no score was ever saved.
		return Engine.sharedPreferences.getInt(Engine.scoreKey, 0);
	}

	@Test
	public void startOpensTheMenuWithScoreAndAds() throws Exception {
		// The score goes into the preferences before the menu exists, so the menu shows it at
		// start.
		RuntimeEnvironment.getApplication().getSharedPreferences("awash.erd", 0).edit().putInt(Engine.scoreKey, 7).commit();
		MyMenu menu = menu();
		// Amharic by default, since newProcess sets eng to false.
		assertEquals(Engine.startAmh, text(menu, R.id.playbutton1));
		assertEquals(" [7]", text(menu, R.id.score_textView1));
		assertFalse(menu.findViewById(R.id.mypicbutton1).isShown());
		assertTrue(menu.findViewById(R.id.achievement).isShown());
		assertTrue(((AdView) menu.findViewById(R.id.adView_top)).request != null);
		assertTrue(((AdView) menu.findViewById(R.id.adView_bottom)).request != null);
		assertFalse(MyMenu.isShown);
		// isShown turns true only after a second of main-looper time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(MyMenu.isShown);
	}

	@Test
	public void languageFlipsTheMenuAndCarriesIntoTheGame() throws Exception {
		MyMenu menu = menu();
		// Each click toggles the language: English, then Amharic, then English again for the game,
		// whose quit text is then Quit.
		menu.findViewById(R.id.languagebutton1).performClick();
		assertEquals("Play", text(menu, R.id.playbutton1));
		assertEquals("Language", text(menu, R.id.languagebutton1));
		assertEquals("Leaderboard", text(menu, R.id.legendary_statsbutton1));
		assertEquals("Achievements", text(menu, R.id.achievement));
		assertEquals("My Picture", text(menu, R.id.mypicbutton1));
		menu.findViewById(R.id.languagebutton1).performClick();
		assertEquals(Engine.languageAmh, text(menu, R.id.languagebutton1));
		assertEquals(Engine.achievementAmh, text(menu, R.id.achievement));
		menu.findViewById(R.id.languagebutton1).performClick();
		MainActivity game = play(menu, R.id.level3_button1);
		assertEquals("Quit", game.quit);
	}

	@Test
	public void aLevelStartsTheGameWithARandomPicture() throws Exception {
		MyMenu menu = menu();
		menu.findViewById(R.id.playbutton1).performClick();
		Activity level = next(menu);
		assertTrue(level instanceof Level);
		level.findViewById(R.id.level5_button1).performClick();
		Intent game = shadowOf(level).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), game.getComponent().getClassName());
		assertEquals(5, game.getIntExtra("level", 0));
		int picture = game.getIntExtra("bitmapindex", -1);
		// The picture index is random, so only its range is checked.
		assertTrue(picture >= 0 && picture < Engine.pictures.length);
		assertTrue(level.isFinishing());
	}

	@Test
	public void tapsMarkClearAndSwapTiles() throws Exception {
		MainActivity game = open(menu(), R.id.level3_button1);
		BitmapDrawable preview = (BitmapDrawable) game.findViewById(R.id.linearlayout_showimg).getBackground();
		// Before any looper time, the preview background holds the game's own bitmap1.
		assertSame(game.bitmap1, preview.getBitmap());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(game.findViewById(R.id.linearlayout_showimg));
		MainActivity.ViewCanvas canvas = game.viewCanvas;
		assertTrue(canvas.isAttachedToWindow());
		// Level 3 is a 3 by 3 grid.
		assertEquals(9, canvas.parts);
		// A touch on the corner that four tiles share marks the first of them.
		touch(game, canvas.WIDTH / 3, canvas.HEIGHT / 3);
		assertTrue(game.img1Pressed);
		assertEquals(0, canvas.imagePressed);
		// Tapping the marked tile again clears the mark.
		tap(game, 0);
		assertFalse(game.img1Pressed);
		int[] before = canvas.randomArray.clone();
		int[] home = { 0, 1, 2, 3, 4, 5, 6, 7, 8 };
		assertFalse(Arrays.equals(home, before));
		tap(game, 0);
		waitFor(() -> canvas.img1RealIndex == before[0]);
		// Marking slot 0 and tapping slot 8 swaps their tiles; sorting afterwards shows each of 0
		// to 8 still appears once.
		tap(game, 8);
		waitFor(() -> !game.img1Pressed);
		assertEquals(before[8], canvas.randomArray[0]);
		assertEquals(before[0], canvas.randomArray[8]);
		int[] tiles = canvas.randomArray.clone();
		Arrays.sort(tiles);
		assertArrayEquals(home, tiles);
	}

	@Test
	public void hintShowsTheWholePicture() throws Exception {
		// Level 4 gives 16 slots, 0 to 15.
		MainActivity game = play(menu(), R.id.level4_button1);
		MainActivity.ViewCanvas canvas = game.viewCanvas;
		int[] before = canvas.randomArray.clone();
		tap(game, 0);
		waitFor(() -> canvas.img1RealIndex == before[0]);
		// A quarter of the way across at 95% of Engine's screen height asks for the hint;
		// quitClosesTheGame touches three quarters across for quit.
		touch(game, Engine.WIDTH / 4, Engine.HEIGHT * 95 / 100);
		// The hint is a toast whose image view shows the full bitmap.
		ImageView image = (ImageView) ShadowToast.getLatestToast().getView().findViewById(R.id.image);
		assertSame(game.bitmap1, ((BitmapDrawable) image.getDrawable()).getBitmap());
		assertFalse(game.img1Pressed);
		assertFalse(game.isFinishing());
		// The hint cleared the mark, so the next tap marks a tile and swaps none.
		tap(game, 15);
		waitFor(() -> canvas.img1RealIndex == before[15] || !game.img1Pressed);
		assertArrayEquals(before, canvas.randomArray);
	}

	@Test
	public void quitClosesTheGame() throws Exception {
		// Threads alive before the game starts, so pollingThread can tell the game's new one from
		// them.
		Set<Thread> older = Thread.getAllStackTraces().keySet();
		MainActivity game = play(menu(), R.id.level4_button1);
		waitFor(() -> pollingThread(older) != null);
		Thread polling = pollingThread(older);
		touch(game, Engine.WIDTH * 3 / 4, Engine.HEIGHT * 95 / 100);
		assertTrue(game.isFinishing());
		// Quitting ends the game's waiting thread as well as finishing the activity.
		waitFor(() -> !polling.isAlive());
	}

	/**
	 * the game's thread that waits for a win, once it runs: one started after the older threads
	 */
	Thread pollingThread(Set<Thread> older) {
		// Scans every live thread's stack for a frame of the anonymous class MainActivity$1,
		// skipping threads in older; null while none runs there.
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement frame : thread.getValue()) {
				if (frame.getClassName().equals(MainActivity.class.getName() + "$1") && !older.contains(thread.getKey())) {
					return thread.getKey();
				}
			}
		}
		return null;
	}

	@Test
	public void winBelowLegendaryKeepsTheScore() throws Exception {
		MyMenu menu = menu();
		// English, so the win text compared below is the English one.
		menu.findViewById(R.id.languagebutton1).performClick();
		MainActivity game = play(menu, R.id.level3_button1);
		Dialog dialog = solve(game);
		assertEquals("Congradulations, You Won! You are just warming up for Legendary Level.",
				((TextView) dialog.findViewById(R.id.dialog_textView1)).getText().toString());
		dialog.findViewById(R.id.dialog_button1).performClick();
		assertTrue(game.isFinishing());
		// Below the Legendary level a win saves no score.
		assertEquals(0, savedScore());
	}

	@Test
	public void winAtLegendaryScoresAndUnlocks() throws Exception {
		MyMenu menu = menu();
		// 25 plus level 5 makes the 30 asserted below, as Engine.smartAdd(25, 5) gives.
		Engine.sharedPreferences.edit().putInt(Engine.scoreKey, 25).commit();
		// This press only signs in, so the win below has an API client for the leaderboard and
		// achievement calls.
		menu.findViewById(R.id.legendary_statsbutton1).performClick();
		MainActivity game = play(menu, R.id.level5_button1);
		assertEquals(25, game.viewCanvas.parts);
		Dialog dialog = solve(game);
		TextView score = (TextView) dialog.findViewById(R.id.textView2_won_dialog);
		assertEquals("30", score.getText().toString());
		assertEquals(Color.parseColor("#088A08"), score.getCurrentTextColor());
		assertEquals(R.drawable.happy, shadowOf(((ImageView) dialog.findViewById(R.id.imageView1)).getDrawable()).getCreatedFromResId());
		// Still Amharic, since eng stays false here.
		assertEquals("ጨዋታ", ((TextView) dialog.findViewById(R.id.replay_button1)).getText().toString());
		assertEquals(30, savedScore());
		assertEquals(30L, (long) Games.Leaderboards.scores.get(Engine.leaderBoardID));
		// Score 30 reaches only the first achievement step, as achievementStepsFollowTheScore also
		// checks.
		assertTrue(Games.Achievements.unlocked.contains(Engine.achievementIds[0]));
		assertFalse(Games.Achievements.unlocked.contains(Engine.achievementIds[1]));
		dialog.findViewById(R.id.replay_button1).performClick();
		Intent replay = shadowOf(game).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), replay.getComponent().getClassName());
		assertEquals(5, replay.getIntExtra("level", 0));
		dialog.findViewById(R.id.back_button1).performClick();
		assertEquals(Level.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void achievementStepsFollowTheScore() throws Exception {
		menu();
		// Built with new and never started; menu() ran first so Engine.sharedPreferences is set
		// for the writes below.
		MainActivity game = new MainActivity();
		// Pairs of saved score and expected index; below 30 gives -1.
		int[][] steps = { { 29, -1 }, { 30, 0 }, { 125, 3 }, { 300, 9 } };
		for (int[] step : steps) {
			Engine.sharedPreferences.edit().putInt(Engine.scoreKey, step[0]).commit();
			assertEquals(step[1], game.getAchievementIndex());
		}
	}

	@Test
	public void leaderboardSignsInThenOpens() throws Exception {
		MyMenu menu = menu();
		// Signed out at start, so the first press only signs in and starts nothing.
		menu.findViewById(R.id.legendary_statsbutton1).performClick();
		assertTrue(menu.isSignedIn());
		assertNull(shadowOf(menu).getNextStartedActivity());
		menu.findViewById(R.id.legendary_statsbutton1).performClick();
		Intent board = shadowOf(menu).getNextStartedActivityForResult().intent;
		assertEquals(Engine.leaderBoardID, board.getStringExtra("leaderboardId"));
		shadowOf(menu).clearNextStartedActivities();
		// A RESULT_OK from the leaderboard screen starts nothing more.
		shadowOf(menu).receiveResult(board, Activity.RESULT_OK, null);
		assertNull(shadowOf(menu).getNextStartedActivity());
	}

	@Test
	public void achievementsSignInThenOpen() throws Exception {
		MyMenu menu = menu();
		menu.findViewById(R.id.achievement).performClick();
		assertTrue(menu.isSignedIn());
		assertNull(shadowOf(menu).getNextStartedActivity());
		menu.findViewById(R.id.achievement).performClick();
		Intent screen = shadowOf(menu).getNextStartedActivityForResult().intent;
		assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", screen.getAction());
	}

	@Test
	public void backOnTheMenuAsksThenExits() throws Exception {
		MyMenu menu = menu();
		// The exit dialog shows without finishing the menu; only its OK finishes.
		menu.onBackPressed();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("እሺ", ((TextView) dialog.findViewById(R.id.dialog_button1)).getText().toString());
		assertFalse(menu.isFinishing());
		dialog.findViewById(R.id.dialog_button1).performClick();
		assertTrue(menu.isFinishing());
	}

	@Test
	public void ownPhotoIsUsedByTheNextGameOnly() throws Exception {
		MyMenu menu = menu();
		// The positive button of the prompt this opens also starts the camera.
		menu.showMyPicDialog();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(menu).getNextStartedActivityForResult().intent.getAction());
		menu.showTakePhotoCustomDialog(menu);
		ShadowDialog.getLatestDialog().findViewById(R.id.take_photo_button1).performClick();
		Intent camera = shadowOf(menu).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		// The camera's result carries the photo under data, and the menu then starts the Level
		// screen.
		shadowOf(menu).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		Activity level = next(menu);
		level.findViewById(R.id.level3_button1).performClick();
		MainActivity game = (MainActivity) next(level);
		assertSame(photo, game.bitmap1);
		// Starting the game used the photo and cleared Engine.cameraBitmap, so the following game
		// falls back to a stock picture.
		assertNull(Engine.cameraBitmap);
		assertNotSame(photo, play(menu, R.id.level3_button1).bitmap1);
	}

	@Test
	public void rateDialogAppearsAtTheTenthStart() throws Exception {
		// Each menu() is a fresh launch that the rate prompt counts; the first nine show no dialog
		// and the tenth does.
		for (int i = 1; i < 10; i++) {
			menu();
			assertNull(ShadowDialog.getLatestDialog());
		}
		menu();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Rate", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
	}
}
