/*
 * Holds the Android Context used by the client's UI and drawing code and wraps services on top of
 * it. These cover Effect lookup by label through resourceManager, drawable caches, messages in two
 * NotificationPanel instances, background and delayed jobs, and string lookup through ConfigStore.
 * It also opens streams over the external "pm" folder, app-private files and raw resources.
 * primaryToast, secondaryToast and resourceManager are not assigned in this class, so they must be
 * set before the methods that use them run. onStop releases the executor, caches and string table;
 * resume restarts only resourceManager.
 */
package com.prirevik.pm.client.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.prirevik.pm.client.ConfigStore;
import com.prirevik.pm.client.effect.LayeredDrawable;
import com.prirevik.pm.client.effect.Effect;
import com.prirevik.pm.client.messages.DisplayLayer;
import com.prirevik.pm.client.messages.Resource;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class BaseDialogHelper {

	protected NotificationPanel primaryToast, secondaryToast;
	
	static final String TAG = BaseDialogHelper.class.getName();
	protected final Context context;
	private ConfigStore stringTable;
	private Dialog dialog;
	/**
	 * Two pooled threads from DaemonThreadFactory. runInBackground is the only user here, and
	 * onStop nulls the field.
	 */
	public ScheduledExecutorService executor = Executors.newScheduledThreadPool(2, new DaemonThreadFactory(this));
	private Map imageRefs;
	private ConcurrentMap<Integer, Drawable> drawableCache = new ConcurrentHashMap<Integer, Drawable>();

	/**
	 * Bound to the Looper of the thread that constructs this helper, so postDelayed and
	 * postRetrying jobs run on that thread.
	 */
	final Handler handler = new Handler();
	protected LayerImageLoader resourceManager;
	private final Map<String, Drawable> namedDrawables = new HashMap<String, Drawable>();

	public BaseDialogHelper(Context context) {

		this.context = context;
		if (this.stringTable == null) {
			this.stringTable = new ConfigStore(this);
		}
	}

	public Effect getNamedLayer(String imageName) {
		return resourceManager.getLayerHandler(imageName);
	}

	public Effect getLayerFor(DisplayLayer layer) {
		return resourceManager.getLayerHandler(layer.label);
	}

	public Effect lookupLayer(String key) {
		return resourceManager.getLayerHandler(key);
	}

	public Drawable getCachedDrawable(int drawableRef) {
		
		// Each resource id is loaded once, and the same Drawable goes to every caller, so bounds
		// or state one caller sets are seen by the rest. Bounds are centred on the origin: a 64x48
		// image gets (-32, -24, 32, 24). Two threads that miss at once may both load, and the
		// later put wins.
		Drawable output = this.drawableCache.get(drawableRef);
		if (output == null) {
			output = context.getResources().getDrawable(drawableRef);
			// Set the bounds once
			int heightOffset = output.getIntrinsicHeight() >> 1;
			int widthOffset = output.getIntrinsicWidth() >> 1;
			output.setBounds(-widthOffset, -heightOffset, widthOffset, heightOffset);
			
			this.drawableCache.put(drawableRef, output);
		}
		
		return output;
	}
	
	public Drawable getDrawable(int drawableRef) {
		// Unlike the cached path, each call loads a fresh Drawable with its top-left corner at the
		// origin.
		Drawable output = context.getResources().getDrawable(drawableRef);
		output.setBounds(0, 0, output.getIntrinsicWidth(), output.getIntrinsicHeight());
		return output;
	}

	public int getDrawableResId(String drawableName) {
		// Returns 0 when no drawable of that name exists in the package.
		return context.getResources().getIdentifier(drawableName, "drawable", "com.prirevik.pm.client");
	}

	public void showShortMessage(CharSequence data) {
		this.primaryToast.show(data, null, -1, null, null);
	}

	/** Tapping the message tells the callback, when there is one. */
	public void showNotifyingMessage(CharSequence message, final CancelListener callback) {
		this.primaryToast.show(message, null, -1, null, callback == null ? null : new Runnable() {
			public void run() {
				callback.onCancel();
			}
		});
	}

	public void showLongMessage(CharSequence data) {
		this.primaryToast.show(data, null, 10000, null, null);
	}

	public void showLongMessageThen(CharSequence data, Runnable thenRun) {
		this.primaryToast.show(data, null, 10000, null, thenRun);
	}

	public void showPrompt(CharSequence message, List choices, int timeout, String id, Runnable thenRun) {
		this.showPromptIn(message, choices, timeout, id, thenRun, false);
	}
	
	public void showPromptIn(CharSequence message, List choices, int timeout, String id, Runnable thenRun,
			boolean dominant) {

		// The id is removed from the panel not being used, so showing a prompt in one panel clears
		// any copy in the other.
		if (dominant) {
			primaryToast.remove(id);
			this.secondaryToast.show(message, choices, timeout, id, thenRun);
		} else {
			secondaryToast.remove(id);
			this.primaryToast.show(message, choices, timeout, id, thenRun);
		}
	}

	public void runInBackground(Runnable job) {
		this.executor.execute(job);
	}

	public void postDelayed(Runnable job, int waitTime, TimeUnit unit) {
		this.handler.postDelayed(job, unit.toMillis(waitTime));
	}
	
	public void postRetrying(Runnable job, int waitTime, int iterations, TimeUnit unit) {
		// The wrapped job first runs after waitTime; the iteration count and unit go to
		// FixedDelayRunnable.
		this.handler.postDelayed(new FixedDelayRunnable(this, job, unit, iterations), unit.toMillis(waitTime));
	}

	public Handler getHandler() {
		return this.handler;
	}

	public int getColor(int colorRef) {
		return context.getResources().getColor(colorRef);
	}

	public Context getContext() {
		return this.context;
	}

	public void onActivityHidden(Activity activity) {
		primaryToast.attach();
		secondaryToast.attach();
	}

	public void onMemoryLevel(int level) {
	}

	public boolean isDialogShowing() {
		return (this.dialog == null ? false : this.dialog.isShowing());
	}

	/**
	 * Called when the game connection is set up at boot; closes the helper's dialog if one is
	 * showing.
	 */
	public void onBootFinished() {
		if (isDialogShowing()) {
			this.dialog.dismiss();
		}
	}
	
	public ConfigStore getStringTable() {
		return stringTable;
	}

	public Drawable getNamedDrawable(String drawableName) {
		Drawable output = this.namedDrawables.get(drawableName);
		// Results go into namedDrawables, including null for an unknown name. A stored null still
		// fails this test, so unknown names are looked up again on every call. Before setImageRefs
		// nothing is stored.
		if (output == null) {
			if (this.imageRefs == null) {
				return null;
			}
			
			Resource res = (Resource) this.imageRefs.get(drawableName);
			if (res == null) {
				output = null;
			} else {
				output = new LayeredDrawable(this, res.entries);
			}
			
			namedDrawables.put(drawableName, output);
		}
		return output;
	}
	
	public void setImageRefs(Map imageRefs) {
		this.imageRefs = imageRefs;
	}
	
	public InputStream openRawStream(int id) {
		return context.getResources().openRawResource(id);
	}
	
	public InputStream openResourceStream(String key) throws FileNotFoundException {
		InputStream currStream = null;
		try {
			// Tries the app-private file first, then a raw resource of the same name. If neither
			// exists, the original FileNotFoundException is rethrown.
			currStream = context.openFileInput(key);
		} catch (FileNotFoundException e) {
			int resourceELambda = context.getResources().getIdentifier(key, "raw", "com.prirevik.pm.client");
			if (resourceELambda != 0) {
				currStream = context.getResources().openRawResource(resourceELambda);
			} else {
				throw e;
			}
		}
		return currStream;
	}

	
	/** Closes a stream that may be null, logging a failure to close. */
	public static void closeQuietly(Closeable c) {
		if (c == null)
			return;
		try {
			c.close();
		} catch (IOException e) {
			Log.w(TAG, "Problem closing stream", e);
		}
	}

	public InputStream openImageStream(String key, boolean hires) throws FileNotFoundException {
		InputStream currStream = null;
		try {
			//throws FileNotFoundException
			currStream = openStorageInput(key);
		} catch (FileNotFoundException e) {
			String eLambda = key;
			// Only the first "imgs" is replaced, so "imgs_hero" becomes "imgs_hires_hero". The raw
			// fallback is used only when the storage file is missing.
			if (hires) eLambda = eLambda.replaceFirst("imgs", "imgs_hires");
			int resourceELambda = context.getResources().getIdentifier(eLambda, "raw", "com.prirevik.pm.client");
			if (resourceELambda != 0) {
				currStream = context.getResources().openRawResource(resourceELambda);
			} else {
				throw e;
			}
		}
		return currStream;
	}
	public String getStorageDirectory() {
		String currStorageDir = "";
		// Returns an empty string when external storage is not mounted.
		if (Environment.getExternalStorageState().equals("mounted")) {
			currStorageDir = Environment.getExternalStorageDirectory()+File.separator+"pm"+File.separator;;
		}
		return currStorageDir;
	}

	public CharSequence getText(int messageId) {
		return this.context.getText(messageId);
	}

	public void onStop() {
		// shutdownNow interrupts running jobs. resume restarts only resourceManager, so executor
		// and stringTable stay null, and runInBackground and getHelpText cannot be used after
		// onStop.
		this.executor.shutdownNow();
		this.resourceManager.stop();
		this.resourceManager.clearCaches();
		this.drawableCache.clear();
		this.executor = null;
		this.stringTable = null;
		dialog = null;
	}

	public void resume() {
		this.resourceManager.start();
	}

	public String getHelpText(String baseName) {
		// The key is lowercased after the prefix is added: "Attack" looks up "help_attack".
		String currKey = "help_"+baseName;
		currKey = currKey.toLowerCase();
		return stringTable.getString(currKey);
	}
	
	public FileInputStream openStorageInput(String key) throws FileNotFoundException {
		FileInputStream currStream = null;
		// While external storage is mounted, only its "pm" folder is read; app-private files are
		// used only when it is not mounted.
		if (Environment.getExternalStorageState().equals("mounted")) {
			File sdCardFile = new File(Environment.getExternalStorageDirectory()+File.separator+"pm"+File.separator+key);
			currStream = new FileInputStream(sdCardFile);
		} else {
			currStream = context.openFileInput(key);
		}
		return currStream;
	}
	
	public FileOutputStream openStorageOutput(String key) throws FileNotFoundException {
		FileOutputStream currStream = null;
		// Makes the same storage choice as openStorageInput. The private file is opened with
		// MODE_PRIVATE, which replaces an existing file.
		if (Environment.getExternalStorageState().equals("mounted")) {
			File sdCardFile = new File(Environment.getExternalStorageDirectory()+File.separator+"pm"+File.separator+key);
			currStream = new FileOutputStream(sdCardFile);
		} else {
			currStream = context.openFileOutput(key, Context.MODE_PRIVATE);
		}
		return currStream;
	}
	
	public void renameStorageFile(String oldKey, String newKey) {
		if (Environment.getExternalStorageState().equals("mounted")) {
			File oldAdcFile = new File(getStorageDirectory()+oldKey);
			File newAdcFile = new File(getStorageDirectory()+newKey);
			oldAdcFile.renameTo(newAdcFile);
		} else {
			context.getFileStreamPath(oldKey).renameTo(context.getFileStreamPath(newKey));
		}
	}
}
