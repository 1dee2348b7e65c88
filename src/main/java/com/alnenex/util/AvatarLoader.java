/*
 * Chooses which avatar file to show. For a friend it uses the saved picture when one exists,
 * otherwise a default picked by the gender stored for that friend. For the user it returns the
 * user's own 50.png only if that file is present.
 */
package com.alnenex.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.alnenex.FishGame.net.AppUtils;
import com.alnenex.uc.dao.FriendDao;

import java.io.File;

public class AvatarLoader {

	public String getAvatarPath(int id, Context context){
	
		String filepath;
		
		if(AppUtils.hasFriendAvatar(id)){
			
			filepath = context.getFilesDir().getPath() + "/uc/friend/" 
			                             + id + "/50.png";
		}else{
			
			int gender = new FriendDao(context).getGender(id);
			
			AppUtils.logInfo("TAG", "" + gender);
			
			// Gender 0 selects girl.png; every other value selects boy.png.
			if(gender == 0)
				
				filepath = context.getFilesDir().getPath() + "/uc/avatar/default/girl.png";
				
			else
				filepath = context.getFilesDir().getPath() + "/uc/avatar/default/boy.png";
			
		}
		
		return filepath;
	}
	
	
	public String getSelfAvatarPath(Context context){
		
		File self_avatar = new File(context.getFilesDir().getPath() + "/uc/avatar/50.png");
		// Returns null instead of a path when no own avatar has been saved, so callers must check.
		if(self_avatar.exists()){
			return context.getFilesDir().getPath() + "/uc/avatar/50.png";
		}
		return null;
		
	}
	
	public static Bitmap getDefaultAvatar(int gender){
		
		Bitmap ret;
		
		// Returns null when the default file is missing or cannot be decoded.
		if(gender == 0)			
			ret = AppUtils.decodeFileIfExists("/data/data/com.alnenex.FishGame/files/uc/avatar/default/girl.png");			
		else
			ret = AppUtils.decodeFileIfExists("/data/data/com.alnenex.FishGame/files/uc/avatar/default/boy.png");
		
		return ret;
	}
}
