/*
 * Listener for a TaskPanel: on code 1 it sends action "1" for the pressed task key if one is set,
 * then clears that key; other codes do nothing.
 */
package com.alnenex.FishGame;

class LoginSessionCallback implements ActionListener {
	final TaskPanel session;

	LoginSessionCallback(TaskPanel session) {
		this.session = session;
	}

	@Override
	public void execute(int code) {
		switch (code) {
			case 1 :
				if (session.pressedTaskKey != null) {
					session.requestTaskAction(session.pressedTaskKey, "1");
				}
				session.pressedTaskKey = null;
				break;
		}
	}
}
