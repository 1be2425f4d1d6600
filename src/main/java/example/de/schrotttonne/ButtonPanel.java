/*
 * Runs a main menu laid out as a 3x3 grid of tiles cut from one sprite sheet, and passes each
 * touch and draw call to whichever sub-panel has its open flag set. The chains in handlePress,
 * handleDrag and handleTap test the flags in the same order, and the first open panel gets the
 * input. With no panel open, handlePress records the tile under the finger in selectedIndex.
 * handleTap opens that tile's panel only if the finger lifts inside the same tile, then clears the
 * selection. draw insets the selected tile so it looks pressed. load and save pass the activity to
 * each sub-panel in one fixed order.
 */
package example.de.schrotttonne;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import app.menu.AdPanel;
import app.menu.OptionsScreen;
import app.menu.RateScreen;

public class ButtonPanel {
	/**
	 * Row-major tile index (row*3 + column) from the last press; -1 means no tile is held.
	 */
	int selectedIndex = -1;
	/**
	 * destRect and srcRect are scratch rectangles overwritten by press, tap and draw. buttonRect
	 * is rebuilt on every draw as column 1, row 3 of the sheet.
	 */
	public Rect destRect, srcRect, buttonRect;
	public Bitmap buttonsBitmap;
	public OptionsScreen options;
	public Achievements achievements;
	public AdPanel adPanel;
	public AutoUpgradePanel autoUpgradePanel;
	public SpecialPanel scrapYard;
	public BarrelGame barrelGame;
	public RateScreen rateScreen;
	public LegendaryPanel legendaryPanel;
	
	public ButtonPanel(GameView v) {
		options = new OptionsScreen(v);
		achievements = new Achievements(v.getResources(), v);
		adPanel = new AdPanel(v);
		autoUpgradePanel = new AutoUpgradePanel(v);
		scrapYard = new SpecialPanel();
		barrelGame = new BarrelGame(v);
		rateScreen = new RateScreen(v);
		legendaryPanel = new LegendaryPanel();
		
		destRect = new Rect();
		srcRect = new Rect();
	}

	/**
	 * Grid tiles are W/3 squares. Their top is W/6 + H/20 + H*row/4.5, or H*row/4.2 on screens
	 * taller than 1.6 times their width. Example W=1080, H=1920: the ratio is 1.78, so row 1
	 * starts at 180+96+457=733 and ends at 1093.
	 */
	public void handleTap(float x, float y, MainActivity a) {
		if (options.open) {
			options.onTouchUp(x, y, a.gameView.getW(), a.gameView.getH());
		} else if (achievements.open){
			achievements.onTouchUp(x, y, a.gameView.getW(), a.gameView.getH(), a.gameView);
		} else if (adPanel.open){
			adPanel.onTouchUp(x, y, a.gameView.getW(),a.gameView.getH(),a.gameView);
		} else if (rateScreen.open){
			rateScreen.onTouchUp(x, y, a.gameView.getW(),a.gameView.getH(),a.gameView);
		} else if (autoUpgradePanel.open){
			autoUpgradePanel.onTouchUp(x, y, a.gameView.getW(),a.gameView.getH(),a.gameView);
		} else if (scrapYard.open){
			
			scrapYard.onRelease(x, y, a.gameView);
		} else if (barrelGame.open){
			barrelGame.onTouchUp(x, y, a.gameView);
		} else if (legendaryPanel.open){
			legendaryPanel.onTouchUp(x, y, a.gameView.getW(),a.gameView.getH(),a.gameView);
		} else {
	
			for (int x1 = 0; x1 < 3; x1++) {
				for (int y1 = 0; y1 < 3; y1++) {
					destRect.left = (a.gameView.getW() * x1) / 3;
					destRect.top = a.gameView.getW() / 6 + a.gameView.getH() / 20 + (int) (a.gameView.getH() * y1 / 4.5f);
					if ((float)a.gameView.getH()/a.gameView.getW() > 1.6)
						destRect.top = a.gameView.getW() / 6 + a.gameView.getH() / 20 + (int) (a.gameView.getH() * y1 / 4.2f);
					destRect.right = destRect.left + a.gameView.getW() / 3;
					destRect.bottom = destRect.top + a.gameView.getW() / 3;
					
					// a button fires only when released on the same cell it was pressed on
					if (x > destRect.left && x < destRect.right && y > destRect.top && y < destRect.bottom
							 && selectedIndex == y1*3+x1)
					{
						// Index mapping: 0 options, 1 achievements, 2 ad panel, 3 auto upgrade, 4
						// scrap yard, 5 barrel game, 6 rate screen, 7 legendary, 8 ad event.
						if (selectedIndex == 0)
						{
							options.open = true;
							
							a.gameView.slideOffset = a.gameView.getH();
						} else if (selectedIndex == 1) {
							achievements.open = true;
							// Starts the achievements list H - W/3 from the top. For 1080x1920
							// that is 1920-360=1560.
							achievements.scrollY = a.gameView.getH() - a.gameView.getW() * 2 / 6;
						} else if (selectedIndex == 2) {
							adPanel.open=true;
						} else if (selectedIndex == 3) {
							autoUpgradePanel.open = true;
						} else if (selectedIndex == 4){
							// Opens once tonnenLevel reaches 75, or once the scrap yard level has
							// moved off 1. draw uses the same test to show the lock tile.
							if (a.gameView.buildingPanel.tonnenLevel >= 75 || scrapYard.level != 1){
								scrapYard.open=true;
							} else {
								a.gameView.dialogs.showDialog(true, 4, a.gameView.getResources().getString(R.string.unlock4));
							}
						} else if (selectedIndex == 5){
							// Opens at tonnenLevel 150, or once the barrel game holds any money.
							// This matches the lock test in draw.
							if (a.gameView.buildingPanel.tonnenLevel >= 150 || barrelGame.money != 0){
								barrelGame.open = true;
							} else {
								a.gameView.dialogs.showDialog(true, 4, a.gameView.getResources().getString(R.string.unlock5));
							}
						} else if (selectedIndex == 6) {
							rateScreen.open = true;
						} else if (selectedIndex == 7) {

							// Without legendary progress this tile only shows an unlock dialog.
							if (!legendaryPanel.hasProgress()){
								a.gameView.dialogs.showDialog(true, 3, a.gameView.getResources().getString(R.string.unlocklegendary));
								
							} else {
								legendaryPanel.open = true;
							}
						} else if (selectedIndex == 8) {
							
							// While the x5 boost runs, the boost dialog replaces the offer to
							// watch an ad.
							if (a.gameView.isX5BoostActive()){
								a.gameView.dialogs.showBoostAd();
							} else {
								AlertDialog.Builder dialog = new AlertDialog.Builder(a);
						        dialog.setTitle("Event");
						        dialog.setMessage(a.gameView.getResources().getString(R.string.ad1));
						        // The yes-labelled button is registered as the negative button. It
						        // shows an ad when the ad manager has one ready, otherwise a
						        // dialog saying none are available.
						        dialog.setNegativeButton(a.gameView.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
						            public void onClick(DialogInterface dialog, int id) {
						            	if (a.adManager.isAdAvailable()) {
						            		a.adManager.showAd();	
						            	} else {
						            		AlertDialog.Builder noAdsDialog = new AlertDialog.Builder(a);
									        noAdsDialog.setTitle(a.gameView.getResources().getString(R.string.noAds1));
									        noAdsDialog.setMessage(a.gameView.getResources().getString(R.string.noAds2));
									        noAdsDialog.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
									            public void onClick(DialogInterface dialog, int id) {
									            	
									            }
									        });
									        noAdsDialog.show();
						            	}
						            }

						        });
						        // The no-labelled button only cancels the dialog.
						        dialog.setPositiveButton(a.gameView.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
						            public void onClick(DialogInterface dialog, int id) {
						            	dialog.cancel();
						            }

						        });
						        dialog.show();
							}
							
						}
					}
				}
			}
		}
		// Cleared after every release, including releases handled by an open panel or landing off
		// the grid. A stale press therefore cannot fire a later tap.
		selectedIndex = -1;
	}
	/**
	 * Drags reach only the open panel. The grid itself has no drag behaviour, so sliding a finger
	 * does not change selectedIndex.
	 */
	public void handleDrag(float x, float y, GameView g){
		if (options.open) {
			options.onTouchMove(x, y, g.getW(), g.getH());
		} else if (achievements.open){
			achievements.onTouchMove(x, y, g.getW(), g.getH());
		} else if (adPanel.open){
			adPanel.onTouchMove(x, y, g.getW(), g.getH());
		} else if (rateScreen.open){
			rateScreen.onTouchMove(x, y, g.getW(), g.getH());
		} else if (autoUpgradePanel.open){
			autoUpgradePanel.onTouchMove(x, y, g.getW(), g.getH());
		} else if (scrapYard.open){
			scrapYard.onMove(x, y, g.getW(), g.getH());
		} else if (barrelGame.open){
			barrelGame.setDragOrigin(x, y, g.getW(), g.getH());
		} else if (legendaryPanel.open){
			legendaryPanel.onTouchMove(x, y, g.getW(), g.getH());
		}
	}
	/**
	 * When a panel is open, it draws instead of the grid. The chain here has no options branch, so
	 * while options is open, control falls through to the grid drawing.
	 */
	public void draw(Canvas c, GameView g){
		if (buttonsBitmap == null){
			// && binds tighter than ||. The large sheet is used when width is at least 700 and
			// memoryClass at least 30, or when width is at least 1000 regardless of memory. The
			// sheet is decoded once and then cached in buttonsBitmap.
			if (g.getW() >= 700 && g.activity.memoryClass >= 30 || g.getW() >= 1000)
				buttonsBitmap = BitmapFactory.decodeResource(g.getResources(), R.drawable.buttons);
			else
				buttonsBitmap = BitmapFactory.decodeResource(g.getResources(), R.drawable.buttons_small);
		}
		
		// The sheet is split into 3 columns and 4 rows of tiles. A 900x1200 sheet gives 300x300
		// tiles.
		int w = g.menu.buttonsBitmap.getWidth()/3;
		int h = g.menu.buttonsBitmap.getHeight()/4;
		
		buttonRect = new Rect(w,h*3,w*2,h*4);
		
		if (achievements.open){
			achievements.draw(c, g.getW(), g.getH(), g.getW()/6, g, g.strings);
		} else if (adPanel.open){
			adPanel.draw(c, g.getW(), g.getH(), g);
		} else if (rateScreen.open){
			rateScreen.draw(c, g.getW(), g.getH(), g);
		} else if (autoUpgradePanel.open){
			autoUpgradePanel.draw(c, g.getW(), g.getH(), g);
		} else if (scrapYard.open){
			scrapYard.draw(c, g.getW(), g.getH(), g);
		} else if (barrelGame.open){
			barrelGame.draw(c, g.getW(), g.getH(), g);
		} else if (legendaryPanel.open){
			legendaryPanel.draw(c, g.getW(), g.getH(), g);
		} else {
		
			
			Paint p = new Paint();
			p.setAntiAlias(true);
			
			// Draws the top part of the bottom bar's shadow as a strip from W/6 down by W/30. At
			// W=1080 it covers y 180 to 216.
			destRect.left = 0;
			destRect.right = g.getW();
			destRect.top = g.getW()/6;
			destRect.bottom = destRect.top + g.getW()/6/5;
			c.drawBitmap(g.bottomBar.shadow, g.bottomBar.shadowTopRect, destRect, p);
			
			p.setColor(Color.DKGRAY);
			p.setTextSize(g.getW()/10);
			p.setTextAlign(Align.CENTER);
			for (int x = 0; x < 3; x++){
				for (int y = 0; y < 3; y++){
					
					// A pressed tile is inset by W/100 on every side: left and top move by offset,
					// and width and height shrink by 2*offset. At W=1080 that is 10 pixels.
					int offset = 0;
					if (selectedIndex == y*3+x){
						offset += g.getW()/100; 
					} 
					
					// Rows 0 to 2 of the sheet hold the nine button faces in the same row-major
					// order as the index.
					srcRect.left = w * x;
					srcRect.top = h * y;
					srcRect.right = srcRect.left+w;
					srcRect.bottom = srcRect.top+h;
					
					// locked buttons show the lock tile instead
					if (y*3+x == 4 && (g.buildingPanel.tonnenLevel < 75 && scrapYard.level == 1) ||
									(y*3+x == 5 && g.buildingPanel.tonnenLevel < 150 && barrelGame.money == 0) ||
									(y*3+x == 7 && !legendaryPanel.hasProgress()))
					{
						srcRect.left = w*2;
						srcRect.top = h*3;
						srcRect.right = srcRect.left+w;
						srcRect.bottom = srcRect.top+h;
					}
					
					destRect.left = (g.getW() * x) / 3 + offset;
					destRect.top = g.getW() / 6 + g.getH() / 20 + (int) (g.getH() * y / 4.5f) + offset;
					
					if ((float)g.getH()/g.getW() > 1.6)
						destRect.top = g.getW() / 6 + g.getH() / 20 + (int) (g.getH() * y / 4.2f) + offset;
					
					destRect.right = destRect.left + g.getW() / 3 - 2*offset;
					destRect.bottom = destRect.top + g.getW() / 3 - 2*offset;
					
					
					c.drawBitmap(buttonsBitmap, srcRect, destRect, p);
				}
				// Sits inside the column loop. When an ad is ready and no boost is active, it
				// overlays the achievements icon near the right edge of the third row, a W/7
				// square.
				if (g.activity.adManager.isAdAvailable() && !g.activity.gameView.isX5BoostActive()){
					int offset=0;
					// Pressing tile 8 moves this icon left and down by W/100, following the tile's
					// inset.
					if (selectedIndex == 8)
						offset += g.getW()/100;
					
					destRect.left = g.getW()*25/30-offset;
					destRect.top = g.getW() / 6 + g.getH() / 20 + (int) (g.getH() * 2 / 4.5f) + offset;
					if ((float)g.getH()/g.getW() > 1.6)
						destRect.top = g.getW() / 6 + g.getH() / 20 + (int) (g.getH() * 2 / 4.2f) + offset;
					
					destRect.right = destRect.left + g.getW() / 7;
					destRect.bottom = destRect.top + g.getW() / 7;
					c.drawBitmap(g.menu.achievements.bitmap, g.menu.achievements.iconRect, destRect, p);
				}
			}
		}
	}

	/**
	 * Each sub-panel restores its own state. The open flags and selectedIndex are not part of it.
	 */
	public void load(MainActivity a){
		options.loadSettings(a);
		achievements.load(a);
		adPanel.load(a);
		autoUpgradePanel.load(a);
		scrapYard.load(a);
		legendaryPanel.load(a);
		barrelGame.load(a);
	}
	/**
	 * Same order as load, so each panel writes what it later reads.
	 */
	public void save(MainActivity a){
		options.saveSettings(a);
		achievements.save(a);
		adPanel.save(a);
		autoUpgradePanel.save(a);
		scrapYard.save(a);
		legendaryPanel.save(a);
		barrelGame.save(a);
	}

	/**
	 * Only records which tile is held; nothing opens until handleTap. The bounds use strict
	 * comparisons, so a touch exactly on a tile edge selects nothing.
	 */
	public void handlePress(float x, float y, MainActivity a) {
		if (options.open) {
			options.onTouchDown(x, y, a.gameView.getW(), a.gameView.getH());
		} else if (achievements.open){
			achievements.onTouchDown(x, y, a.gameView.getW(), a.gameView.getH());
		} else if (adPanel.open){
			adPanel.onTouchDown(x, y, a.gameView);
		} else if (rateScreen.open){
			rateScreen.onTouchDown(x, y, a.gameView);
		} else if (autoUpgradePanel.open){
			autoUpgradePanel.onTouchDown(x, y, a.gameView);
		} else if (scrapYard.open){
			scrapYard.onPress(x, y,a.gameView);
		} else if (barrelGame.open){
			barrelGame.onTouchDown(x, y, a.gameView);
		} else if (legendaryPanel.open){
			legendaryPanel.onTouchDown(x, y, a.gameView);
		} else {
			for (int x1 = 0; x1 < 3; x1++) {
				for (int y1 = 0; y1 < 3; y1++) {
					destRect.left = (a.gameView.getW() * x1) / 3;
					destRect.top = a.gameView.getW() / 6 + a.gameView.getH() / 20 + (int) (a.gameView.getH() * y1 / 4.5f);
					if ((float)a.gameView.getH()/a.gameView.getW() > 1.6)
						destRect.top = a.gameView.getW() / 6 + a.gameView.getH() / 20 + (int) (a.gameView.getH() * y1 / 4.2f);
					destRect.right = destRect.left + a.gameView.getW() / 3;
					destRect.bottom = destRect.top + a.gameView.getW() / 3;
					
					// If several tiles matched, the last one in the loop would win, but W/3
					// columns do not overlap.
					if (x > destRect.left && x < destRect.right && y > destRect.top && y < destRect.bottom) {
						selectedIndex = y1*3+x1;
					}
				}
			}
		}
	}
}
