/*
 * Runs in the background to cache an avatar bitmap for each friend row in the local "ucfriend"
 * table. It opens a GameInfoDao into the view's shared gameInfoDao field and reads the friendid
 * and avatar columns. For each row that has an avatar, the value "1" to "4" decodes one of four
 * bundled drawables, and any other value is downloaded as a bitmap. Each bitmap is passed to
 * AppUtils.saveFriendAvatar under the parsed friend id, and the DAO is closed in finally.
 */
package com.alnenex.FishGame;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.alnenex.FishGame.dao.GameInfoDao;
import com.alnenex.FishGame.net.AppUtils;

import java.util.HashMap;

class AvatarLoadThread2 extends Thread {



	final GameView view;

	AvatarLoadThread2(GameView gameView) {
		super();
		view = gameView;
	}

	public void run() {

		Log.e("flag", "---+==");
		try {

			view.gameInfoDao = new GameInfoDao(view.context);

			
			HashMap[] map1 = view.gameInfoDao.selectWhere("ucfriend", new String[] { "friendid", "avatar" }, null);

			Log.e("flag", "---+==" + map1);
			Bitmap bytes = null;
			for (int i = 0; i < map1.length; i++) {
				Log.e("flag", "---+==" + (String) map1[i].get("avatar") + map1.length);
				// Rows with no avatar are skipped. A friendid that does not parse as an integer
				// throws into the outer catch, and that ends the loop for all remaining rows.
				if (map1[i].get("avatar") != null) {

					if ("1".equals(map1[i].get("avatar"))) {
						AppUtils.saveFriendAvatar(Integer.parseInt((String) map1[i].get("friendid")), BitmapFactory.decodeResource(GameView.resources, R.drawable.uc_avatar_1));
					} else if ("2".equals(map1[i].get("avatar"))) {

						AppUtils.saveFriendAvatar(Integer.parseInt((String) map1[i].get("friendid")), BitmapFactory.decodeResource(GameView.resources, R.drawable.uc_avatar_2));
					} else if ("3".equals(map1[i].get("avatar"))) {

						AppUtils.saveFriendAvatar(Integer.parseInt((String) map1[i].get("friendid")), BitmapFactory.decodeResource(GameView.resources, R.drawable.uc_avatar_3));
					} else if ("4".equals(map1[i].get("avatar"))) {

						AppUtils.saveFriendAvatar(Integer.parseInt((String) map1[i].get("friendid")), BitmapFactory.decodeResource(GameView.resources, R.drawable.uc_avatar_4));
					} else {

						// 避免下载失败时沿用上一个好友的头像
						bytes = null;
						try {

							// A failed download is swallowed so the loop moves on to the next
							// friend, and nothing is saved for this one.
							bytes = AppUtils.downloadBitmap((String) map1[i].get("avatar"));

						} catch (Exception e) {
						}

						if (bytes != null) {
							AppUtils.saveFriendAvatar(Integer.parseInt((String) map1[i].get("friendid")), bytes);

						}


					}

				}
			}
		} catch (Exception e) {

			e.printStackTrace();
		} finally {
	
		
			// Closes the DAO opened above whether the loop finished or stopped on an exception.
			view.gameInfoDao.close();
			  
		}

	}
}
