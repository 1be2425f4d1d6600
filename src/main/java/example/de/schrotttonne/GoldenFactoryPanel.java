/*
 * Draws and handles the golden factory panel: a progress arc toward the next golden scrap, the
 * pending golden count, the current and after-restart boost percentages, a restart button and an
 * info icon. collectGolden adds golden to pendingGolden, and restartGame resets the game through
 * GameView and adds pendingGolden to boostPercent, one percentage point per golden scrap. Touches
 * are split into two halves: onTouchDown records which target was pressed, drawPanel draws that
 * target offset while pressed, and onTap acts only when the release lands on the same target.
 * Restarting takes three taps on the button, which step restartStep through 0, 1 and 2, followed
 * by a confirmation dialog.
 */
package example.de.schrotttonne;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import app.bignum.FloatingTextManager;

import java.text.NumberFormat;

public class GoldenFactoryPanel {
	
	public boolean active = false;
	int restartStep=0; //Sind x Touches zum Neustart nötig?
	boolean restartTapped = false;
	boolean infoTapped = false;
	
	/**
	 * Golden scrap earned in this run; it is added to boostPercent only when the game is
	 * restarted.
	 */
	public long pendingGolden = 0;	
	public long boostPercent = 0;	
	
	Rect iconRect = new Rect();
	Rect buttonRect = new Rect();
	Rect detailRect = new Rect();
	FloatingTextManager floatingTexts;
	GameView gameView;
	
	/**
	 * Handles a release. A release on the info icon, with a margin of W/30 on each side, opens the
	 * help dialog only if the press also started there, and then clears the whole restart
	 * sequence.
	 */
	public void onTap(float x , float y) {
		
		if (x>detailRect.left-gameView.getW()/30 && x<detailRect.right+gameView.getW()/30)
		if (y>detailRect.top-gameView.getW()/30 && y<detailRect.bottom+gameView.getW()/30)
			if (infoTapped) {
				gameView.dialogs.showDialog(true, 10, gameView.getResources().getString(R.string.gameNeustartHilfeText));
				restartStep=0;
				restartTapped=false;
				infoTapped=false;
				return;
			}
		// Only a release on the button after a press on it advances the sequence: restartStep 0
		// becomes 1, 1 becomes 2, and at 2 the confirmation dialog opens, so the third tap asks
		// for confirmation. Any other release resets the sequence to 0.
		if (x>buttonRect.left && x<buttonRect.right && y>buttonRect.top && y<buttonRect.bottom && restartTapped) {
					if (restartStep<=1) {
						restartStep++;
					}
					else {
						AlertDialog.Builder builder = new AlertDialog.Builder(gameView.activity);
            
						builder.setTitle(gameView.getResources().getString(R.string.restartGame));
            
						builder.setMessage(gameView.getResources().getString(R.string.schrotten2)+"?");
            
						builder.setPositiveButton(gameView.getResources().getString(R.string.yes),
		                new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int id) {
		                            // Confirming resets the game and banks the pending golden;
		                            // restartGame also sets restartStep back to 0.
		                            restartGame(gameView);
		                    }
		               });
            
						builder.setNegativeButton(gameView.getResources().getString(R.string.no),
		                new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int id) {
		                    	// Declining restarts the three-tap sequence from 0.
		                    	restartStep=0;
		                        dialog.cancel();
		                    }
		                });

						builder.show();
					}					
		}
		else
			restartStep=0;
		// Both press flags are cleared on every release that does not open the help dialog, so
		// each tap needs its own press.
		restartTapped=false;
		infoTapped=false;
	}
	
	/**
	 * Floating texts are drawn at half scale.
	 */
	public GoldenFactoryPanel(GameView g){
		floatingTexts = new FloatingTextManager();
		floatingTexts.setScale(0.5f);
		gameView = g;
	}
	
	
	/**
	 * The GameView argument is not used; the int amount is added to the long total.
	 */
	public void addPendingGolden(GameView g, int a) {	
		pendingGolden+=a;
	}
	
	/**
	 * Computes the layout and draws the panel every frame; the button and info rectangles set here
	 * are the hit areas that onTouchDown and onTap test, so touches use the layout of the last
	 * drawn frame. Most sizes are fractions of the width W, while the button and icon heights
	 * depend on the full height and the height-to-width ratio.
	 */
	public void drawPanel(Canvas c, GameView g, Paint p) {
		p.setColor( Color.argb(255, 220, 200, 0));
		c.drawRect(0, g.getW()/6, g.getW()+g.getW(), g.getW()/6+ g.getW()/6, p);
		
		p.setColor(Color.DKGRAY);
		p.setTextSize(g.getW()/11);
		p.setTextAlign(Paint.Align.LEFT);
		p.setTextScaleX(1.0f);
		c.drawText(g.getResources().getString(R.string.goldeneFabrik), g.getW()/30, g.getW()/6+g.getW()/6-g.getW()/25, p);
		
		int factoryCenterX = g.getW()-g.getW()/10;
		int factoryCenterY = g.getW()/6+g.getW()/12;
		int rect1W= g.getW()/10;
		int rect2W= g.getW()/8;
		
		p.setARGB(255, 0,0,0);
		c.drawArc(new RectF(factoryCenterX-rect2W/2, factoryCenterY-rect2W/2, factoryCenterX+rect2W/2, factoryCenterY+rect2W/2), -90, 360, true, p);
		
		p.setARGB(255, 255,255,255);
		RectF rei = new RectF(factoryCenterX-rect1W/2, factoryCenterY-rect1W/2, factoryCenterX+rect1W/2, factoryCenterY+rect1W/2);
		// The sweep is the share of the golden interval accumulated so far, in whole degrees; for
		// example, goldenAccum 1500 out of goldenInterval 3000 gives 1500*360/3000 = 180.
		c.drawArc(rei, -90, g.timer.goldenAccum*360L/g.timer.goldenInterval, true, p);
		
		// The displayed rate is 60000 / goldenInterval times the golden per collection. For
		// example, goldenInterval 3000 and getYellowPercent 250 give factor 20 and val 1 + 250/100
		// = 3 with integer division, shown as 60.
		float factor = 60000.0f/(g.timer.goldenInterval);
		int val = (int) (1+g.buildingPanel.getYellowPercent(g)/100);
		String s = NumberFormat.getInstance().format((int) (factor*val));
		
		
		p.setColor(Color.DKGRAY);
		p.setTextSize(g.getW()/20);
		p.setTextAlign(Paint.Align.CENTER);
		p.setTextScaleX(1.0f);
		c.drawText(g.getResources().getString(R.string.goldenenSchrottProSek)+": "+s, g.getW()/2, g.getW()/6+g.getW()*8/12-g.getW()/25, p);
		
		int rt1 = g.getW() /6+g.getW()*3/12;
		int w = g.getW()/4;
		int rw = g.getW()/20;
		int rb = rt1+w;
		
		c.drawRoundRect(new RectF(g.getW()/20, rt1, g.getW()-g.getW()/20, rb), rw, rw, p);
		iconRect.left = g.getW()/13;
		iconRect.right = g.getW()/13 +g.getW()/10;
		iconRect.top = rt1+w/5;
		iconRect.bottom = rb -(w/5);
		
		g.logic.drawTinted(c, p, iconRect,1);
		
		p.setTextSize(g.getW()/12);
		p.setTextAlign(Paint.Align.LEFT);
		p.setColor(Color.YELLOW);
		s = NumberFormat.getInstance().format(pendingGolden);
		c.drawText(s, g.getW()/5, rt1 +w/2+w/8, p);
		
	
		p.setColor(Color.DKGRAY);
		p.setTextAlign(Paint.Align.CENTER);
		p.setTextSize(g.getW()/22);
		// When the height-to-width ratio is below 1.44, the two boost lines sit closer under the
		// pending-golden box.
		if (g.getRatio()<1.44) {
			s = g.getResources().getString(R.string.aktuellerBoost)+" +"+NumberFormat.getInstance().format(boostPercent)+"%";
			c.drawText(s, g.getW()/2, rb +w-w/6, p);
			p.setTextSize(g.getW()/23);
			// The after-restart value is boostPercent plus pendingGolden, which is the sum
			// restartGame stores.
			c.drawText(g.getResources().getString(R.string.boostNachNeustart)+
					" +"+ NumberFormat.getInstance().format(boostPercent+pendingGolden)+"%", g.getW()/2, rb +w+w/100, p);
		}				
		else {
			s = g.getResources().getString(R.string.aktuellerBoost)+" +"+NumberFormat.getInstance().format(boostPercent)+"%";
			c.drawText(s, g.getW()/2, rb +w+w/4, p);
			p.setTextSize(g.getW()/23);
			c.drawText(g.getResources().getString(R.string.boostNachNeustart)+
					" +"+ NumberFormat.getInstance().format(boostPercent+pendingGolden)+"%", g.getW()/2, rb +w+w/2, p);
		}
		
		
		// While the button is pressed it narrows by H/100 on each side and moves down by the same
		// amount, keeping its height.
		int gxoffset=0;
		if (restartTapped)
			gxoffset=g.getHeight()/100;
		buttonRect.left = g.getW()/20+gxoffset;
		buttonRect.top = g.getW()/6+g.getHeight()/5 + g.getHeight()*5/12+gxoffset;
		buttonRect.right = g.getW()-g.getW()/20-gxoffset;
		buttonRect.bottom = buttonRect.top + g.getW()/6; 
		// The ratio checks run in order and later ones overwrite earlier ones, so a ratio of 1.40
		// ends with the H*3/12 placement, 1.50 with H*4/12 and 1.80 with H*5/12.
		if (g.getRatio()<1.63) {
			buttonRect.left = g.getW()/20+gxoffset;
			buttonRect.top = g.getW()/6+g.getHeight()/5 + g.getHeight()*4/12+gxoffset;
			buttonRect.right = g.getW()-g.getW()/20-gxoffset;
			buttonRect.bottom = buttonRect.top + g.getW()/6; 
		}
		if (g.getRatio()<1.44) {
			buttonRect.left = g.getW()/20+gxoffset;
			buttonRect.top = g.getW()/6+g.getHeight()/5 + g.getHeight()*3/12+gxoffset;
			buttonRect.right = g.getW()-g.getW()/20-gxoffset;
			buttonRect.bottom = buttonRect.top + g.getW()/6; 
		}
		
		if (g.bottomBar.scaledIcons!=null)
			c.drawBitmap(g.bottomBar.scaledIcons,(g.bottomBar.midLowRect),buttonRect,p);
		
		// While the info icon is pressed it grows by H/400 on every side.
		int iconGXOffset=0;
		if (infoTapped)
			iconGXOffset=g.getHeight()/400;
		detailRect.left = g.getW()-g.getW()/6-iconGXOffset;
		detailRect.top = g.getW()/6+g.getHeight()/5 + g.getHeight()*19/48-iconGXOffset;
		detailRect.right = detailRect.left + g.getW()/10+iconGXOffset*2;
		detailRect.bottom = detailRect.top + g.getW()/10+iconGXOffset*2;
		if (g.getRatio()<1.63) {
			detailRect.left = g.getW()-g.getW()/6-iconGXOffset;
			detailRect.top = g.getW()/6+g.getHeight()/5 + g.getHeight()*15/48-iconGXOffset;
			detailRect.right = detailRect.left + g.getW()/10+iconGXOffset*2;
			detailRect.bottom = detailRect.top + g.getW()/10+iconGXOffset*2;
		}
		if (g.getRatio()<1.44) {
			detailRect.left = g.getW()-g.getW()/6-iconGXOffset;
			detailRect.top = g.getW()/6+g.getHeight()/5 + g.getHeight()*11/48-iconGXOffset;
			detailRect.right = detailRect.left + g.getW()/10+iconGXOffset*2;
			detailRect.bottom = detailRect.top + g.getW()/10+iconGXOffset*2;
		}
		c.drawBitmap(g.menu.achievements.bitmap, g.menu.achievements.srcRect, detailRect, p);
		
		// The label shows progress through the three-tap sequence: one question mark after the
		// first tap and two after the second.
		String sAction = g.getResources().getString(R.string.restartGame);
		if (restartStep==1) 
			sAction = g.getResources().getString(R.string.schrotten2)+"?";
		if (restartStep==2)
			sAction = g.getResources().getString(R.string.schrotten2)+"??";
		
		p.setColor(Color.DKGRAY);
		p.setTextAlign(Paint.Align.CENTER);
		p.setTextSize(g.getW()/18);
		c.drawText(sAction, g.getW()/2, buttonRect.bottom-g.getW()/16, p);
		floatingTexts.draw(g, c, p);
	}
	
	/**
	 * Runs resetGame first, then adds the pending golden to boostPercent and clears it, so the
	 * added boost is written after the reset has finished.
	 */
	void restartGame(GameView g) {
		g.resetGame();
		boostPercent+=pendingGolden;
		pendingGolden=0;
		restartStep=0;
		g.dialogs.showBoostOffer(true, 2, g.getResources().getString(R.string.gameRestarted));
	}

	/**
	 * Reads both counters from the private SCHROTTGAME preferences, defaulting to 0 when a key is
	 * absent.
	 */
	public void loadPreferences(MainActivity a) {
		SharedPreferences mPrefs = a.getSharedPreferences("SCHROTTGAME", 0);	
		pendingGolden = mPrefs.getLong("GOLDENERSCHROTT", 0);
		boostPercent = mPrefs.getLong("GOLDENERSCHROTT2", 0); 
	}

	/**
	 * apply() writes the two values asynchronously under the same keys that loadPreferences reads.
	 */
	public void savePreferences(MainActivity a) {
		SharedPreferences myPrefs = a.getSharedPreferences("SCHROTTGAME", 0);			
		SharedPreferences.Editor prefsEditor = myPrefs.edit();		
		prefsEditor.putLong("GOLDENERSCHROTT", pendingGolden);
		prefsEditor.putLong("GOLDENERSCHROTT2", boostPercent);
		prefsEditor.apply();
	}

	/**
	 * The value is narrowed to int before display.
	 */
	public void showFloatingGolden(long val) {
		floatingTexts.update((int)val);
	}

	/**
	 * Does nothing until the golden factory level is above 0. Each call adds 1 golden plus one
	 * more for every full 100 yellow percent, so 250 percent gives 1 + 2 = 3, and shows that
	 * amount rising from near the factory icon.
	 */
	public void collectGolden(GameView g) {
		if (g.buildingPanel.goldenFactoryLevel>0) {
			int mx = g.getW()-g.getW()/10;
			int my = g.getW()/6+		(g.getW()/12)+
					 (g.getHeight()/15);
			int golden = 1+g.buildingPanel.getYellowPercent(g)/100;
			
			floatingTexts.addText(mx, my, "+"+golden+" ", Color.YELLOW, 1000);
			addPendingGolden(g, golden);
		}
	}

	/**
	 * Records which target a press hit, checking the info icon first. A press on the button keeps
	 * restartStep so that consecutive taps can count up.
	 */
	public void onTouchDown(float x, float y, int gameW, int gameH) {
		if (x>detailRect.left-gameW/30 && x<detailRect.right+gameW/30 && y>detailRect.top-gameW/30 && y<detailRect.bottom+gameW/30)
			infoTapped=true;
		else if (x>buttonRect.left && x<buttonRect.right && y>buttonRect.top && y<buttonRect.bottom) {
			restartTapped=true;
			return;
		}
		// A press on the info icon, or outside both targets, cancels the restart sequence.
		restartStep=0;
	}
	
}
