/*
 * Static helpers for the game: a random source, a wrapper that splits text into lines by display
 * width, bitmap slicing, merging, mirroring, rotation and file I/O, a gzip HTTP fetch, a network
 * check and a set-union of delimited strings. hConvert and vConvert share one static Matrix and
 * rebuild it on each call. hConvert relies on the Camera that the static block turns 180 degrees
 * about the Y axis once, at class load. Apart from the shared Random, the other helpers keep no
 * state between calls.
 */
package com.alnenex.FishGame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alnenex.FishGame.net.StreamTool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Random;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

public class Util {
	
	private static Camera sCamera = new Camera();
	private static Matrix sMtrix = new Matrix();
	private static Random sRandom = new Random(System.currentTimeMillis());
	
	static{
		// Rotating the camera about Y mirrors left and right; hConvert copies this fixed transform
		// into sMtrix instead of rotating each time.
		sCamera.rotateY(180);		// 水平反转
	}
	
	/**
	 * 由0到num-1的随机数
	 * 
	 */
	
	public static int GetRandomNum(int num){
		// Random.nextInt throws IllegalArgumentException when num is not positive.
		return sRandom.nextInt(num);
	}
	
	
	/**
	 * 把任意字符串按照给定的每行宽度(全角字符数)拆分为多行返回
	 * 英文单词和连续数字尽量不拆开
	 * 换行处遇到的标点并入当前行尾
	 * 逗号句号感叹号问号为上一行句尾
	 *
	 */
	public static ArrayList<String> getString(String str, int lines) {
		// lc and ln count the letters or digits at the end of sb, so a word or number cut by the
		// line width can be carried to the next line; nums is the width left on the line in
		// half-width units, two per full-width character.
		int lc = 0;
		int ln = 0;
		int lsize = 0;
		int nums = 2 * lines;
		char[] cStr;
		StringBuilder sb = new StringBuilder();
		ArrayList<String> alStrs = new ArrayList<String>();

		cStr = str.toCharArray();
		lsize = cStr.length;
		for (int i = 0; i < lsize;) {
			// Letters, digits and ASCII punctuation cost one unit and anything else (CJK
			// characters, spaces, full-width marks) costs two, so nums can end at -1 and a line
			// may run one unit over.
			if (nums > 0) {
				if (Pattern.matches("[a-zA-Z]", String.valueOf(cStr[i]))) {
					lc++;
					ln = 0;
					nums--;
				} else if (Pattern.matches("[0-9]", String.valueOf(cStr[i]))) {
					ln++;
					lc = 0;
					nums--;
				} else if (String.valueOf(cStr[i]).equals("")) {
					lc = 0;
					ln = 0;
					nums--;
				} else if (Pattern.matches("\\p{Punct}", String.valueOf(cStr[i]))) {
					lc = 0;
					ln = 0;
					nums--;
				} else {
					lc = 0;
					ln = 0;
					nums -= 2;
				}

				sb.append(cStr[i]);
				i++;
				
			} else {
				nums = 2 * lines;
				// lc < sb.length() stops a word that fills the whole line from being carried again
				// and again; such a word is cut at the width instead.
				if (lc != 0 && lc < sb.length() && Pattern.matches("[a-zA-Z]", String.valueOf(cStr[i]))) {

					alStrs.add(sb.substring(0, sb.length() - lc));
					sb.delete(0, sb.length() - lc);
					nums -= lc;

					ln = 0;
					continue;
				}
				if (ln != 0 && ln < sb.length() && Pattern.matches("[0-9]", String.valueOf(cStr[i]))) {

					alStrs.add(sb.substring(0, sb.length() - ln));
					sb.delete(0, sb.length() - ln);
					nums -= ln;
					
					lc = 0;
					continue;
				}

				// A punctuation mark found at the break is appended to the finished line so it
				// never starts the next one, even though that line then runs over the width.
				if (Pattern.matches("\\p{Punct}", String.valueOf(cStr[i]))) {
					sb.append(cStr[i]); // 当前行尾
					i++;
					
					alStrs.add(sb.toString());
					sb.delete(0, sb.length());
					ln = 0;
					lc = 0;
					continue;
				}
				
				// Full-width comma, full stop, exclamation and question marks are not matched by
				// \p{Punct}, so they are caught here and kept at the end of the line in the same
				// way.
				if(cStr[i] == '，' || cStr[i] == '。' || cStr[i] == '！' || cStr[i] == '？'){
				
					sb.append(cStr[i]);
					i++;
					
					alStrs.add(sb.toString());
					sb.delete(0, sb.length());
					ln = 0;
					lc = 0;
					continue;
				}

				alStrs.add(sb.toString());
				sb.delete(0, sb.length());
				ln = 0;
				lc = 0;
			}
		}

		// Flush the last partial line; an empty input gives an empty list.
		if (sb.length() > 0) {
			alStrs.add(sb.toString());
		}

		return alStrs;
	}

	
	/**
	 * 根据参数获取Bitmap对象的一部分
	 */
	public static Bitmap getBitmap(Bitmap bmp, int x, int y, int w, int h) {
		return Bitmap.createBitmap(bmp, x, y, w, h);
	}
	
	/**
	 * 把一个Bitmap横向等分切成count份返回
	 */
	public static Bitmap[] getBitmap(Bitmap bmp, int count) {
		return getBitmap(bmp, 0, 0, count);
	}

	
	/**
	 * 根据参数获取横向等分的Bitmap对象
	 */
	public static Bitmap[] getBitmap(Bitmap bmp, int startX, int startY, int count) {
		int w = bmp.getWidth();
		int h = bmp.getHeight();
		Bitmap[] mBmp = new Bitmap[count];

		for (int i = 0; i < count; i++) {
			// Each slice is w/count wide with the full height, and integer division drops leftover
			// pixels. For example, width 100 with count 3 gives slices at x 0, 33 and 66, each 33
			// wide. A count of 0 throws ArithmeticException.
			mBmp[i] = Bitmap.createBitmap(bmp, w / count * i + startX, startY, w / count, h);
		}

		return mBmp;
	}
	
	/**
	 * 横向合并两张图片
	 */
	public static Bitmap getBitmap(Bitmap b1, Bitmap b2) {
		if (b1 == null || b2 == null) return null;
		int w = b1.getWidth() + b2.getWidth();
		// The result is as tall as the taller input; below the shorter one the new ARGB_8888
		// bitmap stays transparent.
		int h = b1.getHeight() > b2.getHeight() ? b1.getHeight() : b2.getHeight();
		Canvas c = null;
		Bitmap bmp = null;

		bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		c = new Canvas(bmp);
		c.drawBitmap(b1, 0, 0, null);		// 合并第一张图
		c.drawBitmap(b2, b1.getWidth(), 0, null);
		
		return bmp;
	}
	
	/**
	 * 根据给定的图片和分块数,由0开头,横向分块逐一得到其x的坐标值
	 */
	public static int[] spilitMap(Bitmap bmp, int blocks) {
		int[] maps = new int[blocks];
		// Offsets use the same integer division as getBitmap(bmp, count); for example, width 100
		// and 3 blocks give 0, 33 and 66.
		int uw = bmp.getWidth() / blocks;
		
		for(int i=0; i<blocks; i++) {
			maps[i] = i*uw;
		}
		
		return maps;
	}

	
	/**
	 * 横向反转Bitmap
	 */
	public static Bitmap hConvert(Bitmap bmp) {
		if(bmp != null) {
			// 反转前一定要重置Matrix
			
			sMtrix.reset();
			// getMatrix writes the camera's mirror transform into sMtrix; createBitmap then
			// returns a new, horizontally flipped copy, and a null bmp is returned unchanged.
			sCamera.getMatrix(sMtrix);
			bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(),
					sMtrix, true);
		}
		
		return bmp;
	}

	
	/**
	 * 获得位图矩形
	 */
	public static Rect getRect(Bitmap bmp, int row, int col, int total) {
		int uw, uh;
		
		// total is a 1-based cell number counted left to right, then top to bottom, with row cells
		// across the width and col cells down the height; numbers past row*col give null.
		if(total > row*col) return null;
		
		uw = bmp.getWidth()/row;
		uh = bmp.getHeight()/col;

		return new Rect((total-1)%row*uw, (total-1)/row*uh,
						((total-1)%row+1)*uw, ((total-1)/row+1)*uh);
	}
	
	/**
	 * 把Bitmap旋转180度
	 */
	public static Bitmap vConvert(Bitmap bmp) {
		if(bmp != null) {
			// 旋转前一定要重置Matrix

			sMtrix.reset();
			// A 180-degree rotation turns the image upside down as well as mirroring it, unlike
			// the pure mirror in hConvert; sMtrix is shared with hConvert, so it is rebuilt here
			// on every call.
			sMtrix.setRotate(180);
			bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(),
					sMtrix, true);
		}
		
		return bmp;
	}

	/**
	 * 把位图保存为文件(PNG)
	 */
	public static boolean saveBmpToPngFile(Bitmap bmp, String path, String name) {
		try {
			File f = new File(path);
			
			// 转换成File后要判断文件夹是否存在
			
			if (!f.exists()) {
				f.mkdirs();
			}
			FileOutputStream out = new FileOutputStream(path + "/" + name);
			
			// compress to the format you want, JPEG, PNG...
			// 按照PNG格式生成图的话可以用透明背景
			// 图片的放缩质量参数0-100
			
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);

			return true;
		} catch (Exception e) {
			// Any exception, such as a null bitmap or an unwritable path, is printed and turns
			// into a false result.
			e.printStackTrace();
		}
		
		return false;
	}

	/**
	 * 把位图保存为文件(JPEG)
	 */
	public static boolean saveBmpToJPEGFile(Bitmap bmp, int quality, String path, String name) {
		try {
			File f = new File(path);
			
			// 转换成File后要判断文件夹是否存在
			
			if (!f.exists()) {
				f.mkdirs();
			}
			FileOutputStream out = new FileOutputStream(path + "/" + name);
			
			// compress to the format you want, JPEG, PNG...
			// 图片的质量参数0-100
			
			bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);

			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
	

	/**
	 * 从本地载入位图
	 */
	public static Bitmap loadBmpFromPngFile(String filePath) {
		Bitmap bmp = null;
		File imgFile = new File(filePath);
		
		if (imgFile.exists()) {
			StreamTool.debug("GameView", "abcdef___" + filePath);
			// decodeFile reads any format BitmapFactory supports, not only PNG, and returns null
			// if the file cannot be decoded; a missing file also gives null.
			bmp = BitmapFactory.decodeFile(filePath);
		}
		return bmp;
	}
    
    /**
     *  获取系统时间
     */
    public static Long getSystemTime()
    {
    	return System.currentTimeMillis();
    }
    
    /**
     * 以gzip方式请求url并返回解压后的内容
     */
    public static String getUrl(String url) throws Exception{
        HttpClient httpClient = new DefaultHttpClient();
        StringBuffer sb = new StringBuffer();
        
        int BUFFER = 10240;
        
        HttpUriRequest request = new HttpGet(url);
        request.addHeader("Accept-Encoding", "gzip");
        // Exceptions from the request or from reading the body propagate to the caller.
        HttpResponse response = httpClient.execute(request);
        // Any status other than 200 yields an empty string.
        if (response.getStatusLine().getStatusCode() == 200) {
        	InputStream inStream = response.getEntity().getContent();
        	// The body is always read as gzip, so a server that ignores Accept-Encoding and sends
        	// plain content makes GZIPInputStream throw.
        	GZIPInputStream gzipStream = new GZIPInputStream(inStream);
        	byte[] data = new byte[BUFFER];
        	ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        	int count;
    		
            while((count = gzipStream.read(data, 0, BUFFER)) != -1){
            	bytes.write(data, 0, count);
            }
        	gzipStream.close();
        	// toString decodes the bytes with the platform default charset.
        	sb.append(bytes.toString());
        }

        return sb.toString(); 
    }
    
    public static boolean isNetAvailable(Context context){
        ConnectivityManager cm=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);       
        NetworkInfo info=cm.getActiveNetworkInfo();
        // True only when an active network exists and is connected; getActiveNetworkInfo returns
        // null when there is no active network.
        return info!=null&&info.isConnected();
    }
    
    /**
     * 把一个sourceStrings合并到librayStrings
     * 
     */
    public static String add(String librayStrings, String sourceStrings, String sp){
    	// If either side is null or empty, the non-empty one is returned as is (source first), or
    	// null when both are empty, so no duplicates are removed in this case.
    	if(librayStrings==null||sourceStrings==null||sourceStrings.length()<=0||librayStrings.length()<=0){
    		
    		if(sourceStrings!=null&&sourceStrings.length()>0){
    			return sourceStrings;
    		}
    		
    		if(librayStrings!=null&&librayStrings.length()>0){
    			return librayStrings;
    		}
    		
    		return null;
    	}
    	
    	HashSet<String> tem = new HashSet<String>();
    	StringBuilder sst= new StringBuilder();
    	// sp is a regular expression for split, so characters such as | or . need escaping.
    	String[] tes = librayStrings.split(sp);
    	
    	for(String s : tes){
    		tem.add(s);
    	}
    	
    	tes=sourceStrings.split(sp);
    	for(String s : tes){
    		tem.add(s);
    	}
    	
    	
    	// The HashSet removes duplicates but does not keep order: add("a,b", "b,c", ",") gives a,
    	// b and c once each, in an unspecified order. The output is always joined with a comma,
    	// whatever sp is.
    	for(String s : tem){
    		sst.append(s);
    		sst.append(",");
    	}
    	
    	if(sst.length()>0){
    		sst.delete(sst.length()-1, sst.length());
    	}
    	
    	return sst.toString();
    }
}
