/*
 * Background thread that saves the profile form. It copies the birthday, name, gender and the
 * chosen country, province and city codes into currentUser, then sends an edit-user request. It
 * stores the response and result on the activity and sends message 1, which calls saveProfile.
 */
package com.alnenex.FishGame;

import android.util.Log;

import com.alnenex.FishGame.net.AppUtils;
import com.alnenex.FishGame.net.UserService;

class SubmitFormThread extends Thread {
	final GameActivity activity;

	SubmitFormThread(final GameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			activity.user = activity.currentUser;
			activity.userService = new UserService(activity);
			final String birth = activity.birthdayText.getText().toString()
					.trim();
			// The dash separators are dropped, so text shaped YYYY-MM-DD becomes YYYYMMDD. Text
			// shorter than seven characters throws, and the catch only hides the loading
			// indicator.
			activity.user
					.setBirthday(birth.substring(0, 4)
							+ birth.substring(5, 7)
							+ birth.substring(8));
			// Checked stores 1 and unchecked stores 0; this form cannot produce any other gender
			// value.
			if (activity.genderCheckBox.isChecked()) {
				activity.genderValue = 1;
			} else {
				activity.genderValue = 0;
			}
			activity.user.setName(activity.nameEdit.getText().toString());
			activity.user.setGender(activity.genderValue);
			activity.user.setCountry(activity.countryCode);
			activity.user.setProvince(activity.provinceCode);
			activity.user.setCity(activity.cityCode);
			AppUtils.logInfo("124", activity.countryCode + " "
					+ activity.provinceCode + " " + activity.cityCode);

			activity.response = activity.userService
					.buildEditUserRequest(activity.user);
			Log.i("UserServiceTest", "abcd" + activity.response.toString());
			activity.result = activity.userService
					.getEditUserResult(activity.response);
			activity.sendHandlerMessage(1);
		} catch (final Exception e) {
			activity.dismissLoading();
			e.printStackTrace();
		}
	}
}
