package com.alnenex.FishGame;

import android.view.View;

import com.alnenex.FishGame.net.AppUtils;

class EmailFocusListener implements View.OnFocusChangeListener {
	final SplashActivity activity;

	EmailFocusListener(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Fills the name field from the account on every focus change; for an email only the part
		// before the first "@" is used.
		String account = activity.regAccountEditText.getText().toString().trim();
		if (AppUtils.isValidEmail(account)) {
			String[] parts = account.split("@");
			activity.regNameEditText.setText(parts[0]);
		} else {
			activity.regNameEditText.setText(account);
		}
	}
}
