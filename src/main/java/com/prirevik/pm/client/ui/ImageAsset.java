/*
 * Tracks one named image: its comma-separated tag list, its version string, its dirty, queued and
 * pending flags, and the Effect drawn for it. Both constructors and update copy incoming strings
 * into new String objects. update clears pending, replaces the tags, and marks the asset dirty and
 * takes the new version only when that version differs from the stored one. The dirty and queued
 * flags and the drawable are read and written through methods synchronized on the instance.
 */
package com.prirevik.pm.client.ui;

import com.prirevik.pm.client.effect.Effect;

public class ImageAsset {
    private final String name;
    /**
     * ready backs isQueued and setQueued.
     */
    private boolean dirty, ready, pending;
    private String tagList = "";
    private String version = "";
    private Effect drawable;

    private static final String PNG_EXTENSION = ".png";

    public ImageAsset(String anAssetName, String imgVersion, String tags, boolean isPending) {
        this.name = new String(anAssetName.toCharArray());
        this.version = new String(imgVersion.toCharArray());
        this.tagList = new String(tags.toCharArray());
        pending = isPending;
    }

    /**
     * This form leaves pending false.
     */
    public ImageAsset(String anAssetName, boolean isDirty, String serverVersion, String tags, String imgVersion) {
        this.name = new String(anAssetName.toCharArray());
        this.tagList = new String(tags.toCharArray());
        dirty = isDirty;
        this.version = new String(imgVersion.toCharArray());
    }

    public String getName() {
        return name;
    }

    /**
     * Updates the tags and version for this {@link ImageAsset} and indicates if it is now dirty.
     * @param tags the new comma separated tag list
     * @param newVersion the version to compare against the current one
     * @return {@code true} if the asset was set to be dirty
     */
    public boolean update(boolean wasPending, String serverVersion, String tags, String newVersion) {
        boolean setDirty = false;
        pending = false;
        tagList = new String(tags.toCharArray());

        // Stored "3" against new "4" sets dirty and stores "4"; an equal version leaves dirty as
        // it was, so an earlier true flag stays true.
        if (!this.version.equals(newVersion)) {
            setDirty = true;
        }
        if (setDirty) {
            dirty = true;
            this.version = newVersion;
        }

        return setDirty;
    }

    public synchronized boolean isDirty() {
        return dirty;
    }

    public String getFile() {
        // A name of "tree" gives "tree.png".
        return name + PNG_EXTENSION;
    }

    public synchronized void setDirty(boolean aValue) {
        dirty = aValue;
    }

    public String getTagList() {
        return tagList;
    }

    /**
     * Tags "a,b" give "a"; an empty tag list gives an empty string, because split returns one
     * empty element.
     */
    public String getFirstTag() {
        String[] tags = tagList.split(",");
        return tags[0];
    }

    public String getVersion() {
        return version;
    }

    public void clearVersion() {
        version = null;
    }

    public boolean isPending() {
        return pending;
    }

    public synchronized void setDrawable(Effect drawable) {
        this.drawable = drawable;
    }

    public synchronized Effect getDrawable() {
        return drawable;
    }

    public synchronized void setQueued(boolean val) {
        ready = val;
    }

    public synchronized boolean isQueued() {
        return ready;
    }

    public synchronized void clearDrawable() {
        drawable = null;
    }

}
