/*
 * Wraps the hosting activity with helpers for building and showing the game's dialogs, looking up
 * activity views, converting screen units and reading device facts. The options, yes/no, numeric
 * and text dialogs all follow one sequence: any open tracked dialog is dismissed, the new one
 * becomes currentDialog, it is shown and then styled for the current orientation, which
 * updateOptionsOrientation can reapply later. Mission info reuses one long-lived dialog, while
 * building info, language selection and terms dialogs are built fresh on each call. Two reflective
 * routines reach into the maps library's tile cache and share the mapClearingEnabled flag; once
 * that flag is cleared, both stop for the life of the object.
 */
package com.prirevik.pm.client.ui;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirevik.pm.client.MafiaMain;
import com.prirevik.pm.client.MissionTracker;
import com.prirevik.pm.client.QuickBarController;
import com.prirevik.pm.client.R;
import com.prirevik.pm.client.effect.LayeredDrawable;
import com.prirevik.pm.client.messages.BuildingInfoMessage;
import com.prirevik.pm.client.messages.Mission;
import com.prirevik.pm.client.messages.MissionObjective;
import com.prirevik.pm.client.messages.ObjectiveStatus;
import com.prirevik.pm.client.views.CustomStyledDialog;
import com.prirevik.pm.client.views.FormattedTextView;
import com.prirevik.pm.client.views.FrontProgressBar;
import com.prirevik.pm.client.views.HUDActionButton;
import com.prirevik.pm.client.views.NumericOptionDialog;
import com.prirevik.pm.client.views.OptionsDialog;
import com.prirevik.pm.client.views.SelectionListView;
import com.prirevik.pm.client.views.TextOptionDialog;
import com.prirevik.pm.client.views.YesNoDialog;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Needs an activity that is a MafiaMain, because the constructor and both tracking methods cast to
 * it and would throw ClassCastException otherwise.
 */
public class DialogHelper extends BaseDialogHelper {
	
	/**
	 * Pattern used to recognise account names that are e-mail addresses
	 */
	private final static Pattern EMAIL_PATTERN = Pattern.compile( "[a-zA-Z0-9!#$%&'*+-/=?^_`{|}~.]+@(?:[a-zA-Z0-9-._]+\\.)+[a-zA-Z]{2,4}" );
	
	final Activity activity;
	private final DisplayMetrics displayMetrics;
	/**
	 * Heap ceiling in whole megabytes, fixed at construction and never below 16.
	 */
	private int maxMemoryMb;
	private QuickBarController presenter;
	/**
	 * Most recent dialog shown by the show methods. It stays set after it is dismissed, so every
	 * use checks isShowing first.
	 */
	private CustomStyledDialog currentDialog;
	private Dialog lastDialog;
	/**
	 * Cleared when the map classes cannot be found. After that both reflective routines return at
	 * once, and getMapTileCount returns -1.
	 */
	private boolean mapClearingEnabled = true;

	/**
	 * Built right after the superclass constructor returns and before the constructor body runs,
	 * then reused by every showMissionInfo call.
	 */
	Dialog missionDialog = new Dialog( context, android.R.style.Theme_Translucent_NoTitleBar );
	
	private final static String TAG = BaseDialogHelper.class.getName();
	
	public DialogHelper(Activity activity) {
		super(activity);
		this.activity = activity;
		this.primaryToast = new NotificationPanel(this, true);
		this.secondaryToast = new NotificationPanel(this, false);
		// For example, a 268,435,456-byte ceiling gives 256; integer division drops any partial
		// megabyte.
		maxMemoryMb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 1024);
		// If maxMemory reports no limit (Long.MAX_VALUE), the int cast wraps to -1, and this floor
		// turns it into 16.
		maxMemoryMb = Math.max(maxMemoryMb, 16);
		// Kept for dpToPx and for the density and screen-size getters below.
		displayMetrics = getContext().getResources().getDisplayMetrics();
		
		// The presenter receives both this helper and the activity, cast to MafiaMain.
		presenter = new QuickBarController(this, (MafiaMain) activity);
		resourceManager = new LayerImageLoader(this);
		// Runs after presenter and resourceManager are set. If the map classes cannot be found it
		// turns map clearing off for the life of this object.
		clearMapTiles();
	}
	
	public QuickBarController getPresenter() {
		return presenter;
	}
	
	/**
	 * Throws NullPointerException if the id is not in the activity's current layout, because
	 * findViewById then returns null.
	 */
	public void setViewClickListener(int resourceId, View.OnClickListener listener) {
		activity.findViewById(resourceId).setOnClickListener(listener);
	}
	
	public Button getButton(int resourceId) {
		return (Button) this.activity.findViewById(resourceId);
	}
	
	public CharSequence getTextById(int id) {
		return findTextView(id).getText();
	}
	public void setTextById(int id, CharSequence text) {
		findTextView(id).setText(text);
	}
	public TextView findTextView(int id) {
		return (TextView) activity.findViewById(id);
	}
	public View findActivityView(int id) {
		return activity.findViewById(id);
	}
	public void addContentView(View view, RelativeLayout.LayoutParams params) {
		activity.addContentView(view, params);
	}

	/**
	 * Does nothing when there is no tracked dialog or it is no longer showing. The cast assumes
	 * each CustomStyledDialog assigned here is also a Dialog.
	 */
	public void updateOptionsOrientation(int orientation) {
		if ((currentDialog != null) && ((Dialog) currentDialog).isShowing()) {
			currentDialog.setStyle(orientation);
		}
	}

	/**
	 * Unlike the other overloads, this one also passes the presenter's select-mode flag, read at
	 * the moment the dialog is built.
	 */
	public void showOptionsDialog(CharSequence title,
			List options, boolean cancelable,
			ChoiceListener callback) {
		if (lastDialog != null) {
			if (lastDialog.isShowing()) {
				lastDialog.dismiss();
			}
		}

		// Dismissing first means a new picker replaces an open one instead of stacking on top of
		// it.
		if ((currentDialog != null) && ((Dialog) currentDialog).isShowing()) {
			((Dialog) currentDialog).dismiss();
		}

		// The title must be non-null, since toString is called on it.
		OptionsDialog dialog = new OptionsDialog(context,
				this, title.toString(), options, callback, cancelable,
				presenter.isInSelectMode());
		currentDialog = dialog;
		dialog.show();
		dialog.setStyle(activity.getResources()
				.getConfiguration().orientation);
	}

	public void showOptionsDialog(CharSequence title,
			CharSequence[] chs, boolean cancelable,
			ChoiceListener callback) {
		// An empty array shows nothing and leaves any open dialog in place. The varargs overload
		// below has no such check.
		if (chs.length == 0) {
			return;
		}
		
		if (lastDialog != null) {
			if (lastDialog.isShowing()) {
				lastDialog.dismiss();
			}
		}

		if ((currentDialog != null) && ((Dialog) currentDialog).isShowing()) {
			((Dialog) currentDialog).dismiss();
		}

		// This overload assigns currentDialog, so updateOptionsOrientation can restyle this
		// dialog when the device rotates.
		OptionsDialog dialog = new OptionsDialog(context,
				this, title.toString(), chs, callback,
				cancelable);
		currentDialog = dialog;
		dialog.show();
		dialog.setStyle(activity.getResources()
				.getConfiguration().orientation);
	}

	public void showYesNoDialog(CharSequence title,
			boolean cancelable, BooleanCallback callback) {
		if (lastDialog != null) {
			if (lastDialog.isShowing()) {
				lastDialog.dismiss();
			}
		}

		if ((currentDialog != null) && ((Dialog) currentDialog).isShowing()) {
			((Dialog) currentDialog).dismiss();
		}

		// Follows the same replace-then-show sequence as the option pickers, but reports through a
		// BooleanCallback instead of a ChoiceListener.
		YesNoDialog dialog = new YesNoDialog(context,
				title.toString(), callback, cancelable);
		currentDialog = dialog;
		dialog.show();

		dialog
				.setStyle(activity.getResources()
						.getConfiguration().orientation);
	}

	public void showOptionsDialog(CharSequence title,
			boolean cancelable, ChoiceListener callback,
			CharSequence... items) {

		if (lastDialog != null) {
			if (lastDialog.isShowing()) {
				lastDialog.dismiss();
			}
		}

		if ((currentDialog != null) && ((Dialog) currentDialog).isShowing()) {
			((Dialog) currentDialog).dismiss();
		}

		// With no items, this still builds and shows a dialog, unlike the array overload.
		OptionsDialog dialog = new OptionsDialog(context,
				this, title.toString(), items, callback,
				cancelable);

		currentDialog = dialog;
		dialog.show();

		dialog.setStyle(activity.getResources()
				.getConfiguration().orientation);

	}

	/**
	 * Both the numeric and the text dialog dismiss an earlier dialog and pass cancelable, like
	 * the other overloads.
	 */
	public void showNumericOptionDialog(CharSequence title,
			boolean cancelable, ProgressOutput callback) {

		if (lastDialog != null) {
			if (lastDialog.isShowing()) {
				lastDialog.dismiss();
			}
		}

		if ((currentDialog != null) && ((Dialog) currentDialog).isShowing()) {
			((Dialog) currentDialog).dismiss();
		}

		// The numeric variant reports through ProgressOutput, and the text variant below through
		// TextOutput.
		NumericOptionDialog dialog = new NumericOptionDialog(
				context, this, title.toString(), callback, cancelable);
		currentDialog = dialog;
		dialog.show();
		dialog.setStyle(activity.getResources()
				.getConfiguration().orientation);

	}

	public void showTextOptionDialog(CharSequence title,
			boolean cancelable, TextOutput callback) {

		if (lastDialog != null) {
			if (lastDialog.isShowing()) {
				lastDialog.dismiss();
			}
		}

		if ((currentDialog != null) && ((Dialog) currentDialog).isShowing()) {
			((Dialog) currentDialog).dismiss();
		}

		TextOptionDialog dlg = new TextOptionDialog(context,
				this, title.toString(), callback, cancelable);
		currentDialog = dlg;
		dlg.show();
		dlg.setStyle(activity.getResources()
				.getConfiguration().orientation);

	}

	/**
	 * Picks the largest unit that fits: whole days; then hours, only when at least two whole hours
	 * remain; then minutes; then a less-than-a-minute text. A span at or below zero gives the
	 * expired text.
	 */
	private String formatTimeRemaining(Date from, Date to) {
		Calendar fromCal = Calendar.getInstance();
		fromCal.setTime(from);

		Calendar toCal = Calendar.getInstance();
		toCal.setTime(to);

		long time = toCal.getTimeInMillis() - fromCal.getTimeInMillis();

		if (time <= 0) {
			// showMissionInfo later compares its result with this same text to choose the colour.
			return (String) getText(R.string.expired);
		}

		// Uses 86,400,000 ms per day, 3,600,000 per hour and 60,000 per minute, each truncated;
		// for example, 90,000,000 ms gives 1 day.
		int days = (int) (time / 86400000);
		// The division is done on longs before widening to float, so hours is always whole. For
		// example, 7,000,000 ms gives 1.0, fails the hours test, and falls through to 116 minutes.
		float hours = time / 3600000;
		int min = (int) (time / 60000);

		if (days > 0) {
			return days + " " + getText(R.string.days).toString();
		} else if (hours > 1) {
			return ((int) hours) + " "
					+ getText(R.string.hours).toString();
		} else if (min > 1) {
			return min + " " + getText(R.string.minutes).toString();
		} else if (min == 1) {
			return min + " " + getText(R.string.minute).toString();
		} else {
			return getText(R.string.less_min).toString();
		}
	}

	public void showMissionInfo(Mission mi, MissionTracker tracker) {
		if (mi != null) {
			// The tracker's current mission is set before anything is drawn and before hasNext and
			// hasPrevious are queried below.
			tracker.setCurrent(mi);

			missionDialog.getWindow().setLayout(
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT);

			missionDialog.getWindow().setGravity(Gravity.CENTER);
			// Setting the content view on every call inflates a fresh layout, so objective rows
			// added below do not pile up across calls to this reused dialog.
			missionDialog.setContentView(R.layout.mission_info);
			missionDialog.setCanceledOnTouchOutside(true);

			((TextView) missionDialog.findViewById(R.id.mission_description))
					.setText(mi.description);
			((TextView) missionDialog.findViewById(R.id.mission_name))
					.setText(mi.name);
			((TextView) missionDialog.findViewById(R.id.mission_expire_title))
					.setText(R.string.expire);
			((TextView) missionDialog.findViewById(R.id.mission_reward_value))
					.setText(mi.reward.value);

			// Time left runs from now to the mission's release date.
			String expire = formatTimeRemaining(new Date(), mi.releaseDate);

			TextView textView = (TextView) missionDialog
					.findViewById(R.id.mission_expire_time);

			textView.setText(expire);

			// Expiry is detected by comparing with the localized expired string, because
			// formatTimeRemaining returns only text.
			if (expire.equals((String) getText(R.string.expired))) {
				textView.setTextColor(Color.RED);
			} else {
				textView.setTextColor(Color.WHITE);
			}

			ImageView image = (ImageView) missionDialog
					.findViewById(R.id.mission_image);

			image.setImageDrawable(new LayeredDrawable(this, mi.stages));

			ImageView reward = (ImageView) missionDialog
					.findViewById(R.id.reward_image);

			reward.setImageDrawable(new LayeredDrawable(this, mi.bonusStages));

			// Loaded from assets on each call and applied to every objective row.
			Typeface tf = Typeface.createFromAsset(activity.getAssets(),
					activity.getResources()
							.getString(R.string.futura_font));

			textView = (TextView) missionDialog
					.findViewById(R.id.mission_reward_value);

			textView.setText(mi.reward.value);

			LinearLayout layout = (LinearLayout) missionDialog
					.findViewById(R.id.objective_list);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			// Unchecked cast: goals must hold only MissionObjective items, or the loop throws
			// ClassCastException.
			for (MissionObjective obj : (List<MissionObjective>) mi.goals) {
				FormattedTextView text = new FormattedTextView(
						context);

				text.setLayoutParams(params);
				text.setText(obj.description);
				// The typeface and size are set after the text appearance, so they override
				// whatever the style sets.
				text.setTextAppearance(
						context,
						R.style.ShadowDown_GenericWhite);
				text.setTypeface(tf);
				text.setTextSize(16);

				// Required objectives get a checkmark on the right, padded by 7 dp.
				if (obj.required) {
					text.setCompoundDrawables(null, null,
							getDrawable(R.drawable.finished_task_checkmark),
							null);
					text.setCompoundDrawablePadding(dpToPx(7));
				}
				
				layout.addView(text);

			}

			Button complete = (Button) missionDialog
					.findViewById(R.id.mission_collect_reward);

			// With status OBJECTIVES_COMPLETED, the collect button shows and the expiry line is
			// hidden; any other status does the reverse.
			if (mi.status ==  ObjectiveStatus.OBJECTIVES_COMPLETED) {
				complete.setVisibility(View.VISIBLE);
				((TextView) missionDialog
						.findViewById(R.id.mission_expire_time))
						.setVisibility(View.INVISIBLE);
				((TextView) missionDialog
						.findViewById(R.id.mission_expire_title))
						.setVisibility(View.INVISIBLE);

				complete.setOnClickListener(new DialogConfirmListener(
						this, mi, tracker));

			} else {
				complete.setVisibility(View.INVISIBLE);
				((TextView) missionDialog
						.findViewById(R.id.mission_expire_time))
						.setVisibility(View.VISIBLE);
				((TextView) missionDialog
						.findViewById(R.id.mission_expire_title))
						.setVisibility(View.VISIBLE);
			}

			final Button nextmi = (Button) missionDialog
					.findViewById(R.id.next_mission);

			// Buttons are hidden with INVISIBLE rather than GONE, so they keep their space in the
			// layout.
			if (tracker.hasNext()) {
				nextmi.setVisibility(View.VISIBLE);

				nextmi.setOnClickListener(new SecondaryClickListener(
						this, tracker));

			} else {
				nextmi.setVisibility(View.INVISIBLE);
			}

			Button prevmi = (Button) missionDialog
					.findViewById(R.id.prev_mission);

			if (tracker.hasPrevious()) {
				prevmi.setVisibility(View.VISIBLE);

				prevmi.setOnClickListener(new ButtonClickListener(
						this, tracker));

			} else {
				prevmi.setVisibility(View.INVISIBLE);
			}

			float density = getContext()
					.getResources().getDisplayMetrics().density;

			missionDialog
					.getWindow()
					.findViewById(R.id.parent_container)
					.setOnTouchListener(
							new OutsideTouchListener(
									this, density));

			// When called while the dialog is already showing, only its content is replaced.
			if (!missionDialog.isShowing()) {
				missionDialog.show();
			}
		}

	}

	/**
	 * Builds a new dialog on each call, unlike mission info, and keeps no reference to it. Closing
	 * is left to touch-outside and to the corner touch listener, which is given this dialog.
	 */
	public void showBuildingInfo(BuildingInfoMessage msg) {

		Dialog dlg = new Dialog(context,
				android.R.style.Theme_Translucent_NoTitleBar);

		dlg.getWindow().setLayout(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);

		dlg.getWindow().setGravity(Gravity.CENTER);
		dlg.setCanceledOnTouchOutside(true);
		dlg.setContentView(R.layout.building_info);

		TextView text = (TextView) dlg.findViewById(R.id.title_text);

		text.setText(msg.name);
		text.setCompoundDrawables(
				new LayeredDrawable(this, msg.buildingSlots),
				null, null, null);

		FrontProgressBar progress = (FrontProgressBar) dlg
				.findViewById(R.id.front_progress);

		// The bar and the label both show level against cost, for example "3 / 10".
		progress.setValues(msg.level, msg.cost);
		((TextView) dlg.findViewById(R.id.leader_name))
				.setText(getText(R.string.building_info_experience)
						.toString());
		((TextView) dlg.findViewById(R.id.leader_percent))
				.setText(msg.level + " / " + msg.cost);
		// Both fonts are handed to the list adapter, along with the message and the dialog.
		Typeface boldFont = Typeface.createFromAsset(activity
				.getAssets(), activity
				.getResources()
				.getString(R.string.futura_font_bold));
		Typeface regFont = Typeface.createFromAsset(activity.getAssets(),
				activity.getResources().getString(R.string.futura_font));

		((ListView) dlg.findViewById(R.id.list))
				.setAdapter(new SplitTextAdapter(this, msg, dlg,
						boldFont, regFont));

		float density = getContext().getResources()
				.getDisplayMetrics().density;

		dlg
				.getWindow()
				.findViewById(R.id.parent_container)
				.setOnTouchListener(
						new CornerCloseTouchListener(this,
								density, dlg));

		dlg.show();
	}

	public void showLanguageSelection(List langs,
			ChoiceListener callback) {
		Dialog dlg = new Dialog(context,
				android.R.style.Theme_Translucent_NoTitleBar);

		// Not cancelable, so the back key and outside taps do not close it.
		dlg.setCancelable(false);
		
		dlg.setOnKeyListener(new BackKeyListener(this));
		

		WindowManager.LayoutParams params = dlg.getWindow().getAttributes();
		// Dims whatever is behind the dialog to half.
		params.dimAmount = 0.5f;
		dlg.getWindow().setAttributes(params);

		dlg.getWindow().setLayout(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);

		dlg.getWindow().setGravity(Gravity.CENTER);
		dlg.setContentView(R.layout.language_selection);

		SelectionListView listview = (SelectionListView) dlg
				.findViewById(R.id.language_list);
		final FormattedTextView complete = (FormattedTextView) dlg
				.findViewById(R.id.done_button);

		complete.setOnClickListener(new SelectionConfirmListener(
				this, callback, listview, dlg));

		listview.setAdapter(new LanguageAdapter(this, langs));

		Typeface regFont = Typeface.createFromAsset(activity
				.getAssets(), activity.getResources().getString(
				R.string.futura_font));
		Typeface boldFont = Typeface.createFromAsset(activity
				.getAssets(), activity
				.getResources()
				.getString(R.string.futura_font_bold));
		// Item clicks restyle rows with these two fonts and relabel the done button.
		listview.setOnItemClickListener(new LanguageItemClickListener(
				this, regFont, listview, boldFont, complete));

		dlg.show();
	}

	public void showTosDialog(ChoiceListener listener) {
		Dialog dlg = new Dialog(context,
				android.R.style.Theme_Translucent_NoTitleBar);

		// Blocks closing like the language dialog, and also requests a blur behind the half dim.
		dlg.setCancelable(false);

		WindowManager.LayoutParams params = dlg.getWindow().getAttributes();
		params.dimAmount = 0.5f;
		dlg.getWindow().setAttributes(params);
		dlg.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		dlg.getWindow().setLayout(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);

		dlg.getWindow().setGravity(Gravity.CENTER);
		dlg.setContentView(R.layout.accept_tos);

		// Consuming the first search key press keeps the default search handling from running
		// while the terms are shown.
		DialogInterface.OnKeyListener handler = new SearchKeyListener(this);

		dlg.setOnKeyListener(handler);

		final View dialogText = dlg
				.findViewById(R.id.done_button);
		// Done reports choice 0 to the listener and then cancels the dialog.
		dialogText.setOnClickListener(new CancelClickListener(
				this, listener, dlg));
		final View linkText = dlg
				.findViewById(R.id.title_link);

		// The link text gets its own listener over the same callback and dialog.
		linkText.setOnClickListener(new CancelDialogListener(
				this, listener, dlg));

		dlg.show();
	}

	public void refresh() {

		// Delegates to the image loader, which drops its large bitmaps.
		resourceManager.trimLargeBitmaps();
	}
	
	/**
	 * Clears the Google Maps tile cache by reaching into its private fields via reflection.
	 */
	public void clearMapTiles() {
		// Skipped once an earlier lookup has failed to find the map classes.
		if (mapClearingEnabled) {
			
			Class<?> mapActivity = null;
			Class<?> mapClass = null;
			Class<?> mapServiceClass = null;

			try {
				// Each lookup logs and carries on when it fails, so all three are attempted before
				// the decision below.
				mapActivity = Class.forName("com.google.android.maps.MapActivity");
			} catch (ClassNotFoundException e) {
				Log.e(TAG, "Error finding " + "com.google.android.maps.MapActivity" + " class");
			}

			try {
				// The prefixed package name is tried first, and the plain name only if it is
				// missing; MapService is looked up in the same order.
				mapClass = Class.forName("android_maps_conflict_avoidance.com.google.googlenav.map.Map");
			} catch (ClassNotFoundException e) {
				Log.e(TAG, "Error finding " + "android_maps_conflict_avoidance.com.google.googlenav.map.Map" + " class");
			}
			
			if (mapClass == null) {
				try {
					mapClass = Class.forName("com.google.googlenav.map.Map");
				} catch (ClassNotFoundException e) {
					Log.e(TAG, "Error finding " + "com.google.googlenav.map.Map" + " class");
				}
			}
			
			try {
				mapServiceClass = Class.forName("android_maps_conflict_avoidance.com.google.googlenav.map.MapService");
			} catch (ClassNotFoundException e) {
				Log.e(TAG, "Error finding " + "android_maps_conflict_avoidance.com.google.googlenav.map.MapService" + " class");
			}
			
			if (mapServiceClass == null) {
				try {
					mapServiceClass = Class.forName("com.google.googlenav.map.MapService");
				} catch (ClassNotFoundException e) {
					Log.e(TAG, "Error finding " + "com.google.googlenav.map.MapService" + " class");
				}
			}
			
			
			// Walks MapActivity.mMap on this activity, then that map's mapService field, then the
			// service's mapCache Hashtable, and empties it.
			if ((mapServiceClass != null) && (mapClass != null) && (mapActivity != null)) {	
				// Missing fields or denied access are logged but leave map clearing enabled, so
				// the next call tries again; only missing classes turn it off.
				try {
					Field mMapField = mapActivity.getDeclaredField("mMap");
					mMapField.setAccessible(true);
					Object mMap = mMapField.get(activity);
		
					Field mapServiceField = mapClass.getDeclaredField("mapService");
					mapServiceField.setAccessible(true);
					Object mapService = mapServiceField.get(mMap);
		
					Field mapCacheField = mapServiceClass.getDeclaredField("mapCache");
					mapCacheField.setAccessible(true);
					Hashtable<?, ?> mapCache = (Hashtable<?, ?>) mapCacheField.get(mapService);
		
					mapCache.clear();
				} catch (SecurityException e) {
					Log.e(TAG, "Security exception while trying to clear map tiles", e);
				} catch (NoSuchFieldException e) {
					Log.e(TAG, "NoSuchField exception while trying to clear map tiles", e);
				} catch (IllegalArgumentException e) {
					Log.e(TAG, "IllegalArgument exception while trying to clear map tiles", e);
				} catch (IllegalAccessException e) {
					Log.e(TAG, "IllegalAccess exception while trying to clear map tiles", e);
				}	
				
			} else {
				Log.e(TAG, "Unable to clear map tiles");
				mapClearingEnabled = false;
			}
		}
	}
	
	/**
	 * Returns the number of cached map tiles, or -1 if the cache cannot be reached.
	 */
	public int getMapTileCount() {
		if (mapClearingEnabled) {
			// Stays -1 if any field step fails, so the method then returns -1 even though the
			// classes were found.
			int size = -1;
			
			Class<?> mapActivity = null;
			Class<?> mapClass = null;
			Class<?> mapServiceClass = null;

			try {
				mapActivity = Class.forName("com.google.android.maps.MapActivity");
			} catch (ClassNotFoundException e) {
				Log.e(TAG, "Error finding " + "com.google.android.maps.MapActivity" + " class");
			}

			try {
				mapClass = Class.forName("android_maps_conflict_avoidance.com.google.googlenav.map.Map");
			} catch (ClassNotFoundException e) {
				Log.e(TAG, "Error finding " + "android_maps_conflict_avoidance.com.google.googlenav.map.Map" + " class");
			}
			
			if (mapClass == null) {
				try {
					mapClass = Class.forName("com.google.googlenav.map.Map");
				} catch (ClassNotFoundException e) {
					Log.e(TAG, "Error finding " + "com.google.googlenav.map.Map" + " class");
				}
			}
			
			try {
				mapServiceClass = Class.forName("android_maps_conflict_avoidance.com.google.googlenav.map.MapService");
			} catch (ClassNotFoundException e) {
				Log.e(TAG, "Error finding " + "android_maps_conflict_avoidance.com.google.googlenav.map.MapService" + " class");
			}
			
			if (mapServiceClass == null) {
				try {
					mapServiceClass = Class.forName("com.google.googlenav.map.MapService");
				} catch (ClassNotFoundException e) {
					Log.e(TAG, "Error finding " + "com.google.googlenav.map.MapService" + " class");
				}
			}
			
			
			// Same walk as clearMapTiles, but it reads the cache size instead of clearing the
			// cache.
			if ((mapServiceClass != null) && (mapClass != null) && (mapActivity != null)) {	
				try {
					Field mMapField = mapActivity.getDeclaredField("mMap");
					mMapField.setAccessible(true);
					Object mMap = mMapField.get(activity);
		
					Field mapServiceField = mapClass.getDeclaredField("mapService");
					mapServiceField.setAccessible(true);
					Object mapService = mapServiceField.get(mMap);
		
					Field mapCacheField = mapServiceClass.getDeclaredField("mapCache");
					mapCacheField.setAccessible(true);
					Hashtable<?, ?> mapCache = (Hashtable<?, ?>) mapCacheField.get(mapService);
		
					size = mapCache.size();
				} catch (SecurityException e) {
					Log.e(TAG, "Security exception while trying to clear map tiles", e);
				} catch (NoSuchFieldException e) {
					Log.e(TAG, "NoSuchField exception while trying to clear map tiles", e);
				} catch (IllegalArgumentException e) {
					Log.e(TAG, "IllegalArgument exception while trying to clear map tiles", e);
				} catch (IllegalAccessException e) {
					Log.e(TAG, "IllegalAccess exception while trying to clear map tiles", e);
				}	
				
				return size;
			} else {
				Log.e(TAG, "Unable to clear map tiles");
				mapClearingEnabled = false;
			}
		}
		
		return -1;
	}

	/**
	 * Removes every child of the option picker frame; throws if the current layout lacks that
	 * frame.
	 */
	public void clearOptionPicker() {
		final FrameLayout frame = (FrameLayout) activity
				.findViewById(R.id.option_picker);
		frame.removeAllViews();
	}

	/**
	 * Tolerates a layout without the button, unlike setViewClickListener.
	 */
	public void setActionsButtonVisibility(final int visibility) {
		View view = activity.findViewById(R.id.actions_button);
		if (view != null) {
			view.setVisibility(visibility);
		}
	}

	public void setActionsButtonPressed(final boolean pressed) {
		HUDActionButton button = (HUDActionButton) activity.findViewById(R.id.actions_button_inner);
		if (button != null) {
			button.setSecondary(pressed);
		}
	}
	
	/** In send mode the actions button is a composer's send button, and reads so. */
	public void setSendMode(final boolean send) {
		// The actions_button id is treated as a TextView here, while the pressed state goes to the
		// separate inner HUDActionButton.
		TextView view = (TextView) activity.findViewById(R.id.actions_button);
		if (view != null) {
			view.setText(send ? R.string.button_send : R.string.button_actions);
		}
	}

	public void logScreen(String pagePath) {
		// Both tracking methods forward to the activity, which must be a MafiaMain.
		final MafiaMain androidActivity = (MafiaMain)activity;
		androidActivity.trackPage(pagePath);
	}
	
	public void trackEvent(String category, String action, String label, int value) {
		final MafiaMain androidActivity = (MafiaMain)activity;
		androidActivity.trackEvent(category, action, label, value);
	}

	/**
	 * Reads Build.VERSION.SDK_INT by reflection. If that field is absent, it parses the older
	 * string SDK field, and it returns -1 if both fail.
	 */
	public static int getSdkVersion() {
		try {
			final Field f_SDK_INT = Class.forName("android.os.Build$VERSION").getField("SDK_INT");
			// SDK_INT is static, so the object passed to getInt is ignored.
			return f_SDK_INT.getInt(f_SDK_INT);
		} catch (Exception ex) {
			try {
				final Field f_SDK = Class.forName("android.os.Build$VERSION").getField("SDK");
				return Integer.parseInt((String)f_SDK.get(f_SDK));
			} catch (Exception ex2) {
				return -1;
			}
		}
	}
	
	public int dpToPx(final int dp) {
		// Converts using the stored metrics and truncates; at density 1.5, 7 dp gives 10.5,
		// returned as 10.
		return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
	}
	
	public boolean isHighDensity() {
		// Strictly greater than 1.0, so a density of exactly 1.0 does not count as high.
		return displayMetrics.density > 1.0f;
	}
	
	public float getDensity() {
		return displayMetrics.density;
	}
	
	public int getDensityDpi() {
		return displayMetrics.densityDpi;
	}
	
	public int getScreenWidth() {
		return displayMetrics.widthPixels;
	}
	
	public int getScreenHeight() {
		return displayMetrics.heightPixels;
	}
	
	public int getHeapLimitMb() {
		return maxMemoryMb;
	}
	
	/**
	 * Returns the first account name matching EMAIL_PATTERN, in the order the account manager
	 * lists them, or an empty string when none matches.
	 */
	public String getAccountEmail() {
		String string = "";
		final Account[] accounts = AccountManager.get(activity).getAccounts();
		for (Account account : accounts) {
			if (EMAIL_PATTERN.matcher(account.name).matches()) {
				string = account.name;
				break;
			}
		}

		return string;
	}
	
}
