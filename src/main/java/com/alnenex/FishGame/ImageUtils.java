/*
 * Static helpers for bitmaps and text: mirroring, rotating, joining, slicing into cells, PNG
 * saving, merging lists and wrapping text by width. rotateByCamera and rotate180 reset and reuse
 * one static Matrix. The Camera gets its 180-degree Y turn once, at class load.
 */
package com.alnenex.FishGame;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;

import com.alnenex.FishGame.net.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Random;
import java.util.regex.Pattern;

public class ImageUtils {
	private static Matrix matrix;
	private static Camera camera;
	private static Random random = new Random(System.currentTimeMillis());

	static {
		matrix = new Matrix();
		camera = new Camera();
		camera.rotateY(180.0f);
	}

	/**
	 * max must be positive, since Random.nextInt throws for zero or less. The result lies in 0 to
	 * max - 1.
	 */
	public static int randomInt(int max) {
		return random.nextInt(max);
	}

	public static Bitmap rotateByCamera(Bitmap bsource) {
		Bitmap des = null;
		if (bsource != null) {
			Matrix m = matrix;
			m.reset();
			// A 180-degree turn about Y maps x to -x, so the copy comes out mirrored left to
			// right. createBitmap shifts it back into positive coordinates.
			camera.getMatrix(m);
			des = Bitmap.createBitmap(bsource, 0, 0, bsource.getWidth(),
					bsource.getHeight(), m, true);
		} else {
			des = bsource;
		}
		return des;
	}

	public static Bitmap joinBitmaps(Bitmap img1, Bitmap img2) {
		Bitmap outBitmap = null;
		if (img1 != null && img2 != null) {
			int w1 = img1.getWidth();
			int h1 = img1.getHeight();
			int w2 = img2.getWidth();
			int h2 = img2.getHeight();
			int w = w1 + w2;
			// The canvas is as wide as both images and as tall as the taller one. A 40x30 and a
			// 20x50 image give 60x50, and the area under the shorter one stays transparent.
			int h = h1 > h2 ? h1 : h2;
			outBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(outBitmap);
			canvas.drawBitmap(img1, 0, 0, null);
			canvas.drawBitmap(img2, w1, 0, null);
		}
		return outBitmap;
	}

	/**
	 * Returns null when the file is absent, and decodeFile also gives null for a file it cannot
	 * decode.
	 */
	public static Bitmap loadBitmapIfExists(String fileName) {
		Bitmap bitmap = null;
		File f = new File(fileName);
		if (f.exists()) {
			AppUtils.logInfo("GameView", "abcdef___" + fileName);
			bitmap = BitmapFactory.decodeFile(fileName);
		}
		return bitmap;
	}
	
	public static Long currentTimeMillis(){
		return System.currentTimeMillis();
	}

	/**
	 * Splits with separator as a regular expression but always joins with commas. The HashSet
	 * drops duplicates and original order, so 'a,b' plus 'b,c' gives a, b, c in hash order. A lone
	 * non-empty input is returned unchanged; two empty inputs give null.
	 */
	public static String mergeUniqueItems(String src, String add, String separator) {
		String merged;
		HashSet hash;
		if (add != null && src != null && add.length() > 0 && src.length() > 0) {
			hash = new HashSet();
			String[] items1 = src.split(separator);
			String[] items2 = add.split(separator);
			int len1 = items1.length;
			for (int i = 0; i < len1; i++) {
				hash.add(items1[i]);
			}
			len1 = items2.length;
			for (int i = 0; i < len1; i++) {
				hash.add(items2[i]);
			}
			StringBuilder builder = new StringBuilder();
			for (String s : (HashSet<String>) hash) {
				builder.append(s).append(",");
			}
			if (builder.length() > 0)
				builder.delete(builder.length() - 1, builder.length());
			merged = builder.toString();
		} else if (add != null && add.length() > 0) {
			merged = add;
		} else if (src != null && src.length() > 0) {
			merged = src;
		} else {
			merged = null;
		}
		return merged;
	}

	/**
	 * 按每行最多多少个汉字为单位切断字符串 根据指定的字符串和每行汉字数，将切断形成的字符串构成ArrayList.
	 * 
	 * @param src
	 *            要被切断的字符串
	 * @param cntPerLine
	 *            行最多汉字数
	 * @return 字符串组成的ajrray list
	 */
	public static ArrayList splitWords(String src, int cntPerLine) {
		ArrayList al = new ArrayList();
		char[] word = src.toCharArray();
		StringBuilder builder = new StringBuilder();
		int len = word.length;
		// 一个中文占用两个英文字母
		int charLen = cntPerLine * 2;
		int engCnt = 0, numCnt = 0;
		// charLen is the width left on the line, starting at cntPerLine * 2. Letters, digits and
		// ASCII punctuation cost 1 and any other character 2. cntPerLine must be at least 1 and
		// src non-null.
		for (int i = 0; i < len;) {
			if (charLen > 0) {
				// 直接添加
				if (Pattern.matches("[a-zA-Z]", String.valueOf(word[i]))) {
					charLen -= 1;
					engCnt += 1;
					numCnt = 0;
				} else if (Pattern.matches("[0-9]", String.valueOf(word[i]))) {
					engCnt = 0;
					numCnt += 1;
					charLen -= 1;
				} else if (String.valueOf(word[i]).equals("")) {
					engCnt = 0;
					numCnt = 0;
					charLen -= 1;
				} else if (Pattern.matches("\\p{Punct}", String.valueOf(word[i]))) {
					// 符号
					engCnt = 0;
					numCnt = 0;
					charLen -= 1;
				} else {
					// 一个中字符
					engCnt = 0;
					numCnt = 0;
					charLen -= 2;
				}
				builder.append(word[i++]);
			} else {
				charLen = cntPerLine * 2;
				if (engCnt != 0 && engCnt < builder.length()
						&& Pattern.matches("[a-zA-Z]",
								String.valueOf(word[i]))) {
					// 将英文截断后移到下一行
					al.add(builder.substring(0, builder.length() - engCnt));
					// With cntPerLine 2, '中ab' fills the width of 4. The next 'c' moves 'ab' on
					// with 2 width charged, so the output is '中' then 'abc'.
					builder.delete(0, builder.length() - engCnt);
					charLen -= engCnt;
					numCnt = 0;
				} else if (numCnt != 0 && numCnt < builder.length()
						&& Pattern.matches("[0-9]", String.valueOf(word[i]))) {
					// 将数字截断后移到下一行
					al.add(builder.substring(0, builder.length() - numCnt));
					builder.delete(0, builder.length() - numCnt);
					charLen -= numCnt;
					engCnt = 0;
				} else if (Pattern.matches("\\p{Punct}",
						String.valueOf(word[i]))) {
					// 将符号添加到结尾
					builder.append(word[i++]);
					al.add(builder.toString());
					builder.delete(0, builder.length());
					engCnt = 0;
					numCnt = 0;
				} else if (word[i] == '，' || word[i] == '。' || word[i] == '！' || word[i] == '？') {
					builder.append(word[i++]);
					al.add(builder.toString());
					builder.delete(0, builder.length());
					engCnt = 0;
					numCnt = 0;
				} else {
					// 此行满，将中文截断后移到下一行
					al.add(builder.toString());
					builder.delete(0, builder.length());
					engCnt = 0;
					numCnt = 0;
				}
			}
		}
		if (builder.length() > 0)
			al.add(builder.toString());
		return al;
	}

	/**
	 * Returns true once compress has been called; the stream is closed before returning.
	 */
	public static boolean saveBitmapAsPng(Bitmap bitmap, String saveDirectory,String fileName) {
		boolean success = false;
		FileOutputStream out = null;
		try {
			File d = new File(saveDirectory);
			if (!d.exists()) {
				d.mkdirs();
			}
			String filename = saveDirectory + "/" + fileName;
			out = new FileOutputStream(filename);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			success = true;
		} catch (Exception e) {
			success = false;
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return success;
	}
	
	/**
	 * 将图片水平等分为num个 ，图片高度不变，宽度变成以前的1/num
	 */
	public static Bitmap[] splitHorizontal(Bitmap bitmap, int num) {
		return splitGrid(bitmap, 0, 0, num);
	}
	
	/**
	 * 将图片区域水平等分为1*num个grid
	 * 
	 * @param num 图片高度不变，宽度变成以前的1/num，水平等分后的数量
	 */
	public static Bitmap[] splitGrid(Bitmap src,int pivotX, int pivotY, int num) {
		Bitmap[] bitmaps = new Bitmap[num];

		int srcWidth = src.getWidth();
		int srcHeight = src.getHeight();

		// Integer division: a 100-pixel-wide image cut into 3 gives 33-pixel cells at x 0, 33 and
		// 66, leaving out the last column. num must be at least 1.
		int itemWidth = srcWidth / num;
		int itemHeight = srcHeight;

		for (int i = 0; i < num; i++) {
			// 从图片中截取一部分
			bitmaps[i] = Bitmap.createBitmap(src, i * itemWidth + pivotX, pivotY,
					itemWidth, itemHeight);
		}

		return bitmaps;
	}
	/**
	 * 围绕中心旋转180度
	 */
	public static Bitmap rotate180(Bitmap bitmap){
		Bitmap des;
		if(bitmap!=null){
			matrix.reset();
			matrix.setRotate(180);
			des = Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),matrix,true);
		}else{
			des = bitmap;
		}
		return des;
	}
	
	/**
	 * 获取图片横向row列,纵向col行后，第index个格子的Rect
	 * @param index 注意从1开始，不是从0开始。
	 */
	public static Rect gridCellRect(Bitmap src,int row,int col,int index){
		Rect rect = null;
		if(index>row*col){
			rect= null;
		}else{
			// row counts cells across and col counts cells down. A 90x60 image with row 3, col 2
			// and index 5 has 30x30 cells, and index 5 gives Rect(30, 30, 60, 60).
			int width = src.getWidth()/row;
			int height = src.getHeight()/col;
			rect = new Rect((index-1)%row*width,(index-1)/row*height,width*(((index-1)%row)+1),height*(((index-1)/row)+1));
		}
		return rect;
	}
}
