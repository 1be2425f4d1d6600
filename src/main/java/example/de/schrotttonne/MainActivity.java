/*
 * Android entry activity that builds the game view and the ad services and saves the game on each
 * pause. The ad manager is given a callback that credits the ads panel and then shows the game
 * view's ad-watched dialog. click plays the system click sound for hits, shop changes and
 * purchases, but only while sound is enabled in the options.
 */
package example.de.schrotttonne;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.view.SoundEffectConstants;
import app.ads.AdManager;
import app.ads.Banner;

public class MainActivity extends Activity {
	
	public GameView gameView;
	public AdManager adManager;
	public Banner banner;
	public Context context;
	public int memoryClass;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		memoryClass = ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getMemoryClass();
		banner = new Banner();
		// The callback reads gameView when it runs rather than when it is created, so it relies on
		// gameView having been assigned by then.
		adManager = new AdManager(this, new Runnable() {
			public void run() {
				// a rewarded ad: x5 boost for an hour, counted by the ads panel
				gameView.menu.adPanel.onAdWatched(gameView);
				gameView.showAdWatchedDialog();
			}
		});
		
		gameView = new GameView(this, this);
		setContentView(gameView);
		// Saved progress is loaded after the view has been created and attached.
		gameView.loadProgress(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Progress is written on every pause, the last point at which saving is reliable.
		gameView.saveProgress(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		gameView.pauseGame();
	}
	
	// click feedback of a hit or a purchase while sound is on
	private void click() {
		if (gameView.menu.options.soundEnabled)
			gameView.playSoundEffect(SoundEffectConstants.CLICK);
	}
	
	public void onBinHit() {
		click();
	}
	
	public void onShopChanged() {
		click();
	}
	
	public void onUpgradePurchased() {
		click();
	}
}
