/*
 * Moves one bin sprite from right to left across the view on a sine-shaped path, with two
 * counter-rotating wheel bitmaps behind it. update spawns a new bin every 60000 / mixedBinLevel
 * ms, moves it, and fades the collect flash. draw computes bounds, which handleTouch later uses as
 * its hit area. A bin is collected once, either by touch or automatically when magnetCollects is
 * set, and the flash then enlarges the sprite until it disappears.
 */
package app.bignum;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import example.de.schrotttonne.GameView;

import java.util.Random;

public class TempoAnimator
{
	int msUntilNextBin = 10000;

	int angle;

	int travelX = 0;

	int dotWidth;

	Rect bounds = new Rect(), drawRect = new Rect();

	Random r = new Random();

	int binColor = 0;

	boolean firstFrame = true;

	int flashAlpha;

	long lastBpm = 0;

	boolean collected;

	private boolean magnetCollects = false;

	public TempoAnimator()
	{
		collected=false;
		flashAlpha = 0;
	}

	/**
	 * Counts a bin only once, and not while the flash from the last collection is still fading.
	 */
	private void collect(GameView view)
	{
		if (!collected && flashAlpha==0)
		{
			flashAlpha = 255;

			view.buildingPanel.addCount(binColor);

			collected = true;
		}
	}

	public void draw(GameView view, Canvas canvas, Paint paint)
	{
		if (view.buildingPanel.mixedBinLevel > 0 && travelX > 0)
		{
			int verticalOffset = (int)(view.getHeight() / 7 * Math.sin(travelX / ((float) view.getWidth() / 10f)));

			if (flashAlpha > 0)
			{
				paint.setAlpha(flashAlpha);
			}

			// As flashAlpha falls from 255 to 0, the sprite grows by up to width/24 in width and
			// 1.6 times that in height.
			int extraw  = flashAlpha == 0 ? 0 : (255 - flashAlpha) * (view.getWidth() / 24) / 255;
			int extrah = (int)(extraw * 1.6f);

			bounds.left = view.getWidth() - travelX - extraw+dotWidth;
			bounds.right = bounds.left + dotWidth + extraw;
			bounds.top = view.getHeight() / 2 - (int)(dotWidth/2*1.6f) + verticalOffset-extrah;
			bounds.bottom = bounds.top + (int)(dotWidth*1.6f) + extrah;

			int s1 = view.getWidth() / 6;
			drawRect.left = (bounds.right + bounds.left) / 2 - s1;
			drawRect.right = drawRect.left + s1 * 2;
			drawRect.top = (bounds.bottom + bounds.top) / 2 - s1;
			drawRect.bottom = drawRect.top + s1 * 2;

			// The three rotations add up to zero, so the canvas is back to its unrotated state
			// before the tinted bin is drawn.
			canvas.rotate(angle, (bounds.right + bounds.left) / 2, (bounds.top + bounds.bottom) / 2);

			canvas.drawBitmap(view.logic.binBitmap, view.logic.wheelRect, drawRect, paint);

			int s2  = view.getWidth() / 8;

			drawRect.left = (bounds.right + bounds.left) / 2 - s2;
			drawRect.right = drawRect.left + s2 * 2;
			drawRect.top = (bounds.bottom + bounds.top) / 2 - s2;
			drawRect.bottom = drawRect.top + s2 * 2;

			canvas.rotate(-angle*2+20, (bounds.right + bounds.left) / 2, (bounds.top + bounds.bottom) / 2);
			canvas.drawBitmap(view.logic.binBitmap, view.logic.wheelRect, drawRect, paint);

			canvas.rotate(angle - 20, (bounds.right + bounds.left) / 2, (bounds.top + bounds.bottom) / 2);

			view.logic.drawTinted(canvas, paint, bounds, binColor);

			paint.setAlpha(255);
		}
		else
		{
			travelX = 0;
		}
	}

	public void update(long span, GameView view)
	{
		if (view.buildingPanel.mixedBinLevel > 0)
		{
			if (travelX < (view.getWidth() / 2 + view.getWidth() / 3 + view.getWidth() / 5))
			{
				if (magnetCollects)
					collect(view);
			}

			dotWidth = view.getWidth() / 7;

			// A change in mixedBinLevel spawns a bin at once. On the very first update lastBpm is
			// 0, so a bin spawns, but the firstFrame block below cancels it and starts a full
			// interval instead.
			if (lastBpm!=view.buildingPanel.mixedBinLevel)
			{
				lastBpm  = view.buildingPanel.mixedBinLevel;
				msUntilNextBin=0;
			}

			if (msUntilNextBin <= 0)
			{
				travelX = view.getWidth() + dotWidth * 3;
				// Gives a colour index from 2 to 7.
				binColor = r.nextInt(6) + 2;
				collected = false;
				msUntilNextBin = (int)(60000L / view.buildingPanel.mixedBinLevel);

				magnetCollects = view.menu.autoUpgradePanel.colorBinLevel > view.logic.random.nextInt(10);
			}
			else
			{
				if (travelX > 0)
				{
					// The bin moves one view width per 5000 ms. For example, width 1000 and span
					// 16 gives 3 px per frame. The spawn timer counts down only while no bin is
					// moving.
					travelX = (int)(travelX - ((long) view.getWidth() * span) / 5000);

					if (travelX < 0)
					{
						travelX = 0;
					}
				}
				else
				{
					if (msUntilNextBin > 0)
					{
						msUntilNextBin -= span;
					}
				}
			}

			if (flashAlpha > 0)
			{
				flashAlpha = (int) (flashAlpha - span);
				if (flashAlpha <= 0)
				{
					travelX = 0;
					flashAlpha = 0;
				}
			}

			if (firstFrame)
			{
				firstFrame=false;
				msUntilNextBin = (int)(60000L / view.buildingPanel.mixedBinLevel);
				travelX=0;
			}
		}

		angle += span / 25;

		if (angle > 360)
			angle = 0;
	}

	public boolean isAnimating()
	{
		return travelX > 0 && !magnetCollects;
	}

	/**
	 * Returns true for any touch inside the last drawn bounds, even if the bin is already
	 * collected.
	 */
	public boolean handleTouch(GameView view, float x, float y)
	{
		if (x >= bounds.left && x <= bounds.right)
		{
			if (y >= bounds.top && y <= bounds.bottom)
			{
				collect(view);

				return true;
			}
		}

		return false;
	}
}
