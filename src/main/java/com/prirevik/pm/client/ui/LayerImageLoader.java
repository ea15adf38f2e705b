/*
 * Turns named layer images into drawable effects for the game. getLayerHandler looks a layer up in
 * layersByName and, when it has no effect yet, loadImage reads the local file imgs_<name>, decodes
 * it, and applyLayer wraps the bitmap in an effect chosen from the layer's tag list. Files that
 * are missing or fail to decode are marked dirty and pushed onto downloadQueue, and downloadImage
 * later fetches them from the content server into that same file name. Decoded bitmaps are counted
 * against a heap-based byte budget, small ones in an access-ordered LRU map and large ones in a
 * separate list, and re-evicting the same image within five seconds stops all further loading
 * until reset(). start() launches one ImageIndexDownloader thread with this loader, and writeIndex
 * records the non-dirty layers in a local index file.
 */
package com.prirevik.pm.client.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Debug;
import android.os.Environment;
import android.util.Log;

import com.prirevik.pm.client.R;
import com.prirevik.pm.client.ServerConfig;
import com.prirevik.pm.client.effect.BaseEffect;
import com.prirevik.pm.client.effect.BounceLayerHandler;
import com.prirevik.pm.client.effect.BuffEffect;
import com.prirevik.pm.client.effect.DrawableEffect;
import com.prirevik.pm.client.effect.Effect;
import com.prirevik.pm.client.effect.FlashLayerHandler;
import com.prirevik.pm.client.effect.WeaponLayerHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Image loader for game layer assets. Images are read from local files, missing ones are
 * scheduled for download, and decoded bitmaps are kept in a size-limited LRU cache.
 */
public class LayerImageLoader {

    static final String TAG = LayerImageLoader.class.getName();

    private static final String INDEX_NAME = "index";
    private static final String IMAGE_PREFIX = "imgs_";
    private static final String INDEX_FILE_NAME = INDEX_NAME + ".txt";

    /**
     * Every layer known to the loader, keyed by layer name; applyLayer and createWeaponLayer also
     * look up related layers here by names derived from the current one, and clearCaches empties
     * it.
     */
    final HashMap<String, ImageAsset> layersByName = new HashMap<String, ImageAsset>();
    /**
     * Assets waiting for download; loadImage synchronizes on this list before checking isQueued
     * and inserting at the head, so an asset is inserted once until downloadImage clears its
     * queued flag.
     */
    final LinkedList<ImageAsset> downloadQueue = new LinkedList<ImageAsset>();
    final LinkedList<ImageAsset> pendingQueue = new LinkedList<ImageAsset>();
    /**
     * Set by the first start() call so the download thread is created only once; nothing in this
     * class resets it.
     */
    final AtomicBoolean started = new AtomicBoolean(false);
    /**
     * Raised by stop() and lowered again by start().
     */
    final AtomicBoolean stopRequested = new AtomicBoolean(false);

    private static final int UNKNOWN_IMAGE_RES = R.drawable.unknown;

    /**
     * Byte budget for cached bitmaps, fixed in the constructor from the host's heap limit and
     * compared with cacheBytes in loadImage.
     */
    private final long cacheLimit;
    DialogHelper host;

    private Effect unknownHandler;
    private Effect houseHandler;
    private Effect monsterHandler;
    private Effect characterHandler;
    private Effect plantHandler;

    private BitmapFactory.Options boundsOptions;
    private BitmapFactory.Options decodeOptions;
    /**
     * Reused as inTempStorage by every decode that uses decodeOptions, so those decodes share one
     * 32 KB scratch array.
     */
    private byte[] decodeBuffer = new byte[32768];
    private List<Bitmap> bitmapPool = new LinkedList<Bitmap>();
    /**
     * Checked and set in the second out-of-memory path of loadImage so the heap dump and report
     * happen at most once per loader.
     */
    private boolean memDumpSent = true;
    /**
     * Running estimate, at 4 bytes per pixel, of the bitmaps held in lruCache and largeBitmaps;
     * loadImage adds to it, and both eviction loops and trimLargeBitmaps subtract from it.
     */
    private int cacheBytes = 0;
    /**
     * The third constructor argument makes iteration run from least to most recently accessed
     * entry, so eviction loops drop the coldest images first and the get() in getLayerHandler
     * refreshes an image's position.
     */
    private LinkedHashMap<String, Bitmap> lruCache = new LinkedHashMap<String, Bitmap>(500, .8f, true);
    /**
     * Bitmaps over the size threshold in loadImage; the budget loops never evict them and only
     * trimLargeBitmaps releases them.
     */
    private List<Bitmap> largeBitmaps = new ArrayList<Bitmap>();
    // When each image was last evicted from the LRU cache
    private Map<String, Long> evictionTimes = new HashMap<String, Long>();
    /**
     * Once set, every loadImage call skips opening and decoding until reset() clears it; the check
     * only runs while it is false, so the user message appears once per reset.
     */
    private boolean capReached = false;

    private Map<String, String> tintNames;

    /**
     * Builds the unknown and four per-type placeholder effects from host drawables, sizes the
     * cache budget and prepares the two BitmapFactory option sets loadImage relies on.
     */
    public LayerImageLoader(DialogHelper host) {
        this.host = host;

        // Prepare handler for unknown images
        unknownHandler = new DrawableEffect(host.getDrawable(R.drawable.unknown));
        houseHandler = new DrawableEffect(host.getDrawable(R.drawable.house_question));
        monsterHandler = new DrawableEffect(host.getDrawable(R.drawable.monster_question));
        characterHandler = new DrawableEffect(host.getDrawable(R.drawable.character_question));
        plantHandler = new DrawableEffect(host.getDrawable(R.drawable.plant_question));

        int heapLimitMb = host.getHeapLimitMb();
        // Worked values: a 16 MB heap gives 3670016 bytes; 32 MB gives (32 / 2) MiB = 16777216;
        // 128 MB gives 128 * 3 MiB / 4 = 100663296. Integer division means a 33 MB heap also
        // yields 16 MiB.
        if (heapLimitMb <= 16) {
            // 16 mb or lower, cap image cache to 3.5mb
            cacheLimit = 3670016;
        } else if (heapLimitMb <  64) {
            // Between 17 and 63 mb, cap image cache to half of heap
            cacheLimit = ((host.getHeapLimitMb() / 2) * 1024 * 1024);
        } else {
            // 64 mb or more, use 75% of heap
            cacheLimit = ((host.getHeapLimitMb() * 3) * 1024 * 1024) / 4;
        }

        // Set up image options
        boundsOptions = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeStream returns no bitmap and only fills outWidth and
        // outHeight, which loadImage reads to size the image before decoding it for real.
        boundsOptions.inJustDecodeBounds = true;
        decodeOptions = new BitmapFactory.Options();
        decodeOptions.inDither = false;
        decodeOptions.inTempStorage = decodeBuffer;
        try {
            // Both fields are looked up before either is set, so if either is absent on the
            // running platform the NoSuchFieldException is logged and neither flag is set, while
            // the other options stay in effect.
            Field pbField = BitmapFactory.Options.class.getField("inPurgeable");
            Field isField = BitmapFactory.Options.class.getField("inInputShareable");
            if (pbField != null) {
                pbField.setBoolean(decodeOptions, true);
            }
            if (isField != null) {
                isField.setBoolean(decodeOptions, true);
            }
        } catch (SecurityException e) {
            Log.e(TAG, "security exception loading bitmap options", e);
        } catch (NoSuchFieldException e) {
            Log.e(TAG, "no such field exception loading bitmap options", e);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "illegal argument setting bitmap options", e);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "illegal access setting bitmap options", e);
        }

        tintNames = new HashMap<String, String>();
        tintNames.put("ruby", "ruby");
        tintNames.put("diamond", "diamond");
        tintNames.put("emerald", "emerald");
        tintNames.put("outline", "outline");
    }

    /**
     * Re-enables loading after the cap was hit and forgets past evictions, so the five-second
     * re-eviction window starts over.
     */
    public void reset() {
        capReached = false;
        evictionTimes.clear();
    }

    /**
     * Returns nothing: on success the bitmap reaches the asset through applyLayer, and on failure
     * the asset keeps its current drawable, with priority callers also getting a download
     * scheduled. It runs under the asset's monitor, which getLayerHandler already holds, so the
     * reentrant lock serialises loads and lookups of one asset.
     */
    private void loadImage(ImageAsset asset, boolean priority) {
        // Same local file name downloadImage writes to, so a finished download is found here on
        // the next attempt.
        String imgName = IMAGE_PREFIX + asset.getName();
        synchronized (asset) {
            // Thrashing check: if this asset was evicted at time t and is requested again before t
            // + 5000 ms, say at t + 3000, the budget is judged too small, loading stops and the
            // user is told once.
            if (evictionTimes.containsKey(asset.getName()) && !capReached) {
                long lastEvictionTime = evictionTimes.get(asset.getName());
                long now = new Date().getTime();
                if ((now - lastEvictionTime) < 5000) {
                    capReached = true;
                    host.showShortMessage(host.getText(R.string.image_cap_reached));
                }
            }

            if (!capReached) {
                InputStream is;
                Log.i(TAG, "Loading image " + asset.getName());
                try {
                    // Open the input stream to the image specified in the ImageAsset.
                    is = host.openImageStream(imgName, host.isHighDensity());
                } catch (FileNotFoundException e) {
                    // Only priority loads schedule a download; other callers just return and leave
                    // the asset untouched.
                    if (priority) {
                        Log.w(TAG, "Unable to load image " + asset.getName() + " from disk");
                        asset.setDirty(true);
                        synchronized (downloadQueue) {
                            if (!asset.isQueued()) {
                                Log.w(TAG, "Scheduling fast dl of " + asset.getName());
                                // Put at the head, ahead of entries queued earlier; marking it
                                // queued inside the same lock stops a second caller from inserting
                                // it again.
                                downloadQueue.addFirst(asset);
                                asset.setQueued(true);
                            }
                        }
                    }

                    Log.d(TAG, "File not found, returning");
                    // Returns with no drawable set, so getLayerHandler falls back to the unknown
                    // handler and retries on its next call.
                    return;
                }

                // Decode file bounds only
                BitmapFactory.decodeStream(is, null, boundsOptions);
                BaseDialogHelper.closeQuietly(is);

                // Assume RGB8888
                int bytesNeeded = boundsOptions.outHeight * boundsOptions.outWidth * 4;

                // Dump cached images if we need to to make room for this one
                if (cacheBytes + bytesNeeded > cacheLimit) {
                    // Trimming runs only when this image would push the estimate over the limit,
                    // starting at the least recently used entry. Example: limit 3670016,
                    // cacheBytes 3600000, a 250 by 200 image needs 200000, so entries are dropped
                    // until cacheBytes is below 3470016. Large bitmaps are not touched here, so
                    // the loop can empty the LRU map and the load still goes ahead.
                    Iterator<Map.Entry<String, Bitmap>> iter = lruCache.entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry<String, Bitmap> entry = iter.next();
                        Bitmap existing = entry.getValue();
                        cacheBytes -= existing.getWidth() * existing.getHeight() * 4;
                        existing.recycle();
                        // Recording the eviction time is what lets the thrashing check notice a
                        // quick reload of this image.
                        evictionTimes.put(entry.getKey(), (new Date()).getTime());
                        iter.remove();

                        if (cacheBytes + bytesNeeded < cacheLimit) {
                            break;
                        }
                    }
                }

                Bitmap result = null;
                try {
                    // Reopen the stream, the bounds pass has consumed it
                    is = host.openImageStream(imgName, host.isHighDensity());
                } catch (FileNotFoundException e) {
                    Log.e(TAG, "Error resetting input stream", e);
                }

                try {
                    // First attempt uses decodeOptions, with the shared temp buffer and, where
                    // they were set, the purgeable flags.
                    result = BitmapFactory.decodeStream(is, null, decodeOptions);
                } catch (OutOfMemoryError errA) {
                    Log.e(TAG, "Out of Memory Stage 1 (" + asset.getName() + ")", errA);
                    BaseDialogHelper.closeQuietly(is);

                    // Stage 1 recovery: frees host map tiles and LRU entries, then retries the
                    // decode once.
                    host.clearMapTiles();

                    // Weed out cached images one by one until at least the size of this bitmap has been freed.
                    int recycleCheck = 0;
                    Iterator<Map.Entry<String, Bitmap>> iter = lruCache.entrySet().iterator();
                    while (iter.hasNext()) {
                        Bitmap existing = iter.next().getValue();
                        int bitsToRecycle = existing.getWidth() * existing.getHeight() * 4;
                        recycleCheck += bitsToRecycle;
                        cacheBytes -= bitsToRecycle;
                        existing.recycle();
                        iter.remove();
                        // Evicts until more than this image's estimated size has been freed; for a
                        // 200 by 100 image entries go until over 80000 bytes are released. These
                        // evictions are not written to evictionTimes, so they never trigger the
                        // cap.
                        if (recycleCheck > boundsOptions.outHeight * boundsOptions.outWidth * 4) {
                            break;
                        }
                    }

                    try {
                        is = host.openImageStream(IMAGE_PREFIX + asset.getName(), host.isHighDensity());
                    } catch (FileNotFoundException e) {
                        // Same handling as the first missing-file case, for a file that cannot be
                        // opened on the retry.
                        if (priority) {
                            Log.w(TAG, "Unable to load image " + asset.getName() + " from disk");
                            asset.setDirty(true);
                            synchronized (downloadQueue) {
                                if (!asset.isQueued()) {
                                    Log.w(TAG, "Scheduling fast dl of " + asset.getName());
                                    downloadQueue.addFirst(asset);
                                    asset.setQueued(true);
                                }
                            }
                        }
                        Log.d(TAG, "File not found (oom2), returning");
                        return;
                    }

                    // These totals only feed the memory report text below.
                    int totalSize = 0;
                    int totalBitmapSize = 0;

                    try {
                        // The retry passes no options, so it decodes without the shared buffer or
                        // purgeable flags.
                        result = BitmapFactory.decodeStream(is);
                    } catch (OutOfMemoryError errB) {
                        // After a second failure result stays null, so the code after the catch
                        // treats it like an undecodable file.
                        host.trackEvent("OutOfMemoryStage2", asset.getName(), "", 0);

                        Log.e(TAG, "OutOfMemoryError stage 2", errB);
                        try {
                            // The flag is set before dumping, so a later failure in this loader
                            // produces no further report.
                            if (!memDumpSent) {
                                memDumpSent = true;
                                String filename = Environment.getExternalStorageDirectory() + File.separator + "pk.mem";
                                // Writes the heap dump to a file on external storage; an
                                // IOException here is caught below and only logged, and the email
                                // is skipped.
                                Debug.dumpHprofData(filename);

                                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                                emailIntent.setType("plain/text");
                                String email[] = {"mem-reports@studio.example"};
                                emailIntent.putExtra(Intent.EXTRA_EMAIL, email);
                                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Memory Report from PK");
                                StringWriter traceWriter = new StringWriter();
                                errA.printStackTrace(new PrintWriter(traceWriter));
                                Iterator<Bitmap> iter2 = bitmapPool.iterator();

                                while (iter2.hasNext()) {
                                    Bitmap b = iter2.next();
                                    // getRowBytes gives the bitmap's actual row stride while the
                                    // second total assumes 4 bytes per pixel, so the report
                                    // carries both the actual and the estimated size.
                                    totalBitmapSize += b.getHeight() * b.getRowBytes();
                                    totalSize += b.getHeight() * b.getWidth() * 4;
                                }
                                Log.i(TAG, "Error occured on bitmap: " + asset.getName());
                                Log.i(TAG, "Bitmap height: " + boundsOptions.outHeight + ", Bitmap width: " + boundsOptions.outWidth);
                                Log.i(TAG, "Native Heap Size: " + Debug.getNativeHeapSize()
                                        + "\tNative Heap Free: " + Debug.getNativeHeapFreeSize());

                                String extraText = "PK " + host.getText(R.string.version)
                                        + " has crashed. The Time is "
                                        + SimpleDateFormat.getDateTimeInstance().format(new Date())
                                        + "\nHere is the memory report. totalBitmapSize: " + totalBitmapSize
                                        + " totalSize: " + totalSize + "\nOut of memory exception while decoding "
                                        + asset.getName() + "\nThis bitmaps dimensions were "
                                        + boundsOptions.outHeight + " by " + boundsOptions.outWidth
                                        + "\nThe Native Heap Size is currently " + Debug.getNativeHeapSize()
                                        + "\nThe Native Heap Free Size is currently " + Debug.getNativeHeapFreeSize()
                                        + "\n" + traceWriter.toString();

                                emailIntent.putExtra(Intent.EXTRA_TEXT, extraText);
                                emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + filename));
                                // Shows a chooser so the user picks the mail app; the dump file is
                                // attached through a file URI.
                                host.getContext().startActivity(Intent.createChooser(emailIntent, "Email:"));
                            }

                        } catch (IOException e2) {
                            Log.e(TAG, "Problem creating and emailing mem dump", e2);
                        }
                    }
                }
                // Closes the stream of the last decode, whichever stage it was.
                BaseDialogHelper.closeQuietly(is);

                if (result != null) {
                    // Check if we need to add this image to the runtime cache, do so now!
                    String type = asset.getTagList();
                    // Avatar bitmaps are held in neither collection, so nothing here evicts or
                    // recycles them, and they are left out of cacheBytes.
                    if (!type.equals("avatar")) {
                        // Every kept bitmap is counted, including those in largeBitmaps, which
                        // trimLargeBitmaps() later subtracts.
                        cacheBytes += result.getWidth() * result.getHeight() * 4;

                        // Images larger than 100kb (400kb on high density) are kept out of the LRU cache
                        int heightModifier;
                        if (host.isHighDensity()) {
                            heightModifier = 4;
                        } else {
                            heightModifier = 1;
                        }
                        // Example: a 200 by 200 image is 160000 bytes, so it goes to largeBitmaps
                        // on a normal screen but into the LRU map on a high-density one.
                        if ((result.getHeight() * result.getWidth()) * 4 > 100 * 1024 * heightModifier) {
                            largeBitmaps.add(result);
                        }
                        else {
                            // Keyed by layer name, the same key getLayerHandler touches and
                            // evictionTimes records.
                            lruCache.put(asset.getName(), result);
                        }
                    }

                    // Runs for avatars too, so they still get an effect although nothing here
                    // tracks their bitmap.
                    applyLayer(type, asset, result);
                } else if (priority) {
                    Log.w(TAG, "Unable to decode image " + asset.getName() + " from disk");
                    asset.setDirty(true);
                    synchronized (downloadQueue) {
                        if (!asset.isQueued()) {
                            Log.w(TAG, "Scheduling fast dl of " + asset.getName());
                            downloadQueue.addFirst(asset);
                            asset.setQueued(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Type is the "layer" field - i.e. what kind of effect to apply.
     * bmp is the decoded Bitmap.
     *
     * Different layers are drawn in different ways.
     */
    private void applyLayer(String type, ImageAsset asset, Bitmap bmp) {
        // Red outline layers tagged as flash take the type of their base layer

        if (type.equals("flash") && asset.getName().endsWith("red_outline")) {
            // A flash-tagged red outline borrows its base layer's tags, found by removing
            // "_red_outline" from its name; e.g. "x_red_outline" whose base "x" has tags "wpnM"
            // becomes "wpnM,flash" and takes the wpnM branch with a flashing effect.
            ImageAsset weaponLayer = layersByName.get(asset.getName().replace("_red_outline", ""));
            type = weaponLayer.getTagList() + "," + type;
        }

        // Exact tag lists are tested before prefixes, so a combined list such as "bod,flash" skips
        // the "flash" branch and is handled by its prefix.
        if ("flash".equals(type)) {
            asset.setDrawable(new FlashLayerHandler(asset, new BitmapDrawable(host.getContext().getResources(), bmp)));
        } else if ("turf".equals(type)) {
            asset.setDrawable(new BaseEffect(asset, new BitmapDrawable(host.getContext().getResources(), bmp), "turf"));
        } else if ("buff".equals(type)) {
            asset.setDrawable(new BuffEffect(asset, new BitmapDrawable(host.getContext().getResources(), bmp)));
        } else if ("bounce".equals(type)) {
            asset.setDrawable(new BounceLayerHandler(asset, new BitmapDrawable(host.getContext().getResources(), bmp)));
        } else if (type.startsWith("wpnR")) {
            asset.setDrawable(createWeaponLayer(type, asset, bmp, false));
        } else if (type.startsWith("wpnM")) {
            asset.setDrawable(createWeaponLayer(type, asset, bmp, true));
        } else if (type.startsWith("bod")) {
            // For bod, opp and weapon tags the second comma-separated field picks the effect:
            // "none" or no second field gives a static BaseEffect, anything else a
            // FlashLayerHandler; e.g. "bod,flash" flashes while "bod,none" and "bod" do not.
            String[] makeUpTypeSplit = type.split(",");
            if (makeUpTypeSplit.length > 1) {
                if (makeUpTypeSplit[1].equals("none")) {
                    asset.setDrawable(new BaseEffect(asset, new BitmapDrawable(host.getContext().getResources(), bmp)));
                } else {
                    asset.setDrawable(new FlashLayerHandler(asset, new BitmapDrawable(host.getContext().getResources(), bmp)));
                }
            } else {
                asset.setDrawable(new BaseEffect(asset, new BitmapDrawable(host.getContext().getResources(), bmp)));
            }
        } else if (type.startsWith("opp")) {
            String[] makeUpTypeSplit = type.split(",");
            Effect e;
            if (makeUpTypeSplit.length > 1) {
                if (makeUpTypeSplit[1].equals("none")) {
                    e = new BaseEffect(asset, new BitmapDrawable(host.getContext().getResources(), bmp));
                } else {
                    e = new FlashLayerHandler(asset, new BitmapDrawable(host.getContext().getResources(), bmp));
                }
            } else {
                e = new BaseEffect(asset, new BitmapDrawable(host.getContext().getResources(), bmp));
            }
            // Unlike bod layers, opp effects are switched on as soon as they are built.
            e.setActive(true);
            asset.setDrawable(e);
        } else if ("raft".equals(type)) {
            asset.setDrawable(new BaseEffect(asset, new BitmapDrawable(host.getContext().getResources(), bmp)));
        } else {
            // Fallback for every unmatched tag list, including "avatar" and an empty one; only
            // layers whose names start with "status" begin active.
            BaseEffect h = new BaseEffect(asset, new BitmapDrawable(host.getContext().getResources(), bmp));
            if (asset.getName().startsWith("status")) {
                // Status layers are on by default
                h.setActive(true);
            }
            asset.setDrawable(h);
        }
    }

    /**
     * Wraps the weapon's own effect and its attack counterpart in one WeaponLayerHandler, with
     * both drawn at the same offset.
     */
    private WeaponLayerHandler createWeaponLayer(String type, ImageAsset asset, Bitmap bmp, boolean isMelee) {
        String[] makeUpTypeSplit = type.split(",");
        Effect e;
        if (makeUpTypeSplit.length > 1) {
            if (makeUpTypeSplit[1].equals("none")) {
                e = new BaseEffect(asset, new BitmapDrawable(host.getContext().getResources(), bmp));
            } else {
                e = new FlashLayerHandler(asset, new BitmapDrawable(host.getContext().getResources(), bmp));
            }
        } else {
            e = new BaseEffect(asset, new BitmapDrawable(host.getContext().getResources(), bmp));
        }

        // Offsets by density and weapon kind: high density melee (-19, 0), high density ranged
        // (-19, -5), normal density melee (-9, 0), normal density ranged (-9, -2).
        int offX = -19;
        int offY = 0;
        if (!isMelee) {
            offY = -5;
        }
        if (!host.isHighDensity()) {
            offX = -9;
            if (!isMelee) {
                offY = -2;
            }
        }
        e.setOffset(offX, offY);

        // The attack image is the layer whose name has "worn" replaced with "worn_attack", e.g.
        // "x_worn" pairs with "x_worn_attack"; replace changes every occurrence in the name.
        ImageAsset worn = layersByName.get(asset.getName().replace("worn", "worn_attack"));
        if (worn.getDrawable() == null) {
            // Loading the attack layer goes back through loadImage and applyLayer under that
            // layer's own lock, so its effect exists before this handler is assembled; if the load
            // fails its drawable stays null.
            ensureLoaded(worn, true);
        }
        if (worn.getDrawable() != null) {
            worn.getDrawable().setOffset(offX, offY);
        }
        // The attack drawable is passed as found, which is null when the load above produced
        // nothing.
        WeaponLayerHandler weaponLayerHandler = new WeaponLayerHandler(e, worn.getDrawable(), asset.getName(), isMelee);
        weaponLayerHandler.setTimings(500L, 1000L);

        return weaponLayerHandler;
    }

    /**
     * Loads the image of the given layer.
     */
    private void ensureLoaded(ImageAsset layer, boolean priority) {
        loadImage(layer, priority);
    }

    /**
     * Writes every layer that is not dirty to a temporary index file, preceded by the given
     * tag if there is one, and then moves it over the local index.
     */
    public void writeIndex(String eTag) {
        try {
            // With no layers known the existing index is left in place rather than replaced by an
            // empty one.
            if (layersByName.size() > 0) {
                // For writing the new index overtop the existing one.
                PrintWriter pw = new PrintWriter(new OutputStreamWriter(host.openStorageOutput(IMAGE_PREFIX + INDEX_NAME + "_TEMP")));
                // When given, the tag is the first line, ahead of all layer lines.
                if (eTag != null) {
                    pw.println(eTag);
                }

                for (ImageAsset layer : layersByName.values()) {
                    if (!layer.isDirty()) {
                        // Each line is name, tag list and version joined by tab characters, e.g.
                        // x, wpnM,none and 3.
                        pw.println(layer.getName() + "\t" + layer.getTagList() + "\t" + layer.getVersion());
                    }
                }
                pw.close();
                // Writing a temporary file and renaming it replaces the real index only after the
                // whole new file has been written and closed.
                host.renameStorageFile(IMAGE_PREFIX + INDEX_NAME + "_TEMP", IMAGE_PREFIX + INDEX_NAME);
            }
        } catch (FileNotFoundException e) {
            Log.w("Problem doing final update to local " + INDEX_FILE_NAME, e);
        }
    }

    /**
     * Fetches a dirty layer's image into the same local file loadImage reads; clean layers are
     * skipped.
     */
    final void downloadImage(ImageAsset layer) {
        boolean needDownload = layer.isDirty();
        try {
            if (needDownload) {
                // The layer is marked dirty, download it
                String fn = layer.getFile();
                // Without an explicit file name the layer name plus ".png" is requested, e.g.
                // layer "x" downloads "x.png".
                if (fn == null) {
                    fn = layer.getName() + ".png";
                }

                // The file name is appended directly to ServerConfig.contentUrl, so that value
                // must already end with any separator it needs.
                InputStream in = new URL(ServerConfig.contentUrl + fn).openConnection().getInputStream();
                FileOutputStream file = null;
                try {
                    file = host.openStorageOutput(IMAGE_PREFIX + layer.getName());
                    byte[] buf = new byte[10240];

                    while (true) {
                        // read returns -1 only at end of stream; each chunk of up to 10240 bytes
                        // is written as it arrives.
                        int count = in.read(buf);
                        if (count < 0) {
                            break;
                        }
                        file.write(buf, 0, count);
                    }
                } finally {
                    // Both streams are closed whether or not the copy finished.
                    if (file != null) {
                        file.close();
                    }
                    in.close();
                }
                // Flags are cleared only after a full copy; on an IOException the layer stays
                // dirty and queued, and because it is still marked queued loadImage will not
                // insert it again.
                layer.setDirty(false);
                layer.setQueued(false);
            }
        } catch (IOException e) {
            Log.w("Problem downloading image for " + layer.getFile(), e);
        }
    }

    /**
     * Get an effect handler for the specified building or flag type.
     *
     * @param type
     *      Type of building or flag: [ "Flg", "Bld", "Chr", "Mon", "Plt" ]
     */
    public Effect layerHandlerFor(String type) {
        // Any code not listed, including differently cased ones, gets the generic unknown image.
        if (type.equals("Flg") || type.equals("Bld")) {
            return houseHandler;
        } else if (type.equals("Chr")) {
            return characterHandler;
        } else if (type.equals("Mon")) {
            return monsterHandler;
        } else  if (type.equals("Plt")) {
            return plantHandler;
        }
        return unknownHandler;
    }


    /**
     * Spawn the image download thread, unless it was already started.
     */
    public void start() {
        // The stop flag is cleared before the started check, so start() after stop() cancels the
        // stop request even when no new thread is created.
        stopRequested.set(false);
        try {
            // getAndSet makes the check and the set one atomic step, so concurrent calls spawn at
            // most one thread.
            if (!started.getAndSet(true)) {
                new ImageIndexDownloader(this).start();
            }
        } catch (Exception e) {
           Log.w(TAG, "Unable to start download thread", e);
        }
    }

    /**
     * Ask the image download thread to stop.
     */
    public void stop() {
        // Only raises the flag; this method neither waits for nor interrupts the thread.
        stopRequested.set(true);
    }

    /**
     * Recycle pooled bitmaps and clear the layers and download queues.
     */
    public void clearCaches() {
        // Recycles pooled bitmaps and forgets all layers and queued downloads; lruCache,
        // largeBitmaps and cacheBytes are left as they are.
        Iterator<Bitmap> iter = bitmapPool.iterator();
        while (iter.hasNext()) {
            iter.next().recycle();
        }
        bitmapPool.clear();
        layersByName.clear();
        downloadQueue.clear();
        pendingQueue.clear();
    }

    /**
     * Get the handler for the named layer, loading its image if needed. Returns a placeholder
     * for an empty name and the unknown image when the layer or its image is missing.
     */
    Effect getLayerHandler(String name) {
        // An empty name is checked first and never reaches the layer map.
        if (name.length() == 0) {
            return placeholderHandler;
        }

        ImageAsset layer = layersByName.get(name);

        if (layer == null) {
            Log.d(TAG, "layer not recognized " + name);
            return unknownHandler;
        }

        String h = null;
        Effect result;

        // Holding the layer's monitor keeps a concurrent loadImage of the same layer from running
        // between the drawable check and the load.
        synchronized (layer) {
            result = layer.getDrawable();
            h = layer.getName();
            // The value is discarded; the lookup only moves this image to the most recently used
            // end of the access-ordered map so it is evicted later.
            lruCache.get(h);
            if (result == null) {
                ensureLoaded(layer, true);

                // Still null when the file was missing, failed to decode or the cap is reached;
                // the unknown handler is returned for now and the load is retried on the next
                // call.
                if (layer.getDrawable() == null) {
                    Log.d(TAG, "unknown image for " + name);
                    result = unknownHandler;
                } else {
                    result = layer.getDrawable();
                }
            } else {

                result = layer.getDrawable();
            }
        }
        return result;
    }

    public void onActivityAttached(Activity activity) {
    }

    /**
     * Releases every large bitmap and removes its estimated size from cacheBytes; this is the only
     * path that frees largeBitmaps.
     */
    public void trimLargeBitmaps() {
        while(!largeBitmaps.isEmpty()) {
            Bitmap bitmap = largeBitmaps.remove(0);
            cacheBytes -= bitmap.getWidth() * bitmap.getHeight() * 4;
            bitmap.recycle();
        }
    }

    public void recycleAndCollect() {
        // First clear the bitmap pool
        while(!bitmapPool.isEmpty()) {
            Bitmap b = bitmapPool.remove(0);
            b.recycle();
        }

        // Only a request to the runtime to collect; it does not wait for memory to be freed.
        System.gc();
    }

    /**
     * Handler returned for an empty layer name.
     */
    private final Effect placeholderHandler = new EmptySprite(this);

}
