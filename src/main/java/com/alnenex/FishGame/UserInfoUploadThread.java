/*
 * Reads the stored user's name and avatar URL from the local game database and, if any row exists,
 * posts a visit record naming the visited user. A database exception leaves the result null, so
 * nothing is sent.
 */
package com.alnenex.FishGame;

import java.util.HashMap;

import com.alnenex.FishGame.dao.GameInfoDao;
import com.alnenex.FishGame.net.ApiRequests;

class UserInfoUploadThread extends Thread {
    final GameView gameView;

    UserInfoUploadThread(GameView view) {
        super();
        this.gameView = view;
    }

    @Override
    public void run() {
        try {
            HashMap[] infoUserMaps = null;
            GameInfoDao dao = null;
            try {
                dao = new GameInfoDao(this.gameView.context);
                infoUserMaps = dao.selectWhere("userinfo", new String[]{"avatarUrl", "name"}, null);
                if (dao != null) {
                    dao.close();
                }
            } catch (Exception e) {
                if (dao != null) {
                    dao.close();
                }
            } catch (Throwable th) {
                // The DAO is closed on every path, including before a non-Exception throwable is
                // rethrown.
                if (dao != null) {
                    dao.close();
                }
                throw th;
            }
            if (infoUserMaps != null && infoUserMaps.length > 0) {
                // Only the first returned row is used.
                ApiRequests.postFishGala(ApiRequests.buildAddVisit(new String[]{GameView.userId, GameView.userKey, this.gameView.visitedUserId, (String) infoUserMaps[0].get("name"), (String) infoUserMaps[0].get("avatarUrl")}));
            }
        } catch (Exception e2) {
        }
    }
}
