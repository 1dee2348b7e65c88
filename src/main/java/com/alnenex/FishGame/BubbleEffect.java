/*
 * Animates a batch of bubbles that rise three pixels per update while swaying one pixel sideways,
 * drawn with three frames cut from one image. update moves each point and drops those past the
 * top, and draw paints them and clears visible once none remain. phases holds one sway counter per
 * bubble, indexed like points, while direction is a single flag shared by all bubbles.
 */
package com.alnenex.FishGame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;

import java.util.ArrayList;

/**
 * 气泡效果类 - 用于在游戏中展示气泡动画效果。
 */
public class BubbleEffect {
	/** 每个气泡当前摆动的步数 */
	private int[] phases;
	/** 摆动方向：1=向右，2=向左 */
	private int direction = 1;
	public boolean visible = false;
	/**
	 * Holds Point objects; index i here lines up with phases[i].
	 */
	private ArrayList points = new ArrayList();

	/** 气泡活动区域大小 */
	private int width = 480, height = 320;
	private int count = 0;
	Point current = null;

	/** 气泡帧 */
	private Bitmap[] frames;

	/**
	 * The first batch spawns in the given area.
	 */
	public BubbleEffect(Bitmap image, int x, int y, int width, int height) {
		frames = ImageUtils.splitHorizontal(image, 3);
		this.width = width;
		this.height = height;
		spawn();
	}

	/**
	 * 移动气泡
	 */
	private void move(Point current, int index) {
		// 自动上浮
		current.y -= 3;
		// Because direction is shared, one bubble reaching ten steps flips the sway for the
		// bubbles after it; the two branches are checked in turn, so a flip to 2 also runs the
		// left branch in the same call.
		if (direction == 1) {// 向右移动
			this.phases[index]++;
			current.x += 1;
			if (this.phases[index] == 10) {
				direction = 2;
				phases[index] = 0;
			}
		}
		if (direction == 2) {// 向左移动
			this.phases[index]++;
			current.x -= 1;
			if (this.phases[index] == 10) {
				direction = 1;
				phases[index] = 0;
			}
		}
	}

	/**
	 * 发散
	 */
	private void spawn() {
		int random = ImageUtils.randomInt(10) + 5;
		int a, b;
		for (int i = 0; i < random; i++) {
			// The offsets keep new bubbles 5 px in from the left edge and at least 200 px down
			// from the top of the area.
			a = ImageUtils.randomInt(width - 10) + 5;
			b = ImageUtils.randomInt(height - 200) + 200;
			points.add(new Point(a, b));
		}
		// phases is replaced rather than extended, so spawn is only called when points is empty:
		// from the constructor, or from update when the list has run out.
		phases = new int[random];
	}

	public void update() {
		if (!this.visible) {
			return;
		}
		// 气泡数量
		this.count = points.size();
		if (count < 1) {
			spawn();
		}
		for (int i = 0; i < count; i++) {
			current = (Point) points.get(i);
			// 气泡尚未浮出顶部时继续移动
			if (current.y > -72) {
				move(current, i);
			} else {
				// 删除，并前移后续的摆动步数（沿用循环变量，本帧不再处理后续气泡）
				points.remove(i);
				for (; i < phases.length - 1; i++) {
					this.phases[i] = phases[i + 1];
				}
			}
		}
	}

	public void draw(Canvas c) {
		if (!this.visible) {
			return;
		}

		this.count = points.size();
		for (int i = 0; i < count; i++) {
			current = (Point) points.get(i);
			c.drawBitmap(frames[i % 3], current.x, current.y, null);
		}
		// Hiding once the list is empty stops update from spawning a new batch until visible is
		// set again.
		if (count < 1) {
			visible = false;
		}
	}
}
