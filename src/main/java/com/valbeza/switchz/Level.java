/*
 * Shows one button per level, labelled from eng or amh by Engine.eng, with the bundled font for
 * Amharic. A click starts MainActivity with the extras level and bitmapindex, a random picture
 * index, and then finishes this screen so it leaves the back stack.
 */
package com.valbeza.switchz;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import awash.erd.R;

/**
 * lets the player choose the side of the grid: 3, 4 or 5, the Legendary level
 */
public class Level extends Activity {

	int[] buttons = { R.id.level3_button1, R.id.level4_button1, R.id.level5_button1 };
	String[] eng = { "Level 3", "Level 4", "Legendary" };
	String[] amh = { "ደረጃ 3", "ደረጃ 4", "የጀግኖች ደረጃ" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android throws if a window feature is requested after content is added, so this comes
		// before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.level);
		Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/PGUNICODE1.TTF");
		for (int i = 0; i < buttons.length; i++) {
			// Button i starts level i + 3, so the three arrays must keep one order: index 2 is
			// level 5, the Legendary one.
			final int level = i + 3;
			Button button = (Button) findViewById(buttons[i]);
			if (Engine.eng) {
				button.setText(eng[i]);
			} else {
				button.setTypeface(typeFace);
				button.setText(amh[i]);
			}
			button.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(Level.this, MainActivity.class);
					intent.putExtra("level", level);
					intent.putExtra("bitmapindex", Engine.getRandBitmapIndex());
					startActivity(intent);
					finish();
				}
			});
		}
	}
}
