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
	boolean running=false;
	public int screenMode = 0; // 0 -> logic, 1 -> helperPanel, 2 -> buildingPanel, 3 -> upgradePanel
	int slideOffset = 0;
	Rect slideRect = new Rect();
	public MainActivity activity  = null;
	
	int greenColor = Color.rgb(0,200,83);
	int backgroundColor = Color.rgb(51,219,165);
	int brownColor = 	Color.rgb(157,115,73);
	int lightBrownColor = Color.rgb(251,193,131);
	int currentColor = brownColor;
	boolean initialized=false;
	    
	public long boostStartTime=0; //Zeitpunkt, ab dem ein x5-Boost für eine Stunde gilt
	
    public GameStrings images;
    public Sprites logic;
    public BottomBar iconRenderer;
    public FactoryScreen helperPanel;
    public ButtonPanel upgradePanel;
    public ShopPanel buildingPanel;
    public MinigameManager overlay;
    public PopupDialog dialogs;
    public TempoAnimator effects;
    public GameLoopThread timer;
    
    public boolean isX5BoostActive() {
    	if (getX5BoostTimeLeft()>=0)
    		return true;
    	else
    		return false;
    }
    
    public long getBonusFaktor() {
    	float f1 = ((float)helperPanel.factoryPanel.boostPercent)/100+1;
    	
    	float f2 = ((float)upgradePanel.specialPanel.boost())/100;
    	
    	float f3 = f2/100+1;
    	float f4 = f1*f3-1;
    	return (long)(f4*100);
    }
       
    public long getX5BoostTimeLeft() {
    	return boostStartTime+(60*1000*60)-System.currentTimeMillis();
    }
    
    public void loadProgress(MainActivity a){
    	logic.load(a);
    	helperPanel.load(a);
    	upgradePanel.load(a);
    	buildingPanel.load(a);
    	overlay.load(a);
    }
    
    public void saveProgress(MainActivity a){
    	logic.save(a);
    	buildingPanel.save(a);
    	upgradePanel.save(a);
    	helperPanel.save(a);
    	overlay.save(a);
    }
    
    public void resetGame() {
    	logic.totalScore.reset();
    	this.logic.bonusCount = 0;
    	this.logic.spinAngle = 0;
    	this.logic.spinTicks = 0;
    	this.logic.setColorIndex(0);
    	buildingPanel.reset();
    	helperPanel.reset();
    	screenMode = 0;
    	iconRenderer.selected = 0;
    	buildingPanel.tab = 0;
    	iconRenderer.reset();
    	logic.totalScore.reset();
    }

    public int getW() {
    	return super.getWidth();
    }
    
    public int getH() {
    	if (activity.banner.isVisible())
    		return super.getHeight()-activity.banner.getHeight();
    	else
    		return super.getHeight();
    }
    
    public float getRatio() {
    	return (float)getHeight()/getWidth();
    }
    
    private Paint paint;
        
    public void pauseGame() {
    	timer.setRunning(false);
    	logic.running=false;
    	running=false;
    }  
    
    public void drawBackground(Canvas c, Paint p) {
    	c.drawColor(backgroundColor);
    }      
    
    public void showAdWatchedDialog() {
        boostStartTime = System.currentTimeMillis();
    
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    	
        builder.setTitle("Info");
   
        builder.setMessage(activity.context.getResources().getString(R.string.adWatched));
    	
        builder.setNeutralButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
               });
  
        builder.show();
    }

    
    public GameView(Context context, MainActivity a) {
        super(context);
                 
        activity = a;
 
        getHolder().addCallback(new SurfaceHolder.Callback() {
            
	        public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2,
	                int arg3) {
	        }
	 
	        public void surfaceCreated(SurfaceHolder arg0) {
	        			
	            try {
		            GameView g = GameView.this;
		            g.timer.start();
	            }
	            catch (Exception e) {
	            }
	            running=true;
	        }
	 
	        public void surfaceDestroyed(SurfaceHolder arg0) {
	        	running = false;	        	
	        }
	 
	    });

        
        images = new GameStrings();
        images.loadStrings(getResources());
        NumberNames.setLanguage(getResources().getString(R.string.language));
        logic = new Sprites(this,getResources());
        iconRenderer = new BottomBar(getResources());
        helperPanel = new FactoryScreen(this);
        upgradePanel = new ButtonPanel(this);
        buildingPanel = new ShopPanel(getResources());
        overlay = new MinigameManager(getResources(), images);
        dialogs = new PopupDialog(this);
        effects = new TempoAnimator();
        
        timer=new GameLoopThread(this);
        timer.setRunning(true);
        
        paint = new Paint();
        paint.setAntiAlias(true);
        
        running=false;
    }    
    
    @Override
    protected void onDraw(Canvas c) {    
    	if (running)
    	if (c!=null) {

    	  if (!initialized) {
    		  upgradePanel.helpPanel.prepare(c,getW(),getH(),0,this,images);
			  initialized=true;
    	  }
    		
    	  if (overlay.active||upgradePanel.shopPanel.open) {
    		  // the header bar slides out before the overlay is shown
    		  if (slideOffset>0)
    				if (getH()/100>1)
    					slideOffset-=getH()/15;
    				else
    					slideOffset-=1;
    		  else
    			  slideOffset=0;
    		  
    		  c.drawColor(backgroundColor);
    		  if (slideOffset>0) {
    			  iconRenderer.draw(c, getW(), getH(),  screenMode, this);
    		  }
    		  c.translate(0, slideOffset);
    		  
    		  if (overlay.active)
    			  overlay.draw(c, getW(), getH(), this, paint);
    		  else 
	    		  upgradePanel.shopPanel.draw(c, getW(), getH(), this);
    	  }
    	  else {
	    		  drawBackground(c, paint);
	    		  
	    		  if (screenMode == 0)
	    			  logic.draw(c, getW(), getH(), this);		  
	    		  	    		  
	    		  if (screenMode==1)
	    			  helperPanel.draw(c, getW(), getH(), this);   
	    		  
	    		  if (screenMode==2) {
	    			  buildingPanel.draw(c, this);
	    		  }
	    		  
	    		  if (screenMode==3) {
	    			  upgradePanel.draw(c, this);
	    		  }
	    		  
	    		  if (iconRenderer.active) {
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
	    		  if (!( upgradePanel.helpPanel.open ||upgradePanel.eventPanel.open || upgradePanel.adPanel.open ||upgradePanel.specialPanel.open || upgradePanel.unlockPanel.open || upgradePanel.bonusPanel.open||upgradePanel.legendaryPanel.open))
	    			  iconRenderer.draw(c, getW(), getH(),  screenMode, this);
	    	  	   			
	    		paint.setColor(Color.DKGRAY);
	    		paint.setTextSize(getW()/14);
	    		paint.setTextAlign(Paint.Align.CENTER);    		    		
    	  }
    		  
    	  if (!(upgradePanel.shopPanel.open)) {
    		  if (screenMode==0) {
    			  effects.draw(this, c, paint);
    		  }
    	  }   	  
    	  
    	  if (dialogs.isActive())
    		  dialogs.draw(c,paint);   	
    	  
    	  if (this.getH() != this.getHeight())
    	  c.drawRect(0, getH(),getWidth(), getHeight(), paint);
    	}  
    	
    	if (screenMode != 2) {
    		if (buildingPanel != null) {
    			buildingPanel.leftSlot=-1;
    			buildingPanel.pullOffset=-20;
    		}
    	}
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {   	
    	synchronized (getHolder()) {
    		
    	  switch	(event.getAction()) {
    	  case MotionEvent.ACTION_MOVE:  {
    		if (dialogs.isActive())
    			dialogs.onTouchMove(event.getX(), event.getY());
    		else if (overlay.active)
    			overlay.onIdleTouch(event.getX(), event.getY(), getW(), getH() );
    		else {
    			if (screenMode==1) 
    				helperPanel.onTouchMove(event.getX(), event.getY(), getW(), getH()); 
    			if (screenMode==2) 
    				buildingPanel.onTouchMove(event.getX(), event.getY(), getW(), getH(), this);
    			if (screenMode==3) 
    				upgradePanel.handleDrag(event.getX(), event.getY(), this);
    		}
    		break;
    	  }
    	  case MotionEvent.ACTION_DOWN: {
    		logic.totalClicks++;
    		if (!dialogs.isActive() && !upgradePanel.shopPanel.open && screenMode==0)
    			if (effects.handleTouch(this,event.getX(), event.getY()))
    				return false;
    		  	
    		  if (dialogs.isActive()) {
    			dialogs.onTouchDown(event.getX(), event.getY());
    		}
    		
    		  else if (overlay.active)
    			  overlay.onTouchDown(event.getX(), event.getY(), getW(), getH());
    		  else {
    	    if (screenMode==0) {      	    	    	
    	    	
    	    	logic.onPress(event.getX(), event.getY(), getW(), getH(), activity);    	    	
    	    	    	    	    	
    	    }
	    		  	    	  
    	    if (screenMode==1)
    	      helperPanel.onTouchDown(event.getX(), event.getY(), getW(), getH());    
    	    if (screenMode==2) {
    	    	buildingPanel.onTouchDown(event.getX(), event.getY(), getW(), getH(), this);
    	    }
    	    if (screenMode==3) {
    	    	upgradePanel.handlePress(event.getX(), event.getY(), activity);
    	    }
    	   
    	    if (!(upgradePanel.helpPanel.open ||upgradePanel.shopPanel.open ||upgradePanel.eventPanel.open ||upgradePanel.adPanel.open || upgradePanel.specialPanel.open || upgradePanel.unlockPanel.open || upgradePanel.bonusPanel.open||upgradePanel.legendaryPanel.open))
    	      iconRenderer.onTouchDown(event.getX(), event.getY(), getW(), getH());
    	  }
    		break;
    	  }
        case MotionEvent.ACTION_UP:
      		if (dialogs.isActive()) {
      			dialogs.onTouchUp(event.getX(), event.getY());
      		}
      		else if (overlay.active)
      			overlay.onTouch(event.getX(), event.getY(), getW(), getH(), this);
      		else {
      			
      			logic.onRelease(event.getX(), event.getY(), getW(), getH(), activity);
      			
        	    if (screenMode==1) 
        	      helperPanel.onTouchUp(event.getX(), event.getY(), getW(), getH(), this); 
        	    if (screenMode==2) 
        	    	buildingPanel.onTouchUp(event.getX(), event.getY(), getW(), getH(), this); 
        	    if (screenMode==3) {        	      
        	      upgradePanel.handleTap(event.getX(), event.getY(), activity); 
        	    }
          	    if (!(upgradePanel.helpPanel.open ||upgradePanel.shopPanel.open ||upgradePanel.eventPanel.open ||upgradePanel.adPanel.open || upgradePanel.specialPanel.open || upgradePanel.unlockPanel.open || upgradePanel.bonusPanel.open||upgradePanel.legendaryPanel.open))
        	      iconRenderer.onTouchUp(event.getX(), event.getY(), getW(), getH(), activity);     	      
          	}
      		break;
    	}   
    	
    	}   
    	
        return true;
    }
      
}
