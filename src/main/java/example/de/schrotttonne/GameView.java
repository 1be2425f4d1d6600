/*
 * Hosts the game on a SurfaceView: the constructor builds every screen and helper object, onDraw
 * paints the frame for the current screenMode, and onTouchEvent routes each touch to whichever
 * layer owns input at that moment. Drawing and input follow the same priority: a popup dialog
 * first, then an active minigame or the options overlay, then the screen chosen by screenMode. The
 * bottom bar is added only while no menu panel is open. The running flag goes up when the surface
 * is created and down when it is destroyed or the game is paused, and onDraw paints nothing while
 * it is false. The class also holds shared boost state: the one-hour x5 boost window and the
 * combined bonus percentage.
 */
package example.de.schrotttonne;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import app.bignum.NumberNames;
import app.bignum.PopupDialog;
import app.bignum.TempoAnimator;
import app.minigame.MinigameManager;

public class GameView extends SurfaceView {	
	/**
	 * Set in surfaceCreated and cleared in surfaceDestroyed or pauseGame; onDraw paints only while
	 * it is true.
	 */
	boolean running=false;
	public int screenMode = 0; // 0 -> logic, 1 -> factoryScreen, 2 -> buildingPanel, 3 -> menu
	/**
	 * Vertical pixel offset of the overlay while the header bar slides away; onDraw counts it down
	 * to 0 and translates the canvas by it.
	 */
	int slideOffset = 0;
	Rect slideRect = new Rect();
	public MainActivity activity  = null;
	
	int greenColor = Color.rgb(0,200,83);
	int backgroundColor = Color.rgb(51,219,165);
	int brownColor = 	Color.rgb(157,115,73);
	int lightBrownColor = Color.rgb(251,193,131);
	int currentColor = brownColor;
	/**
	 * Set once the first drawn frame has prepared the achievements panel, so that preparation runs
	 * only once per view.
	 */
	boolean initialized=false;
	    
	public long boostStartTime=0; //Zeitpunkt, ab dem ein x5-Boost für eine Stunde gilt
	
    public GameStrings strings;
    public Sprites logic;
    public BottomBar bottomBar;
    public FactoryScreen factoryScreen;
    public ButtonPanel menu;
    public ShopPanel buildingPanel;
    public MinigameManager minigames;
    public PopupDialog dialogs;
    public TempoAnimator effects;
    public GameLoopThread timer;
    
    /**
     * Active from the moment the boost starts until exactly one hour later; with boostStartTime
     * still 0 the time left is far below zero, so the boost reads as inactive.
     */
    public boolean isX5BoostActive() {
    	if (getX5BoostTimeLeft()>=0)
    		return true;
    	else
    		return false;
    }
    
    /**
     * Multiplies the golden factory factor by the scrap yard factor and returns the combined extra
     * in percent, truncated by the final cast. Example: boostPercent 100 and scrapYard.boost()
     * 5000 give f1 = 2, f2 = 50, f3 = 50/100 + 1 = 1.5, f4 = 2 * 1.5 - 1 = 2, so the result is
     * 200.
     */
    public long getBonusFaktor() {
    	float f1 = ((float)factoryScreen.goldenFactory.boostPercent)/100+1;
    	
    	float f2 = ((float)menu.scrapYard.boost())/100;
    	
    	float f3 = f2/100+1;
    	float f4 = f1*f3-1;
    	return (long)(f4*100);
    }
       
    /**
     * Milliseconds left in the window of 60 * 1000 * 60 = 3,600,000 ms that began at
     * boostStartTime; the value goes negative once the window has passed.
     */
    public long getX5BoostTimeLeft() {
    	return boostStartTime+(60*1000*60)-System.currentTimeMillis();
    }
    
    /**
     * Each component restores its own state from the activity; bottomBar, strings and
     * boostStartTime are not loaded here.
     */
    public void loadProgress(MainActivity a){
    	logic.load(a);
    	factoryScreen.load(a);
    	menu.load(a);
    	buildingPanel.load(a);
    	minigames.load(a);
    }
    
    /**
     * Writes the same five components that loadProgress reads, in a different order.
     */
    public void saveProgress(MainActivity a){
    	logic.save(a);
    	buildingPanel.save(a);
    	menu.save(a);
    	factoryScreen.save(a);
    	minigames.save(a);
    }
    
    /**
     * Returns the run to its starting state: main-screen score, bonus count, spin and colour, the
     * shop and factory screens, and navigation back to screen 0 with the first tab and bottom-bar
     * entry. Menu, minigame and boost-window state are not touched here.
     */
    public void resetGame() {
    	logic.totalScore.reset();
    	this.logic.bonusCount = 0;
    	this.logic.spinAngle = 0;
    	this.logic.spinTicks = 0;
    	this.logic.setColorIndex(0);
    	buildingPanel.reset();
    	factoryScreen.reset();
    	screenMode = 0;
    	bottomBar.selected = 0;
    	buildingPanel.tab = 0;
    	bottomBar.reset();
    	logic.totalScore.reset();
    }

    public int getW() {
    	return super.getWidth();
    }
    
    /**
     * Usable drawing height, which is the full view height minus the ad banner while the banner is
     * visible; layouts that use it stop at the banner's top edge.
     */
    public int getH() {
    	if (activity.banner.isVisible())
    		return super.getHeight()-activity.banner.getHeight();
    	else
    		return super.getHeight();
    }
    
    /**
     * Uses the full view height rather than getH, so the ratio stays the same when the banner
     * appears or hides.
     */
    public float getRatio() {
    	return (float)getHeight()/getWidth();
    }
    
    private Paint paint;
        
    /**
     * Clears the loop thread's flag as well as the logic and view flags; surfaceCreated later sets
     * only this view's flag again.
     */
    public void pauseGame() {
    	timer.setRunning(false);
    	logic.running=false;
    	running=false;
    }  
    
    public void drawBackground(Canvas c, Paint p) {
    	c.drawColor(backgroundColor);
    }      
    
    /**
     * Starts the one-hour boost at the current time before the dialog appears, so closing the
     * dialog has no effect on the boost.
     */
    public void showAdWatchedDialog() {
        boostStartTime = System.currentTimeMillis();
    
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    	
        builder.setTitle("Info");
   
        builder.setMessage(activity.context.getResources().getString(R.string.adWatched));
    	
        // The listener is empty because the dialog button dismisses the dialog on its own after a
        // click.
        builder.setNeutralButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
               });
  
        builder.show();
    }

    
    /**
     * Loads the strings and sets the number-name language before building the components that take
     * resources or strings. The loop thread is created with its running flag already set, but it
     * is started only once the surface exists.
     */
    public GameView(Context context, MainActivity a) {
        super(context);
                 
        activity = a;
 
        getHolder().addCallback(new SurfaceHolder.Callback() {
            
	        public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2,
	                int arg3) {
	        }
	 
	        public void surfaceCreated(SurfaceHolder arg0) {
	        			
	            // Any exception from starting the loop thread is ignored, and the view is marked
	            // running either way.
	            try {
		            timer.start();
	            }
	            catch (Exception e) {
	            }
	            running=true;
	        }
	 
	        public void surfaceDestroyed(SurfaceHolder arg0) {
	        	// Only the view flag drops here; the loop thread keeps its own running flag.
	        	running = false;	        	
	        }
	 
	    });

        
        strings = new GameStrings();
        strings.loadStrings(getResources());
        NumberNames.setLanguage(getResources().getString(R.string.language));
        logic = new Sprites(this,getResources());
        bottomBar = new BottomBar(getResources());
        factoryScreen = new FactoryScreen(this);
        menu = new ButtonPanel(this);
        buildingPanel = new ShopPanel(getResources());
        minigames = new MinigameManager(getResources(), strings);
        dialogs = new PopupDialog(this);
        effects = new TempoAnimator();
        
        timer=new GameLoopThread(this);
        timer.setRunning(true);
        
        paint = new Paint();
        paint.setAntiAlias(true);
        
        // Stays false until surfaceCreated, so onDraw paints nothing before the surface exists.
        running=false;
    }    
    
    /**
     * Paints one frame while the view is running and has a canvas. The frame is either a
     * full-screen minigame or options overlay, or the current screen with the slide panel and
     * bottom bar; dialogs and the banner strip are painted on top afterwards.
     */
    @Override
    protected void onDraw(Canvas c) {    
    	if (running)
    	if (c!=null) {

    	  // The achievements panel is laid out once, using the first canvas and the usable height
    	  // at that moment.
    	  if (!initialized) {
    		  menu.achievements.prepare(c,getW(),getH(),0,this,strings);
			  initialized=true;
    	  }
    		
    	  // Each frame the offset shrinks by a fifteenth of the usable height, or by 1 pixel when
    	  // that height is below 200. For example, with getH 1500 it drops by 100 per frame, and a
    	  // negative result is clamped to 0 on the next frame.
    	  if (minigames.active||menu.options.open) {
    		  // the header bar slides out before the overlay is shown
    		  if (slideOffset>0)
    				if (getH()/100>1)
    					slideOffset-=getH()/15;
    				else
    					slideOffset-=1;
    		  else
    			  slideOffset=0;
    		  
    		  c.drawColor(backgroundColor);
    		  // While the overlay is still sliding, the bottom bar is drawn before the
    		  // translation; once the offset reaches 0 it is skipped.
    		  if (slideOffset>0) {
    			  bottomBar.draw(c, getW(), getH(),  screenMode, this);
    		  }
    		  // Everything drawn after this point is shifted down by slideOffset, including the
    		  // dialogs and banner strip below, because the translation stays on the canvas.
    		  c.translate(0, slideOffset);
    		  
    		  if (minigames.active)
    			  minigames.draw(c, getW(), getH(), this, paint);
    		  else 
	    		  menu.options.draw(c, getW(), getH(), this);
    	  }
    	  else {
	    		  drawBackground(c, paint);
	    		  
	    		  if (screenMode == 0)
	    			  logic.draw(c, getW(), getH(), this);		  
	    		  	    		  
	    		  if (screenMode==1)
	    			  factoryScreen.draw(c, getW(), getH(), this);   
	    		  
	    		  if (screenMode==2) {
	    			  buildingPanel.draw(c, this);
	    		  }
	    		  
	    		  if (screenMode==3) {
	    			  menu.draw(c, this);
	    		  }
	    		  
	    		  // A background-coloured, view-wide rectangle slides horizontally, spanning from
	    		  // W/6 below the top to W/6 above the usable bottom. Its left edge follows the
	    		  // loop thread's transitionTimer: while rising it moves from -W at t = 0 to 0 at
	    		  // t = 25, and otherwise from 0 at t = 25 back to -W at t = 50. For example, W =
	    		  // 1000 and t = 10 while rising gives left = -1000 + 1000*10/25 = -600.
	    		  if (bottomBar.active) {
	    			  paint.setColor(backgroundColor);	  
	    			  
	    			  if (timer.rising)
	    				  slideRect.left = -getW()+(getW()*timer.transitionTimer/25);
	    			  else
	    				  slideRect.left = -getW()+(getW()*(50-timer.transitionTimer)/25);
	    			  slideRect.top = getW()/6;
	    			  slideRect.right = slideRect.left +getW();
	    			  slideRect.bottom = getH()- getW()/6;	    			    			  
	    			  c.drawRect(slideRect, paint);
	    		  }
	    		  
	    		  //Draw button bar only if no panel is open
	    		  if (!( menu.achievements.open ||menu.autoUpgradePanel.open || menu.adPanel.open ||menu.scrapYard.open || menu.barrelGame.open || menu.rateScreen.open||menu.legendaryPanel.open))
	    			  bottomBar.draw(c, getW(), getH(),  screenMode, this);
	    	  	   			
	    		// These text settings come after all drawing in this branch and remain on the
	    		// shared paint for the effects and dialogs drawn next.
	    		paint.setColor(Color.DKGRAY);
	    		paint.setTextSize(getW()/14);
	    		paint.setTextAlign(Paint.Align.CENTER);    		    		
    	  }
    		  
    	  // Effects are drawn only when screenMode is 0 and never over the options overlay, even
    	  // while a minigame is active.
    	  if (!(menu.options.open)) {
    		  if (screenMode==0) {
    			  effects.draw(this, c, paint);
    		  }
    	  }   	  
    	  
    	  if (dialogs.isActive())
    		  dialogs.draw(c,paint);   	
    	  
    	  // While the banner is visible, the strip between getH and the full height is filled with
    	  // whatever colour the shared paint last held.
    	  if (this.getH() != this.getHeight())
    	  c.drawRect(0, getH(),getWidth(), getHeight(), paint);
    	}  
    	
    	// Runs on every call, even when not running: while the shop screen is not showing, its
    	// selected slot is cleared and its hold counter is reset to -20.
    	if (screenMode != 2) {
    		if (buildingPanel != null) {
    			buildingPanel.leftSlot=-1;
    			buildingPanel.holdFrames=-20;
    		}
    	}
    }

    /**
     * Dispatches each touch while holding the surface holder's lock, so touches do not interleave
     * with other code that locks the same holder. Actions other than move, down and up fall
     * through unhandled but are still reported as consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {   	
    	synchronized (getHolder()) {
    		
    	  switch	(event.getAction()) {
    	  // Moves have no handler on the main screen; only screens 1 to 3 react to dragging.
    	  case MotionEvent.ACTION_MOVE:  {
    		if (dialogs.isActive())
    			dialogs.onTouchMove(event.getX(), event.getY());
    		else if (minigames.active)
    			minigames.onTouchMove(event.getX(), event.getY(), getW(), getH() );
    		else {
    			if (screenMode==1) 
    				factoryScreen.onTouchMove(event.getX(), event.getY(), getW(), getH()); 
    			if (screenMode==2) 
    				buildingPanel.onTouchMove(event.getX(), event.getY(), getW(), getH(), this);
    			if (screenMode==3) 
    				menu.handleDrag(event.getX(), event.getY(), this);
    		}
    		break;
    	  }
    	  case MotionEvent.ACTION_DOWN: {
    		// Every press is counted, including presses that a dialog, minigame or effect then
    		// takes.
    		logic.totalClicks++;
    		// A hit effect consumes the press; returning false for ACTION_DOWN means Android
    		// delivers no further move or up events of that gesture to this view.
    		if (!dialogs.isActive() && !menu.options.open && screenMode==0)
    			if (effects.handleTouch(this,event.getX(), event.getY()))
    				return false;
    		  	
    		  if (dialogs.isActive()) {
    			dialogs.onTouchDown(event.getX(), event.getY());
    		}
    		
    		  else if (minigames.active)
    			  minigames.onTouchDown(event.getX(), event.getY(), getW(), getH());
    		  else {
    	    if (screenMode==0) {      	    	    	
    	    	
    	    	logic.onPress(event.getX(), event.getY(), getW(), getH(), activity);    	    	
    	    	    	    	    	
    	    }
	    		  	    	  
    	    if (screenMode==1)
    	      factoryScreen.onTouchDown(event.getX(), event.getY(), getW(), getH());    
    	    if (screenMode==2) {
    	    	buildingPanel.onTouchDown(event.getX(), event.getY(), getW(), getH(), this);
    	    }
    	    if (screenMode==3) {
    	    	menu.handlePress(event.getX(), event.getY(), activity);
    	    }
    	   
    	    if (!(menu.achievements.open ||menu.options.open ||menu.autoUpgradePanel.open ||menu.adPanel.open || menu.scrapYard.open || menu.barrelGame.open || menu.rateScreen.open||menu.legendaryPanel.open))
    	      bottomBar.onTouchDown(event.getX(), event.getY(), getW(), getH());
    	  }
    		break;
    	  }
        case MotionEvent.ACTION_UP:
      		if (dialogs.isActive()) {
      			dialogs.onTouchUp(event.getX(), event.getY());
      		}
      		else if (minigames.active)
      			minigames.onTouch(event.getX(), event.getY(), getW(), getH(), this);
      		else {
      			
      			// Called on every release outside dialogs and minigames, whatever screenMode is,
      			// whereas logic.onPress runs only when screenMode is 0.
      			logic.onRelease(event.getX(), event.getY(), getW(), getH(), activity);
      			
        	    if (screenMode==1) 
        	      factoryScreen.onTouchUp(event.getX(), event.getY(), getW(), getH(), this); 
        	    if (screenMode==2) 
        	    	buildingPanel.onTouchUp(event.getX(), event.getY(), getW(), getH(), this); 
        	    if (screenMode==3) {        	      
        	      menu.handleTap(event.getX(), event.getY(), activity); 
        	    }
          	    if (!(menu.achievements.open ||menu.options.open ||menu.autoUpgradePanel.open ||menu.adPanel.open || menu.scrapYard.open || menu.barrelGame.open || menu.rateScreen.open||menu.legendaryPanel.open))
        	      bottomBar.onTouchUp(event.getX(), event.getY(), getW(), getH(), activity);     	      
          	}
      		break;
    	}   
    	
    	}   
    	
        return true;
    }
      
}
