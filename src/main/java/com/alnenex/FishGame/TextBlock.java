package com.alnenex.FishGame;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Vector;

/**
 * A class to show multiple lines of text at a certain position
 *
 */
public class TextBlock {
    /**
     * Text position
     */
    private float x   = 0;
    private float y   = 0;
    
    /**
     * Max text width
     */
    private int   maxWidth = 0;
    private int   maxHeight = 0;

    /**
     * Line properties
     */
    private int   lineHeight = 0;
    private int   maxLines = 0;
    private int   color = 0;
    private int   lineCount = 0;
    private int   firstLine = 0;   
    private int   textSize = 0;

    /**
     * Hold the text to show
     */
    private String text  = "";
    /**
     * Holds the wrapped lines as strings, indexed from firstLine when drawn.
     */
    private Vector lines = null;

    /**
     * Paint object for internal use
     */
    private Paint  paint = null;
    
    /**
     * Constructor
     */
    public TextBlock(String text, float x, float y, int width, int height, int color, int textSize) { 
        paint = new Paint();
        lines = new Vector();
        
        this.text      = text;
        this.x         = x;
        this.y         = y;
        this.maxWidth  = width;
        this.maxHeight = height;
        this.color     = color;
        this.textSize  = textSize;
    }
    
    /**
     * Reset the layout
     */
    public void reset() {
        lines.clear();
        lineCount = 0;
        
        paint.setTextSize(textSize);
        paint.setColor(color);
        paint.setAntiAlias(true);
        
        layoutLines();
    }
    
    /**
     * Draw the text
     * @param canvas
     */
    public void draw(Canvas canvas) {
        int count = 0;
        // count <= maxLines allows maxLines + 1 lines to be drawn.
        for(int i = firstLine; i < lineCount && count <= maxLines; i++, count++) {
            canvas.drawText((String)lines.elementAt(i), x, y + lineHeight * count, paint);
        }
    }
    
    /**
     * Text layout
     */
    public void layoutLines() {
        // Text line height
        Paint.FontMetrics fm = paint.getFontMetrics();
        lineHeight = (int) (Math.ceil(fm.descent - fm.top) + 2);
        // With a maximum height of 100 and a line height of 22, maxLines is 4.
        maxLines   = maxHeight / lineHeight;

        // Text layout
        int width = 0;
        int start = 0;
        int length = text.length();
        for(int i = 0; i < length; i++) {
            char c = text.charAt(i);

            float[] widths = new float[1];
            String stringToMeasure = String.valueOf(c); 
            paint.getTextWidths(stringToMeasure, widths);

            if(c == '\n') {
                // The newline itself is left out of both lines.
                lineCount++;
                lines.addElement(text.substring(start, i));
                start = i + 1;
                width = 0;
            }
            else {
                width += (int) (Math.ceil(widths[0]));
                
                if(width > maxWidth) {
                    // Each call to reset clears lines and resets lineCount, so the count
                    // matches lines on every relayout.
                    lineCount++;
                    lines.addElement(text.substring(start, i));
                    // the character that did not fit starts the next line
                    start = i;
                    // Remeasures the character that overflowed; a character wider than maxWidth
                    // keeps producing empty lines.
                    i--;
                    width = 0;
                }
                else if(i == length - 1) {
                    lineCount++;
                    lines.addElement(text.substring(start, length));
                }
            }
        }
    }

}
