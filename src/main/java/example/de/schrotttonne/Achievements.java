/*
 * Keeps fifty achievement flags, announces a newly reached one and draws all of them as a
 * scrollable list. unlock sets a flag, records which message to show, starts the message bar at
 * 100 frames and saves at once. prepare must run before draw, because it decodes the icon sheet
 * once and supplies the message texts that draw indexes by flag. The touch handlers move scrollY
 * freely, and draw eases it back into range once the finger is lifted. The flags persist under
 * keys "ERFOLG0" to "ERFOLG49".
 */
package example.de.schrotttonne;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

//The achievements screen and the message bar that announces a new one.
public class Achievements {
	
	public boolean[] flags = new boolean[50];
	public boolean open = false;
	public int scrollY = 0;
	public int progress = 0; //frames the message bar still shows
	public String[] messages;
	public int messageIndex = 0;
	
	//One icon sheet: help "?", flying bin, trophy, ad button
	public Bitmap bitmap;
	/**
	 * Four adjacent square cells of the sheet, each as wide as the sheet is tall.
	 */
	public Rect srcRect, iconSource, barSource, iconRect;
	
	boolean backPressed = false;
	boolean touching = false;
	float lastY = 0;
	Resources resources;
	Paint paint;
	Rect rowRect = new Rect();
	
	public Achievements(Resources r, GameView v) {
		resources = r;
		paint = new Paint();
		paint.setAntiAlias(true);
	}
	
	public void prepare(Canvas c, int w, int h, int top, GameView g, GameStrings strings) {
		if (bitmap == null) {
			// Decoded only on the first call; later calls reuse the bitmap and rectangles.
			bitmap = BitmapFactory.decodeResource(resources, R.drawable.erfolge);
			int s = bitmap.getHeight();
			srcRect = new Rect(0, 0, s, s);
			iconSource = new Rect(s, 0, s * 2, s);
			barSource = new Rect(s * 2, 0, s * 3, s);
			iconRect = new Rect(s * 3, 0, s * 4, s);
		}
		// Reassigned on every call, so draw must follow prepare. messages needs at least one entry
		// per flag.
		messages = strings.achievementTexts;
	}
	
	public void unlock(int i, MainActivity a) {
		// An already-set flag is left alone: there is no second announcement and no save.
		if (!flags[i]) {
			flags[i] = true;
			messageIndex = i;
			progress = 100;
			save(a);
		}
	}
	
	public void draw(Canvas c, int w, int h, int top, GameView g, GameStrings strings) {
		int rowH = w / 5;
		// lowest is the most negative scroll allowed, capped at 0 so a short list never scrolls
		// up. With w=1080, h=1920 and top=180, fifty rows of 216 give 1920 - 180 - 10800 - 36 =
		// -9096.
		int lowest = Math.min(0, h - top - flags.length * rowH - w / 30);
		if (!touching) {
			if (scrollY > 0)
				scrollY -= scrollY / 5 + 1; //slides in, and back to the first row
			else if (scrollY < lowest)
				scrollY = lowest;
		}
		
		int unlocked = 0;
		for (int i = 0; i < flags.length; i++) {
			// Counted before the visibility skip, so rows off screen still count toward the total.
			if (flags[i])
				unlocked++;
			rowRect.top = top + w / 30 + scrollY + i * rowH;
			rowRect.bottom = rowRect.top + rowH - w / 40;
			// Rows fully above the top bar or below the screen are not drawn.
			if (rowRect.bottom < top || rowRect.top > h)
				continue;
			rowRect.left = w / 20;
			rowRect.right = w - w / 20;
			paint.setColor(flags[i] ? g.greenColor : Color.LTGRAY);
			c.drawRoundRect(new RectF(rowRect), w / 30, w / 30, paint);
			
			rowRect.left = w / 12;
			rowRect.right = rowRect.left + rowH * 2 / 3;
			rowRect.top += rowH / 8;
			rowRect.bottom = rowRect.top + rowH * 2 / 3;
			// Locked achievements show a faded icon at alpha 80.
			paint.setAlpha(flags[i] ? 255 : 80);
			c.drawBitmap(bitmap, barSource, rowRect, paint);
			
			paint.setColor(Color.DKGRAY);
			paint.setTextSize(w / 20);
			paint.setTextAlign(Paint.Align.LEFT);
			c.drawText(messages[i], rowRect.right + w / 30, rowRect.top + rowH / 2 - w / 40, paint);
		}
		
		//Top bar
		paint.setColor(g.greenColor);
		c.drawRect(0, 0, w, top, paint);
		rowRect.set(0, 0, w, top);
		if (g.bottomBar.scaledIcons != null)
			c.drawBitmap(g.bottomBar.scaledIcons, g.bottomBar.midHighRect, rowRect, paint);
		paint.setColor(Color.DKGRAY);
		paint.setTextSize(w / 12);
		paint.setTextAlign(Paint.Align.RIGHT);
		// Shows unlocked against total, for example "… 1/50".
		c.drawText(strings.achievementsLabel + " " + unlocked + "/" + flags.length, w - w / 22, top - w / 25, paint);
		paint.setARGB(100, 255, 255, 255);
		if (backPressed)
			c.drawRect(0, 0, w / 4, top, paint);
	}
	
	public void onTouchDown(float x, float y, int w, int h) {
		// Back is the left quarter of the top bar. Touching anywhere, the back area included, also
		// starts a drag.
		if (y < w / 6 && x < w / 4)
			backPressed = true;
		touching = true;
		lastY = y;
	}
	
	public void onTouchMove(float x, float y, int w, int h) {
		// Adds the finger's vertical motion with no clamping. draw pulls the list back into range
		// after the finger is lifted.
		scrollY += y - lastY;
		lastY = y;
	}
	
	public void onTouchUp(float x, float y, int w, int h, GameView g) {
		// Closes only when the press also began on back.
		if (y < w / 6 && x < w / 4 && backPressed)
			open = false;
		backPressed = false;
		touching = false;
	}
	
	public void load(MainActivity a) {
		SharedPreferences settings = a.getSharedPreferences("SCHROTTGAME", 0);
		// Flags without a saved key default to not reached.
		for (int i = 0; i < flags.length; i++)
			flags[i] = settings.getBoolean("ERFOLG" + i, false);
	}
	
	public void save(MainActivity a) {
		SharedPreferences.Editor editor = a.getSharedPreferences("SCHROTTGAME", 0).edit();
		for (int i = 0; i < flags.length; i++)
			editor.putBoolean("ERFOLG" + i, flags[i]);
		editor.apply();
	}
}
