package com.prirevik.pm.client.ui;

import android.graphics.drawable.Drawable;

import com.prirevik.pm.client.ClickAction;
import com.prirevik.pm.client.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps the MENU_* indexes to icons, labels and registered actions; while faded, every index except
 * items, create and travel shows translucent and returns the active item.
 */
public class MenuIconManager {
    public static final int MENU_ITEMS = 0;
    public static final int MENU_MESSAGES = 1;
    public static final int MENU_CREATE = 2;
    public static final int MENU_AUGMENTS = 3;
    public static final int MENU_CHARACTER = 4;
    public static final int MENU_PLAYERS = 5;
    public static final int MENU_TRAVEL = 6;
    public static final int MENU_CHAT = 7;
    public static final int MENU_CREDITS = 8;

    private DialogHelper context;
    private Map itemsByIndex;
    private ClickAction activeItem;
    private boolean faded;

    /**
     * Both arrays are indexed by the MENU_* constants, so their order and length must stay in step
     * with those constants and with each other.
     */
    private int[] menuIcons = new int[] { R.drawable.icon_menu_items, R.drawable.icon_menu_messages, R.drawable.icon_menu_create,
            R.drawable.icon_menu_augments, R.drawable.icon_menu_character, R.drawable.icon_menu_players,
            R.drawable.icon_menu_travel, R.drawable.icon_menu_chat, R.drawable.icon_menu_credits };

    private int[] menuTextIds = new int[] { R.string.menu_image_items, R.string.menu_image_messages, R.string.menu_image_create,
            R.string.menu_image_augments, R.string.menu_image_character, R.string.menu_image_players, R.string.menu_image_travel,
            R.string.menu_image_chat, R.string.menu_image_credits };

    public MenuIconManager(DialogHelper context) {
        this.context = context;
        this.faded = false;
        itemsByIndex = new HashMap();
    }

    /**
     * Registers the ClickAction for the menu item at the given index.
     * @param item the action of the menu item
     * @param idx the menu item index; one of the {@code MENU_*} constants
     */
    public void registerItem(ClickAction item, int idx) {
        itemsByIndex.put(new Integer(idx), item);
    }

    /**
     * Sets the action returned for the faded menu items while the manager is faded.
     * @param item the action to use while faded
     */
    public void setActiveItem(ClickAction item) {
        activeItem = item;
    }

    /**
     * Gets a Drawable for an icon by the given index.
     * @param idx the index of the icon; one of the {@code MENU_*} constants
     */
    public Drawable getIcon(int idx) {
        Drawable d = null;

        // An index outside the arrays gives null instead of throwing.
        if(idx < 0 || idx >= menuIcons.length)
            return d;

        // Alpha is set on the drawable returned here, so fading reaches whatever object the helper
        // hands out.
        d = context.getDrawable(menuIcons[idx]);

        switch(idx) {
        case 0:
        case 2:
        case 6:
            // items, create and travel are never faded
            break;
        default:
            // the remaining icons are drawn translucent while faded
            int alpha = 255;

            if(faded)
                alpha = 125;

            // Alpha is set on every call, so unfading restores 255 on the next lookup.
            d.setAlpha(alpha);
        }

        return d;
    }

    /**
     * Gets the label for the menu item at the given index.
     * @param idx the menu item index; one of the {@code MENU_*} constants
     */
    public String getText(int idx) {

        // The bound comes from the icon array, so the label array must be at least as long.
        if(idx < 0 || idx >= menuIcons.length)
            return null;

        String s = context.getText(menuTextIds[idx]).toString();

        return s;
    }

    /**
     * Returns the action for a MENU_* index; it is null when none is registered, or while faded if
     * no active item was set.
     */
    public ClickAction getItem(int idx) {
        ClickAction item = null;

        switch(idx) {
        case 0:
        case 2:
        case 6: // items, create and travel always use their own action
            // get the item by index
            item = (ClickAction) itemsByIndex.get(new Integer(idx));
            break;
        default:
            // if this icon manager is faded, use the active item.  otherwise,
            //  choose by index
            if(faded)
                item = activeItem;
            else item = (ClickAction) itemsByIndex.get(new Integer(idx));
        }

        // this can return null for some the above cases, so tread lightly
        return item;
    }

    /**
     * Sets whether the menu is faded.  Drives the alpha of the displayed menu items and which action
     * the faded items return.
     * @param turn {@code true} to fade the menu
     */
    public void setFaded(boolean turn) {
        faded = turn;
    }

    /**
     * Gets the number of menu items in this manager.
     */
    public int getCount() {
        return menuIcons.length;
    }

}
