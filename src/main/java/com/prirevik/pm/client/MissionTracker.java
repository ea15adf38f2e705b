package com.prirevik.pm.client;

import com.prirevik.pm.client.messages.Mission;
import com.prirevik.pm.client.messages.MissionObjective;
import com.prirevik.pm.client.messages.MissionObjectiveUpdateMessage;
import com.prirevik.pm.client.messages.ObjectiveStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Tracks the known missions and the currently selected mission,
 * with navigation through the active ones.
 */
public class MissionTracker {

    private ArrayList missions = new ArrayList();
    private Mission current;
    private HashMap missionsById = new HashMap();
    private ArrayList activeMissions;
    
    /**
     * Rebuilds the list from scratch, keeping the mission order. It must run after any status
     * change, or next and previous would walk stale entries.
     */
    private void updateActiveMissions() {
        // Keep only the active missions.
        activeMissions = new ArrayList();
        for (int i = 0; i < missions.size(); i++) {
            if (((Mission) missions.get(i)).status == ObjectiveStatus.IN_PROGRESS
                    || ((Mission)missions.get(i)).status == ObjectiveStatus.OBJECTIVES_COMPLETED) {
                activeMissions.add(missions.get(i));
            }
        }
    }
    
    /**
     * Set the missions available for spawning
     * @param missions All missions
     */
    public void setMissions(ArrayList missions) {
        // The given list is kept, not copied, and the id index is rebuilt from it. With duplicate
        // ids, the last mission wins.
        this.missions = missions;
        missionsById = new HashMap();
        for (Mission m : (ArrayList<Mission>)missions) {
            missionsById.put(m.title, m);
        }
        updateActiveMissions();
    }

    /**
     * 
     * @return Current active mission
     */
    public Mission getCurrent() {
        // The current mission falls back to the first mission overall, which may not be active.
        if (current == null && missions.size() > 0) {
            current = (Mission) missions.get(0);
        }
        return current;
    }

    /**
     * Checks if there are any active missions.
     * @return True if there are any active missions
     */
    public boolean hasActive() {
        // Throws until setMissions has run, because the active list is only created there.
        return !activeMissions.isEmpty();
    }

    /**
     * Gets the next active mission in the list. If there is none, the
     * current mission is returned.
     * @return The next active mission in the list.
     */
    public Mission next() {
        // When current is not active, indexOf gives -1, so the step lands on index 0, the first
        // active mission.
        int index = activeMissions.indexOf(current);
        index++;
        if (index < activeMissions.size()) {
            current = (Mission) activeMissions.get(index);
        }
        return current;
    }

    /** Returns true if there are more active missions (index + 1 < size)
     * @return true if there are more active missions
     */
    public boolean hasNext() {
        int index = activeMissions.indexOf(current);
        index++;
        return (index < activeMissions.size());
    }

    /**
     * Returns true if there are previous active missions (index - 1 >= 0)
     * @return true if there are previous active missions
     */
    public boolean hasPrevious() {
        // When current is not active, index becomes -2, so this reports false.
        int index = activeMissions.indexOf(current);
        index--;
        return (index >= 0);
    }

    /**
     * Gets the previous active mission in the list. If there is none, the
     * current mission is returned.
     * @return The previous active mission in the list.
     */
    public Mission previous() {
      int index = activeMissions.indexOf(current);
      index--;
      if (index >= 0) {
          current = (Mission) activeMissions.get(index);
      }
      return current;
    }

    /**
     * Set a specific mission as the current.
     */
    public void setCurrent(Mission current) {
        this.current = current;
    }
    
    /**
     * Unknown ids are ignored, but the active list is still rebuilt.
     */
    public void setStatus(String id, ObjectiveStatus status) {
        if (missionsById.containsKey(id)) {
            ((Mission)missionsById.get(id)).status = status;
        }
        updateActiveMissions();
    }
    
    public void updateObjective(MissionObjectiveUpdateMessage update) {
        // The lookup uses the objective id as a mission id. Only the first objective with a
        // matching title is updated.
        if (missionsById.containsKey(update.objectiveId)) {
            Mission mission = (Mission)missionsById.get(update.objectiveId);
            for (Iterator i = mission.goals.iterator(); i.hasNext();) {
                MissionObjective mo = (MissionObjective)i.next();
                if (mo.title.equals(update.title)) {
                    mo.description = update.description;
                    mo.required = update.completed;
                    break;
                }
            }
        }
    }

    public Mission getMission(String missionId) {
        Mission result = (Mission)missionsById.get(missionId);
        // An unknown id falls back to the current mission, which may be null when there are no
        // missions.
        if (result == null) {
            result = getCurrent();
        }
        return result;
    }

    public  void resetCurrent() {
        if (this.missions.size() > 0) {
            current = (Mission) missions.get(0);
        }
        else {
            current = null;
        }
    }
}
