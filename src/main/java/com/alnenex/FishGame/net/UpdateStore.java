/*
 * Fetches a store update from a server and installs it. createUpdateSendJson builds the request,
 * doPost sends it and returns the gzip-decoded JSON reply, and getUpdateJson downloads the images
 * the reply lists, writes them under the app's files folder and records their numbers in the
 * fishvalue and desvalue tables. Images come through getImage, which rounds each one's corners,
 * and are written by saveFishImg or saveDesImg; deleteDir clears an item's folder when its install
 * fails. The preferences store, the DAO and the updateIntegrity flag are instance state shared by
 * these steps, and store_version in preferences only advances when a whole update succeeds.
 */
package com.alnenex.FishGame.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import com.alnenex.FishGame.GameView;
import com.alnenex.FishGame.R;
import com.alnenex.FishGame.db.GameInfoDao;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateStore {
	/**
	 * Log tag used by doPost, parseToJSON and getUpdateJson.
	 */
	public static final String TAG = "UpdateShop";
	/**
	 * createUpdateSendJson appends elements 3 and 4 as the last two entries of the request's
	 * protocol array.
	 */
	public static String[] mHead = { "APP_ID_PLACEHOLDER", "26",
		"1.25.83545", "1001", "APP_KEY_PLACEHOLDER" };// 固定协议头部信息
	

	/**
	 * Preferences file "fishgala", opened in the constructor; it holds store_version.
	 */
	public SharedPreferences sp;
	/**
	 * Starts true in the constructor; getUpdateJson sets it false when any item fails and returns
	 * it.
	 */
	public boolean updateIntegrity;
	/**
	 * Created fresh inside getUpdateJson for each non-empty update and closed in its finally
	 * block.
	 */
	public GameInfoDao gameInfoDao;
	public Context context;
	 /**
	  * Endpoint for doPost, read from the url_fishgala string resource.
	  */
	 public String  updateUrl;
	 /**
	  * Last installed version, 1 when the preference has never been written; getUpdateJson writes
	  * a new value to preferences but not to this field.
	  */
	 public int store_version;

	  public UpdateStore(Context context) {
	    this.context = context;
	    this.updateUrl = this.context.getResources().getString(R.string.url_fishgala);
	  
	    this.updateIntegrity = true;
	    this.sp = context.getSharedPreferences("fishgala",
	      0);
	    
	    this.store_version = sp.getInt("store_version", 1);
	    System.out.println("versio is "+store_version);
	  }

	/**
	 * cookie needs at least two entries, and only the first two are sent. The protocol array
	 * always has five entries in this order: cookie[0], cookie[1], the version name from GameView,
	 * mHead[3], mHead[4].
	 */
	public  JSONObject createUpdateSendJson(String[] cookie)
			throws JSONException {
		JSONObject jo = new JSONObject();
		JSONArray jarr = new JSONArray();
		jarr.put(cookie[0]);
		jarr.put(cookie[1]);

		jarr.put(GameView.versionName);// versionName
		System.out.println("versionName is "+GameView.versionName);
		jarr.put(mHead[3]);
		jarr.put(mHead[4]);
		jo.put("protocol", jarr);
		jo.put("type", "Store");
		jo.put("do", "update");
		jo.put("platform", "wanglong");
		return jo;

	}
	
	/**
	 * Returns the parsed reply, or null on a non-200 status, a timeout, an I/O error or an
	 * unparsable body; no exception leaves this method.
	 */
	public JSONObject doPost(JSONObject reqJSON) {
		
		JSONObject resJSON = null;
		
		HttpParams httpParams = new BasicHttpParams();
		// Both the connect timeout and the read timeout are 30 seconds.
		HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
		HttpConnectionParams.setSoTimeout(httpParams, 30000);
		HttpClient httpclient = new DefaultHttpClient(httpParams);
		HttpPost httppost = new HttpPost(updateUrl);
		// The reply is read through readGzip without checking its Content-Encoding, so the server
		// must gzip the body; a plain body fails the GZIPInputStream header check and ends in the
		// generic catch below with null.
		httppost.addHeader("Accept-Encoding", "gzip");
		try {
			StringEntity se = new StringEntity(reqJSON.toString());
			httppost.setEntity(se);
			HttpResponse httpResp = httpclient.execute(httppost);
			// Any other status leaves resJSON null and logs nothing.
			if (httpResp.getStatusLine().getStatusCode() == 200) {
				InputStream is = httpResp.getEntity().getContent();
				byte[] rst = readGzip(is);
				// parseToJSON returns null for text that is not a JSON object; the toString on the
				// next line then throws NullPointerException, which the generic catch turns into
				// the same null result.
				resJSON = parseToJSON(rst);
				Log.i(TAG, "response JSON:" + resJSON.toString());
			}
		} catch (SocketTimeoutException e) {
			Log.i(TAG, "socket timeout");
			e.printStackTrace();
			resJSON = null;
		} catch (Exception e) {
			Log.i(TAG, "exception");
			e.printStackTrace();
			resJSON = null;
		}
		return resJSON;
	}
	
	/**
	 * Decompresses the whole stream into memory in 2 KB reads and closes the given stream as well,
	 * so callers must not reuse it. A stream that is not gzip throws from the GZIPInputStream
	 * constructor.
	 */
	public static byte[] readGzip(InputStream inStream) throws Exception {

		ByteArrayOutputStream outStream = new ByteArrayOutputStream();// 输出缓存
		// 打开gzip压缩流
		GZIPInputStream in = new GZIPInputStream(inStream);
		byte[] buffer = new byte[2048];
		int len = 0;
		while ((len = in.read(buffer, 0, buffer.length)) != -1) {// 如果读取到流的末端，结果为-1,否那么输出到缓存
			outStream.write(buffer, 0, len);
		}
		outStream.close();
		in.close();
		inStream.close();// 关闭流
		return outStream.toByteArray();// 返回缓存
	}
	
	/**
	 * Null when the text is not a valid JSON object; the error is only printed.
	 */
	public JSONObject parseToJSON(String resString) {
		JSONObject resJSON = null;
		try {
			resJSON = new JSONObject(resString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resJSON;
	}
	/**
	 * Decodes the reply bytes as UTF-8 and logs the raw text at error level before parsing it.
	 */
	public JSONObject parseToJSON(byte[] rst) {
		JSONObject resJSON = null;
		try {
			String resString = new String(rst, "UTF-8");
			Log.e(TAG, "response string:" + resString);
			resJSON = parseToJSON(resString);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return resJSON;
	}
	
	/**
	 * Installs each entry of the reply's updatefish and updateDes arrays and returns whether every
	 * one succeeded. A missing store_version or a missing array throws JSONException here, before
	 * any database work. Any exception during installing stops the remaining entries.
	 */
	public boolean getUpdateJson(JSONObject resJSON) throws JSONException{
		int version=resJSON.getInt("store_version");
		JSONArray updateFishArray=resJSON.getJSONArray("updatefish");//push fish
		JSONArray updateDesArray=resJSON.getJSONArray("updateDes");//push des
		
		// An empty update returns true without writing store_version, so the stored version is
		// unchanged.
		if(updateFishArray.length()==0&&updateDesArray.length()==0){//update nothing
			updateIntegrity=true;
			return updateIntegrity;
		}
		// begin transaction
		int eid=0;//pid of the entry being processed
		gameInfoDao = new GameInfoDao(context);
		// The transaction stays open across both loops and is committed in finally, even after a
		// failure.
		gameInfoDao.beginTransection();
			
		
			try{
				//start load-db fish array---begin
				for (int j = 0; j < updateFishArray.length(); j++) {//fishArray
					
					int pid = updateFishArray.getJSONObject(j).getInt("pid");
					eid=pid;
					String fish_url =  updateFishArray.getJSONObject(j).getString(
							"fish_url");
					String fish_value=updateFishArray.getJSONObject(j).getString(
							"fish_value");
					//start categroy begin Json
					 JSONObject fishValue=new JSONObject(fish_value);
					
					 JSONArray fishCateValueArray=fishValue.getJSONArray("fishCateValue");//fishCategroyArray
					 
					 // Each value is followed by a comma, so [3, 7] is stored as "3,7," and an
					 // empty array as "".
					 StringBuilder fish_cate_value = new StringBuilder();//comma-separated fishCateValue
						for(int k=0;k<fishCateValueArray.length();k++){
							fish_cate_value = fish_cate_value.append(
									fishCateValueArray.getInt(k)).append(",");
						
						}
						//start categroy end Json
					 //start category fish json begin
					JSONArray fishResIdArray = fishValue.getJSONArray("fishResId");//fishIdArray
					
					// Each stage array is read as index 0 stage image URL, 1 frame, 2
					// max_grow_rate, 3 action image URL, 4 action frame. Index 3 is not read for
					// stage 0, so only stages 1 to 3 get an action image.
					JSONArray  fishResId1=fishResIdArray.getJSONArray(0);
					
				
					
					JSONArray  fishResId2=fishResIdArray.getJSONArray(1);
				
					
					JSONArray  fishResId3=fishResIdArray.getJSONArray(2);
					
					
					JSONArray  fishResId4=fishResIdArray.getJSONArray(3);
					
					// The order must match the switch in saveFishImg: the stage 0 image, then the
					// image and the action image for each of stages 1, 2 and 3, seven in all.
					String[] URL_FishPicture=new String[7];
					int[] frame_FishPicture=new int[4];//getInt(1)
					int[] max_grow_rate_FishPicture=new int[4];//getInt(2)
					int[] actiom_frame_FishPicture=new int[4];//getInt(4)
					
					//first Json
					URL_FishPicture[0]= fishResId1.getString(0);//stage 0 image
				
					frame_FishPicture[0]= fishResId1.getInt(1);
					max_grow_rate_FishPicture[0] = fishResId1.getInt(2);
					actiom_frame_FishPicture[0]= fishResId1.getInt(4);
				
					//second Json
					URL_FishPicture[1]=fishResId2.getString(0);//stage 1 image
					URL_FishPicture[2]=fishResId2.getString(3);//stage 1 action image
					frame_FishPicture[1]=fishResId2.getInt(1);
					max_grow_rate_FishPicture[1] = fishResId2.getInt(2);
					actiom_frame_FishPicture[1] = fishResId2.getInt(4);
					
					//third Json
					URL_FishPicture[3]=fishResId3.getString(0);//stage 2 image
					URL_FishPicture[4]=fishResId3.getString(3);//stage 2 action image
					
					frame_FishPicture[2] =fishResId3.getInt(1);
					max_grow_rate_FishPicture[2] = fishResId3.getInt(2);
					actiom_frame_FishPicture[2] = fishResId3.getInt(4);
					//fouth Json
					URL_FishPicture[5]=fishResId4.getString(0);//stage 3 image
					URL_FishPicture[6]=fishResId4.getString(3);//stage 3 action image
					
					frame_FishPicture[3]=fishResId4.getInt(1);
					max_grow_rate_FishPicture[3] = fishResId4.getInt(2);
					actiom_frame_FishPicture[3] = fishResId4.getInt(4);
					
				
					// dowonload server bitmap
					Bitmap[] Detail_fishBitmap =getImage(URL_FishPicture);
					//fish iconBitMap
					Bitmap fishIconBitMap=getImage(fish_url);
					if(Detail_fishBitmap.length!=7){
						updateIntegrity = false;//图片载入不完整
						}else{				
							// saveFishImg returns false when the icon is null or a file write
							// throws; database rows are touched only after all images are written.
							boolean hasFishinfo = saveFishImg(pid, fishIconBitMap, Detail_fishBitmap,context);
							
							
							if (!hasFishinfo) {//images not saved, then change updateIntegrity
							
								updateIntegrity = false;
					
								Log.e(TAG, "fishImg not save");

							} else {								
								//row already exists, then update it
								HashMap<String, String>[] fileName = gameInfoDao.Load("fishvalue",new String[] { "_id" },
									       new String[] { "pid", "=", pid + "" });
								// Load returns the _id of each fishvalue row with this pid. Any
								// match means the item was installed before, so its four stage
								// rows are rewritten in place instead of being inserted again.
								if (fileName.length!=0) {
									  //where
								      HashMap<String, String> wheresitem = new HashMap<String, String>();
								      // The same where map is reused and its stage key is
								      // overwritten on each pass, so pass k updates only the row
								      // with this pid and stage k.
								      wheresitem.put("pid", pid + "");
								    //value
								      for (int k = 0; k < 4; k++) {
										HashMap<String, String> item = new HashMap<String, String>();
										item.put("pid", pid + "");
										
										item.put("stage", k + "");
										item.put("fish_cate_value", fish_cate_value.toString());
										item.put("frame", frame_FishPicture[k] + "");
										item.put("max_grow_rate",max_grow_rate_FishPicture[k] + "");
										item.put("action_frame",actiom_frame_FishPicture[k] + "");
										wheresitem.put("stage", k + "");
										gameInfoDao.update("fishvalue", item, wheresitem);							
									}
								      
								      
								      
							     }else{//create insert info
							    	 
							    	 // A new item gets four rows, stages 0 to 3, all sharing the
							    	 // same fish_cate_value string.
							    	 String[] column = new String[] { "pid", "stage" ,"fish_cate_value", "frame", "max_grow_rate",
										"action_frame" };
									for (int k = 0; k < 4; k++) {
										
										gameInfoDao.save(
												"fishvalue",
												column,
												new String[] {
														pid + "",//pid
														k + "",//stage
														fish_cate_value.toString(),//category
														frame_FishPicture[k] + "",//frame
														max_grow_rate_FishPicture[k]+ "",//max_grow_rate
														actiom_frame_FishPicture[k] + "" });//action_frame
									} 
									
									
								}
								
								
								
							}
						}
				
				}
				
				
				//start load-db fish array-----end-----
				
				//-------start load-db des array------begin
				for (int k = 0; k < updateDesArray.length(); k++) {
					int pid = updateDesArray.getJSONObject(k).getInt("pid");
					eid=pid;
					String fish_url = updateDesArray.getJSONObject(k).getString(
							"fish_url");
					
					String fish_value=updateDesArray.getJSONObject(k).getString(
							"fish_value");
					// Here fish_value is a JSON array string, read as [image URL, frame].
					JSONArray fishValueArray=new JSONArray(fish_value);//string to a array
					//download des Image=0
					String URL_FishDesPicture=fishValueArray.getString(0);
					int  frame_FishDesPicture=fishValueArray.getInt(1);
					Bitmap fish_des_bitmap=getImage(URL_FishDesPicture);
					//fish iconBitMap
					Bitmap fishDescIconBitMap=getImage(fish_url);
					
					// Both bitmaps must be non-null and both files written before the row is
					// saved.
					boolean hasDesinfo = saveDesImg(pid, fishDescIconBitMap, fish_des_bitmap,context);

					if (!hasDesinfo) {//hasDesinfo is not ,then updateIntegrity=false
						
						updateIntegrity = false;
						Log.e(TAG, "desImg not save");
					}else{//row already exists then update it
						
						HashMap<String, String>[] fileName = gameInfoDao.Load("desvalue",
							       new String[] { "_id" }, new String[] { "pid", "=", pid + "" });
						// As with fish, an existing row for this pid has its frame updated and
						// otherwise one row is inserted, so desvalue keeps one row per pid.
						if (fileName.length!=0) {
							  //where
						      HashMap<String, String> wheresitem = new HashMap<String, String>();
						      wheresitem.put("pid", pid + "");
						    //value
						        HashMap<String, String> item = new HashMap<String, String>();
								item.put("pid", pid + "");								
								item.put("frame", frame_FishDesPicture + "");
								gameInfoDao.update("desvalue", item, wheresitem);							
						      
						      
						}else{//create insert info
							  
							  String[] column = new String[] { "pid", "frame" };
						      gameInfoDao.save("desvalue", column,
				          				new String[] { pid + "", frame_FishDesPicture + "" });
							  
						}
						
					}
					
				}
				
				//-----start load-db des array----end
				
			}catch (Exception e) {
				// Only the entry in progress is removed. Entries installed earlier in this call
				// keep their rows and folders, and the commit in finally saves them. For example,
				// if fish pid 5 installs and pid 9 then fails while downloading, the rows for pid
				// 9 and FishImg/9 are removed while pid 5 stays.
				e.printStackTrace();
			//exception on install fishimg or desimg
				//delete db row and saved images
				// The rows are the item's (pid), not the row whose rowid is its pid, and its folder
				// goes with the images in it.
				if(eid<201){
					gameInfoDao.deleteOneByPid("fishvalue", eid+"");
					File dir=new File(context.getFilesDir().getPath()+ "/uc/FishImg/" + eid);					
					if(dir.exists())
						deleteDir(dir);
				}else{
					gameInfoDao.deleteOneByPid("desvalue", eid+"");	
					File dir=new File(context.getFilesDir().getPath()+ "/uc/DesImg/" + eid);					
					if(dir.exists())
						deleteDir(dir);
				}
					
				updateIntegrity = false;// problem in cycle
			
			}finally{
				if (gameInfoDao != null) {
					// Commits whatever rows were written, then closes the DAO; the next call
					// creates a new one.
					gameInfoDao.commit();
					gameInfoDao.close();
				}
			}
				
			
			// Preferences receive the reply's store_version only when no entry failed, so after a
			// failure the stored version stays as it was.
			if (updateIntegrity) {
				SharedPreferences.Editor editor = sp.edit();
				
				editor.putInt("store_version", version);
				editor.commit();
			}
			
		return updateIntegrity;
		
	}
	
	 /**
	  * Downloads each URL in order with a 5-second connect timeout and rounds its corners. Any
	  * non-200 status throws and discards the images already fetched, so the full array is
	  * returned or nothing is.
	  */
	 public static Bitmap[] getImage(String[] imgUrl) throws Exception {
		    int len = imgUrl.length;
		    Bitmap[] bitmap = new Bitmap[len];
		    for (int x = 0; x < len; x++) {
		      URL url = new URL(imgUrl[x]);

		      HttpURLConnection connection = (HttpURLConnection) url
		        .openConnection();
		      connection.setConnectTimeout(5000);
		      connection.setRequestMethod("GET");
		      if (connection.getResponseCode() == 200) {
		        InputStream inputStream = connection.getInputStream();
		        byte[] data = readInputStream(inputStream);

		        Bitmap images = BitmapFactory.decodeByteArray(data, 0,
		          data.length);
		        Bitmap images2 = getRoundedCornerBitmap(images);
		        bitmap[x] = images2;

		      } else {

		        throw new Exception("network??");
		      }
		    }
		    return bitmap;
		  }

		  /**
		   * Returns the single rounded image for one URL and throws the same exceptions as the
		   * array form.
		   */
		  public static Bitmap getImage(String imgUrl) throws Exception {
		    String[] url = new String[] { imgUrl };
		    return getImage(url)[0];
		  }
		  
		/**
		 * Writes the icon and the seven stage images under files/uc/FishImg/<pId>: icon.png, then
		 * 0/fish.png, then fish.png and action.png in each of folders 1, 2 and 3. Returns false
		 * without writing when the array length is not 7 or the icon is null. Also returns false
		 * on any write error, possibly after some files were already written.
		 */
		public static boolean saveFishImg(int pId, Bitmap iconBitmap,
			      Bitmap[] bitmaps,Context mContext) {
			    if (bitmaps.length != 7 || iconBitmap == null) {
			      return false;
			    } else {
			      try {

			        File iconFile = new File(mContext.getFilesDir().getPath()
			          + "/uc/FishImg/" + pId);

			        if (!iconFile.exists())
			          iconFile.mkdirs();
			        File file = new File(mContext.getFilesDir().getPath()
					          + "/uc/FishImg/" + pId, "icon.png");
			        FileOutputStream iconFos = new FileOutputStream(file);
			        iconBitmap.compress(Bitmap.CompressFormat.PNG, 100, iconFos);
			        iconFos.flush();
			        iconFos.close();

			        for (int i = 0; i < bitmaps.length; i++) {

			          // Indexes map to folders as 0 to folder 0, 1 to folder 1, 2 to folder 1
			          // action, 3 to folder 2, 4 to folder 2 action, 5 to folder 3 and 6 to folder
			          // 3 action, matching URL_FishPicture in getUpdateJson.
			          switch (i) {
			          case 0:

				        // img floder

			            File img_0 = new File(mContext.getFilesDir().getPath()
			              + "/uc/FishImg/" + pId + "/" + 0);

			            if (!img_0.exists()){
			              img_0.mkdirs();
			            	
			            }
			            File file0 = new File(mContext.getFilesDir().getPath()
						          + "/uc/FishImg/" + pId + "/" + 0, "fish.png");
			            FileOutputStream fos0 = new FileOutputStream(file0);
			            // PNG is lossless, so the quality value of 100 has no effect.
			            bitmaps[i].compress(Bitmap.CompressFormat.PNG, 100, fos0);
			            fos0.flush();
			            fos0.close();
			            
			            break;
			          case 1:
			            File img_1 = new File(mContext.getFilesDir().getPath()
			              + "/uc/FishImg/" + pId + "/" + 1);

			            if (!img_1.exists())
			            	img_1.mkdirs();
			            File file1 = new File(mContext.getFilesDir().getPath()
					          + "/uc/FishImg/" + pId + "/" + 1, "fish.png");
			            FileOutputStream fos1 = new FileOutputStream(file1);
			            bitmaps[i].compress(Bitmap.CompressFormat.PNG, 100, fos1);
			            fos1.flush();
			            fos1.close();
			            
			            break;
			          // There is no mkdirs here because case 1 already created folder 1; i rises
			          // by one on each pass, so case 1 runs first. The same holds for cases 4 and
			          // 6.
			          case 2:
				        	 File actionImg1 = new File(mContext.getFilesDir().getPath()
							          + "/uc/FishImg/" + pId + "/" + 1, "action.png");
							FileOutputStream fos9 = new FileOutputStream(actionImg1);
						    bitmaps[i].compress(Bitmap.CompressFormat.PNG, 100, fos9);				      
						    fos9.flush();
						    fos9.close();
				        break;
			          case 3:
			            File img_2 = new File(mContext.getFilesDir().getPath()
			              + "/uc/FishImg/" + pId + "/" + 2);

			            if (!img_2.exists())
			            	img_2.mkdirs();
			            
			            File file2 = new File(mContext.getFilesDir().getPath()
						          + "/uc/FishImg/" + pId + "/" + 2, "fish.png");
			            FileOutputStream fos2 = new FileOutputStream(file2);
			            bitmaps[i].compress(Bitmap.CompressFormat.PNG, 100, fos2);
			            fos2.flush();
			            fos2.close();
			           
			            break;
			          case 4:
				        	 File actionImg2 = new File(mContext.getFilesDir().getPath()
							          + "/uc/FishImg/" + pId + "/" + 2, "action.png");
							FileOutputStream fos10 = new FileOutputStream(actionImg2);
						    bitmaps[i].compress(Bitmap.CompressFormat.PNG, 100, fos10);				      
						    fos10.flush();
						    fos10.close();
				        break;
			          case 5:
			            File img_3 = new File(mContext.getFilesDir().getPath()
			              + "/uc/FishImg/" + pId + "/" + 3);

			            if (!img_3.exists())
			            	img_3.mkdirs();
			            File file3 = new File(mContext.getFilesDir().getPath()
					          + "/uc/FishImg/" + pId + "/" + 3, "fish.png");
			            FileOutputStream fos3 = new FileOutputStream(file3);
			            bitmaps[i].compress(Bitmap.CompressFormat.PNG, 100, fos3);
			            fos3.flush();
			            fos3.close();	  
			            break;
			          case 6:
				        	 File actionImg3 = new File(mContext.getFilesDir().getPath()
							          + "/uc/FishImg/" + pId + "/" + 3, "action.png");
							FileOutputStream fos11 = new FileOutputStream(actionImg3);
						    bitmaps[i].compress(Bitmap.CompressFormat.PNG, 100, fos11);				      
						    fos11.flush();
						    fos11.close();
				        break;
			          }
			        }
		           return true;
			      } catch (Exception e) {
			        e.printStackTrace();
			        return false;
			      }
			   
		
			      }

			      }
		/**
		 * Removes a file or a folder tree depth-first, so each folder is already empty when delete
		 * is called on it; listFiles returns null for a plain file, which ends the recursion.
		 * Delete results are ignored.
		 */
		private static void deleteDir(File dir) {
			File[] files = dir.listFiles();
			if (files != null)
				for (File file : files)
					deleteDir(file);
			dir.delete();
		}

		/**
		 * Writes icon.png and des.png into files/uc/DesImg/<pId>, creating the folder first.
		 * Returns false when either bitmap is null or a write throws.
		 */
		public static boolean saveDesImg(int pId, Bitmap iconBitmap,
				      Bitmap bitmap,Context mcontext) {
				    if (bitmap == null || iconBitmap == null) {
				      return false;
				    } else {
				      try {
				        File iconFile = new File(mcontext.getFilesDir().getPath()
						          + "/uc/DesImg/" + pId);
				        if (!iconFile.exists())
				        	iconFile.mkdirs();
				          
				        File file = new File(mcontext.getFilesDir().getPath()
						          + "/uc/DesImg/" + pId, "icon.png");
				        FileOutputStream iconFos = new FileOutputStream(file);

				        iconBitmap.compress(Bitmap.CompressFormat.PNG, 100, iconFos);
				        iconFos.flush();
				        iconFos.close();

				        File bitmapFile = new File(mcontext.getFilesDir().getPath()
				        		          + "/uc/DesImg/" + pId, "des.png");
				        FileOutputStream bitmapFos = new FileOutputStream(bitmapFile);
				        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bitmapFos);
				        bitmapFos.flush();
				        bitmapFos.close();
				        return true;
				      } catch (Exception e) {
				        e.printStackTrace();
				        return false;
				      }
				    }
				  }
		
		/**
		 * Reads the stream to its end in 1 KB chunks, closes it and returns all the bytes, so the
		 * whole image is held in memory before decoding.
		 */
		public static byte[] readInputStream(InputStream inputStream)
			      throws Exception {
			    ByteArrayOutputStream outputstream = new ByteArrayOutputStream();
			    byte[] buffer = new byte[1024];
			    int len = 0;
			    while ((len = inputStream.read(buffer)) != -1)
			      outputstream.write(buffer, 0, len);
			    outputstream.close();
			    inputStream.close();
			    return outputstream.toByteArray();
			  }
		/**
		 * Returns a new ARGB_8888 bitmap of the same size with its corners rounded at an 8-pixel
		 * radius; the input bitmap is not drawn on.
		 */
		public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
			    Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
			      bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			    Canvas canvas = new Canvas(output);

			    final int color = 0xff424242;
			    final Paint paint = new Paint();
			    final Rect rect = new Rect(0, 0, bitmap.getWidth(),
			      bitmap.getHeight());

			    final RectF rectF = new RectF(rect);
			    final float roundPx = 8;
			    paint.setAntiAlias(true);
			    // Clears the new bitmap to fully transparent so that the corners outside the
			    // rounded rectangle stay transparent.
			    canvas.drawARGB(0, 0, 0, 0);
			    // Only the opaque alpha of this gray matters, because the shape it paints acts as
			    // a mask and none of its color shows in the result.
			    paint.setColor(color);

			    canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

			    // SRC_IN keeps source pixels only where the destination already has alpha, so the
			    // image shows inside the rounded rectangle and is cut away outside it. For a
			    // 100×60 image, each corner loses the area outside an 8-pixel arc.
			    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			    canvas.drawBitmap(bitmap, rect, rect, paint);
			    return output;
			  }	

		}
