/*
 * Runs a tappable bin: draw paints the tinted, optionally spinning bin sprite, a bonus progress
 * bar, fading bonus text, floating reward texts and an auto-click flash. update moves the
 * wandering target used in colour mode 5, fires auto clicks and times the flash. grantReward turns
 * every hit into score and bonus progress. A background thread started by the constructor drains
 * clicks queued by onPress, and the methods that change score state synchronize on this instance.
 * draw must run once before drawTinted, because draw cuts the sprite part rectangles from the
 * bitmap.
 */
package example.de.schrotttonne;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;

import app.bignum.FloatingTextManager;
import app.bignum.LargeNumber;
import app.bignum.TextRenderer;

import java.text.NumberFormat;
import java.util.Random;

/**
 * run executes on its own thread, started in the constructor, and processes pendingClicks until
 * running turns false.
 */
public class Sprites implements Runnable {
	
	/**
	 * Set once draw has scaled the bitmap and cut the part rectangles from it.
	 */
	public boolean initialized = false;
	boolean pressed = false;
	boolean shaking = false;	
	
	public Bitmap binBitmap; 

	/**
	 * One shared Rect that draw reuses as the destination for the bin, the flash and the shadow
	 * strip, so each use overwrites the previous one.
	 */
	public Rect dstRect;
	
	/**
	 * Position of the moving target in colour mode 5. update writes it and onPress hit-tests
	 * against it.
	 */
	public Rect goldenRect;	
	
	/**
	 * Cached 2^tonnenLevel, multiplied by 5 while the boost is active. grantReward rebuilds it
	 * only when the level or the boost flag differs from lastLevelKey and lastBonusFlag.
	 */
	LargeNumber baseReward;
	boolean lastBonusFlag;
	long autoClickTimer;
	public LargeNumber totalScore = new LargeNumber();
	public long totalHits = 0, totalClicks = 0;
	public boolean goldenBin = false;
	public int bonusCount = 0, bonusRounds = 0;
	/**
	 * Set to 50 on each bonus round and lowered by one per frame. It drives both the fade and the
	 * vertical position of the bonus text.
	 */
	int feedbackTicks = 0;
	float spinAngle = 0f;
	int spinTicks = 0;
	public Rect bodyRect, lidRect, handleRect, wheelRect, rimRect, baseRect;
	public Random random = new Random();
	/**
	 * While movingRight is false goldenX grows, and while movingDown is false goldenY grows. Each
	 * flag flips at a boundary.
	 */
	int goldenX = 0, goldenY = 0;
	boolean movingRight = false, movingDown = false;

	GameView gameView;
	FloatingTextManager floatingTexts;
	 
	volatile boolean running = true;
	/**
	 * onPress adds to this under the lock. run reads it without the lock but decrements it only
	 * inside synchronized.
	 */
	int pendingClicks = 0;
	LargeNumber bonusTotal = new LargeNumber();

	long lastLevelKey = -1;
	/**
	 * Milliseconds left to show the auto-click flash. While it is above zero, update keeps shaking
	 * set.
	 */
	private int flashTimer = 0;
	private int spawnX, spawnY;

	
	
	private int colorIndex;

	public Sprites(GameView gameView, Resources r) {
		binBitmap = BitmapFactory.decodeResource(r, R.drawable.tonne); 
		
		dstRect=new Rect(0,0,0,0);
		goldenRect = new Rect(0,0,0,0);

		this.gameView = gameView;
		
		new Thread(this).start();
		
               
        floatingTexts = new FloatingTextManager();     
        
        // Takes the character at index 1 of the default locale's formatting of 1000 and 1.1, which
        // is the grouping separator ("1,000" gives ",") and the decimal separator.
        LargeNumber.setSeparators(
                NumberFormat.getInstance().format(1000L).substring(1, 2),
                NumberFormat.getInstance().format(1.1f).substring(1, 2));

	}

	/**
	 * Picks a flash position in a central band. With w=1000, nextInt(101)+500-50 gives 450..550.
	 * It then grants an automatic reward.
	 */
	private void autoClick(GameView gameView) {
		flashTimer = 200;
		spawnX = random.nextInt(gameView.getW() / 10 + 1)
				+ gameView.getW() / 2 - gameView.getW() / 20;
		spawnY = random.nextInt(gameView.getH() / 9 + 1)
				+ gameView.getH() / 2 - gameView.getH() / 18;

		grantReward(gameView, true);
	}

	/**
	 * update sets shaking again on its next call while the flash timer still runs.
	 */
	public void onRelease(float x, float y, int w, int h, MainActivity t) {   
		pressed = false;
		if (shaking)
			shaking = false;
	} 
	 
	// Zeichne die Tonne
	public void draw(Canvas canvas, int w, int h, GameView gameView) {


		if (!initialized) {
			
			
			// Only a bitmap wider than the screen is rescaled, and it becomes a square w by w.
			if (binBitmap.getWidth()>w) 
				binBitmap=Bitmap.createScaledBitmap(binBitmap,w,w,true);
			
			bodyRect = new Rect(0,0,binBitmap.getWidth()/3,binBitmap.getHeight()/2);
			lidRect = new Rect(binBitmap.getWidth()/3,0,binBitmap.getWidth()*2/3+binBitmap.getWidth()/30,binBitmap.getHeight()/2+  binBitmap.getHeight()/20 );
			handleRect = new Rect(binBitmap.getWidth()*21/30,0,binBitmap.getWidth(),binBitmap.getHeight()/4);
			wheelRect = new Rect(binBitmap.getHeight()/37,binBitmap.getHeight()/2+binBitmap.getHeight()/37,binBitmap.getWidth()/2-binBitmap.getHeight()/37,binBitmap.getHeight()-binBitmap.getHeight()/37);
			rimRect = new Rect(binBitmap.getWidth()*21/30,binBitmap.getHeight()/4,binBitmap.getWidth()-binBitmap.getWidth()/20,binBitmap.getHeight()/2);					
			baseRect = new Rect(binBitmap.getWidth()*16/30,binBitmap.getHeight()*11/20,binBitmap.getWidth(),binBitmap.getHeight());
			
			initialized = true;
		}
		
		int left = 0;
		int top = 0;

		Paint paint = new Paint();
		
		
		 
		
		
		
		paint.setAntiAlias(true);
		
		
		// Each frame adds the remaining tick count to the angle, so the spin slows down. With
		// spinTicks=3 the angle grows by 2, then 1, then 0. After passing 360 the angle restarts
		// from 0.
		if (spinTicks > 0) {
			spinTicks--;
			if (spinAngle > 360)
				spinAngle = 0; 
			spinAngle = spinAngle + spinTicks;
		}
		// Spinning is kept only for colour indices 2 and 3. Any other colour resets it.
		if (getColorIndex() != 2 && getColorIndex() != 3) {
			spinAngle = 0;
			spinTicks = 0;
		}
		
		canvas.rotate(spinAngle, w/2,h/2);
		
		int scaleX = 0;
		int scaleY = 0;

		// While pressed or shaking, the bin shrinks by scaleX and scaleY on every side around the
		// same centre. With w=1000: ws=366-50=316, left=500-183+25=342.
		if (pressed || shaking) {
			scaleX = w / 40;
			scaleY = h / 44;
		}

		int ws = w * 11 / 30 - scaleX * 2;
		int hs = (int) ((w * 11 / 30) * 1.6f) - scaleY * 2;
		Rect destRect = dstRect;

		left = w / 2 - (ws + 2 * scaleX) / 2 + scaleX;
		top = (h / 2 - (hs + 2 * scaleY) / 2) + scaleY;

		destRect.left = left;
		destRect.top = top;
		destRect.right = left + ws;
		destRect.bottom = top + hs;

		// The golden bin always uses tint 1. Mode 5 draws into goldenRect, the moving target,
		// instead of the centred rectangle.
		if (goldenBin)
			drawTinted(canvas, paint, destRect, 1);
		else
			drawTinted(canvas, paint, getColorIndex()==5?goldenRect:dstRect, getColorIndex());
		 
		canvas.rotate(-spinAngle, w/2,h/2); 

		// Fortschrittsbalken bis zum naechsten Bonus
 		paint.setColor(Color.argb(255, 100, 100, 100));
 		// The bar fills w*bonusCount/getHitsPerBonus pixels using integer arithmetic. For example,
 		// 3 of 10 hits fills 300 of 1000 px.
 		canvas.drawRect(0, w / 6, w, w / 6 + w / 30, paint);  		
 		paint.setColor(Color.argb(255, 0, 100, 230));   		
 		canvas.drawRect(0, w / 6, w*bonusCount/gameView.buildingPanel.getHitsPerBonus(), w / 6 + w / 30, paint);  		  		  		 
		paint.setColor(Color.DKGRAY);

		if (feedbackTicks > 0) {
			feedbackTicks--;
			paint.setAlpha((int) (2.5f * feedbackTicks));

			String s = "+" + bonusTotal.format() + " ";   
            // As feedbackTicks falls from 50 the text moves up by w/600 per tick, and its alpha
            // falls from 125 towards 0.
            TextRenderer.drawText( s, w/10, w / 24 + w / 6 +  feedbackTicks*w/6/100, w-w/40-w/10, w / 14, canvas, paint, Paint.Align.RIGHT);    
		}
		   

		floatingTexts.draw(gameView, canvas, paint);
		
		// Shows the handle region of the sheet, w/4 wide and 3w/16 high, centred on the auto-click
		// spawn point.
		if (flashTimer > 0) {
			int gw = gameView.getW() * 3 / 12;
			int gh = gameView.getW() * 3 / 16;
			Rect flashDst = dstRect;
			flashDst.left = -(gw / 2) + spawnX;
			flashDst.right = spawnX + (gw / 2);
			flashDst.top = -(gh / 2) + spawnY;
			flashDst.bottom = spawnY + (gh / 2);

			canvas.drawBitmap(binBitmap, handleRect, flashDst, paint);

		}
		
		paint.setAlpha(255);
		// dstRect is overwritten again here. The next draw recomputes it before it is used for the
		// bin.
		Rect shadowDst = dstRect;
		shadowDst.left=0;
		shadowDst.right=w;
		shadowDst.top = w / 6 + w / 30;
		shadowDst.bottom = w / 6 + w / 30+w / 6/5;
		
		canvas.drawBitmap(gameView.bottomBar.shadow, gameView.bottomBar.shadowTopRect, shadowDst , paint);
						
	}
	
	// Zeichne einzelnes Tonnenteil gefärbt
	public void drawTinted(Canvas canvas,  Paint paint, Rect dst, int color) { 
 		
		// Colour 0 draws untinted. Other codes paint a SRC_ATOP tint with alpha 150 (170 for code
		// 5) over the sprite's opaque pixels. A code without a case keeps a fully transparent
		// tint. The previous filter is put back right afterwards.
		if (color==0) { 
			canvas.drawBitmap(binBitmap, bodyRect , dst, paint);
		} else {                 
			ColorFilter cf = paint.getColorFilter();
 			int colorTint = Color.argb(0, 0, 0, 0);

			if (color == 1) { 
				colorTint = Color.argb(150, 240, 240, 0);				
			} else if (color == 2) {
 				colorTint = Color.argb(  150, 255, 50, 50);				
			} else if (color == 3) { 
				colorTint = Color.argb(150, 20,190,   20);				
			} else if (color == 5) { 
				colorTint = Color.argb(150 + 20, 200, 100, 50);				
			} else if (color == 4) { 
				colorTint = Color.argb(150, 20, 20,   190);				
			}  else if (color == 6) { 
					colorTint = Color.argb(150, 200+55, 0+200,   0);				
			}  else if (color == 7) { 
				colorTint = Color.argb(150, 200, 0,   200);				
			}  

			ColorFilter cft = new PorterDuffColorFilter(colorTint, android.graphics.PorterDuff.Mode.SRC_ATOP);

			paint.setColorFilter(cft);
			canvas.drawBitmap(binBitmap, bodyRect , dst, paint);
			paint.setColorFilter(cf);			
		}  

		

		// The lid is drawn 10% wider and taller, stretching right and down, and without the tint.
		// With a width of 316 it gains 31 px. dst is restored afterwards because callers share it.
		int xd = (dst.right - dst.left)/10;
		int yd = (dst.bottom - dst.top)/10;

		dst.right += xd;
		dst.bottom += yd;

		canvas.drawBitmap(binBitmap, lidRect, dst, paint);

		dst.right -= xd;
		dst.bottom -= yd;

	}

	public int getColorIndex() {
		return colorIndex;
	}

	public void load(MainActivity theActivity) {
		SharedPreferences settings = theActivity.getSharedPreferences(
				"SCHROTTGAME", Context.MODE_PRIVATE);

		totalScore.load(settings, "SCHROTT");
		totalHits = settings.getLong("TONNENSCHLAG", 0); 
		totalClicks = settings.getLong("GESAMTKLICKS", 0); 
		goldenBin = settings.getBoolean("GOLDENETONNE", false);
		
		bonusCount = settings.getInt("BONUS", 0);
		bonusRounds = settings.getInt("BONUS2", 0);

	 	// Every key has a default, so a fresh install starts at zero score, no golden bin and
	 	// colour 0.
	 	setColorIndex(settings.getInt("FARBE",  0));
	 	
	 	

	}

	public void save(MainActivity theActivity) {
    	SharedPreferences settings = theActivity.getSharedPreferences("SCHROTTGAME", 0);
    	SharedPreferences.Editor editor = settings.edit();
    	 
    	totalScore.save(editor,"SCHROTT");    	
    	editor.putLong("TONNENSCHLAG", totalHits);    	
    	editor.putLong("GESAMTKLICKS", totalClicks);  
    	
    	editor.putBoolean("GOLDENETONNE", goldenBin); 
    	
    	editor.putInt("BONUS", bonusCount);    
    	editor.putInt("BONUS2", bonusRounds);  
    	
    	editor.putInt("FARBE", getColorIndex());    	
    	
    	// apply commits in memory and writes to disk asynchronously.
    	editor.apply();
 
	}
	
	public void setColorIndex(int i) { 
		colorIndex = i;
	}

	public synchronized void update(long delta, GameView gameView) {
		// Here the press scale only shrinks the moving target, not the centred bin.
		int scaleX = 0;
		int scaleY = 0;

		if (pressed || shaking) {
			scaleX = gameView.getW() / 40;
			scaleY = gameView.getH() / 44;
		}

		int ws = gameView.getW() * 11 / 30;
		int hs = (int) (ws * 1.6f);		
		
		// The target crosses the screen width in one second and the screen height in 0.8 seconds,
		// bouncing between x 0..w-gw and y h/6..h-h/6-gh. With w=1000 and delta=16 it moves 16 px.
		if (getColorIndex()   == 5) {
			int gw = ws / 2;
			int gh = hs / 2;
			if (!movingRight) {
				goldenX += gameView.getW() * delta / 1000;
				if (goldenX + gw >= gameView.getW()) {
					goldenX = gameView.getW() - gw;
					movingRight = true;
				}
			} else {
				goldenX -= gameView.getW() * delta / 1000;
				if (goldenX <= 0) {
					goldenX = 0;
					movingRight = false;
				}
			}

			if (!movingDown) {
				goldenY += gameView.getH() * delta / 800;
				if (goldenY >= gameView.getH() - gameView.getH() / 6 - gh) {
					goldenY = gameView.getH() - gameView.getH() / 6 - gh;
					movingDown = true;
				}
			} else {
				goldenY -= gameView.getH() * delta / 800;
				if (goldenY <= gameView.getH() / 6) {
					goldenY = gameView.getH() / 6;
					movingDown = false;
				}
			}

			Rect destRect = goldenRect;

			int left = destRect.left = goldenX;
			int top = destRect.top = goldenY;
			destRect.right = left + gw - scaleX * 2;
			destRect.bottom = top + gh - scaleY * 2;
		}

		floatingTexts.update((int) delta);

		if (gameView.buildingPanel.getAutoKlickInterval() > 0) {
			autoClickTimer += delta;
			// The cap allows at most one extra catch-up click. With interval 500 and delta 3000,
			// the timer is capped at 1000, one click leaves 500, and the next frame fires again.
			// Intervals also elapse while the auto clicker is disabled.
			if (autoClickTimer > gameView.buildingPanel.getAutoKlickInterval() * 2) {
				autoClickTimer = gameView.buildingPanel.getAutoKlickInterval() * 2;
			}

			if (autoClickTimer > gameView.buildingPanel.getAutoKlickInterval()) {
				if (gameView.menu.options.autoClickerEnabled) {
					autoClick(gameView);
				}

				autoClickTimer -= gameView.buildingPanel.getAutoKlickInterval();
			}
		}

		if (flashTimer > 0) {
			flashTimer -= delta;
			shaking = true;
			if (flashTimer <= 0) {
				flashTimer = 0;
				shaking = false;
			}
		}

	}

  
	synchronized void grantReward(GameView gameView, boolean isAuto) {

		// Recomputes the cached base only when needed. baseReward==null covers the first call.
		if (baseReward == null || lastLevelKey != gameView.buildingPanel.tonnenLevel
				|| lastBonusFlag != gameView.isX5BoostActive()) {
			lastLevelKey = gameView.buildingPanel.tonnenLevel;
			lastBonusFlag = gameView.isX5BoostActive();
			baseReward = new LargeNumber(2);
			baseReward.power(gameView.buildingPanel.tonnenLevel);

			if (gameView.isX5BoostActive())
				baseReward.multiplyBy(5);
		}

		boolean isGolden = random.nextInt(100) < gameView.buildingPanel.getGoldenChancePercent();

		LargeNumber increment = new LargeNumber();
		increment.add(baseReward);

		int r = random.nextInt(10);
		// Golden needs a chance roll. Auto clicks must also pass goldenLevel > r with r in 0..9,
		// so goldenLevel 3 passes 30% of golden rolls. The same r is reused below so the colour
		// matches the multiplier.
		if (isGolden && (!isAuto || gameView.menu.autoUpgradePanel.goldenLevel > r))
			increment.multiply(new LargeNumber(10));

		if (goldenBin)
			increment.multiplyBy(1000000);

		// The bonus factor is applied as a percentage through two divisions by ten. Level 3 gives
		// 8, golden makes 80, and factor 25 adds 20, for a total of 100.
		LargeNumber bonusIncrement = new LargeNumber();
		bonusIncrement.add(increment);
		bonusIncrement.multiplyBy(gameView.getBonusFaktor());
		bonusIncrement.divideByTen();
		bonusIncrement.divideByTen();

		increment.add(bonusIncrement);
		totalScore.add(increment);

		if (gameView.screenMode == 0 && gameView.menu.options.soundEnabled)
			gameView.activity.onBinHit();

		// Guards nextInt against a zero bound on screens narrower than 10 px.
		int randomX = random.nextInt(gameView.getW() / 10 > 0 ? gameView
						.getW() / 10 : 1);

		int posX = gameView.getW() / 2 - gameView.getW() / 20 + randomX;
		int posY = gameView.getH() / 2 - gameView.getH() / 4 - gameView.getH()
				/ 17;

		int color = Color.DKGRAY;
		if (isGolden && (!isAuto || gameView.menu.autoUpgradePanel.goldenLevel > r))
			color = Color.YELLOW;

		floatingTexts.addText(posX, posY, "+" + increment.format(), color, 500);

		// Auto clicks count toward bonus progress but not toward totalHits.
		if (!isAuto)
			totalHits += 1;

		bonusCount += 1;
		if (gameView.buildingPanel != null
				&& bonusCount >= gameView.buildingPanel.getHitsPerBonus()) {
			bonusCount = 0;
			bonusRounds += 1;

			feedbackTicks = 50;

			bonusTotal = new LargeNumber();
			bonusTotal.add(baseReward);
			bonusTotal.multiply(new LargeNumber(
					(int) gameView.buildingPanel.bonus2Level));

			LargeNumber bonusReward = new LargeNumber();
			bonusReward.add(bonusTotal);
			bonusReward.multiplyBy(gameView.getBonusFaktor());
			bonusReward.divideByTen();
			bonusReward.divideByTen();

			bonusTotal.add(bonusReward);
			totalScore.add(bonusTotal);

		}
	}

	/**
	 * The hit box is w/2 wide and w/2*1.7 high, centred on the screen. With w=1000 and h=2000 that
	 * is x 250..750 and y 575..1425, with exclusive edges. In mode 5 a hit on the target only
	 * queues getBrown2Multiplier clicks for the background thread.
	 */
	public synchronized void onPress(float x, float y, int w, int h, MainActivity t) {
	 
		int binHeight = (int) (w / 2 * 1.7f);
		Rect binRect = new Rect(w / 2-w/4, h / 2 - binHeight / 2, w / 2 -w/4+w/2, h / 2 - binHeight / 2 + binHeight);
		
		if (getColorIndex()  == 5) {
			Rect destRect = goldenRect;
			if ( (x>=destRect.left && x<=destRect.right) && (y>=destRect.top && y<=destRect.bottom) ) {

				pressed = true;  
				pendingClicks += t.gameView.buildingPanel.getBrown2Multiplier();
			}  
		} else {
			if ( (x>binRect.left && x<binRect.right) && (y>binRect.top && y<binRect.bottom) ) {

				pressed = true;
				grantReward(t.gameView, false);
			} 						
		}
	}

	// Arbeitet ausstehende Klicks im Hintergrund ab
	@Override
	public void run() {

		// Grants one queued click about every millisecond and polls every 100 ms when idle. An
		// interrupt is only printed and the loop continues.
		while (running) {

			if (pendingClicks > 0) {
				synchronized (this) {
					pendingClicks -= 1;
					grantReward(gameView, false);
				}

				try {
					Thread.sleep(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else  {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		} 
	}
}
