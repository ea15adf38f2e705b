/*
 * Keeps client configuration as string values keyed by name, plus a separate map of integer flags.
 * The constructor seeds a default recenter range and then loads a local copy, whose first line is
 * a version number and each further line a key, a tab and a value. applyServerConfig merges values
 * from the server over the current ones, records the server revision and rewrites the whole map to
 * the configs file in that same format. getInt and getFloat parse the stored strings and fall back
 * to 0, and getFlag falls back to 0 for absent flags.
 */
package com.prirevik.pm.client;

import android.util.Log;

import com.prirevik.pm.client.messages.ABTestGroups;
import com.prirevik.pm.client.messages.ClientConfigs;
import com.prirevik.pm.client.ui.BaseDialogHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Holds configuration data.
 */
public class ConfigStore {

    /**
     * Each constant is a key into configValues; help entries share the help_ prefix.
     */
    public static final String CONNECTION_TIMEOUT = "network_timeout";
    public static final String SPLASH_SCREEN_TIME = "splash_screen_time";
    public static final String GENERIC_TIMEOUT = "generic_timeout";
    public static final String MAP_ZOOM_LEVEL = "map_zoom_level";
    public static final String TURF_ZOOM_LEVEL = "turf_zoom_level";
    public static final String WAYPOINT_COLOR = "waypoint_color";
    public static final String DISPLAY_LAYER_RAGE = "display_layer_rage";
    public static final String LEVEL_UP_ENTRY_COMMAND = "level_up_entry_command_string";
    public static final String VIEW_COMMENTS_COMMAND = "view_comments_command_string";
    public static final String REFERRAL_SMS_BODY = "referral_sms_body";
    public static final String REFERRAL_EMAIL_BODY = "referral_email_body";
    public static final String HELP_VERIFY_EMAIL = "help_verifyemail";
    public static final String HELP_VERIFY_EMAIL_SENT = "help_verifyemail_sent";
    public static final String HELP_AGE = "help_age";
    public static final String HELP_INBOX = "help_inbox";
    public static final String HELP_ITEMS = "help_items";
    public static final String HELP_SETTINGS = "help_settings";
    public static final String HELP_PRIVACY = "help_privacy";
    public static final String HELP_SEND_MESSAGE = "help_send_message";
    public static final String HELP_MAP = "help_map";
    public static final String HELP_SMS = "help_sms";
    public static final String HELP_EMAIL = "help_email";
    public static final String HELP_GLOBAL_CHAT = "help_global_chat";
    public static final String HELP_MAP_CHAT = "help_map_chat";
    public static final String HELP_PM_GOLD = "help_pm_gold";
    public static final String HELP_MAKE = "help_make";
    public static final String HELP_PHONE = "help_phone";
    public static final String HELP_BUILD = "help_build";
    public static final String HELP_PLAYERS = "help_players";
    public static final String HELP_CARRIER = "help_carrier";
    public static final String HELP_PM_TO = "help_pm_to";
    public static final String HELP_GENDER = "help_gender";
    public static final String WAYPOINT_IMAGE = "waypoint_image";
    public static final String COMPASS_ZOOM_LEVEL = "compass_zoom_level";
    public static final String RESPAWN_TIME = "respawn_time";
    public static final String SEND_MESSAGE_COMMAND = "send_message_command_string";
    public static final String REPLY_COMMAND = "reply_command_string";
    public static final String HIDE_MESSAGE_COMMAND = "hide_message_command_string";
    public static final String SELL_FOR_CREDITS_COMMAND = "sell_for_credits_command_string";
    public static final String SELL_FOR_CASH_COMMAND = "sell_for_cash_command_string";
    public static final String HP_BAR_WIDTH = "hp_bar_width";
    public static final String CHAT_BUFFER_AMOUNT = "chat_buffer_amount";
    public static final String PM_HOST = "pm_host";
    public static final String PM_PORT = "pm_port";
    public static final String PK3_URL_REGEX = "pk3_url_regex";
    public static final String WEB_VIEW_URL = "web_view_url";
    public static final String HELP_URL = "help_url";
    public static final String HELP_URL_REGEX = "help_url_regex";
    public static final String BUY_FOOD_URL2 = "buy_food_url2";
    public static final String REFERRAL_EMAIL_TITLE = "referral_email_title";
    /**
     * Holds the same key string as REFERRAL_EMAIL_BODY, so both constants read the same entry.
     */
    public static final String REFERRAL_EMAIL_BODY_TEXT = "referral_email_body";
    public static final String PLAYER_PAGE_SIZE = "player_page_size";
    public static final String RECENTER_RANGE = "recenter_range";
    public static final String TOPICS_PAGE_SIZE = "topics_page_size";
    public static final String COMMENTS_PAGE_SIZE = "comments_page_size";
    public static final String MESSAGE_LENGTH = "message_length";
    public static final String DISPLAY_LAYER_PASSIVE = "display_layer_passive";
    public static final String DISPLAY_LAYER_AGGRESSIVE = "display_layer_aggressive";
    public static final String HELP_SKILLS = "help_skills";
    public static final String HELP_LEVEL_UP = "help_level_up";

    /**
     * This name is passed both to openResourceStream on load and to openFileOutput on save.
     */
    private static final String CONFIGS_FILE = "configs";
    
    /** The prefix to use on config values that are help pages */
    public static final String HELP_PREFIX = "help_";
    
    public static final String TUT_IMPROVE_AB_GROUP = "tutImproveABGroup";

    private static final String TAG = ConfigStore.class.getName();
    /**
     * Taken from the first line of the local file, then replaced by each server revision.
     */
    private int configVersion;
    /**
     * A raw map; the getters and the save loop cast its keys and values to String.
     */
    private final Map configValues = new HashMap();
    /**
     * getFlag casts the flag values to Integer.
     */
    private final Map flags;
    private BaseDialogHelper host;

    public ConfigStore(BaseDialogHelper context) {
        // Put before loading, so a recenter_range entry in the local file replaces this default.
        configValues.put(RECENTER_RANGE, "2000");
        flags = new HashMap();
        this.host = context;
        try {
            loadLocalConfig(context.openResourceStream(CONFIGS_FILE));
        } catch (Exception e) {
            Log.w(TAG, "Problem loading in configs", e);
        }
    }

    /**
     * A missing key, or an unparsable value such as "2.5", logs a warning and yields 0, so callers
     * can't tell those cases from a stored 0; "2000" yields 2000.
     */
    public int getInt(String key) {
        int i = 0;
        String s = (String) configValues.get(key);
        if (s == null) {
            Log.w(TAG, "Problem getting configuration for " + key + ". No configuration value was found");
            i = 0;
        } else {
            try {
                i = Integer.parseInt(s);
            } catch (NumberFormatException e) {
                Log.w(TAG, "Problem getting configuration for " + key, e);
                i = 0;
            }
        }
        return i;
    }

    /**
     * Uses the same fallback as getInt: "1.5" yields 1.5, while a missing or non-numeric value
     * yields 0.
     */
    public float getFloat(String key) {
        float f = 0;
        String s = (String) configValues.get(key);
        if (s == null) {
            Log.w(TAG, "Problem getting configuration for " + key + ". No configuration value was found");
            f = 0;
        } else {
            try {
                f = Float.parseFloat(s);
            } catch (NumberFormatException e) {
                Log.w(TAG, "Problem getting configuration for " + key, e);
                f = 0;
            }
        }

        return f;
    }

    /**
     * Returns null for a missing key, without the warning that the numeric getters log.
     */
    public String getString(String key) {
        return (String) configValues.get(key);
    }

    public void applyServerConfig(ClientConfigs configs) {
        // Merges rather than replaces: keys the server omits keep their current values, and those
        // values are written out below too.
        configValues.putAll((Map) configs.configs);
        configVersion = configs.revision;
        PrintWriter pw = null;
        try {
            // Mode 0 is Context.MODE_PRIVATE, so the file is overwritten rather than appended to.
            // A failed write is only logged, and the merged values stay in memory.
            pw = new PrintWriter(new OutputStreamWriter(host.getContext().openFileOutput(CONFIGS_FILE, 0)));
            // The version goes first, matching what loadLocalConfig parses from line one.
            pw.println(configVersion);
            // newlines in values are stored as U+2064 so each entry stays on one line
            for (Map.Entry e : (Set<Map.Entry>) configValues.entrySet()) {
                pw.println((String) e.getKey() + "\t" + ((String) e.getValue()).replace('\n', '\u2064'));
            }
        } catch (IOException i) {
            Log.w(TAG, "Problem storing configs", i);
        } finally {
            if (pw != null) {
                pw.close();
            }
        }
    }

    private void loadLocalConfig(InputStream stream) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(stream));
            // A missing or non-numeric first line throws here; the catch below logs it and nothing
            // is loaded.
            configVersion = Integer.parseInt(reader.readLine());
            String line = null;
            while ((line = reader.readLine()) != null) {
                // Limit 2 splits on the first tab only, so a value may hold tabs: a line of a,
                // tab, b, tab, c gives key a and the value b, tab, c.
                String[] tokens = line.split("\t", 2);
                // Lines without a tab are skipped, and later lines still load.
                if (tokens.length != 2) {
                    Log.w(TAG, "Invalid number of tokens in line " + line + " of local index.txt");
                    continue;
                }
                configValues.put(tokens[0], tokens[1].replace('\u2064', '\n'));
            }
        } catch (Exception e) {
            Log.w(TAG, "Problem loading in configs", e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException i) {
                    Log.e(TAG, "Problem closing reader", i);
                }
            }
        }

    }

    public int getConfigVersion() {
        return configVersion;
    }

    public void addFlags(ABTestGroups groups) {
        // Group values overwrite any flags with the same key.
        flags.putAll((Map) groups.groups);
    }

    public void setFlag(String key, int value) {
        flags.put(key, value);
    }

    public int getFlag(String key) {
        Integer i = (Integer) flags.get(key);
        return i == null ? 0 : i.intValue();
    }

    public boolean hasFlag(String key) {
        // Tells an absent flag apart from one stored as 0, which getFlag can't do.
        return flags.containsKey(key);
    }

    public boolean isFlagEnabled(String key) {
        // Only the value exactly 1 counts as enabled; 2 or an absent flag does not.
        return getFlag(key) == 1;
    }

}
