/*
 * Local cache of the signed-in player's stats, resources and skill profile, plus two keyed
 * collections of map elements: players and estates. loadFromState fills estates, resources and
 * stats from the boot message and derives playerKey and estateKey from the user id. The
 * incremental apply methods compare each update's map type with those keys to pick a collection,
 * so until loadFromState runs, both keys are null and every such update is ignored. Each element
 * list is paired with a map keyed by the element's sprite field. Element changes go to
 * PageListeners, resource updates to ReadyCallbacks, and profile changes to BadgeListeners.
 */
package com.prirevik.pm.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Class that stores state for the local player and the players and estates on the map.
 * Offers convenience methods for querying state and listeners for different event types.
 */
public class PlayerEstateStore implements PlayerSession {
    /**
     * Players in list order, which applyInsertion sets from each message's sequence.
     */
    private final List players = new ArrayList();
    /**
     * Indexes the same player elements by sprite; setPlayers, applyInsertion and applyRemoval keep
     * it in step with the list.
     */
    private final Map playersById = new HashMap();
    /**
     * Estates in list order, replaced by loadFromState and changed by applyInsertion and
     * applyRemoval.
     */
    private final List estates = new ArrayList();
    /**
     * Indexes the same estate elements by sprite.
     */
    private final Map estatesById = new HashMap();
    /**
     * Maps resource name to amount. loadFromState replaces it wholesale, while applyResourceUpdate
     * merges into it key by key.
     */
    private final Map resourceAmounts = new HashMap();
    /**
     * Notified of insertions, removals and changes for both players and estates.
     */
    private final List playerListeners = new LinkedList();
    /**
     * Each is notified after every applyResourceUpdate.
     */
    private final List refreshables = new LinkedList();
    private final List stateObservers = new LinkedList();
    /**
     * Each is notified after every setProfile.
     */
    private final List badgeListeners = new LinkedList();
    private static final String PLAYER_PREFIX = "player|";
    private static final String ESTATE_PREFIX = "estate|";
    /**
     * Starts empty and is set from the boot message's title.
     */
    private String userId = "";
    /**
     * playerKey and estateKey are the prefixed user id that update map types are matched against;
     * both are null until loadFromState runs.
     */
    private String playerKey;
    private String estateKey;
    private String name;
    private String region;
    /**
     * Starts as a freshly built profile rather than null.
     */
    private com.prirevik.pm.client.messages.PlayerSkillInfo profile = new com.prirevik.pm.client.messages.PlayerSkillInfo();
    /**
     * Maps skill id to SkillInfo and is rebuilt on each setProfile.
     */
    private final Map itemsByKey = new HashMap();
    private int rating;
    private int coins;
    private int gems;
    private int xp;
    private int energy;
    private int prestige;
    private int stars;
    private int level;
    private int wins;
    private int losses;
    private Float x;
    private Float y;

    /**
     * Rebuilds estates and resources from the boot message and copies the player's stats from its
     * fields; players are left untouched. Mapping: title is the user id, description the region,
     * and pageCount, pageSize, width, height, columns, rows and depth become rating, coins, gems,
     * xp, energy, prestige and stars, in that order.
     */
    public void loadFromState(com.prirevik.pm.client.messages.BootDataMessage stateMessage) {
        estates.clear();
        estates.addAll(stateMessage.entityList.entries);
        estatesById.clear();
        Iterator iterator = estates.iterator();
        while (iterator.hasNext()) {
            com.prirevik.pm.client.messages.MapElement playerElement = (com.prirevik.pm.client.messages.MapElement) iterator.next();
            // If two elements share a sprite, the later one replaces the earlier in the map, but
            // both stay in the list.
            estatesById.put(playerElement.sprite, playerElement);
        }

        resourceAmounts.clear();
        for (Iterator resourceIterator = stateMessage.entries.iterator(); resourceIterator.hasNext(); ) {
            com.prirevik.pm.client.messages.ResourceCost resourceAmount = (com.prirevik.pm.client.messages.ResourceCost) resourceIterator.next();
            // A repeated resource name keeps the last amount in the message.
            resourceAmounts.put(resourceAmount.resourceName, resourceAmount.cost);
        }

        userId = stateMessage.title;
        // For example, user id 42 gives playerKey "player|42" and estateKey "estate|42".
        playerKey = "player|" + userId;
        estateKey = "estate|" + userId;
        region = stateMessage.description;
        rating = stateMessage.pageCount;
        coins = stateMessage.pageSize;
        gems = stateMessage.width;
        xp = stateMessage.height;
        energy = stateMessage.columns;
        prestige = stateMessage.rows;
        stars = stateMessage.depth;

        for (com.prirevik.pm.client.messages.MapElement element :
                (List<com.prirevik.pm.client.messages.MapElement>) stateMessage.sceneConfig.locations) {

            // name comes from the scene-config element whose sprite equals the user id. If none
            // matches, name keeps its earlier value; if several match, the last one wins.
            if (element.sprite.equals(userId)) {
                name = element.name;
            }
        }
    }

    /**
     * Copies the references from p into the store's own list and reindexes them by sprite; no
     * listeners are notified.
     */
    public void setPlayers(List p) {
        players.clear();
        players.addAll(p);
        playersById.clear();
        for (com.prirevik.pm.client.messages.MapElement element :
                (List<com.prirevik.pm.client.messages.MapElement>) players) {

            playersById.put(element.sprite, element);
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRegion() {
        return region;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public int getGems() {
        return gems;
    }

    public void setGems(int gems) {
        this.gems = gems;
    }

    public int getXp() {
        return xp;
    }

    public void setXp(int xp) {
        this.xp = xp;
    }

    public int getEnergy() {
        return energy;
    }

    public void setEnergy(int energy) {
        this.energy = energy;
    }

    public int getPrestige() {
        return prestige;
    }

    public void setPrestige(int p) {
        prestige = p;
    }

    public int getStars() {
        return stars;
    }

    public void setStars(int stars) {
        this.stars = stars;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getWins() {
        return wins;
    }

    public void setWins(int wins) {
        this.wins = wins;
    }

    public int getLosses() {
        return losses;
    }

    public void setLosses(int losses) {
        this.losses = losses;
    }

    /**
     * Returns the store's own list rather than a copy, so it reflects later insertions and
     * removals.
     */
    public List getPlayers() {
        return players;
    }

    /**
     * Returns the store's own estate list, not a copy.
     */
    public List getEstates() {
        return estates;
    }

    /**
     * An unknown resource name reads as 0.
     */
    public int getResourceAmount(String crop) {
        Integer result = (Integer) resourceAmounts.get(crop);
        return result == null ? 0 : result.intValue();
    }

    public String getUserId() {
        return userId;
    }

    /** The local player's position on the map (latitude, longitude) as the map last reported it. */
    public void setX(Float x) {
        this.x = x;
    }

    public void setY(Float y) {
        this.y = y;
    }

    /**
     * Looks up the element by mapName in the collection chosen by mapType, replaces its shapes
     * with the new layers, and calls onPageShow on every PageListener. An unknown type or id
     * changes nothing and notifies no one.
     */
    public void applyValueUpdate(com.prirevik.pm.client.messages.MapElementDisplayLayersChange value) {
        if (value.mapType.equals(playerKey)) {
            com.prirevik.pm.client.messages.MapElement p = (com.prirevik.pm.client.messages.MapElement) playersById.get(value.mapName);
            if (p != null) {
                p.shapes = value.layers;
                Iterator iterator = playerListeners.iterator();
                PageListener listener;
                while (iterator.hasNext()) {
                    listener = (PageListener) iterator.next();
                    listener.onPageShow(p);
                }

            }
        } else if (value.mapType.equals(estateKey)) {
            com.prirevik.pm.client.messages.MapElement e = (com.prirevik.pm.client.messages.MapElement) estatesById.get(value.mapName);
            if (e != null) {
                e.shapes = value.layers;
                Iterator iterator1 = playerListeners.iterator();
                PageListener listener;
                while (iterator1.hasNext()) {
                    listener = (PageListener) iterator1.next();
                    listener.onPageShow(e);
                }

            }
        }
    }

    /**
     * Uses oldDisplayString as the element id for the lookup, sets the element's tag to
     * newDisplayString, and reports the element through onPageHide. An unknown type or id is
     * ignored.
     */
    public void applyDisplayStringChange(com.prirevik.pm.client.messages.MapElementDisplayStringChangeMessage update) {
        if (update.elementType.equals(playerKey)) {
            com.prirevik.pm.client.messages.MapElement p = (com.prirevik.pm.client.messages.MapElement) playersById.get(update.oldDisplayString);
            if (p != null) {
                p.tag = update.newDisplayString;
                Iterator iterator = playerListeners.iterator();
                PageListener listener;
                while (iterator.hasNext()) {
                    listener = (PageListener) iterator.next();
                    listener.onPageHide(p);
                }

            }
        } else if (update.elementType.equals(estateKey)) {
            com.prirevik.pm.client.messages.MapElement e = (com.prirevik.pm.client.messages.MapElement) estatesById.get(update.oldDisplayString);
            if (e != null) {
                e.tag = update.newDisplayString;
                Iterator iterator1 = playerListeners.iterator();
                PageListener listener;
                while (iterator1.hasNext()) {
                    listener = (PageListener) iterator1.next();
                    listener.onPageHide(e);
                }

            }
        }
    }

    /**
     * Removes the element found by elementId from both the map and the list, then calls
     * onPageResume on every listener; an id that is not found returns early with no notification.
     * The map entry is removed by the element's own sprite, which is the key it was stored under.
     */
    public void applyRemoval(com.prirevik.pm.client.messages.MapElementRemoved removal) {
        Object element;
        if (removal.mapName.equals(playerKey)) {
            element = (com.prirevik.pm.client.messages.MapElement) playersById.get(removal.elementId);
            if (element != null) {
                playersById.remove(((com.prirevik.pm.client.messages.MapElement) element).sprite);
                players.remove(element);
            } else {
                return;
            }

            Iterator iterator = playerListeners.iterator();
            PageListener listener;
            while (iterator.hasNext()) {
                listener = (PageListener) iterator.next();
                listener.onPageResume(((com.prirevik.pm.client.messages.MapElement) element));
            }
        } else if (removal.mapName.equals(estateKey)) {
            element = (com.prirevik.pm.client.messages.MapElement) estatesById.get(removal.elementId);
            if (element != null) {
                estatesById.remove(((com.prirevik.pm.client.messages.MapElement) element).sprite);
                estates.remove(element);
            } else {
                return;
            }

            Iterator iterator1 = playerListeners.iterator();
            PageListener listener;
            while (iterator1.hasNext()) {
                listener = (PageListener) iterator1.next();
                listener.onPageResume(((com.prirevik.pm.client.messages.MapElement) element));
            }
        }
    }

    /**
     * Inserts the element at the message's sequence, clamped to the end of the list, then indexes
     * it by sprite and calls onPageCreate. Example: with 3 players, sequence 7 is rewritten in the
     * message to 3 and the element is appended. A negative sequence is not clamped and makes
     * List.add throw IndexOutOfBoundsException.
     */
    public void applyInsertion(com.prirevik.pm.client.messages.MapElementAddedMessage keyValueMessage) {
        if (keyValueMessage.element.position.mapName.equals(playerKey)) {
            if (keyValueMessage.sequence > players.size()) {
                keyValueMessage.sequence = Integer.valueOf(players.size());
            }

            players.add(keyValueMessage.sequence, keyValueMessage.element);
            // A sprite already in the map is replaced there, while the older element stays in the
            // list.
            playersById.put(keyValueMessage.element.sprite, keyValueMessage.element);
            Iterator iterator = playerListeners.iterator();
            PageListener listener;
            while (iterator.hasNext()) {
                listener = (PageListener) iterator.next();
                listener.onPageCreate(keyValueMessage.element);
            }

        } else if (keyValueMessage.element.position.mapName.equals(estateKey)) {
            if (keyValueMessage.sequence > estates.size()) {
                keyValueMessage.sequence = Integer.valueOf(estates.size());
            }

            estates.add(keyValueMessage.sequence, keyValueMessage.element);
            estatesById.put(keyValueMessage.element.sprite, keyValueMessage.element);
            Iterator iterator1 = playerListeners.iterator();
            PageListener listener;
            while (iterator1.hasNext()) {
                listener = (PageListener) iterator1.next();
                listener.onPageCreate(keyValueMessage.element);
            }

        }
    }

    /**
     * Sets triggers on the element found by mapId and reports it through onPageDestroy; an unknown
     * type or id is ignored.
     */
    public void applyActionsChange(com.prirevik.pm.client.messages.MapElementActionsChange update) {
        if (update.mapType.equals(playerKey)) {
            com.prirevik.pm.client.messages.MapElement p = (com.prirevik.pm.client.messages.MapElement) playersById.get(update.mapId);
            if (p != null) {
                p.triggers = update.elementActions;
                Iterator iterator = playerListeners.iterator();
                PageListener listener;
                while (iterator.hasNext()) {
                    listener = (PageListener) iterator.next();
                    listener.onPageDestroy(p);
                }

            }
        } else if (update.mapType.equals(estateKey)) {
            com.prirevik.pm.client.messages.MapElement e = (com.prirevik.pm.client.messages.MapElement) estatesById.get(update.mapId);
            if (e != null) {
                e.triggers = update.elementActions;
                Iterator iterator1 = playerListeners.iterator();
                PageListener listener;
                while (iterator1.hasNext()) {
                    listener = (PageListener) iterator1.next();
                    listener.onPageDestroy(e);
                }

            }
        }
    }

    /**
     * Listeners are kept in a LinkedList, so a listener added twice is called twice, and each
     * remove drops only one occurrence.
     */
    public boolean addPlayerListener(PageListener listener) {
        return playerListeners.add(listener);
    }

    public boolean removePlayerListener(PageListener listener) {
        return playerListeners.remove(listener);
    }

    public boolean addRefreshable(ReadyCallback refreshable) {
        return refreshables.add(refreshable);
    }

    public boolean removeRefreshable(ReadyCallback refreshable) {
        return refreshables.remove(refreshable);
    }

    public boolean addStateObserver(Refreshable3 stateObserver) {
        return stateObservers.add(stateObserver);
    }

    public boolean removeStateObserver(Refreshable3 stateObserver) {
        return stateObservers.remove(stateObserver);
    }

    public boolean addBadgeListener(BadgeListener badgeListener) {
        return badgeListeners.add(badgeListener);
    }

    public boolean removeBadgeListener(BadgeListener badgeListener) {
        return badgeListeners.remove(badgeListener);
    }

    /**
     * Merges the listed amounts into resourceAmounts, leaving unlisted resources unchanged, then
     * calls onReady on every refreshable.
     */
    public void applyResourceUpdate(com.prirevik.pm.client.messages.ResourceUpdateMessage update) {
        for (Iterator iterator = update.resources.iterator(); iterator.hasNext(); ) {
            com.prirevik.pm.client.messages.ResourceCost resourceAmount = (com.prirevik.pm.client.messages.ResourceCost) iterator.next();
            resourceAmounts.put(resourceAmount.resourceName, resourceAmount.cost);
        }

        Iterator iterator1 = refreshables.iterator();
        while (iterator1.hasNext()) {
            ReadyCallback refreshable = (ReadyCallback) iterator1.next();
            refreshable.onReady();
        }

    }

    /**
     * Replaces the profile, rebuilds the skill index from its skillGroups keyed by skillId, and
     * then calls onUpdate on every badge listener, so listeners see the new index.
     */
    public void setProfile(com.prirevik.pm.client.messages.PlayerSkillInfo p) {
        profile = p;
        itemsByKey.clear();
        Iterator iterator = profile.skillGroups.iterator();

        while (iterator.hasNext()) {
            com.prirevik.pm.client.messages.SkillInfo item = (com.prirevik.pm.client.messages.SkillInfo) iterator.next();
            itemsByKey.put(item.skillId, item);
        }

        iterator = badgeListeners.iterator();

        while (iterator.hasNext()) {
            BadgeListener badgeListener = (BadgeListener) iterator.next();
            badgeListener.onUpdate();
        }

    }

    public com.prirevik.pm.client.messages.PlayerSkillInfo getProfile() {
        return profile;
    }

    /**
     * Returns null for an unknown key, including before any setProfile.
     */
    public com.prirevik.pm.client.messages.SkillInfo getItem(String key) {
        return (com.prirevik.pm.client.messages.SkillInfo) itemsByKey.get(key);
    }
}
