/*
 * Breaks a string into lines that fit a padded box, measuring with the given Paint, then draws
 * those lines on a Canvas. wrap must run before draw, because draw reads the line list and box
 * height that wrap sets. Both methods use the font metrics taken in the constructor, and lines
 * break only at spaces.
 */
package app.bignum;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;

public class WrappedText {
    private Paint paint=null;
    private Paint.FontMetricsInt metrics=null;
    float boxHeight;

    private Rect bounds = new Rect();
    private String text = null;
    private float padding = 0;

    private ArrayList<String> lines;

    public WrappedText(Paint paint, float padding) {
        metrics = paint.getFontMetricsInt();
        this.paint = paint;
        this.padding = padding;
    }

    /**
     * Returns the characters after position s up to the next space or the end of t; for "ab cd",
     * s=2 gives "cd" and s=0 gives "b".
     */
    private String peekWord(String t, int s) {
        int addChars = 0;
            while(s+addChars+2<=t.length()&&!t.substring(s+addChars+1,s+addChars+2).equals(" "))
                addChars++;
        return t.substring(s+1, s+addChars+1);
    }

    public void draw(Canvas canvas, float x, float y,boolean center) {
        x += padding;
        y += padding;
        float height = 0;
        int lineHeight = -metrics.ascent + metrics.descent + metrics.leading;
        for (int i = 0; i < lines.size(); i++)
            height += lineHeight;
        // Half of the height left after the lines and one extra ascent, added to y only when
        // centering.
        float paddingY = (boxHeight - (-metrics.ascent + height))/2;
        if(center)
        y+=paddingY;
        for (String str : lines) {
            y += -metrics.ascent;
            canvas.drawText(str, x, y, paint);
            // Moving past descent and leading puts the next baseline one lineHeight lower.
            y += metrics.descent + metrics.leading;
        }
    }
    public int wrap(String t, float width,float boxHeight) {
        text = t;
        float height = boxHeight;
        this.boxHeight=boxHeight;
        width -= (2 * padding);
        height -= (2 * padding);

        int height2 = (int)Math.round(height);
        int width2 = (int)Math.round(width);

        // Leading is not counted here; a height of 100 with ascent -20 and descent 5 allows 4
        // lines.
        int maxLines = height2 / (-metrics.ascent + metrics.descent);
        lines = new ArrayList<String>();
        int maxCarried=6;
        int index = 0;
        for (int line = 0; line < maxLines; line++) {
            String lineText = "";
            boolean endOfLine = false;
            while (!endOfLine && index < t.length()) {
                String longerLine=lineText + t.charAt(index);
                // current line plus the rest of the word starting here
                String measured =  lineText + t.charAt(index) + peekWord(t,index);


                paint.getTextBounds(measured, 0, measured.length(), bounds);
                // A break needs overflow, a space at index and a non-empty line, so a single word
                // wider than the box is never split.
                if (bounds.width() > width2 && t.substring(index, index + 1).equals(" ") && lineText.length() > 0) {
                    endOfLine = true;
                    // On the last allowed line the final three characters become an ellipsis.
                    if (line == maxLines - 1 && lineText.length()>4)
                        lineText = lineText.substring(0,lineText.length()-3)+"...";
                    else {
                        int spacePos = lineText.lastIndexOf(" ");
                        // A trailing word shorter than maxCarried, counting its space, is dropped
                        // from this line and index rewinds to its start so it opens the next line.
                        if(spacePos!=-1&&maxCarried>lineText.length()-spacePos) {
                            index = t.substring(0, index).lastIndexOf(" ") + 1;
                        lineText=lineText.substring(0,spacePos);
                        }
                    }

                }
                else {
                    index++;
                    lineText=longerLine;
                }
            }
            if(!lineText.equalsIgnoreCase(""))
            lines.add(lineText);

            if (index > t.length())
                return lines.size();
        }

        return lines.size();
    }
}
