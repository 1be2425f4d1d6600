/*
 * Runs the scrap-yard screen, where holding the yard spends scrap score or pending golden scrap
 * unit by unit to raise one of two levels, each of which needs 100 paid units. Touch handlers only
 * set flags: onPress records what was hit, update spends while the yard stays held, draw renders
 * the flags, and onRelease acts on the flags and then clears them. Levels and remaining units
 * persist through SharedPreferences, and the scrap cost is cached per level.
 */
package example.de.schrotttonne;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;

import java.text.NumberFormat;

import app.bignum.FloatingTextManager;
import app.bignum.LargeNumber;
import app.bignum.TextRenderer;

//Scrap yard panel: trades scrap and golden scrap for levels.
public class SpecialPanel {

	/**
	 * Cleared by onRelease when a press that began on the back area also ends there; while false,
	 * update drops any held yard touch.
	 */
	boolean open = false;	
	
	/**
	 * True while a press that began in the left quarter of the title bar is held; it blocks
	 * spending, the yard press effect and the warnings.
	 */
	private boolean backPressed = false;	
	private boolean touchedYard = false;
	private boolean touchedChance = false;
	FloatingTextManager floatingTexts;
	public long level = 1; //Level 1; goldenLevel 1
	public long levelRests = 100; //How many units costs for the next level
	public long goldenLevel = 1;
	public long goldenRests = 100;
	private LargeNumber cachedUpgrade; //Cached upgrade cost
	/**
	 * Starts at -1, which no level takes, so the first currentUpgrade call always builds the cost.
	 */
	private long cachedLevel = -1;	
	private int mode = 0; //Scrap = 0; Golden Scrap = 1
	private int pressedSlot = 0;
	/**
	 * Milliseconds left until the next unit may be paid; it counts down only while the yard is
	 * held and is reset to 50 only after a payment.
	 */
	private int cooldown = 50;
	/**
	 * Scratch rectangle shared by every draw and hit-test method, so its contents are valid only
	 * right after they are assigned.
	 */
	public Rect bounds = new Rect();
	public Rect spare = new Rect(); //Spare rectangle
	Paint paint;
	
	
	 public SpecialPanel() {

		floatingTexts = new FloatingTextManager();
		floatingTexts.setScale(-1F);
		paint = new Paint();
		paint.setAntiAlias(true);		
	}//<---SpecialPanel	

	/**
	 * The defaults match the field initializers, so a missing save starts both levels at 1 with
	 * 100 units left.
	 */
	public void load(MainActivity act) {
		 SharedPreferences prefs = act.getSharedPreferences("SCHROTTGAME", Context.MODE_PRIVATE);
		 level = prefs.getLong("SLEVEL", 1); //Default: 1; Level
		 levelRests = prefs.getLong("RESTS", 100);//Default: Level 1: 100 units
		 goldenLevel = prefs.getLong("SLEVEL2", 1); //Default: 1; Level
		 goldenRests = prefs.getLong("RESTS2", 100); //Default: Level 1: 100 units
		 
	}//<---load
	
	/**
	 * apply() writes asynchronously, so a save is not yet on disk when this returns.
	 */
	public void save(MainActivity act) {
		SharedPreferences prefs = act.getSharedPreferences("SCHROTTGAME", Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = prefs.edit();
		
		ed.putLong("SLEVEL", level);
		ed.putLong("RESTS", levelRests);
		ed.putLong("SLEVEL2", goldenLevel);
		ed.putLong("RESTS2", goldenRests);
		//the open state is not saved
		ed.apply();
	}//<---save



	/**
	 * Expects ms to be the time since the last call; with 16 ms frames the cooldown of 50 runs out
	 * on the fourth held frame (50-64=-14).
	 */
	public void update(long ms, GameView v) {
		if (!open) {
			if (touchedYard) touchedYard = false;
		}
		floatingTexts.update((int)ms);
		if (!backPressed) {		
			if (touchedYard) cooldown -= ms;
		}

		if (mode == 0) { //Sell Scrap
			// A true result from subtract is taken as a completed payment; otherwise nothing
			// changes and the cooldown stays at or below zero.
			if (cooldown <= 0 && v.logic.totalScore.subtract(currentUpgrade()))  {
				cooldown = 50;
				// Scatters the text horizontally by nextInt(w/6)-w/12 around the centre, e.g.
				// -90..89 px for w=1080.
				int x = v.getW()/2 + v.logic.random.nextInt(v.getW() / 6) - v.getW() / 12;
				int y = v.getH() / 2 - v.getH() / 15;
				floatingTexts.addText(x, y, "-" + currentUpgrade().format(), Color.DKGRAY, 500);
				levelRests -= 1;
				// Every 100 paid units raise the level by one and refill the counter, which raises
				// the next unit's cost.
				if (levelRests <= 0) {
					levelRests = 100;
					level += 1;					
				}
			}
		} else{ //Sell Golden Scrap
			// Golden units come from the golden factory's pending amount, which is reduced by the
			// current golden cost.
			if (cooldown <= 0 && v.factoryScreen.goldenFactory.pendingGolden >= goldenCost())  {
				cooldown = 50;
				v.factoryScreen.goldenFactory.pendingGolden -= goldenCost();
				int x = v.getW()/2 + v.logic.random.nextInt(v.getW() / 6) - v.getW() / 12;
				int y = v.getH() / 2 - v.getH() / 15;
				floatingTexts.addText(x, y, "-" + goldenCost(), Color.YELLOW, 500);
				goldenRests -= 1;
				if (goldenRests <= 0) {
					goldenRests = 100;
					goldenLevel += 1;					
				}
			}
		}
		
	}


	
	/**
	 * Resets a level and counter that are both zero to level 1 with 100 units left before drawing.
	 * Also draws the shared title bar and the bottom two-slot tab bar around the panel for the
	 * current mode.
	 */
	public void draw(Canvas c, int w, int h, GameView v) {
		//Repair a zero level.
		
		if (level == 0 && levelRests == 0) {
			level = 1;
			levelRests = 100;
		}
		if (goldenLevel == 0 && goldenRests == 0) {
			goldenLevel = 1;
			goldenRests = 100;
		}
		paint.setAlpha(255);
		
		
//Shadow below the title bar
		bounds.left = 0;
		bounds.right = v.getW();
		// The shadow strip is one fifth of the title-bar height (w/6).
		bounds.top = v.getW() / 6;
		bounds.bottom = v.getW() / 6 + v.getW() / 6 / 5;		
		c.drawBitmap(v.bottomBar.shadow, v.bottomBar.shadowTopRect, bounds, paint);
		
		floatingTexts.draw(v,c,paint);
		
		
		if (mode == 0) drawScrapPanel(v, c);
		else drawGoldenPanel(v, c);
		
		
		//Here we draw the Scrap-Golden Scrap Button
		paint.setColor(Color.rgb(0, 200, 83));
		c.drawRect(0, 0, w, w / 6, paint);
		
		bounds.left = 0;
		bounds.top = 0;
		bounds.right = w;
		bounds.bottom = w/6;
		if ( v.bottomBar.scaledIcons != null) c.drawBitmap(v.bottomBar.scaledIcons, v.bottomBar.midHighRect, bounds, paint);
		
		paint.setColor(Color.DKGRAY);
		paint.setTextSize(w / 10);
		paint.setTextAlign(Align.RIGHT);
		c.drawText("" + v.getResources().getText(R.string.schrottplatz), w - w / 22, w / 6 - w / 25, paint);
		
		paint.setARGB(100, 255, 255, 255);
		// Highlights the back hit area only while it is held.
		if (backPressed) c.drawRect(0, 0, w/4, w / 6, paint); //Exit at left side - a place to click
		
//--Draw the slot selection here		
		bounds.left = mode * w / 2;
		// Puts a shadow just above the selected tab's half of the bottom bar.
		bounds.right = (mode + 1) * w / 2;
		bounds.top = h - w / 6 - w / 6 / 5;
		bounds.bottom = h-w/6;		
		c.drawBitmap(v.bottomBar.shadow, v.bottomBar.shadowBottomRect, bounds, paint);		
			
		bounds.left = 0;
		bounds.top = h - w / 6;
		bounds.right = w;
		bounds.bottom = h;
		paint.setColor(v.greenColor);
		c.drawRect(bounds, paint);
		//The icons
		int icsize = w / 8;
		paint.setColor(Color.argb(255, 20, 90, 20));
		// Darkens the half that is not selected, so mode 0 darkens the right half.
		if (mode == 0) c.drawRect(w/2, h - w / 6, w, h, paint);
		else if (mode == 1) c.drawRect(0 , h - w / 6, w / 2 , h, paint);
		int pad = w / 50;
		// Centres each icon in its half and narrows it by 2*pad; for w=1080, icsize=135 and pad=21
		// give left=223 and right=316.
		bounds.left = pad + (w / 2 - icsize) / 2;
		bounds.top = h - w / 6 + ( w / 6 - icsize) / 2;
		bounds.right = bounds.left + icsize - pad*2;
		bounds.bottom = bounds.top + icsize;
		v.logic.drawTinted(c, paint, bounds, 0);
		
		bounds.left = w / 2 + pad + (w / 2 - icsize) / 2;
		bounds.top = h - w / 6 +( w / 6 - icsize) / 2;
		bounds.right = bounds.left + icsize - pad*2;
		bounds.bottom = bounds.top + icsize;
		v.logic.drawTinted(c, paint, bounds, 1);
		
		// Shows press feedback only on the slot that is not already active; -1 means no slot is
		// pressed.
		if (pressedSlot != -1 && pressedSlot != mode) {
			paint.setColor(Color.argb(100, 255, 255, 255));
			c.drawRect(pressedSlot * w / 2, h - w / 6, (pressedSlot + 1) * w / 2, h, paint);
			paint.setAlpha(255);
		}

	}


	private void drawGoldenPanel(GameView v, Canvas c) {
		int d = 0;
		// Shrinks the bin by d on the left and by 2d on the right while it is held, as press
		// feedback.
		if (touchedYard && !backPressed) d = v.getW() / 100;
		bounds.left = v.getW() / 7 + d;
		bounds.right = v.getW() - v.getW() / 7 - d * 2;
		// The bin's height equals its width, centred vertically and shifted down by h/40.
		bounds.top = v.getH() / 2- (bounds.right - bounds.left) / 2 + v.getH() / 40;
		bounds.bottom = v.getH() / 2 + (bounds.right - bounds.left) / 2 + v.getH() / 40;
		
		// Restores the earlier filter after the yellow tint so later draws with the shared paint
		// stay untinted.
		ColorFilter ori = paint.getColorFilter();
		ColorFilter f = new PorterDuffColorFilter(Color.argb(200, 255, 255, 0), Mode.MULTIPLY);
		paint.setColorFilter(f);
		c.drawBitmap(v.logic.binBitmap, v.logic.baseRect, bounds, paint);		
		paint.setColorFilter(ori);		
		
		paint.setColor(Color.DKGRAY);		
		int iTop = v.getW() / 6 + v.getW() / 10;
		int iHe = v.getW() / 4;
		c.drawRoundRect(new RectF(v.getW() / 20, iTop, v.getW() - v.getW() / 20, iTop + iHe), v.getW() / 20, v.getW() / 20, paint);

		paint.setTextAlign(Align.CENTER);
		paint.setTextSize(v.getW() / 10);
		paint.setColor(Color.argb(200, 255, 255, 0));
		c.drawText("Level " + goldenLevel, v.getW() / 2, iTop + iHe * 9/20, paint);
		paint.setTextSize(v.getW() / 14);
		c.drawText("(" + goldenRests + ")", v.getW() / 2, iTop + iHe * 8 / 10, paint);		

		if (goldenCost() > v.factoryScreen.goldenFactory.pendingGolden) {
			// Shows the shortfall only when no "-cost" texts are still on screen, so it does not
			// flash right after a purchase.
			if (floatingTexts.getCount() == 0 && touchedYard && !backPressed) {
				paint.setColor(Color.argb(255, 200, 0, 0));
				paint.setTextSize(v.getW() / 14);
				c.drawText("" + v.getResources().getText(R.string.nichtGenugGoldenerSchrott), v.getW() / 2, v.getH() / 2 - v.getW() * 15 / 80, paint);
				TextRenderer.drawText("(" + NumberFormat.getInstance().format(goldenCost()) + ")", v.getW() / 2 - v.getWidth() * 4 / 10, v.getH() / 2 - v.getW() * 13 / 80, (int)(v.getWidth() * 4 / 5), (int)(v.getWidth() / 18),  c, paint, Align.CENTER);
				paint.setTextSize(v.getW() / 14);
			}
		}
		
		paint.setColor(Color.DKGRAY); 
		// scrapChance is per mille, so dividing by 10 gives percent; golden level 3 gives 10 per
		// mille, shown as 1%.
		c.drawText("Chance: " + NumberFormat.getInstance().format(scrapChance()/10F) + "%", v.getW() / 2, v.getH() - v.getW() / 10 - v.getW() / 6, paint);
		
		d = 0;
		// The chance button grows by d on each side while held, which is the opposite of the bin.
		if (touchedChance) d = v.getWidth() / 100;
		// With d=0 these bounds equal the hit rectangle that onPress and onRelease test.
		bounds.left = v.getW() * 75 / 100 - d;
		bounds.top = v.getH() - v.getW() / 10 - v.getW() / 6 - v.getW() * 7 / 100 - d;
		bounds.right = bounds.left + v.getW() / 10 + d * 2;
		bounds.bottom = bounds.top + v.getW() / 10 + d*2;		
		c.drawBitmap(v.menu.achievements.bitmap, v.menu.achievements.srcRect, bounds, paint);

	}


	private long goldenCost() {
		// Cost doubles per golden level: level 1 costs 1 and level 4 costs 8. From level 64 on,
		// the double is too large and the cast gives Long.MAX_VALUE.
		return (long) Math.pow(2, goldenLevel-1);
	}


	private void drawScrapPanel(GameView v, Canvas c) {
		int d = 0;
		// Same press shrink and square bin layout as the golden panel, without the tint.
		if (touchedYard && !backPressed) d = v.getW() / 100;
		bounds.left = v.getW() / 7 + d;
		bounds.right = v.getW() - v.getW() / 7 - d * 2;
		bounds.top = v.getH() / 2- (bounds.right - bounds.left) / 2 + v.getH() / 40;
		bounds.bottom = v.getH() / 2 + (bounds.right - bounds.left) / 2 + v.getH() / 40;
		c.drawBitmap(v.logic.binBitmap, v.logic.baseRect, bounds, paint);		
		
		paint.setColor(Color.DKGRAY);		
		int iTop = v.getW() / 6 + v.getW() / 10;
		int iHe = v.getW() / 4;
		c.drawRoundRect(new RectF(v.getW() / 20, iTop, v.getW() - v.getW() / 20, iTop + iHe), v.getW() / 20, v.getW() / 20, paint);

		paint.setTextAlign(Align.CENTER);
		paint.setTextSize(v.getW() / 10);
		paint.setColor(Color.argb(255, 230, 230, 230));
		c.drawText("Level " + level, v.getW() / 2, iTop + iHe * 9/20, paint);
		paint.setTextSize(v.getW() / 14);
		c.drawText("(" + levelRests + ")", v.getW() / 2, iTop + iHe * 8 / 10, paint);		
	
		// The warning is drawn while the next unit costs more than the current total score.
		if (currentUpgrade().isGreater(v.logic.totalScore)) {
			if (floatingTexts.getCount() == 0 && touchedYard && !backPressed) {
				paint.setColor(Color.argb(255, 200, 0, 0));
				paint.setTextSize(v.getW() / 14);
				c.drawText("" + v.getResources().getText(R.string.nichtGenugSchrott), v.getW() / 2, v.getH() / 2 - v.getW() * 15 / 80, paint);
				TextRenderer.drawText("(" + currentUpgrade().format() + ")", v.getW() / 2 - v.getWidth() * 4 / 10, v.getH() / 2 - v.getW() * 13 / 80, (int)(v.getWidth() * 4 / 5), (int)(v.getWidth() / 18),  c, paint, Align.CENTER);
				paint.setTextSize(v.getW() / 14);
			}
		}
		
		paint.setColor(Color.DKGRAY); //Boost
		// boost() is in hundredths of a percent, so level 4 gives 12, shown as +0.12%.
		c.drawText("Boost: +" + NumberFormat.getInstance().format(boost()/100F) + "%", v.getW() / 2, v.getH() - v.getW() / 10 - v.getW() / 6, paint);

	}


	public void onPress(float xT, float yT, GameView v) {
		// This check does not return, so a back press also falls through and sets touchedYard;
		// that is why the yard logic also checks !backPressed.
		if (yT < v.getW() / 6 && xT < v.getW() / 4) backPressed = true; //Exit
		
		bounds.left = v.getW() * 75 / 100; //Chance info button
		bounds.top = v.getH() - v.getW() / 10 - v.getW() / 6 - v.getW() * 7 / 100;
		bounds.right = bounds.left + v.getW() / 10;
		bounds.bottom = bounds.top + v.getW() / 10;		
		
		
		// Maps the bottom bar to slot 0 or 1; for w=1080, xT=700 gives 700/540, which truncates to
		// 1.
		if (yT > v.getH() - v.getW() / 6) pressedSlot = (int)( xT / (v.getW() / 2));
		else if (xT > bounds.left && xT < bounds.right && yT > bounds.top && yT < bounds.bottom && mode == 1) touchedChance = true;		 
		else touchedYard = true;
		
	}


	public void onRelease(float xT, float yT, GameView v) {
		// Closes only if the press also began on the back area.
		if (yT < v.getW() / 6 && xT < v.getW() / 4 && backPressed) open = false; //Close the yard		
		bounds.left = v.getW() * 75 / 100; //Chance info button
		bounds.top = v.getH() - v.getW() / 10 - v.getW() / 6 - v.getW() * 7 / 100;
		bounds.right = bounds.left + v.getW() / 10;
		bounds.bottom = bounds.top + v.getW() / 10;
		
		if (yT > v.getH() - v.getW() / 6) {	// On slot selection
			// A slot changes only if the release lands in the same half where the press started.
			if (pressedSlot == (int)(xT / (v.getW() / 2))) {
				// The golden slot stays locked while tonnenLevel is below 200 and goldenLevel is
				// at most 1; once goldenLevel exceeds 1 it is always selectable.
				if (pressedSlot != 0 && v.buildingPanel.tonnenLevel < 200 && goldenLevel <= 1) {
					v.dialogs.showDialog(true, 3, v.getResources().getString(R.string.unlock200));
				}
				else mode = pressedSlot;
			}
		}
		else if (xT > bounds.left && xT < bounds.right && yT > bounds.top && yT < bounds.bottom && touchedChance) {
			v.dialogs.showDialog(true, 3, v.getResources().getString(R.string.gschance));
		}
		// Every release clears all press state, whatever was hit.
		backPressed = false;
		touchedYard = false;
		pressedSlot = -1;
		touchedChance = false;
	}


	public void onMove(float xT, float yT, int p, int n) {

	}
	
	//Caching
	private LargeNumber currentUpgrade() {
		// Rebuilds the cost only when level differs from the cached one, so it is rebuilt once per
		// level-up instead of on every frame.
		if (level == cachedLevel && cachedUpgrade != null) return cachedUpgrade;	
					
		 LargeNumber m = new LargeNumber(2L);
		 m.power(level); 
		 cachedLevel = level;
		 cachedUpgrade = m;		 
		return m;

	}//<--currentUpgrade


	int scrapChance() { //Per mille: 0 at golden level 1, +5 per further level
		// Golden level 1 gives 0 and level 5 gives 20 per mille.
		return (int) (  (goldenLevel-1) * 5); 
	}


	int boost() {
		int b = 0;
		// Adds level once for each of the level-1 steps, giving level*(level-1); level 4 gives 12
		// and level 1 gives 0.
		for (long i = 1; i < level; i++) {
			b += level;
		}
		return b;
	}


}
