/*
 * Draws one line of text in a box xSize wide and ySize tall, starting at text size ySize and
 * shrinking it in proportion when the measured width is wider than the box. The baseline sits at
 * the box's middle plus size/2.7, and x is the left edge, centre or right edge per the alignment.
 * The paint keeps the new size and alignment.
 */
package app.bignum;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class TextRenderer {
    public static void drawText(String text,int x,int y,int xSize,int ySize,Canvas canvas,Paint paint,Paint.Align align){
        Rect bounds = new Rect();
        paint.setTextSize(ySize);
        paint.getTextBounds(text, 0, text.length(), bounds);
        int height = bounds.height();
        int width = bounds.width();
        if(width>xSize){
            // E.g. ySize 40, width 500, xSize 400 gives size 32.
            float newTextSize= (float)xSize/width*(float)ySize;
            paint.setTextSize(newTextSize);
        }
        paint.setTextAlign(align);
        if(align== Paint.Align.CENTER)
            canvas.drawText(text,xSize/2+x,y+ySize/2+paint.getTextSize()/2.7f,paint);
        if(align== Paint.Align.LEFT)
            canvas.drawText(text,x ,y+ySize/2+paint.getTextSize()/2.7f,paint);
        if(align== Paint.Align.RIGHT)
            canvas.drawText(text,x+xSize,y+ySize/2+paint.getTextSize()/2.7f,paint);
    }
}
