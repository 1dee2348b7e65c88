/*
 * Static helpers for input checks, MD5 hashing, reading streams into byte arrays, and turning
 * bitmaps into rounded PNG avatar files. saveFriendAvatar writes a friend's picture under a fixed
 * per-friend folder, and hasFriendAvatar checks that folder. saveScaledAvatar shrinks and rounds a
 * bitmap and passes it to saveBitmapTo, which writes below the context's files directory into
 * folders that must already exist, such as those ensureAvatarDirs makes. The stream readers close
 * the stream they are given.
 */
package com.alnenex.FishGame.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.TextView;

import com.alnenex.FishGame.GameView;
import com.alnenex.FishGame.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public class AppUtils {
	
	/**
	 * Boxed resource IDs of the four built-in avatar drawables, in the Integer[] form that
	 * AvatarAdapter takes.
	 */
	public static Integer[] defaultAvatars = {R.drawable.uc_avatar_1, R.drawable.uc_avatar_2, R.drawable.uc_avatar_3,
			R.drawable.uc_avatar_4};
	
	public static boolean isValidEmail(String email){
		// Matches the whole string: a word-character local part with optional pieces joined by -,
		// + or ., then one or two domain labels each followed by a dot, then a letters-only
		// suffix. A domain of two or three parts passes and a domain of four parts fails.
		String regex = "\\w+([-+.]\\w+)*@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.){1,2}[a-zA-Z]{1,}";
		Pattern p = Pattern.compile(regex);
	    Matcher m = p.matcher(email);     
	    return m.matches();
	}
	
	public static boolean containsSlash(String value){
		
	    return value.contains("/");
	}
    
	public static void logInfo(String tag, String msg){
		if(true) Log.i(tag, msg);
	}
	
	/**
	 * Returns 32 lowercase hex digits of the MD5 of the string's default-charset bytes, or an
	 * empty string if MD5 is unavailable.
	 */
	public static String md5(String string) {
	    try {
	    	MessageDigest md = MessageDigest.getInstance("MD5");
	    	md.update(string.getBytes());
	        byte[] bytes = md.digest();
	        StringBuffer hexString = new StringBuffer("");
	        for (int i = 0; i < bytes.length; i++) {
	        	
	        	int v = bytes[i];
	        	
	        	// Bytes are signed, so -1 becomes 255 and prints as ff.
	        	if (v < 0)
	        		v += 256;
	        	
	        	// Pads so each byte gives two digits: 10 prints as 0a.
	        	if (v < 16)
	        		hexString.append("0");
	        	hexString.append(Integer.toHexString(v));
	        }
	        return hexString.toString();
	    } catch (NoSuchAlgorithmException e) {
	        e.printStackTrace();
	        return "";
	    }
	}
	
	/**
	 * Returns an empty string when versionName is null or empty or the lookup throws.
	 */
	public static String getVersionName(Context context) {

		String verName = "";

		try {
			
			verName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
			if(verName == null || verName.length() <= 0){

				verName = "";
			}

		} catch (Exception e) {
			
			e.printStackTrace();
		}
		
		return verName;

	}
	
	/**
	 * Reads the whole decompressed stream into memory in 1024-byte chunks; input without a gzip
	 * header throws IOException.
	 */
	public static byte[] gunzip(InputStream ins) throws IOException{
		
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		
		
		GZIPInputStream gzin = new GZIPInputStream(ins);
		
		int offset = 0;
		byte[] bs = new byte[1024];
		
		while( (offset = gzin.read(bs, 0, bs.length)) != -1){			
			bout.write(bs, 0, offset);
		}
		
		bout.close();
		gzin.close();
				
		// The caller's stream is closed too and cannot be read again.
		ins.close();
		
		
		
		return bout.toByteArray();		
	}
	
	/**
	 * Copies until read returns -1, then closes the stream; an empty stream gives an empty array.
	 */
	public static byte[] readStream(InputStream inStream) throws IOException{
		
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		
		byte[] buffer = new byte[1024];
		
		int len = 0;
		
		while( (len = inStream.read(buffer)) != -1 )
			outStream.write(buffer, 0, len);
		
		outStream.close();
		inStream.close();
		
		return outStream.toByteArray();
	}
	
	public static byte[] bitmapToPngBytes(Bitmap bitmap){
		
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		
		return os.toByteArray();
	}
	
	public static void deleteFile(String path){
		
		File file = new File(path);
		
		if(file.exists()){
			
			file.delete();
		}
	}
	
	// 去圆角
    public static Bitmap toRoundedBitmap(Bitmap bitmap) {
            // Fixed corner radius in pixels, whatever the bitmap size.
            int roundPx = 8;

            Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                            Bitmap.Config.ARGB_8888);// 创建背景
            Canvas canvas = new Canvas(output); // 画布

            final int color = 0xff424242;
            final Paint paint = new Paint(); // 新建笔刷
            final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

            final RectF rectF = new RectF(rect);
            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(color);
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
            // SRC_IN keeps source pixels only where the rounded mask has alpha, so the mask must
            // be drawn first. The mask's colour never shows and only its opaque alpha matters,
            // while the transparent start leaves the corners clear.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);
            return output;
    }
	
	public static String formatTime(long unixTime){
				
		Date date = new Date(unixTime*1000);
		
		// kk counts hours 1 to 24, so midnight prints as 24; the default locale and time zone
		// apply.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd  kk:mm");
		
		return format.format(date);
	}
	
	
	public static boolean hasFriendAvatar(int friendId){
		
		// The saved picture itself: its directory exists before the picture is written.
		File file = new File("/data/data/com.alnenex.FishGame/files/uc/friend/" + friendId, "50.png");
		
		// Checks the same absolute path that saveFriendAvatar writes to.
		if(file.exists())
			return true;
		else
			return false;
	}
	
	public static void saveFriendAvatar(int friendId, Bitmap bitmap) throws IOException{
		
		File dir = new File("/data/data/com.alnenex.FishGame/files/uc/friend/" + friendId);
		
		if(!dir.exists()){			
			dir.mkdirs();
		}
		
		// Writes into the same fixed path that hasFriendAvatar checks, whole: a reader never finds half a picture.
		File file = new File("/data/data/com.alnenex.FishGame/files/uc/friend/" + friendId, "50.png");						
		// The temporary name carries the thread id, so two threads saving the same friend do not
		// share one file.
		File part = new File(dir, "50.png." + Thread.currentThread().getId());

		FileOutputStream out = new FileOutputStream(part);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.flush();
		out.close();
		part.renameTo(file);
	}
	
	public static void saveScaledAvatar(Bitmap imageBitmap, Context context, String avatarId) throws IOException{
		
		int width;
		int height;
		width = imageBitmap.getWidth();
		height = imageBitmap.getHeight();
		// One factor taken from the width scales both axes: 200x300 becomes 50x75.
		float scaleWidth = ((float)50) / width;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleWidth);
		Bitmap resizeBmp = Bitmap.createBitmap(imageBitmap, 0, 0, width, height, matrix,false);
		Bitmap roundBmp = toRoundedBitmap(resizeBmp);	
		// avatarId is appended straight to the files directory path, so it should start with a
		// separator and name an existing folder.
		AppUtils.saveBitmapTo("50.png", roundBmp, context, avatarId);			
		
	}
	
	public static void setBoldText(TextView view){
		
		view.getPaint().setFakeBoldText(true);
	}
	
	public static void saveBitmapTo(String filename, Bitmap bitmap, Context context, String path) throws IOException {
		// FileOutputStream does not create folders; a missing one makes it throw
		// FileNotFoundException.
		File file = new File(context.getFilesDir().getPath() + path, filename);
		
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.flush();
		out.close();
	}
	
	/**
	 * Makes the folders where AvatarLoader looks for the user's 50.png and the default girl.png
	 * and boy.png.
	 */
	public static void ensureAvatarDirs(Context context){
		
		File parentDir;
		
		parentDir = new File(context.getFilesDir().getPath() + "/uc/avatar/");
		
		if(!parentDir.exists())
			parentDir.mkdirs();
		
		parentDir = new File(context.getFilesDir().getPath() + "/uc/avatar/default/");
		if(!parentDir.exists())
			parentDir.mkdirs();
	}
	
	public static Bitmap downloadBitmap(String urlStr) {
		
		Bitmap bitmap;
		
		try {
		
			URL url = new URL(urlStr);
			
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			
			conn.setConnectTimeout(5000);
			
			conn.setRequestMethod("GET");
			
			// Only status 200 is decoded; any other code throws with a localized warning from
			// GameView.context.
			if(conn.getResponseCode() == 200){
				
				byte[] buffer = readStream(conn.getInputStream());
				bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
				bitmap = toRoundedBitmap(bitmap);
				
			}
			else{
								
				throw new Exception(GameView.context.getString(R.string.warn_fauilure_path));
			}
			
		} catch (Exception e) {
			
			// Every failure is rethrown as it is, so callers can get an IOException this method
			// does not declare.
			throw sneakyThrow(e);
		}
		
		return bitmap;
	}
	
	// rethrows a checked exception unchanged without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
	
	/**
	 * Returns null when the file is missing or cannot be decoded.
	 */
	public static Bitmap decodeFileIfExists(String fileName){
		
		Bitmap bitmap = null;
		File file = new File(fileName);  		
		if(file.exists()){
			logInfo("GameView", "abcdef___" + fileName);
			bitmap = BitmapFactory.decodeFile(fileName);
		}
		
		return bitmap;
		
	}
	
	public static Bitmap drawableToBitmap(Drawable drawable)
    {
        int width = drawable.getIntrinsicWidth();   // 取drawable的长宽
        int height = drawable.getIntrinsicHeight();
         // Opaque drawables use the smaller RGB_565 format; anything with transparency needs
         // ARGB_8888.
         Bitmap.Config config =
                 drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                         : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);  // 建立对应bitmap
        Canvas canvas = new Canvas(bitmap);         // 建立对应bitmap的画布
        // A drawable paints only within its bounds, so they must cover the bitmap; the intrinsic
        // width and height must be positive for createBitmap.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);      // 把drawable内容画到画布中
        return bitmap;
    }
	
	
	public static String getDate(String time, Context context){
		
		String date = "";
		
		// Expects year, month and day in characters 0-3, 5-6 and 8-9; shorter or non-numeric input
		// throws.
		int year = Integer.parseInt(time.substring(0, 4));
		int month = Integer.parseInt(time.substring(5,7));
		int day = Integer.parseInt(time.substring(8,10));
		
		// Calendar.MONTH starts at 0, hence the +1; the locale does not change the device's time
		// zone.
		Calendar cl = Calendar.getInstance(Locale.CHINA);
		int currentYear = cl.get(Calendar.YEAR);
		int currentMonth = cl.get(Calendar.MONTH) + 1;
		int currentDay = cl.get(Calendar.DAY_OF_MONTH);
		
		System.out.println("" + currentYear + currentMonth + currentDay);
		
		// A date equal to today gives the today string, and the same month with the day one less
		// gives yesterday; anything else returns the input.
		if(year == currentYear && month == currentMonth && day == currentDay){
			
			date = context.getString(R.string.user_fresh_today);
		}else if(year == currentYear && month == currentMonth && day == currentDay - 1){
			
			date = context.getString(R.string.user_fresh_yesterday);
		}else{
			
			date = time;
		}
		return date;
	}
}
