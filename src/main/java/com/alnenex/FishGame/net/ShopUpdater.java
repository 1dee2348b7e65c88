/*
 * Downloads shop updates (fish and decoration images plus their animation values) and stores them
 * locally. updateShop reads two JSON arrays, fetches each item's images through
 * loadBitmap/loadBitmaps, and rounds their corners in roundBitmap. It writes the PNGs under the
 * app's files directory with saveFishImages or saveDesImage, then inserts or updates the matching
 * GameInfoDao rows inside one transaction. The shared updated flag decides whether the new
 * store_version is persisted to the "fishgala" preferences; a version is stored only if no item
 * failed.
 */
package com.alnenex.FishGame.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import com.alnenex.FishGame.R;
import com.alnenex.FishGame.dao.GameInfoDao;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopUpdater {
	public static String[] appInfo={"YOUR_APP_KEY","26","1.25.83545","1001","YOUR_APP_SECRET"};
	public Context context;
	public String storeUrl;
	public SharedPreferences prefs;
	public int storeVersion;
	public boolean updated;
	public GameInfoDao database;
	/**
	 * Reads the last stored store version, defaulting to 1 when the preference has never been
	 * written.
	 */
	public ShopUpdater(Context context){
		this.context=context;
		storeUrl=this.context.getResources().getString(R.string.url_fishgala);
		// updateShop only ever sets this flag back to true when both update arrays are empty, so
		// one failure keeps later calls on the same instance returning false.
		updated=true;
		prefs = context.getSharedPreferences("fishgala", Context.MODE_PRIVATE);
		storeVersion=prefs.getInt("store_version", 1);
		System.out.println("versio is "+storeVersion);
	}
	// On failure, the record and image folder of the item being processed are removed
	public boolean updateShop(JSONObject jsonObject) throws JSONException{
		int store_version=jsonObject.getInt("store_version");
		JSONArray jArrayFish=jsonObject.getJSONArray("updatefish");
		JSONArray jArrayDes=jsonObject.getJSONArray("updateDes");
		if(jArrayFish.length()==0&&jArrayDes.length()==0){
			updated=true;
			return updated;
		}
		database=new GameInfoDao(context);
		database.beginTransaction();
		// pid sits outside the try so the catch block knows which item was being handled when the
		// exception was thrown.
		int i = 0,pid = 0,max;
		try {
			for (max = (i = 0) + jArrayFish.length(); i < max; i++) {
				pid=jArrayFish.getJSONObject(i).getInt("pid");
				String url=jArrayFish.getJSONObject(i).getString("fish_url");
				String desStr=jArrayFish.getJSONObject(i).getString("fish_value");
				JSONObject fishValue=new JSONObject(desStr);
				JSONArray jArrayCate=fishValue.getJSONArray("fishCateValue");
				StringBuilder stringBuilder = new StringBuilder();
				// Joins the category ints with a trailing comma, for example [3,5] becomes "3,5,".
				for(int j=0,max1=jArrayCate.length();j<max1;j++){
					stringBuilder.append(jArrayCate.getInt(j));
					stringBuilder.append(",");
				}
				JSONArray jArrayFrameAndUrl=fishValue.getJSONArray("fishResId");
				
				// Each of the four entries is read as [image url, frame, max grow rate, action
				// url, action frame]; the entries map to stages 0 (res), 1 (grow), 2 (death) and 3
				// (parade).
				JSONArray resInfo=jArrayFrameAndUrl.getJSONArray(0);
				JSONArray growInfo=jArrayFrameAndUrl.getJSONArray(1);
				JSONArray deathInfo=jArrayFrameAndUrl.getJSONArray(2);
				JSONArray paradeInfo=jArrayFrameAndUrl.getJSONArray(3);
				// The order here fixes the file layout in saveFishImages: index 0 is the res
				// image, and each later pair is a stage's fish image and action image.
				String[] urls = new String[]{
						resInfo.getString(0),
						growInfo.getString(0),growInfo.getString(3),
						deathInfo.getString(0),deathInfo.getString(3),
						paradeInfo.getString(0),paradeInfo.getString(3)};
				int[] framesAndGrades = new int[]
						{resInfo.getInt(1), growInfo.getInt(1), deathInfo.getInt(1), paradeInfo.getInt(1)};
				int[] maxGradesAndOffsets = new int[]
						{resInfo.getInt(2), growInfo.getInt(2), deathInfo.getInt(2), paradeInfo.getInt(2)};
				int[] actionFrames = new int[]
						{resInfo.getInt(4), growInfo.getInt(4), deathInfo.getInt(4), paradeInfo.getInt(4)};
				// A download failure throws out of loadBitmaps, ends the whole loop and lands in
				// the catch below.
				Bitmap[] bitmaps=loadBitmaps(urls);
				Bitmap fishIcon=loadBitmap(url);
				if(bitmaps.length!=7){
					updated=false;
				}else{
					// If saving the images fails, the database write for this item is skipped, the
					// remaining items are still processed, and updated is set false so the version
					// is not stored.
					if(!saveFishImages(pid, fishIcon, bitmaps, context)){
						updated=false;
						Log.e("UpdateShop", "fishImg not save");
						continue;
					}else{
						String[] itarValue = {"pid","=",pid+""};
						HashMap[] fromql = database.selectWhere("fishvalue", new String[]{"_id"}, itarValue);
						// No existing row means four rows are inserted, stages 0 to 3. Otherwise
						// update3 is called four times, each call matching on pid and stage and
						// carrying that stage's values.
						if (fromql.length == 0) {
							String[] insert={"pid","stage","fish_cate_value","frame","max_grow_rate","action_frame"};
							int[] indexi={0,1,2,3};
							// item is both the stage number and the index into the three per-stage
							// arrays; for example, stage 2 takes the death entry's frame, grow
							// rate and action frame.
							for(int item:indexi){
								database.insert("fishvalue", insert, new String[]{
										pid+"",item+"",stringBuilder.toString(),
										framesAndGrades[item]+"",maxGradesAndOffsets[item]+"",actionFrames[item]+""});
							}
						}else {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("pid",pid+"");
							HashMap<String, String> value;
							for (int j2 = 0; j2 < 4; j2++) {
								map.put("stage", j2+"");
								value=new HashMap<String, String>();
								value.put("pid",pid+"");
								value.put("stage", j2+"");
								value.put("fish_cate_value",stringBuilder.toString());
								value.put("frame",framesAndGrades[j2]+"");
								value.put("max_grow_rate", maxGradesAndOffsets[j2]+"");
								value.put("action_frame", actionFrames[j2]+"");
								database.update3("fishvalue", value, map);
							}
						}
					}
				}
			}
			// Each decoration entry has its icon URL in fish_url, while fish_value is a JSON array
			// string of [image url, frame].
			for (int i1 = 0,desCount = jArrayDes.length(); i1 < desCount; i1++) {
				pid=jArrayDes.getJSONObject(i1).getInt("pid");
				String desStr=jArrayDes.getJSONObject(i1).getString("fish_url");
				String desStr1=jArrayDes.getJSONObject(i1).getString("fish_value");
				JSONArray desval=new JSONArray(desStr1);
				String desurl=desval.getString(0);
				int frame=desval.getInt(1);
				Bitmap desbit=loadBitmap(desurl);
				Bitmap iconbit=loadBitmap(desStr);
				if(!saveDesImage(pid, iconbit, desbit, context)){
					updated=false;
					Log.e("UpdateShop", "desImg not save");
					continue;
				}else{
					String[] itarValue = {"pid","=",pid+""};
					HashMap[] fromql = database.selectWhere("desvalue", new String[]{"_id"}, itarValue);
					if (fromql.length == 0) {
						String[] insert={"pid","frame"};
						database.insert("desvalue", insert, new String[]{
								pid+"",frame+""});
					}else {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("pid",pid+"");
						HashMap<String, String> value;
						value=new HashMap<String, String>();
						value.put("pid",pid+"");
						value.put("frame",frame+"");
						database.update3("desvalue", value, map);
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			// pids below 201 are cleaned up as fish and the rest as decorations; the item's row
			// and its image folder are deleted.
			if(pid<201){
				database.deleteByOid("fishvalue", pid+"");
				File destFile=new File(context.getFilesDir().getPath()+"/uc/FishImg"+"/"+pid);
				if(destFile.exists()){
					destFile.delete();
				}
			}else{
				database.deleteByOid("desvalue", pid+"");
				File destFile=new File(context.getFilesDir().getPath()+"/uc/DesImg"+"/"+pid);
				if(destFile.exists()){
					destFile.delete();
				}
			}
			updated=false;
		}finally{
			// The transaction is always ended and the DAO closed, whether the loops finished or
			// threw.
			if (database != null) {
				database.endTransaction();
				database.close();
			}
		}
		// The server's store_version is saved only when every item succeeded, so a failed run
		// leaves the old version in preferences.
		if(updated){
			Editor editor=prefs.edit();
			editor.putInt("store_version", store_version);
			editor.commit();
		}
		return updated;
	}public static Bitmap loadBitmap(String url){
		// Wraps a single URL in a one-element array; it shares the download, decode and rounding
		// steps and the same exception behaviour.
		return loadBitmaps(new String[]{url})[0];
	}
	/**
	 * SneakyThrows lets the checked URL, IO and non-200 exceptions escape without a throws clause,
	 * so callers see them as unchecked.
	 */
	@SneakyThrows
	public static Bitmap[] loadBitmaps(String[] urls){
		int len=urls.length;
		Bitmap[] bitmaps=new Bitmap[len];
		byte[] img;
		// Downloads run one after another on the calling thread; the result array lines up index
		// for index with urls.
		for(int i=0;i<len;i++){
			URL URL = new URL(urls[i]);
			HttpURLConnection connection = (HttpURLConnection) URL.openConnection();
			// Only the connect timeout is set, to 5 seconds.
			connection.setConnectTimeout(5*1000);
			connection.setRequestMethod("GET");
			if(connection.getResponseCode() == 200){
				img=readBytes(connection.getInputStream());
				Bitmap bmp=BitmapFactory.decodeByteArray(img, 0, img.length);
				bitmaps[i]=roundBitmap(bmp);
			}else{
				// Any status other than 200 aborts the whole batch, including the bitmaps already
				// fetched.
				throw new Exception("network??");
			}
		}
		return bitmaps;
	}
	public static byte[] readBytes(InputStream inputStream) throws IOException{
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] data=new byte[1024];
		int len=0;
		// Copies the stream in 1024-byte chunks until read returns -1, then closes both streams.
		while((len=inputStream.read(data))!=-1){
			outputStream.write(data,0,len);
		}
		outputStream.close();
		inputStream.close();
		return outputStream.toByteArray();				
	}
	/**
	 * 将图片转化为圆角图片
	 */	
	public static Bitmap roundBitmap(Bitmap bitmap){
		bitmap.getWidth();
		// The ARGB_8888 target is needed so the cut-off corners can hold transparent pixels.
		Bitmap paintingBmap=Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Config.ARGB_8888);
		Canvas canvas=new Canvas(paintingBmap);
		Paint paint=new Paint();
		Rect rect=new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF rectF=new RectF(rect);
		float roundPx=8;
		paint.setAntiAlias(true);
		// Clears the canvas to fully transparent before the mask is drawn.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		// Draws an opaque rounded rectangle with an 8 pixel radius as a mask; with SRC_IN, the
		// source bitmap is kept only where this mask has alpha, so the corners stay transparent.
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return paintingBmap;		
	}
	public static boolean saveDesImage(int pid, Bitmap icon, Bitmap des,Context context){
		// Returns false without touching the disk when either bitmap is missing, which makes the
		// caller skip the database write.
		if(des==null||icon==null){
			return false;
		}
		boolean result=true;
		File destFile=null;
		FileOutputStream fos=null;
		try{
			// Creates files/uc/DesImg/<pid> if it is missing, then writes icon.png and des.png
			// into it as lossless PNG.
			destFile=new File(context.getFilesDir().getPath()+"/uc/DesImg"+"/"+pid);
			if(!destFile.exists()){
				destFile.mkdirs();
			}
			destFile=new File(context.getFilesDir().getPath()+"/uc/DesImg"+"/"+pid, "icon"+".png");
			fos=new FileOutputStream(destFile);
			icon.compress(CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
			
			destFile=new File(context.getFilesDir().getPath()+"/uc/DesImg"+"/"+pid, "des"+".png");
			fos=new FileOutputStream(destFile);
			des.compress(CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
		}catch (Exception e) {
			e.printStackTrace();
			result=false;
		}
		return result;
	}	
	/**
	 * @param images images[0]:fish; images[1]...images[6]:fish,action/fish,action/fish,action
	 * @return false if the images were not saved
	 */
	public static boolean saveFishImages(int pid, Bitmap icon, Bitmap[] images,Context context){
		// Exactly seven images are required because indexes 1 to 6 are written in pairs into the
		// stage folders 1 to 3.
		if(images.length!=7||icon==null){
			return false;
		}
		boolean result=true;
		File destFile=null;
		FileOutputStream fos=null;
		try{
			destFile=new File(context.getFilesDir().getPath()+"/uc/FishImg"+"/"+pid);
			if(!destFile.exists()){
				destFile.mkdirs();
			}
			// The icon goes directly into files/uc/FishImg/<pid>/icon.png, beside the numbered
			// stage folders.
			destFile=new File(context.getFilesDir().getPath()+"/uc/FishImg"+"/"+pid, "icon"+".png");
			fos=new FileOutputStream(destFile);
			icon.compress(CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
			for (int i = 0; i < images.length; i++) {
				// Even indexes from 1 up create stage folder i/2+1 and write fish.png, and the
				// next odd index writes action.png into that folder; for example, with pid 12,
				// index 4 becomes uc/FishImg/12/2/action.png. Index 0 uses folder 0.
				switch (i) {
				case 0:
					destFile=new File(context.getFilesDir().getPath()+"/uc/FishImg"+"/"+pid+"/0");
					if(!destFile.exists()){
						destFile.mkdirs();
					}
					destFile=new File(context.getFilesDir().getPath()+"/uc/FishImg"+"/"+pid+"/0", "fish"+".png");
					fos=new FileOutputStream(destFile);
					images[i].compress(CompressFormat.PNG, 100, fos);
					fos.flush();
					fos.close();
					break;				
				case 1:
					destFile=new File(context.getFilesDir().getPath()+"/uc/FishImg"+"/"+pid+"/1");
					if(!destFile.exists()){
						destFile.mkdirs();
					}
					destFile=new File(context.getFilesDir().getPath()+"/uc/FishImg"+"/"+pid+"/1", "fish"+".png");
					fos=new FileOutputStream(destFile);
					images[i].compress(CompressFormat.PNG, 100, fos);
					fos.flush();
					fos.close();
					break;
				case 2:
					destFile=new File(context.getFilesDir().getPath()+"/uc/FishImg"+"/"+pid+"/1", "action"+".png");
					fos=new FileOutputStream(destFile);
					images[i].compress(CompressFormat.PNG, 100, fos);
					fos.flush();
					fos.close();
					break;
				case 3:
					destFile=new File(context.getFilesDir().getPath()+"/uc/FishImg"+"/"+pid+"/2");
					if(!destFile.exists()){
						destFile.mkdirs();
					}
					destFile=new File(context.getFilesDir().getPath()+"/uc/FishImg"+"/"+pid+"/2", "fish"+".png");
					fos=new FileOutputStream(destFile);
					images[i].compress(CompressFormat.PNG, 100, fos);
					fos.flush();
					fos.close();
					break;
				case 4:
					destFile=new File(context.getFilesDir().getPath()+"/uc/FishImg"+"/"+pid+"/2", "action"+".png");
					fos=new FileOutputStream(destFile);
					images[i].compress(CompressFormat.PNG, 100, fos);
					fos.flush();
					fos.close();
					break;
				case 5:
					destFile=new File(context.getFilesDir().getPath()+"/uc/FishImg"+"/"+pid+"/3");
					if(!destFile.exists()){
						destFile.mkdirs();
					}
					destFile=new File(context.getFilesDir().getPath()+"/uc/FishImg"+"/"+pid+"/3", "fish"+".png");
					fos=new FileOutputStream(destFile);
					images[i].compress(CompressFormat.PNG, 100, fos);
					fos.flush();
					fos.close();
					break;
				case 6:
					destFile=new File(context.getFilesDir().getPath()+"/uc/FishImg"+"/"+pid+"/3", "action"+".png");
					fos=new FileOutputStream(destFile);
					images[i].compress(CompressFormat.PNG, 100, fos);
					fos.flush();
					fos.close();
					break;
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
			result=false;
		}
		return result;
	}
}
