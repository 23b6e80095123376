/*
 * Provides a base screen that attaches a right-side menu drawer and, for a logged-in non-admin
 * user on a tablet build, a full-screen PIN lock dialog. Subclasses call setContent, which wires
 * the drawer entries, sets the content layout and, when the lock applies, registers a receiver
 * that shows the lock on a broadcast with the alarm receiver's action. onResume rebuilds the lock.
 * A correct PIN dismisses it and calls oneTimeTimer with the user's lockout time. The lock dialog
 * lives in a static field shared by every screen built on this class. The forgot-PIN flow posts
 * credentials to the server and shows the PIN it returns.
 */
package com.app.workpulse.knowledge;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.workplulse.libdrawermenu.MenuDrawer;
import com.android.workplulse.libdrawermenu.Position;
import com.android.workpulse.libprogressbar.CustomProgress;
import com.app.workpulse.knowledge.constant.Constant;
import com.app.workpulse.knowledge.db.DatabaseHandler;
import com.app.workpulse.knowledge.model.Employee;
import com.app.workpulse.knowledge.preference.APIPreference;
import com.app.workpulse.knowledge.preference.UserPreference;
import com.app.workpulse.knowledge.util.AlarmManagerBroadcastReceiver;
import com.app.workpulse.knowledge.util.AnalyticsUtil;
import com.app.workpulse.knowledge.util.DialogService;
import com.app.workpulse.knowledge.util.NetworkDetector;
import com.app.workpulse.knowledge.util.NumberInputFilter;
import com.app.workpulse.knowledge.util.ServerConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base activity with the right-side menu drawer and the PIN lock screen.
 * 
 */
public class BaseActivityMain extends BaseActivity {
	/**
	 * Bundle keys for the drawer state and active view id, written in onSaveInstanceState and read
	 * in onCreate and onRestoreInstanceState.
	 */
	private static final String STATE_MENUDRAWER = "com.gismo.workpulse.BaseActivity.menuDrawer";
	private static final String STATE_ACTIVE_VIEW_ID = "com.gismo.workpulse.BaseActivity.activeViewId";
	private static final String STATE_MENUDRAWER1 = "com.gismo.workpulse.BaseActivity.rightPanel";
	private static final String STATE_ACTIVE_VIEW_ID1 = "com.gismo.workpulse.BaseActivity.activeViewId";

	/**
	 * The two left menu entries; whichever was tapped last gets MENU_SELECTED_COLOR and the other
	 * is set to white.
	 */
	public LinearLayout dashboard, myQuizzes;

	/**
	 * menuDrawer is attached in onCreate, so setContent, the menu listeners and the state methods
	 * rely on onCreate having run first.
	 */
	public MenuDrawer menuDrawer, rightPanel;
	/**
	 * Only restored from saved state in onCreate and saved again in onSaveInstanceState; nothing
	 * else here changes it.
	 */
	private int mActiveViewId;

	/**
	 * The activity itself, cast in onCreate; the left menu entries hand it the URL of the section
	 * to show.
	 */
	private OnCloseInboxDetailFragment mOnCloseInboxDetailFragment;
	/**
	 * Static, so a screen can find a lock dialog opened by another one; onStop and onDestroy
	 * compare its owner with this so that they only close their own lock.
	 */
	public static Dialog screenLockDialog;
	TextView title, userName;
	/**
	 * Digits typed on the keypad so far; each key writes it into the PIN field and then copies the
	 * field back.
	 */
	private String selectedTaskValue;
	/**
	 * Created only in setContent when showLock holds; while it is null the two timer methods do
	 * nothing.
	 */
	private AlarmManagerBroadcastReceiver alarm;
	private String TAG = this.getClass().getName();

	/**
	 * Registered in setContent and unregistered in onDestroy; each matching broadcast asks for the
	 * lock screen.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			showLockScreen();

		}
	};

	/**
	 * Must run after onCreate. The panel setup runs before the content is set, so the views it
	 * looks up must already be in the drawer menu layout set in onCreate.
	 */
	public void setContent(int layoutResID) {
		initRightPanelList();
		initLeftList();

		// Set content with the MenuDrawer
		menuDrawer.setContentView(layoutResID);
		ImageView left = (ImageView) findViewById(R.id.left);
		left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		ImageView right = (ImageView) findViewById(R.id.right);
		right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				menuDrawer.openMenu();
			}
		});
		// The receiver and timer are set up only for a logged-in non-admin on a tablet build; a
		// failure to register is ignored.
		if (showLock()) {
			// alarm timer start
			alarm = new AlarmManagerBroadcastReceiver();
			try {
				registerReceiver(broadcastReceiver,
						new IntentFilter(
								"com.app.workpulse.knowledge.util.AlarmManagerBroadcastReceiver"));

			} catch (Exception e) {

			}
		}
	}

	/**
	 * Uses the application context; does nothing on screens where setContent did not create an
	 * alarm.
	 */
	public void cancelRepeatingTimer() {
		Context context = this.getApplicationContext();
		if (alarm != null) {
			alarm.cancelAlarm(context);
		}
	}

	/**
	 * submit passes the user's screen lockout time here after a correct PIN.
	 */
	public void oneTimeTimer(int timerSecond) {
		Context context = this.getApplicationContext();
		if (alarm != null) {
			alarm.setOnetimeAlarm(context, timerSecond);
		}
	}

	/**
	 * Any stored lock dialog, possibly left by another screen, is dropped and a new one owned by
	 * this activity is opened. The user must therefore enter the PIN again whenever a locked
	 * screen resumes, unless the settings flag is set.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (screenLockDialog != null) {
			screenLockDialog.dismiss();
			screenLockDialog = null;
		}
		if (showLock()) {
			showLockScreen();
		}
	}

	/**
	 * All three conditions must hold. For example, an admin login returns false whatever the
	 * build, and an IS_TABLET value of "yes" matches because the comparison ignores case.
	 */
	private boolean showLock() {

		String isTabRequired = getResources().getString(R.string.IS_TABLET);
		boolean isAdmin = new UserPreference(this).isAdminLoggedIn();
		boolean loginDone = new UserPreference(this).isLoginDone();

		if (!isAdmin && loginDone
				&& "YES".equalsIgnoreCase(isTabRequired)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Skipped while Constant.FROM_SETTINGS is true, which the settings entries set before starting
	 * their screens. A new dialog is opened only when none is stored or the stored one is hidden,
	 * so a broadcast arriving while the lock is up does not stack a second lock.
	 */
	public void showLockScreen() {
		if (!Constant.FROM_SETTINGS) {
			if (screenLockDialog == null) {
				openUserDialog();

			} else if (!screenLockDialog.isShowing()) {
				openUserDialog();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The timer is cancelled before the lock and receiver are torn down.
		cancelRepeatingTimer();
		// The lock may already be the next screen's, shown in its onResume before this one ends.
		if (screenLockDialog != null && screenLockDialog.getOwnerActivity() == this) {
			screenLockDialog.dismiss();
			screenLockDialog = null;
		}
		// unregisterReceiver throws for a receiver that was never registered, as on screens where
		// showLock was false, so the exception is ignored.
		try {
			unregisterReceiver(broadcastReceiver);
		} catch (Exception e) {

		}
	}

	/**
	 * Stops the timer and closes this screen's own lock, so the next onResume starts from a fresh
	 * dialog.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		cancelRepeatingTimer();
		// The lock may already be the next screen's, shown in its onResume before this one stops.
		if (screenLockDialog != null && screenLockDialog.getOwnerActivity() == this) {
			screenLockDialog.dismiss();
			screenLockDialog = null;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Restores only the active view id here; the drawer state is restored later in
		// onRestoreInstanceState.
		if (savedInstanceState != null) {
			mActiveViewId = savedInstanceState.getInt(STATE_ACTIVE_VIEW_ID);
		}
		
		menuDrawer = MenuDrawer.attach(this, 1,
				Position.RIGHT);

		// The drawer's menu layout is set here, before any subclass calls setContent and looks up
		// the menu views.
		menuDrawer.setMenuView(R.layout.activity_right_panel);

		// Every subclass must implement OnCloseInboxDetailFragment, or creation fails with this
		// ClassCastException.
		try {
			mOnCloseInboxDetailFragment = (OnCloseInboxDetailFragment) this;
		} catch (ClassCastException e) {
			throw new ClassCastException(
					toString()
							+ " must implement OnCloseInboxDetailFragment");
		}

	}

	private void initRightPanelList() {

		UserPreference userPreference = new UserPreference(this);

		userName = ((TextView) findViewById(R.id.userName));
		// A null first or last name is left out; with only a first name set, the text is that name
		// plus a trailing space.
		userName.setText(""
				+ (userPreference.getFirstName() != null ? userPreference
						.getFirstName() + " " : "")
				+ (userPreference.getLastName() != null ? userPreference
						.getLastName() : ""));

		title = ((TextView) findViewById(R.id.title));

		TextView versionText = ((TextView) findViewById(R.id.app_version));
		versionText.setText(BuildConfig.VERSION_NAME);

		LinearLayout Logout = (LinearLayout) findViewById(R.id.Logout);
		// Closes the drawer, then asks for confirmation before logging out.
		Logout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (menuDrawer != null)
					menuDrawer.toggleMenu();
				DialogService.logoutConformationDialog(
						BaseActivityMain.this, Constant.LOGOUT_TITLE,
						Constant.LOGOUT_CONFORMATION);
			}
		});
		LinearLayout notificationLayout = (LinearLayout) findViewById(R.id.lay_notification_settings);
		notificationLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Set before leaving so that showLockScreen skips the lock while this flag stays
				// set.
				Constant.FROM_SETTINGS = true;
				Intent intent = new Intent(BaseActivityMain.this,
						WebViewActivity.class);
				// Builds the page URL as the web-view base URL plus a fixed path, and passes it
				// with a title to WebViewActivity; the other two web entries below work the same
				// way.
				String url = new APIPreference(BaseActivityMain.this)
						.getWebViewAPIUrl() + Constant.GET_NOTIFICATION_SETTING_URL;
				intent.putExtra("URL", url);
				intent.putExtra("TITLE", "Notification Settings");
				startActivity(intent);
				menuDrawer.toggleMenu();
			}
		});
		LinearLayout introScreen = (LinearLayout) findViewById(R.id.introScreenLayout);

		introScreen.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Constant.FROM_SETTINGS = true;
				Intent intent = new Intent(BaseActivityMain.this,
						IntroScreenActivity.class);
				// Tells IntroScreenActivity that it was opened from the menu.
				intent.putExtra("fromSettings", true);
				startActivity(intent);
				menuDrawer.toggleMenu();
			}
		});

		LinearLayout whatNew = (LinearLayout) findViewById(R.id.whatsNew);

		whatNew.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Constant.FROM_SETTINGS = true;

				Intent intent = new Intent(BaseActivityMain.this,
						WebViewActivity.class);

				String url = new APIPreference(BaseActivityMain.this)
						.getWebViewAPIUrl()
						+ Constant.WHATS_NEW_URL;
				intent.putExtra("URL", url);
				intent.putExtra("TITLE", "What's New");
				startActivity(intent);
				menuDrawer.toggleMenu();
			}
		});

		LinearLayout help = (LinearLayout) findViewById(R.id.help);

		help.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Constant.FROM_SETTINGS = true;

				Intent intent = new Intent(BaseActivityMain.this,
						WebViewActivity.class);

				String url = new APIPreference(BaseActivityMain.this)
						.getWebViewAPIUrl()
						+ Constant.HELP_URL;

				intent.putExtra("URL", url);
				intent.putExtra("TITLE", "Help");
				startActivity(intent);
				menuDrawer.toggleMenu();
			}
		});

	}

	/**
	 * Each entry closes the right panel when there is one, marks itself selected, sends its
	 * section URL to the activity's callback and records an analytics event.
	 */
	private void initLeftList() {

		myQuizzes = (LinearLayout) findViewById(R.id.myQuizzes);
		dashboard = (LinearLayout) findViewById(R.id.dashboard);

		myQuizzes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (rightPanel != null)
					rightPanel.toggleMenu();

				dashboard.setBackgroundColor(Color.WHITE);
				myQuizzes.setBackgroundColor(getResources().getColor(
						R.color.MENU_SELECTED_COLOR));
				// The URL carries the current employee id and, when one is known, the PIN.
				mOnCloseInboxDetailFragment
						.inboxDetailFragmentClosed(BaseActivityMain.this
								.getQuizTakerURL());
				AnalyticsUtil.addEvent(BaseActivityMain.this,
						Constant.EVENT_QUIZ_TAKER);

			}
		});

		dashboard.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (rightPanel != null)
					rightPanel.toggleMenu();
				dashboard.setBackgroundColor(getResources().getColor(
						R.color.MENU_SELECTED_COLOR));
				myQuizzes.setBackgroundColor(Color.WHITE);
				// Same steps as the quiz entry, with the publishing URL and event.
				mOnCloseInboxDetailFragment

				.inboxDetailFragmentClosed(getPublishingURL());
				AnalyticsUtil.addEvent(BaseActivityMain.this,
						Constant.EVENT_PUBLISHING);

			}
		});
	}

	@Override
	protected void onRestoreInstanceState(Bundle inState) {
		super.onRestoreInstanceState(inState);

		// Both keys hold parcels written from menuDrawer.saveState, and both are restored into
		// menuDrawer, the second after the first.
		menuDrawer.restoreState(inState
				.getParcelable(STATE_MENUDRAWER));
		menuDrawer.restoreState(inState
				.getParcelable(STATE_MENUDRAWER1));

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable(STATE_MENUDRAWER,
				menuDrawer.saveState());
		outState.putInt(STATE_ACTIVE_VIEW_ID, mActiveViewId);

		outState.putParcelable(STATE_MENUDRAWER1,
				menuDrawer.saveState());
		outState.putInt(STATE_ACTIVE_VIEW_ID1, mActiveViewId);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home item toggles rightPanel; any other item goes to the superclass.
		switch (item.getItemId()) {
		case android.R.id.home:
			rightPanel.toggleMenu();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// Back closes the drawer when its state is STATE_OPEN or the value 4, and only otherwise
		// leaves the screen.
		if (menuDrawer != null) {
			final int drawerState = menuDrawer.getDrawerState();
			if (drawerState == MenuDrawer.STATE_OPEN
					|| drawerState == 4) {
				menuDrawer.closeMenu();
				return;
			}
		}

		super.onBackPressed();
	}

	/**
	 * Implemented by the activity itself; receives the URL of the section picked in the left menu.
	 */
	public interface OnCloseInboxDetailFragment {
		public void inboxDetailFragmentClosed(String url);

	}

	/**
	 * Shows the PIN the server returned; its button closes this dialog and also the reset dialog,
	 * if there is one.
	 */
	private void pinResponseDialog(String pinString) {
		final Dialog dialog = new Dialog(this, R.style.ThemeDialogCustom);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.setContentView(R.layout.dialog_pin_response);

		Button viewButton = (Button) dialog.findViewById(R.id.loginButton);
		// The reset dialog is closed only here, after the user has seen the PIN.
		viewButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				if (resetPin != null)
					resetPin.dismiss();
			}
		});

		TextView pin = (TextView) dialog.findViewById(R.id.pin);
		pin.setText("" + pinString);
		dialog.show();
	}

	/**
	 * Builds the full-screen lock. It cannot be cancelled, so neither back nor an outside touch
	 * removes it. Its owner is set to this activity so that onStop and onDestroy can tell whose
	 * lock it is.
	 */
	private void openUserDialog() {
		screenLockDialog = new Dialog(this,
				android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		screenLockDialog.setOwnerActivity(this);
		screenLockDialog.setCanceledOnTouchOutside(false);
		screenLockDialog.setCancelable(false);
		Window window = screenLockDialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(
				R.color.transparent_color1)));
		screenLockDialog.setContentView(R.layout.activity_lock_screen);

		TextView userName = (TextView) screenLockDialog
				.findViewById(R.id.loggedInUser);

		// The displayed name comes from the local employee record for the stored employee id. If
		// that record is missing or its user name is empty, the name is built from the first and
		// last names in preferences instead.
		DatabaseHandler db = new DatabaseHandler(this);
		Employee employee = db.getEmployeeDetail(new UserPreference(this)
				.getEmpId());

		String empName = "";
		if (employee != null && employee.getUserName() != null
				&& !employee.getUserName().isEmpty()) {
			empName = employee.getUserName();
		} else {
			UserPreference pref = new UserPreference(this);
			empName = (pref.getFirstName() != null ? pref.getFirstName() + " " : "")
					+ (pref.getLastName() != null ? pref.getLastName() : "");
		}
		userName.setText("You are logged in as:  " + empName);

		TextView logout = ((TextView) screenLockDialog
				.findViewById(R.id.logout));
		// From the lock itself the user can only log out or reset the PIN; neither path dismisses
		// the lock directly.
		logout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				DialogService.logoutConformationDialog(
						BaseActivityMain.this, Constant.LOGOUT_TITLE,
						Constant.LOGOUT_CONFORMATION);

			}
		});

		TextView forgotPin = ((TextView) screenLockDialog
				.findViewById(R.id.forgotPin));
		forgotPin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				openResetPinDialog();
			}
		});

		final EditText pinField = (EditText) screenLockDialog
				.findViewById(R.id.text);

		pinField.setFilters(new InputFilter[] { new NumberInputFilter(8, 4) });

		// Cleared for each new dialog, so digits typed on an earlier lock do not carry over.
		selectedTaskValue = "";
		pinField.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// Once the field holds four or more characters, it waits 100 ms, clears the tracked
			// digits and the field, and then calls submit with s. For example, the fourth key of
			// 1,2,3,4 triggers a submit. Clearing the field calls this method again with length
			// zero, so no second submit follows.
			@Override
			public void afterTextChanged(final Editable s) {

				if (s.toString().length() >= 4) {
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							selectedTaskValue = "";
							pinField.setText("");

							submit(s.toString());
						}
					}, 100);

				}
			}
		});

		// Every digit key works the same way: it appends its digit to selectedTaskValue, writes
		// the result into the field, and reads the field back. selectedTaskValue therefore keeps
		// only what the input filter let through.
		TextView col0 = (TextView) screenLockDialog.findViewById(R.id.col0);
		col0.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (selectedTaskValue != null) {
					pinField.setText(selectedTaskValue + "0");
				} else {
					pinField.setText("0");
				}
				selectedTaskValue = pinField.getText().toString();
			}
		});

		TextView col1 = (TextView) screenLockDialog.findViewById(R.id.col1);
		col1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (selectedTaskValue != null) {
					pinField.setText(selectedTaskValue + "1");
				} else {
					pinField.setText("1");

				}
				selectedTaskValue = pinField.getText().toString();
			}
		});

		TextView col2 = (TextView) screenLockDialog.findViewById(R.id.col2);
		col2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (selectedTaskValue != null) {
					pinField.setText(selectedTaskValue + "2");
				} else {
					pinField.setText("2");
				}
				selectedTaskValue = pinField.getText().toString();
			}
		});

		TextView col3 = (TextView) screenLockDialog.findViewById(R.id.col3);
		col3.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (selectedTaskValue != null) {
					pinField.setText(selectedTaskValue + "3");
				} else {
					pinField.setText("3");
				}
				selectedTaskValue = pinField.getText().toString();
			}
		});

		TextView col4 = (TextView) screenLockDialog.findViewById(R.id.col4);
		col4.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (selectedTaskValue != null) {
					pinField.setText(selectedTaskValue + "4");
				} else {
					pinField.setText("4");

				}
				selectedTaskValue = pinField.getText().toString();
			}
		});

		TextView col5 = (TextView) screenLockDialog.findViewById(R.id.col5);
		col5.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (selectedTaskValue != null) {
					pinField.setText(selectedTaskValue + "5");
				} else {
					pinField.setText("5");

				}
				selectedTaskValue = pinField.getText().toString();

			}
		});

		TextView col6 = (TextView) screenLockDialog.findViewById(R.id.col6);
		col6.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (selectedTaskValue != null) {
					pinField.setText(selectedTaskValue + "6");
				} else {
					pinField.setText("6");
				}
				selectedTaskValue = pinField.getText().toString();
			}
		});

		TextView col7 = (TextView) screenLockDialog.findViewById(R.id.col7);
		col7.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (selectedTaskValue != null) {
					pinField.setText(selectedTaskValue + "7");
				} else {
					pinField.setText("7");
				}
				selectedTaskValue = pinField.getText().toString();
			}
		});

		TextView col8 = (TextView) screenLockDialog.findViewById(R.id.col8);
		col8.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (selectedTaskValue != null) {
					pinField.setText(selectedTaskValue + "8");
				} else {
					pinField.setText("8");
				}
				selectedTaskValue = pinField.getText().toString();
			}
		});

		TextView col9 = (TextView) screenLockDialog.findViewById(R.id.col9);
		col9.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (selectedTaskValue != null) {
					pinField.setText(selectedTaskValue + "9");
				} else {
					pinField.setText("9");
				}
				selectedTaskValue = pinField.getText().toString();
			}
		});
		// Clears the whole entry.
		LinearLayout cross = (LinearLayout) screenLockDialog
				.findViewById(R.id.cross);
		cross.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				pinField.setText("");
				selectedTaskValue = pinField.getText().toString();
			}
		});
		// Removes the last digit; with nothing typed it does nothing.
		LinearLayout back = (LinearLayout) screenLockDialog
				.findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (selectedTaskValue.length() > 0) {
					pinField.setText(""
							+ selectedTaskValue.substring(0,
									selectedTaskValue.length() - 1));
					selectedTaskValue = pinField.getText().toString();
				}
			}
		});
		screenLockDialog.show();
	}

	// method responsible for checking pin is valid or not
	private void submit(String pinString) {
		if (pinString != null) {
			// The keypad only ever adds digits, so the text parsed here is numeric.
			int pin = Integer.parseInt(pinString);
			boolean isValid = new DatabaseHandler(this).userIsValid(pin);

			if (isValid) {
				Employee emp = new DatabaseHandler(this).getEmployeeByPin(pin);
				if (emp.isStatus()) {
					// Set first, so that the sync's knowledge URL is the new employee's.
					new UserPreference(this).setEmpId((int) emp.getiID());

					// A PIN that differs from the stored one means another employee has unlocked.
					// Example: stored 1234, entered 5678 for an active employee, so
					// updateUser(true) is called and a sync starts with that employee's knowledge
					// URL.
					if (new UserPreference(this).getPinNumber() != pin) {

						new UserPreference(this).updateUser(true);
						// New user found. So we are syncing data.
						new ActivitySyncService(this).syncAppData(false,
								getKnowledgeUrl());
					} else {
						new UserPreference(this).updateUser(false);
					}

					// Stored only after the comparison above, so that the next unlock compares
					// against this PIN.
					new UserPreference(this).updatePinNumber(pin);
					screenLockDialog.dismiss();
					// The old timer is cancelled before the new one-time timer is set with the
					// lockout time.
					cancelRepeatingTimer();
					int screenLockoutTime = new UserPreference(this)
							.getScreenLockoutTime();
					oneTimeTimer(screenLockoutTime);
				} else {
					DialogService.inActiveUserDialog(this);
				}

			} else {
				DialogService
						.showDailog(this, "Wrong PIN",
								"Pin you have entered doesn't exist. please try again.");
			}

		}
	}

	/**
	 * Kept as a field so that pinResponseDialog and the task's onPostExecute can close it.
	 */
	Dialog resetPin;

	/**
	 * Any reset dialog already showing is closed before it is replaced. The old-PIN button sends
	 * createNew as false and the new-PIN button sends it as true.
	 */
	private void openResetPinDialog() {
		if (resetPin != null && resetPin.isShowing()) {
			resetPin.dismiss();
		}
		resetPin = new Dialog(this, R.style.ThemeDialogCustom);
		resetPin.requestWindowFeature(Window.FEATURE_NO_TITLE);
		resetPin.setCanceledOnTouchOutside(true);
		resetPin.setCancelable(true);
		resetPin.setContentView(R.layout.reset_dialog);

		final EditText userId = (EditText) resetPin.findViewById(R.id.userId);
		final EditText password = (EditText) resetPin
				.findViewById(R.id.password);

		Button oldPin = (Button) resetPin.findViewById(R.id.oldPin);
		oldPin.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				BaseActivityMain.this.resetGetPn(userId, password, false);
			}
		});

		TextView newPin = (TextView) resetPin.findViewById(R.id.newPin);
		newPin.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				BaseActivityMain.this.resetGetPn(userId, password, true);
			}
		});

		resetPin.show();
	}

	/**
	 * 
	 * @param userNameField
	 *            is user id
	 * @param passwordField
	 *            is password
	 * @param shouldCreateNew
	 *            whether a new PIN should be created
	 */
	private void resetGetPn(EditText userNameField, EditText passwordField,
			boolean shouldCreateNew) {
		// Check user id should not be blank
		if (userNameField.getText().toString().isEmpty()) {
			DialogService.showDailog(this,
					getResources().getString(R.string.ALERT), getResources()
							.getString(R.string.LOGIN_VALIDATION_MSG_USER_ID));
			return;
		}

		// Check password field should not be blank
		if (passwordField.getText().toString().isEmpty()) {
			DialogService.showDailog(this,
					getResources().getString(R.string.ALERT), getResources()
							.getString(R.string.LOGIN_VALIDATION_MSG_PASSWORD));
			return;
		}

		// Get PIN from Server
		JSONObject jsonObject = new JSONObject();
		// The body has three keys: username, password, and createNew holding the caller's flag.
		try {
			jsonObject.put("username", userNameField.getText()
					.toString());
			jsonObject.put("password", passwordField.getText()
					.toString());
			jsonObject.put("createNew", shouldCreateNew);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The request goes out only when a connection is available; otherwise a network error
		// dialog is shown and nothing is sent.
		if (new NetworkDetector(BaseActivityMain.this)
				.isConnectingToInternet()) {
			APIPreference apiPref = new APIPreference(BaseActivityMain.this);

			String url = apiPref.getAPIUrl() + Constant.FORGOT_PIN_URL;
			UpdateAsyncTask resetPinTask = new UpdateAsyncTask(
					BaseActivityMain.this, url, jsonObject);
			resetPinTask.execute("");
		} else {
			DialogService.showDailog(this, Constant.NETWORK_ERROR_TITLE,
					Constant.NETWORK_ERROR_MESSAGE);
		}
	}

	/**
	 * This is called when server gives response to the PIN request
	 * 
	 * @param pinResponse
	 */
	private void parseServerResponse(String pinResponse) {
		// Expects "pin" and "empId" in the response. The PIN is shown first, then saved to
		// preferences, then saved for that employee in the local database. A missing key throws,
		// and the exception is caught and printed. For example, a body with pin but no empId shows
		// the PIN and updates preferences, but leaves the database unchanged.
		if (pinResponse != null) {
			try {
				JSONObject pinJson = new JSONObject(
						pinResponse);
				String pinString = pinJson.getString("pin");
				if (pinString != null) {
					pinResponseDialog(pinString);
					int pin = Integer.parseInt(pinString);
					new UserPreference(BaseActivityMain.this)
							.updatePinNumber(pin);
					String empId = pinJson.getString("empId");

					new DatabaseHandler(this).updatePin(empId, pin);

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Posts the reset request off the main thread while a progress dialog is shown, then hands the
	 * result back to the activity.
	 */
	class UpdateAsyncTask extends AsyncTask<String, Void, String> {
		private String URL;
		private Context context;
		private JSONObject jsonObject;

		private CustomProgress customProgress;
		private String TAG = "UpdateAsyncTask";

		public UpdateAsyncTask(Context context, String URL,
				JSONObject jsonObject) {
			this.context = context;
			this.URL = URL;
			this.jsonObject = jsonObject;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			customProgress = CustomProgress.show(context, "", false, false,
					null);
		}

		@Override
		protected String doInBackground(String... arg0) {
			String response = null;
			try {
				// get previous saved login auth token
				UserPreference prefs = new UserPreference(
						BaseActivityMain.this);
				// The header is the token type, a space and the saved login token, both read from
				// preferences.
				String authHeader = prefs.getTokenType() + " "
						+ prefs.getLoginAuth();

				// POST request
				ServerConnection conn = new ServerConnection(context);
				response = conn.makePostRequest(URL, authHeader, jsonObject);

			} catch (Exception e) {
				e.printStackTrace();
				response = null;
			}
			return response;
		}

		/**
		 * The progress dialog and reset dialog are closed whatever the outcome.
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			customProgress.dismiss();
			if (resetPin != null)
				resetPin.dismiss();

			// Branches on the shared Constant.STATUS_CODE and not on the result. 200 parses the
			// result; any other value shows the error dialog with the result and that code.
			if (Constant.STATUS_CODE == 200) {
				BaseActivityMain.this.parseServerResponse(result);

			} else {
				DialogService.errorDialog((Activity) context, result,
						Constant.STATUS_CODE);
			}
		}
	}

	/**
	 * A stored PIN of 0 counts as none, so the PIN is read from the database for the employee. A
	 * null or empty PIN leaves out the emppin parameter. Example: employee 12 with PIN 4321 gives
	 * base + QUIZ_TAKER + "empid=12&emppin=4321". Unlike getKnowledgeUrl, "empid=" is appended
	 * here with no separator.
	 */
	public String getQuizTakerURL() {
		UserPreference user = new UserPreference(this);
		int empId = user.getEmpId();
		int pinInt = user.getPinNumber();
		String pin = "";
		if (pinInt == 0) {
			DatabaseHandler db = new DatabaseHandler(this);
			pin = db.getPin(empId);
		} else {
			pin = "" + pinInt;
		}

		String pinParameter = "";
		if (pin != null && pin.length() > 0) {
			pinParameter = "&emppin=" + pin;
		}

		String url = new APIPreference(this).getWebViewAPIUrl()
				+ Constant.QUIZ_TAKER + "empid=" + empId + pinParameter;
		return url;
	}

	/**
	 * Reads the employee id at call time, which is why submit stores the new id before starting
	 * the sync.
	 */
	public String getKnowledgeUrl() {
		UserPreference user = new UserPreference(this);
		int empId = user.getEmpId();
		String url = new APIPreference(this).getWebViewAPIUrl()
				+ Constant.KNOWLEDGE + "?empid=" + empId;
		return url;
	}

	/**
	 * Built by the same rules as getQuizTakerURL, with the PUBLISHING path.
	 */
	public String getPublishingURL() {
		UserPreference user = new UserPreference(this);
		int empId = user.getEmpId();
		int pinInt = user.getPinNumber();
		String pin = "";
		if (pinInt == 0) {
			DatabaseHandler db = new DatabaseHandler(this);
			pin = db.getPin(empId);
		} else {
			pin = "" + pinInt;
		}
		String pinParameter = "";
		if (pin != null && pin.length() > 0) {
			pinParameter = "&emppin=" + pin;
		}

		String url = new APIPreference(this).getWebViewAPIUrl()
				+ Constant.PUBLISHING + "empid=" + empId + pinParameter;
		return url;

	}


}
