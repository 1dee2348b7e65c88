/*
 * Builds and runs the pending-task screen: a header with the jewel count and a tab, a two-row
 * scrollable window over gameView.pendingTasks, a thin scroll bar and a confirm dialog.
 * rebuildTasks turns each map entry into wrapped text, a progress string and an OK/cancel button
 * pair. draw repaints each frame and first calls animateScroll to advance any snap animation.
 * onTouchEvent drags the list in 118-pixel rows, snaps to a row edge on release, and sends OK
 * presses to requestTaskAction, which posts to the server and applies rewards. scrollOffset, the
 * button tops and the thumb rects move together in scrollBy and are reset together by
 * rebuildTasks.
 */
package com.alnenex.FishGame;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.Log;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONObject;

import com.alnenex.FishGame.net.ApiRequests;

public class TaskPanel {
    private GameView gameView;
    private final int screenWidth;
    private final int screenHeight;
    private final Rect screenRect;
    private int offsetX;
    private int headerHeight;
    private int buttonInsetX;
    private int padding;
    private Paint textPaint;
    private TimedTextOverlay progressDialog;
    private Bitmap shopBackground;
    private Bitmap shopTabBitmap;
    private Rect tabSrcRect;
    private Rect tabDestRect;
    private Bitmap taskItemBackground;
    private Bitmap topBarBitmap;
    private Rect gemIconRect;
    private Rect expIconRect;
    private Rect topBarRect;
    private Rect timerRect;
    private Bitmap closeButtonBitmap;
    SpriteList closeButtons;
    SpriteList taskButtons;
    String pressedTaskKey;
    /**
     * Time of the last failed request. animateScroll hides the progress dialog once more than 1500
     * ms have passed, then sets this back to 0, which turns the check off.
     */
    protected Long requestTime;
    private Rect taskListRect;
    private Bitmap taskBarBitmap;
    private Bitmap scrollUpBitmap;
    private Bitmap scrollDownBitmap;
    private Bitmap scrollMiddleBitmap;
    private Rect scrollUpRect;
    private Rect scrollMiddleRect;
    private Rect scrollDownRect;
    /**
     * Direction of the last accepted drag; needsSnap uses it to choose which row edge to snap to.
     */
    private boolean scrollingDown;
    /**
     * This map, awardLines and progressTexts are keyed by task key, filled by rebuildTasks and
     * read by drawTaskList, which expects an entry for every key now in pendingTasks.
     */
    private HashMap descriptionLines;
    private HashMap awardLines;
    private String taskButtonText;
    private String descriptionLabel;
    private String taskEndLabel;
    private String awardLabel;
    private HashMap progressTexts;
    private DialogBox messageDialog;
    private int scrollBarX;
    private int scrollBarY;
    /**
     * Zero or negative count of pixels the rows have moved up; drags keep it between -(taskCount -
     * 2) * 118 and 0.
     */
    private int scrollOffset;
    private int lastTouchY;
    /**
     * Pixels still to animate toward a row edge; positive moves the rows down.
     */
    private int pendingScroll;
    boolean visible;

    public TaskPanel(GameView gameView) {
        screenWidth = GameView.screenWidth;
        screenHeight = GameView.screenHeight;
        screenRect = new Rect(0, 0, screenWidth, screenHeight);
        offsetX = 0;
        headerHeight = 40;
        buttonInsetX = 26;
        padding = 20;
        textPaint = new Paint();
        gemIconRect = new Rect();
        expIconRect = new Rect();
        topBarRect = new Rect();
        timerRect = new Rect();
        scrollOffset = 0;
        lastTouchY = 0;
        pendingScroll = 0;
        closeButtons = new SpriteList();
        taskButtons = new SpriteList();
        pressedTaskKey = null;
        requestTime = 0L;
        scrollingDown = true;
        descriptionLines = new HashMap();
        awardLines = new HashMap();
        descriptionLabel = null;
        taskEndLabel = null;
        awardLabel = null;
        progressTexts = new HashMap();
        messageDialog = null;
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(14F);
        textPaint.setColor(0xff001a2e);
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, 1));
        this.gameView = gameView;
        progressDialog = gameView.loadingIndicator;
        shopBackground = BitmapFactory.decodeResource(GameView.resources, R.drawable.shop_bg);
        shopTabBitmap = BitmapFactory.decodeResource(GameView.resources, R.drawable.btn_shoptab);
        taskItemBackground = BitmapFactory.decodeResource(GameView.resources, R.drawable.task_item_bg);
        topBarBitmap = BitmapFactory.decodeResource(GameView.resources, R.drawable.button_top);
        closeButtonBitmap = BitmapFactory.decodeResource(GameView.resources, R.drawable.btn_close_2);
        taskBarBitmap = BitmapFactory.decodeResource(GameView.resources, R.drawable.taskbar_bg);
        scrollUpBitmap = BitmapFactory.decodeResource(GameView.resources, R.drawable.taskbar_up);
        scrollDownBitmap = BitmapFactory.decodeResource(GameView.resources, R.drawable.taskbar_down);
        scrollMiddleBitmap = BitmapFactory.decodeResource(GameView.resources, R.drawable.taskbar_middle);
        // Treats the top-bar bitmap as twelve equal frames: the gem rect takes frame 0 and the exp
        // rect frame 2.
        int frameWidth = topBarBitmap.getWidth() / 12;
        int frameHeight = topBarBitmap.getHeight();
        gemIconRect.set(0, 0, frameWidth, frameHeight);
        expIconRect.set(frameWidth * 2, 0, frameWidth * 3, frameHeight);
        topBarRect.set(265, 11, 265 + frameWidth, 11 + frameHeight);
        timerRect.set(345, 15, 345 + frameWidth, 15 + frameHeight);
        tabSrcRect = new Rect();
        tabDestRect = new Rect();
        // The source is the right half of the tab bitmap, and the destination is that half-width
        // drawn at y 4.
        tabSrcRect.set(shopTabBitmap.getWidth() / 2, 0, shopTabBitmap.getWidth(), shopTabBitmap.getHeight());
        tabDestRect.set(offsetX + buttonInsetX, 4, offsetX + buttonInsetX + shopTabBitmap.getWidth() / 2, 4 + shopTabBitmap.getHeight());
        // Centers the list horizontally at y 60, two item backgrounds tall, so two rows show at
        // once.
        int listLeft = (screenWidth - taskItemBackground.getWidth()) / 2;
        taskListRect = new Rect(listLeft, 60, listLeft + taskItemBackground.getWidth(), 60 + 2 * taskItemBackground.getHeight());
        taskButtonText = GameView.resources.getString(R.string.task_button);
        // The close button uses the left half of its bitmap and id 3, which the ACTION_UP handler
        // tests for.
        closeButtons.addItem(closeButtonBitmap, screenWidth - 26 - closeButtonBitmap.getWidth() / 2, 1, 0, 0, closeButtonBitmap.getWidth() / 2, closeButtonBitmap.getHeight(), 3, true);
        // The 5-pixel bar sits midway in the space right of the list, and its track is centered
        // vertically on the list; both values must exist before rebuildTasks places the thumb.
        scrollBarX = taskListRect.right + (screenWidth - taskListRect.right - 5) / 2;
        scrollBarY = taskListRect.top + (taskListRect.height() - taskBarBitmap.getHeight()) / 2;
        rebuildTasks();
        messageDialog = new DialogBox(gameView.loadBitmap(R.drawable.msg_bg), gameView.loadBitmap(R.drawable.btn_ok), gameView.loadBitmap(R.drawable.btn_cancel), 1, GameView.resources.getString(R.string.sure), GameView.resources.getString(R.string.btn_cancel));
        messageDialog.addListener(new LoginSessionCallback(this));
    }

    private String taskKeyAt(int y) {
        String key = null;
        // Maps y to a content row. With scrollOffset -118 and y 10 below the list top, (10 + 118 +
        // 1) / 118 = 1, the second key.
        int index = (((y - scrollOffset) - taskListRect.top) + 1) / 118;
        // taskKeyAt, drawTaskList and rebuildTasks all walk the key set in its iteration order, so
        // row n means the same key in each only while the map is unchanged.
        Iterator iterator = gameView.pendingTasks.keySet().iterator();
        // Advances to the row under y; rows outside the list yield null
        for (; index >= 0 && index < gameView.pendingTasks.size(); index--)
            key = (String) iterator.next();

        return key;
    }

    final void requestTaskAction(String key, String action) {
        // The request sends user id, user key, task key and action; only a reply whose status is
        // 100 counts as success.
        progressDialog.setText(GameView.resources.getString(R.string.network_connect));
        JSONObject taskJson = null;

        try {
            taskJson = ApiRequests.postFishGala(ApiRequests.buildFinishTask(new String[]{
                    GameView.userId, GameView.userKey, key, action
            }));
            if (taskJson != null && taskJson.getInt("status") == 100) {
                if (taskJson != null && taskJson.getInt("status") == 100) {
                    ArrayList taskData = (ArrayList) gameView.pendingTasks.get(key);
                    // The task may already be gone from the map, so the tank is shown again and
                    // no reward is applied.
                    if (taskData == null) {
                        progressDialog.hide();
                        gameView.gameState = 1;
                    } else {
                        progressDialog.hide();

                        // The reward JSON comes from field 6 of the task, with "cash" and "exp"
                        // stored as strings.
                        if (action.equals("0")) {
                            // 完成任务
                            JSONObject rewardJson = new JSONObject((String) taskData.get(6));
                            gameView.pendingTasks.remove(key);
                            gameView.gameState = 1;
                            gameView.tasksUpdated = true;
                            int rewardMoney = Integer.parseInt(rewardJson.getString("cash"));
                            // A zero or negative reward adds nothing and queues no floating text.
                            if (rewardMoney > 0) {
                                gameView.effectQueue.add(
                                        new int[]{screenWidth / 2 - 50, screenHeight / 2 + 35, rewardMoney, 15, 255, 255, 255, 12, R.string.aad_jewel}
                                );
                                gameView.jewelCount = rewardMoney + gameView.jewelCount;
                            }
                            int rewardExp = Integer.parseInt(rewardJson.getString("exp"));
                            if (rewardExp > 0) {
                                gameView.effectQueue.add(
                                        new int[]{screenWidth / 2 + 20, screenHeight / 2 + 35, rewardExp, 15, 255, 255, 255, 12, R.string.aad_experience}
                                );
                                // The experience reward is multiplied by the player's level, a
                                // numeric string, so a reward of 10 at level "2" adds 20. The
                                // floating text above still shows the unmultiplied 10.
                                gameView.addExperience(rewardExp * Integer.parseInt(gameView.userLevel));
                            }
                        } else {
                            gameView.pendingTasks.remove(key);
                            // For any action other than "0" the rows, buttons and scroll bar are
                            // rebuilt at once. The "0" path instead returns to the tank, and the
                            // list is rebuilt when it is shown again.
                            rebuildTasks();
                        }
                    }
                }
            } else {
                // The task stays in the map. requestTime is stamped so animateScroll hides this
                // message after 1.5 s.
                progressDialog.setText(GameView.resources.getString(R.string.use_failure));
                requestTime = ImageUtils.currentTimeMillis();
            }
        } catch (Exception e) {
            // Network, JSON and number-parsing errors all end here with the same timed hide.
            e.printStackTrace();
            progressDialog.setText(GameView.resources.getString(R.string.network_failure));
            requestTime = ImageUtils.currentTimeMillis();
        }
    }

    /**
     * Shifts the rows and their buttons by deltaY and moves the thumb the opposite way, scaled to
     * the 251-pixel track.
     */
    private void scrollBy(int deltaY) {
        if (deltaY == 0)
            return;
        scrollOffset += deltaY;
        FrameSprite button;
        // The update clause runs after each next(), so every button's top moves by deltaY.
        for (Iterator iterator = taskButtons.items.iterator(); iterator.hasNext(); button.setTop(button.getTop() + deltaY))
            button = (FrameSprite) iterator.next();

        // The cast truncates toward zero: a deltaY of 4 moves the thumb -3, and -4 moves it 3.
        scrollUpRect.offset(0, (int) ((double) (-deltaY) * 236D / 251D));
        scrollMiddleRect.offset(0, (int) ((double) (-deltaY) * 236D / 251D));
        scrollDownRect.offset(0, (int) ((double) (-deltaY) * 236D / 251D));
        // Pushes the thumb back down if it rose above the track top.
        if (scrollBarY - scrollUpRect.top > 0) {
            int overshoot = scrollBarY - scrollUpRect.top;
            scrollUpRect.offset(0, overshoot);
            scrollMiddleRect.offset(0, overshoot);
            scrollDownRect.offset(0, overshoot);
        }
        // Pulls the thumb back up if its bottom passed the track end, 251 pixels below scrollBarY.
        if (scrollDownRect.bottom - scrollBarY - 251 > 0) {
            int overshoot = scrollDownRect.bottom - scrollBarY - 251;
            scrollUpRect.offset(0, -overshoot);
            scrollMiddleRect.offset(0, -overshoot);
            scrollDownRect.offset(0, -overshoot);
        }

    }

    /**
     * Draws each task as a 118-pixel row inside a clip of the list rect, so rows moved outside by
     * scrolling are cut off.
     */
    private void drawTaskList(Canvas canvas) {
        canvas.save();
        canvas.clipRect(taskListRect);
        Set set = gameView.pendingTasks.keySet();
        Iterator iterator = set.iterator();
        int left = taskListRect.left;
        int top = taskListRect.top;
        int row = 0;
        for (; iterator.hasNext(); row++) {
            // Row 2 with scrollOffset -118 lands at rowY 118, the lower visible slot.
            int rowY = scrollOffset + row * 118;
            String key = (String) iterator.next();
            ArrayList taskData = (ArrayList) gameView.pendingTasks.get(key);
            canvas.drawBitmap(taskItemBackground, left, top + rowY, null);
            textPaint.setTextSize(16F);
            textPaint.setColor(0xff001a2e);
            // Field 5 is a 1-based task type, so type "1" reads taskTypeNameIds[0].
            canvas.drawText(GameView.resources.getString(gameView.taskTypeNameIds[Integer.parseInt((String) taskData.get(5)) - 1]), left + 25, top + 20 + rowY, textPaint);
            textPaint.setTextSize(16F);
            String title = (String) taskData.get(1);
            // The title is centered on the list width, then moved 20 pixels right.
            canvas.drawText(title, left + ((float) taskListRect.width() - textPaint.measureText(title)) / 2.0F + 20F, top + 20 + rowY, textPaint);
            textPaint.setTextSize(14F);
            // Description lines start 8 pixels past the label, one line per 20 pixels from 45
            // below the row top.
            float descriptionX = 8F + textPaint.measureText(descriptionLabel);
            textPaint.setColor(0xff001a2e);
            String label = descriptionLabel;
            int firstLineOffset = 0 * 20;
            canvas.drawText(label, left + 25, top + 45 + 0 + rowY, textPaint);
            textPaint.setColor(-1);
            ArrayList lines = (ArrayList) descriptionLines.get(key);
            int line = 0;
            for (; line < lines.size(); line++)
                canvas.drawText((String) lines.get(line), left + descriptionX + 25F, top + 45 + line * 20 + rowY, textPaint);

            float endX = 8F + textPaint.measureText(taskEndLabel);
            textPaint.setColor(0xff001a2e);
            // The end label takes the line after the last description line: with two lines it sits
            // 85 below the row top.
            canvas.drawText(taskEndLabel, left + 25, top + 45 + line * 20 + rowY, textPaint);
            textPaint.setColor(-1);
            canvas.drawText((String) progressTexts.get(key), endX + (left + 25), top + 45 + line * 20 + rowY, textPaint);
            textPaint.setTextSize(14F);
            ArrayList awards = (ArrayList) awardLines.get(key);
            float awardX = textPaint.measureText(awardLabel) + 8F;
            textPaint.setColor(0xff001a2e);
            // The award block starts 20 pixels below the end line, and its own lines are 20 pixels
            // apart.
            canvas.drawText(awardLabel, left + 25, top + 65 + line * 20 + rowY, textPaint);
            textPaint.setColor(-1);
            for (int awardLine = 0; awardLine < awards.size(); awardLine++)
                canvas.drawText((String) awards.get(awardLine), left + awardX + 25F, top + 65 + line * 20 + awardLine * 20 + rowY, textPaint);

        }

        // Buttons are drawn before the restore, so the list clip cuts them as well.
        taskButtons.drawAll(canvas);
        // Restores the previous clip after the list has been drawn.
        canvas.restore();
    }

    /**
     * Draws the track first, then stretches the three thumb bitmaps into their current rects.
     */
    private void drawScrollBar(Canvas canvas) {
        canvas.drawBitmap(taskBarBitmap, scrollBarX, scrollBarY, null);
        canvas.drawBitmap(scrollUpBitmap, null, scrollUpRect, null);
        canvas.drawBitmap(scrollMiddleBitmap, null, scrollMiddleRect, null);
        canvas.drawBitmap(scrollDownBitmap, null, scrollDownRect, null);
    }

    /**
     * Returns true when scrollOffset is not on a row edge, and sets pendingScroll toward one. With
     * scrollOffset -130 the remainder is 12.
     */
    private boolean needsSnap() {
        boolean flag = false;
        if (-scrollOffset % 118 > 0) {
            // Moving down snaps by +12 to -118. Moving up snaps by 12 - 118 = -106 to -236, but
            // only when a full row is left below: with 4 tasks, 236 - 130 = 106 ≥ -12 + 118, so
            // the snap is set.
            if (scrollingDown)
                pendingScroll = -scrollOffset % 118;
            else if (!scrollingDown && (gameView.pendingTasks.size() - 2) * 118 + scrollOffset >= scrollOffset % 118 + 118)
                pendingScroll = (-scrollOffset % 118) - 118;
            flag = true;
        }
        return flag;
    }

    public void animateScroll() {
        // Runs once per frame from draw, so the failure text stays up until a frame after 1.5 s.
        if (progressDialog != null && progressDialog.isVisible() && requestTime > 0L && ImageUtils.currentTimeMillis() - requestTime > 1500L) {
            progressDialog.hide();
            requestTime = 0L;
        }
        if (pendingScroll != 0) {
            // Moves at most 4 pixels a frame: 10 plays as 4, 4, 2.
            if (pendingScroll >= 4) {
                pendingScroll -= 4;
                scrollBy(4);
            } else {
                if (pendingScroll <= -4) {
                    pendingScroll += 4;
                    scrollBy(-4);
                } else {
                    scrollBy(pendingScroll);
                    pendingScroll = 0;
                }
            }
        }
    }

    /**
     * Order sets stacking: background, header, close button, scroll bar, clipped list, and the
     * dialog last on top.
     */
    public void draw(Canvas canvas) {
        animateScroll();
        canvas.drawBitmap(shopBackground, null, screenRect, null);
        textPaint.setColor(-1);
        textPaint.setTextSize(14F);
        canvas.drawBitmap(topBarBitmap, gemIconRect, topBarRect, null);
        // Shows the jewel count capped at 999999.
        canvas.drawText(new StringBuilder(String.valueOf(gameView.jewelCount > 999999 ? 999999 : gameView.jewelCount)).toString(), topBarRect.left + 30 + 20, -4 + (topBarRect.top + 20), textPaint);
        canvas.drawBitmap(shopTabBitmap, tabSrcRect, tabDestRect, null);
        textPaint.setColor(-1);
        textPaint.setTextSize(20F);
        // Centers the label on the half-width tab frame and places it 8 pixels above the tab
        // bottom.
        canvas.drawText(taskButtonText, (float) tabDestRect.left + (float) (tabSrcRect.width() - textPaint.measureText(taskButtonText)) / 2.0F, tabDestRect.bottom - 8, textPaint);
        closeButtons.drawAll(canvas);
        drawScrollBar(canvas);
        drawTaskList(canvas);
        messageDialog.draw(canvas);
    }

    public void onTouchEvent(MotionEvent motionEvent) {
        // While the dialog is up it takes every touch, and the list gets none.
        if (messageDialog.isVisible()) {
            messageDialog.onTouch(motionEvent);
            return;
        }
        int x = (int) motionEvent.getX();
        int y = (int) motionEvent.getY();
        switch (motionEvent.getAction()) {
            default:
                break;
            case MotionEvent.ACTION_DOWN:
                lastTouchY = y;
                closeButtons.handleTouch(x, y, 1);
                taskButtons.handleTouch(x, y, 1);
                break;

            case MotionEvent.ACTION_MOVE:
                // Dragging works only inside the list and only with more than two tasks, since two
                // rows fit in the window.
                if (taskListRect.contains(x, y) && gameView.pendingTasks.size() > 2) {
                    // A downward step is taken only if it does not pass offset 0: at -50 a step of
                    // 60 is dropped.
                    if (y - lastTouchY > 0 && y - lastTouchY <= -scrollOffset) {
                        scrollingDown = true;
                        this.scrollBy(y - lastTouchY);
                    }
                    // An upward step is taken only if the offset stays within (taskCount - 2) *
                    // 118: with 4 tasks at -200, a step of -40 gives 240 > 236 and is dropped.
                    if (y - lastTouchY < 0 && -scrollOffset - y + lastTouchY <= (gameView.pendingTasks.size() - 2) * 118) {
                        scrollingDown = false;
                        scrollBy(y - lastTouchY);
                    }
                    // lastTouchY updates only inside the list, so a dropped step is measured again
                    // from the same start.
                    lastTouchY = y;
                } else {
                    // A move outside the list starts a snap instead of a scroll.
                    needsSnap();
                }
                break;

            case MotionEvent.ACTION_UP:
                if (closeButtons.handleTouch(x, y, 2) == 3) {
                    gameView.closeTaskPanel();
                } else {
                    int buttonId = taskButtons.handleTouch(x, y, 2);
                    // A release that still needs snapping starts the snap and is not treated as a
                    // button press.
                    if (!needsSnap()) {
                        pressedTaskKey = taskKeyAt(y);
                        switch (buttonId) {
                            case 1:
                                if (pressedTaskKey != null)
                                    requestTaskAction(pressedTaskKey, "0");
                                // Cleared only after an OK press; after a cancel press the key
                                // stays set while the dialog is open.
                                pressedTaskKey = null;
                                break;

                            case 2:
                                // Cancel only sets the confirm text; any request is left to the
                                // dialog's listener, which was given this panel.
                                messageDialog.setText(GameView.resources.getString(R.string.task_cancel_tel));
                                break;
                        }
                    }
                }
                break;
        }

    }

    /** Shown (ActionHandler's action 11) with the tasks as they are now. */
    public void setVisible(boolean visible) {
        // Rebuilds before showing, so the rows match the task map as it is now and start scrolled
        // to the top.
        if (visible) {
            rebuildTasks();
        }
        this.visible = visible;
    }

    public void rebuildTasks() {
        // Rows and buttons are recreated at their unscrolled positions, so the offset must restart
        // at 0.
        scrollOffset = 0;
        scrollUpRect = new Rect(scrollBarX, scrollBarY, scrollBarX + 5, scrollBarY + 5);
        int taskCount = gameView.pendingTasks.size();
        if (taskCount > 2) {
            // The thumb covers 2 of taskCount rows: with 4 tasks the step is 62, so it spans
            // scrollBarY to scrollBarY + 124.
            int step = 251 / taskCount;
            scrollMiddleRect = new Rect(scrollBarX, scrollBarY + 5, scrollBarX + 5, (scrollBarY + step * 2) - 5);
            scrollDownRect = new Rect(scrollBarX, scrollMiddleRect.bottom, scrollBarX + 5, scrollMiddleRect.bottom + 5);
        } else {
            // With two or fewer tasks there is nothing to scroll, so the thumb fills the whole
            // 251-pixel track.
            scrollMiddleRect = new Rect(scrollBarX, scrollBarY + 5, scrollBarX + 5, scrollBarY + 251 - 5);
            scrollDownRect = new Rect(scrollBarX, scrollBarY + 251 - 5, scrollBarX + 5, scrollBarY + 251);
        }
        // A fresh list replaces the old buttons and their scrolled tops.
        taskButtons = new SpriteList();
        descriptionLines.clear();
        awardLines.clear();
        progressTexts.clear();
        int row = 0;
        Iterator iterator = gameView.pendingTasks.keySet().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            Log.e("taskInfo", "key == " + key);
            ArrayList values = (ArrayList) gameView.pendingTasks.get(key);
            // The labels are set inside the loop, so they stay null until at least one task
            // exists; drawTaskList reads them only for rows that exist.
            descriptionLabel = GameView.resources.getString(R.string.task_description);
            awardLabel = GameView.resources.getString(R.string.task_award);
            taskEndLabel = GameView.resources.getString(R.string.task_end);

            // Description (field 2) and award (field 3) are wrapped by ImageUtils.splitWords with
            // a limit of 20.
            descriptionLines.put(key, ImageUtils.splitWords((String) values.get(2), 20));
            awardLines.put(key, ImageUtils.splitWords((String) values.get(3), 20));
            Log.e("task", (new StringBuilder(String.valueOf((String) values.get(6)))).toString());
            if (key.equals("4")) {
                // Task "4" shows "1/1" when field 7 exceeds field 4, and "0/1" otherwise.
                progressTexts.put(key, new StringBuilder(String.valueOf(Integer.parseInt((String) values.get(7)) - Integer.parseInt((String) values.get(4)) <= 0 ? 0 : 1)).append("/1").toString());
            } else {
                // Other tasks show field 7 minus field 4 over field 7: "5" and "2" give "3/5".
                progressTexts.put(key, new StringBuilder(String.valueOf(Integer.parseInt((String) values.get(7)) - Integer.parseInt((String) values.get(4)))).append("/").append((String) values.get(7)).toString());
            }
            // This flag, true when field 4 is "0", is passed to the OK button along with the gray
            // bitmap.
            boolean flag = ((String) values.get(4)).equals("0");
            // Each row gets OK (id 1) and cancel (id 2) buttons, 73 by 34, 88 pixels in from the
            // list's right edge, at 14 and 58 pixels below the row top. These ids match the switch
            // in onTouchEvent.
            taskButtons.addItem(BitmapFactory.decodeResource(GameView.resources, R.drawable.btn_ok), taskListRect.right - 88, 20 + taskListRect.top + row * 118 - 6, 73, 34, 0, 0, 73, 34, 1, true, GameView.resources.getString(R.string.task_btn_ok_), Color.argb(255, 255, 255, 255), Color.argb(255, 204, 204, 204), 14, 12, flag, BitmapFactory.decodeResource(GameView.resources, R.drawable.btn_gray));
            taskButtons.addItem(BitmapFactory.decodeResource(GameView.resources, R.drawable.btn_cancel), taskListRect.right - 88, taskListRect.top + 64 + row * 118 - 6, 73, 34, 0, 0, 73, 34, 2, true, GameView.resources.getString(R.string.task_btn_no_), Color.argb(255, 255, 255, 255), Color.argb(255, 204, 204, 204), 14, 12);
            row++;
        }
    }
}
