/*
 * Runs in the background to build the image layer index held by the shared LayerImageLoader and
 * then fetch image files. It loads the raw resource index and then the stored index into
 * layersByName, adds fixed avatar body entries, and asks the server for index.txt with the saved
 * ETag. New or changed remote entries go on pendingQueue. The first download loop drains
 * downloadQueue ahead of pendingQueue, saves the index and clears the started flag. The thread
 * then loops for the rest of the process, downloading anything later placed on downloadQueue.
 */
package com.prirevik.pm.client.ui;

import android.content.Context;
import android.util.Log;

import com.prirevik.pm.client.ServerConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collection;

/**
 * A daemon thread, so its endless final loop does not keep the process alive.
 */
class ImageIndexDownloader extends Thread {
    /**
     * Loader whose layer map, queues, flags and storage host this thread reads and fills; queue
     * access here always happens inside synchronized blocks.
     */
    final LayerImageLoader cache;

    public ImageIndexDownloader(LayerImageLoader cache) {
        super("downloadThread");
        this.cache = cache;
        this.setDaemon(true);
    }

    @Override
    public void run() {
        String etag = null;
        String firstTokens = null;
        // Makes sure the storage directory exists before the stored index is opened.
        new File(this.cache.host.getStorageDirectory()).mkdirs();
        Context context = this.cache.host.getContext();
        String line;
        // In both indexes the first line that is not a three-token entry is kept as the ETag
        try {
            // getIdentifier returns 0 when no such raw resource exists, and then the resource
            // index is skipped entirely.
            int identifier = context.getResources().getIdentifier("imgs_index", "raw", "com.silvermoon.client");
            if(identifier != 0) {
                InputStream stream = context.getResources().openRawResource(identifier);
                InputStreamReader streamReader = new InputStreamReader(stream);
                BufferedReader in = new BufferedReader(streamReader);
                int lineCount = 0;

                while((line = in.readLine()) != null) {
                    ++lineCount;
                    // Resource entries are three tab-separated fields; the constructor receives
                    // field 0, field 2 and field 1 in that order, with the flag true.
                    String[] tokens = line.split("\t");
                    if(tokens.length == 3) {
                        ImageAsset asset = new ImageAsset(tokens[0], tokens[2], tokens[1], true);
                        this.cache.layersByName.put(asset.getName(), asset);
                    } else {
                        if(firstTokens == null) {
                            firstTokens = line;
                        }

                        Log.w(LayerImageLoader.TAG, "Invalid number of tokens in line " + line + " of local index");
                    }
                }

                // The reader is closed only on the normal path; an exception jumps to the catch,
                // and the stored index is still read afterwards.
                in.close();
                Log.i(LayerImageLoader.TAG, "Done loading local index.txt, it had " + lineCount + " lines");
            }
        } catch (FileNotFoundException e) {
            Log.e(LayerImageLoader.TAG, "Problem reading in index from memory", e);
        } catch (IOException e) {
            Log.e(LayerImageLoader.TAG, "Problem reading in index from memory", e);
        }

        try {
            // The stored index has the same three-field layout, but its entries use the flag false
            // and, being put second, replace resource entries with the same name.
            FileInputStream fileStream = this.cache.host.openStorageInput("imgs_index");
            InputStreamReader fileReader = new InputStreamReader(fileStream);
            BufferedReader in = new BufferedReader(fileReader);

            while((line = in.readLine()) != null) {
                line = line.intern();
                String[] tokens = line.split("\t");
                if(tokens.length == 3) {
                    ImageAsset asset = new ImageAsset(tokens[0], tokens[2], tokens[1], false);
                    this.cache.layersByName.put(asset.getName(), asset);
                } else {
                    if(etag == null) {
                        etag = line;
                    }

                    Log.w(LayerImageLoader.TAG, "Invalid number of tokens in line " + line + " of local index");
                }
            }
            in.close();
        } catch (FileNotFoundException e) {
            Log.e(LayerImageLoader.TAG, "Problem reading in index from memory", e);
        } catch (IOException e) {
            Log.e(LayerImageLoader.TAG, "Problem reading in index from memory", e);
        }

        // These fixed avatar body entries are put after both indexes, so they override any indexed
        // entries keyed body1 through bodyAttack3.
        this.cache.layersByName.put("body1", new ImageAsset("base_body", "base_body", "avatar", false));
        this.cache.layersByName.put("body2", new ImageAsset("base_body_walk1", "base_body", "avatar", false));
        this.cache.layersByName.put("body3", new ImageAsset("base_body_walk2", "base_body", "avatar", false));
        this.cache.layersByName.put("bodyAttack1", new ImageAsset("base_body_attack", "base_body", "avatar", false));
        this.cache.layersByName.put("bodyAttack2", new ImageAsset("base_body_attack_walk1", "base_body", "avatar", false));
        this.cache.layersByName.put("bodyAttack3", new ImageAsset("base_body_attack_walk2", "base_body", "avatar", false));
        // changed starts true so that a request that fails before a status is read still leads
        // into the download loop.
        boolean changed = true;
        String newEtag = null;

        try {
            // The stored index's tag wins, the resource's first odd line is the fallback, and null
            // means no conditional header is sent.
            if(etag == null) {
                if(firstTokens != null) {
                    etag = firstTokens;
                } else {
                    etag = null;
                }
            }

            try {
                URL url = new URL(ServerConfig.contentUrl + "index.txt");
                HttpURLConnection con = (HttpURLConnection)url.openConnection();
                if(etag != null) {
                    con.addRequestProperty("If-None-Match", etag);
                }

                con.connect();

                // If reading the status throws, the request is repeated on a fresh connection
                // without If-None-Match, and the index is treated as changed.
                try {
                    // A 304 Not Modified status means the saved index is current, so neither the
                    // remote index parsing nor the first download loop runs.
                    if(con.getResponseCode() == 304) {
                        changed = false;
                    }
                } catch (IOException e) {
                    Log.w(LayerImageLoader.TAG, "Problem fetching etag", e);
                    con.disconnect();
                    con = (HttpURLConnection)url.openConnection();
                    con.connect();
                    changed = true;
                }

                if(changed) {
                    Log.i(LayerImageLoader.TAG, "New dynamic content to download");

                    try {
                        // The response ETag is kept only for the final index write.
                        newEtag = con.getHeaderField("ETag");
                    } catch (Exception e) {
                        Log.e(LayerImageLoader.TAG, "Problem requesting etag from connection", e);
                    }

                    InputStream conStream = con.getInputStream();
                    InputStreamReader conReader = new InputStreamReader(conStream);
                    BufferedReader in = new BufferedReader(conReader);
                    int lineCount = 0;

                    try {
                        while((line = in.readLine()) != null) {
                            ++lineCount;
                            String[] tokens = line.split("\t");
                            // Remote lines carry four fields: a name, a version and two further
                            // values. An unknown name, such as a new entry "hat", is created and
                            // put at the head of pendingQueue; a known one goes to the tail only
                            // when update reports a change.
                            if(tokens.length == 4) {
                                String name = tokens[0];
                                ImageAsset asset = (ImageAsset)this.cache.layersByName.get(name);
                                String version;
                                if(asset == null) {
                                    version = tokens[1];
                                    asset = new ImageAsset(name, true, version, tokens[2], tokens[3]);
                                    synchronized(this.cache.pendingQueue) {
                                        this.cache.pendingQueue.addFirst(asset);
                                    }
                                } else {
                                    version = tokens[1];
                                    if(asset.update(false, version, tokens[2], tokens[3])) {
                                        synchronized(this.cache.pendingQueue) {
                                            this.cache.pendingQueue.addLast(asset);
                                        }
                                    }
                                }

                                this.cache.layersByName.put(name, asset);
                            } else {
                                Log.w(LayerImageLoader.TAG, "Invalid number of tokens in line " + line + " of index.txt");
                            }
                        }
                    } finally {
                        in.close();
                        con.disconnect();
                    }

                    Log.i(LayerImageLoader.TAG, "Downloaded index.txt, it had " + lineCount + " lines");
                }

                con.disconnect();
            } catch (IOException e) {
                Log.e(LayerImageLoader.TAG, "Problem downloading index.txt", e);
            } catch (Exception e) {
                Log.e(LayerImageLoader.TAG, "Unknown error occurred downloading index.txt", e);
            }

            if(changed) {
                int downloaded = 0;

                // Each pass takes from downloadQueue first; only when it is empty does it wait 100
                // ms and then take from pendingQueue. The loop ends when both are empty or
                // stopRequested is set.
                while(!this.cache.stopRequested.get()) {
                    ImageAsset nextAsset = null;
                    synchronized(this.cache.downloadQueue) {
                        if(!this.cache.downloadQueue.isEmpty()) {
                            nextAsset = (ImageAsset)this.cache.downloadQueue.removeFirst();
                        }
                    }

                    if(nextAsset == null) {
                        try {
                            Thread.sleep(100L);
                        } catch (InterruptedException e) {
                            Log.i(LayerImageLoader.TAG, "Image Download Thread Inetrupted", e);
                        }

                        synchronized(this.cache.pendingQueue) {
                            if(!this.cache.pendingQueue.isEmpty()) {
                                nextAsset = (ImageAsset)this.cache.pendingQueue.removeFirst();
                            }
                        }
                    }

                    if(nextAsset == null) {
                        break;
                    }

                    this.cache.downloadImage(nextAsset);
                    ++downloaded;
                    // The index is saved every 30 downloads, for example after the 30th and 60th,
                    // still with the old tag; only the final write below uses the server's new
                    // ETag, and only when one was received.
                    if(downloaded % 30 == 0) {
                        Log.i(LayerImageLoader.TAG, "Storing Image Index");
                        this.cache.writeIndex(etag);
                    }
                }

                Log.i(LayerImageLoader.TAG, "Storing Image Index (Final)");
                etag = newEtag != null?newEtag:etag;

                this.cache.writeIndex(etag);

                // Deletes the file named "imgs_" plus the asset name for every asset that still
                // reports pending after the loop.
                for(ImageAsset asset : (Collection<ImageAsset>)this.cache.layersByName.values()) {
                    if(asset.isPending()) {
                        try {
                            if(!this.cache.host.getContext().deleteFile("imgs_" + asset.getName())) {
                                Log.w(LayerImageLoader.TAG, "Unable to delete file imgs_" + asset.getName());
                            }
                        } catch (Exception e) {
                            Log.e(LayerImageLoader.TAG, "Error deleting " + asset.getName(), e);
                        }
                    }
                }
            }
        } finally {
            // started is cleared in finally, so it resets even if the index work throws.
            this.cache.started.set(false);
        }

        // Runs after started is cleared and covers every entry, whether or not the download loop
        // ran.
        for(ImageAsset asset : (Collection<ImageAsset>)this.cache.layersByName.values()) {
            asset.clearVersion();
        }

        // Never returns: while downloadQueue is empty it polls every 5 seconds, otherwise it
        // downloads one asset and pauses 100 ms. Interrupts are logged and the loop carries on.
        while(true) {
            try {
                if(this.cache.downloadQueue.size() <= 0) {
                    Thread.sleep(5000L);
                } else {
                    ImageAsset queued = null;
                    synchronized(this.cache.downloadQueue) {
                        queued = (ImageAsset)this.cache.downloadQueue.removeFirst();
                    }

                    if(queued != null) {
                        Log.i(LayerImageLoader.TAG, "Downloading " + queued.getName());
                        this.cache.downloadImage(queued);
                        Thread.sleep(100L);
                    }
                }
            } catch (InterruptedException e) {
                Log.i(LayerImageLoader.TAG, "Image Download Thread Interrupted", e);
            }
        }
    }
}
