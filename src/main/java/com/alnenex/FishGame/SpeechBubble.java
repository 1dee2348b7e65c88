/*
 * Wraps a ChoiceDialog and shows it as a timed bubble. parseText splits a marked-up string into a
 * title, up to two option values and their texts. showAt passes those options to the renderer only
 * while the bubble is active and less than 10 s have passed since shownAt, and switches it off
 * otherwise. setActive and every hit in tryTouch restart that 10 s window.
 */
package com.alnenex.FishGame;

import android.graphics.Canvas;

/**
 * SpeechBubble displays an in-game message that stays visible for a limited time
 */
public class SpeechBubble {
    private String  title;
    private String  description;
    public ChoiceDialog renderer;
    private String  leftValue;
    private String  rightValue;
    private String  footer;
    private boolean active = false;
    public  long    shownAt = System.currentTimeMillis();

    public SpeechBubble(ChoiceDialog d) {
        renderer = d;
    }

    public int tryTouch(int x, int y, int motion) {
        int result = renderer.handleTouch(x, y, motion);
        // A result of -1 means no hit, and only a hit restarts the timer.
        if(result != -1) {
            shownAt = System.currentTimeMillis();
        }
        return result;
    }
    
    public String getTitle() {
        return title;
    }

    public void setSlot(int slot) {
        renderer.setTheme(slot);
    }

    public void draw(Canvas c) {
        if(active) {
            renderer.draw(c);
        }
    }
    
    public void parseText(String contents) {
        // Example: "Hi<a=(Yes)>Go</a><b=(No)>Stop</b>" gives title "Hi", leftValue "Yes",
        // description "Go", rightValue "No" and footer "Stop".
        title = contents.substring(0, contents.indexOf("<") == -1 ? contents.length() : contents.indexOf("<"));
        if(contents.indexOf("</") != -1 && contents.indexOf(")>") != -1) {
            leftValue = contents.substring(contents.indexOf("=(") + 2, contents.indexOf(")>"));
            description = contents.substring(contents.indexOf(")>") + 2, contents.indexOf("</"));
        }
        else {
            leftValue = null;
        }
        // A second "=(" is looked for from the end. With only one, rightValue is null and footer
        // keeps its old value.
        if(contents.lastIndexOf("=(") != contents.indexOf("=(")) {
            rightValue = contents.substring(contents.lastIndexOf("=(") + 2, contents.lastIndexOf(")>"));
            footer = contents.substring(contents.lastIndexOf(")>") + 2, contents.lastIndexOf("</"));
        }
        else {
            rightValue = null;
        }
    }
    
    /**
     * The contents argument is passed to the renderer as is, and the fields set by parseText
     * supply only the options.
     */
    public void showAt(String contents, int slot, int x, int y) {
        if(active) {
            // The 10 s limit is checked only here, and draw shows the renderer for as long as
            // active is true.
            if((System.currentTimeMillis() - shownAt) < 10000) {
                String[] options = {
                    leftValue,
                    rightValue,
                };
                renderer.show(contents, options, slot, x, y);
            }
            else {
                active = false;
            }
        }
    }

    public void setActive(boolean value) {
        active = value;
        shownAt = System.currentTimeMillis();
    }

    public String getDescription() {
        return description;
    }

    public String getFooter() {
        return footer;
    }

    public boolean isActive() {
        return active;
    }
}
