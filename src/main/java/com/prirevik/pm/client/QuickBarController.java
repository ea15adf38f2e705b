package com.prirevik.pm.client;

import android.util.Log;

import com.prirevik.grunt.translate.GruntException;
import com.prirevik.pm.client.effect.LayeredDrawable;
import com.prirevik.pm.client.messages.DoAction1Message;
import com.prirevik.pm.client.messages.QuickSlotMessage;
import com.prirevik.pm.client.ui.BaseDialogHelper;
import com.prirevik.pm.client.views.QuickActionButton;
import com.prirevik.pm.client.views.QuickSlotToggle;

import java.util.ArrayList;
import java.util.List;

/**
 * This handles all the click logic for the quick actions bar.
 * The bar works in 3 modes:
 * <LI>default mode: where the user can execute actions or select a button</LI>
 * <LI>selection mode: where the user can select the button they want to move.</LI>
 * <LI>relocate mode: where the user touches the new bar location to 'move' the old selection.</LI>
 */
public class QuickBarController {
    
    private static final String TYPE_CREATE = "create";
    private static final String TYPE_ACTION = "action";
    private static final String TYPE_RELOCATE = "relocate";
    private static final String TYPE_LOCKED = "locked";
    private static final String TAG = QuickBarController.class.getName();
    
    private final BaseDialogHelper context;
    private MafiaMain main;
    
    private boolean inSelectMode = false;
    private boolean inRelocateMode = false;
    private int selectedSlot;
    
    private List buttons;
    private List slotData;
    private QuickSlotToggle toggle;
    
    public QuickBarController(BaseDialogHelper context, MafiaMain main) {
        this.context = context;
        this.main = main;
        this.buttons = new ArrayList();
        this.slotData = new ArrayList();
    }
    
    public boolean isInSelectMode() {
        return this.inSelectMode;
    }
    
    /**
     * Whether the bar's selection or relocation is open over the map, which takes priority over
     * the HUD's own buttons.
     */
    public boolean hasPages() {
        return this.inSelectMode || this.inRelocateMode;
    }

    public boolean isInRelocateMode() {
        return this.inRelocateMode;
    }
    
    public int getSelectedSlot() {
        return this.selectedSlot;
    }
    
    public int addButton(QuickActionButton button) {
        // A button's slot id is its index in the list, so buttons must be added in slot order.
        this.buttons.add(button);
        //if we have slot data then update the icon of the new button.
        if (!slotData.isEmpty()) {
        for(Object o: slotData) {
            QuickSlotMessage msg = (QuickSlotMessage) o;
            // Stored slot data for this index sets its icon now, since setSlot skips icons while
            // no buttons exist.
            if (msg.slotId == buttons.size() -1) {
                if (msg.type.equals(TYPE_LOCKED)) {
                    button.setIcon(context.getDrawable(R.drawable.lock));
                } else {
                    LayeredDrawable d = new LayeredDrawable(context, msg.slots);
                    button.setIcon(d);
                }
                
            }
        }
        }
        
        return buttons.size() - 1;                
    }
    
    /**
     *  Loads all the buttons per the server
     */
    public void loadSlots(List slots, int available) {
        for(Object item: slots) {
            QuickSlotMessage msg = (QuickSlotMessage)item;
            
            //for showing the lock icons for inaccessible slots
            if (msg.slotId > available - 1) {
                msg.type = TYPE_LOCKED;
            }
            setSlot(msg);
        }
    }
    
    /**
     *  Update the image for the button and remove any old data
     */
    public void setSlot(QuickSlotMessage message) {
        //remove old entry for the same slot.
        for(int index = 0; index < slotData.size(); index++) {
            if (((QuickSlotMessage)slotData.get(index)).slotId == message.slotId) {
                slotData.remove(index);
                break;
            }
        }
        slotData.add(message);
        
        // The buttons may not be added until later!
        if (buttons.isEmpty())
            return;
        
        if (message.type.equals(TYPE_LOCKED)) {
            ((QuickActionButton)buttons.get(message.slotId)).setIcon(context.getDrawable(R.drawable.lock));
        } else {
            LayeredDrawable d = new LayeredDrawable(context, message.slots);
            ((QuickActionButton)buttons.get(message.slotId)).setIcon(d);
        }            
    }
    
    public void setToggle(QuickSlotToggle toggle) {
        this.toggle = toggle;
    }
    
    public void onResume() {
    }
    
    public void onPause() {
    }
    
    /**
     * The id must be a valid button index. Calling this enters select mode and leaves relocate
     * mode.
     */
    public void selectSlot(int id) {

        // show the selection mode background graphic
        if (toggle != null)
            toggle.setSelectionModeBackground();
        
        // reset the background graphic for all but the selected button
        for(int index = 0; index < buttons.size(); index++) {
            if (index != id) {
                ((QuickActionButton)buttons.get(index)).resetBackground();
            }
        }
        
        ((QuickActionButton)buttons.get(id)).setHighlighted(true);
        selectedSlot = id;
        inSelectMode = true;
        inRelocateMode = false;
    }
    
    /* Start relocating mode and reset the background of all buttons.
     */
    public void startRelocate() {
        // show the action mode graphic
        if (toggle != null)
            toggle.setActionBackground();
        
        // Reset all buttons, including currently selected
        for(Object item: buttons) {
            ((QuickActionButton)item).resetBackground();
        }
        inSelectMode = false;
        inRelocateMode = true;
    }
    
    /* Cancel all selection/relocation activity. */
    public void cancelSelection() {
        // show the idle mode background graphic
        if (toggle != null)
            toggle.setIdleBackground();
            
        for(Object item: buttons) {
            ((QuickActionButton)item).resetBackground();
        }
        inSelectMode = false;
        inRelocateMode = false;
    }
    
    public boolean hasToggle() {
        return toggle != null;
    }
    
    public void onSlotClicked(int slot) {
        QuickSlotMessage msg = null;
        // slotData is never null after construction, so this guard always passes.
        if (slotData != null) {
        for(Object o: slotData) {
            QuickSlotMessage candidate = (QuickSlotMessage) o;
            if (candidate.slotId == slot) {
                msg = candidate;
                break;
            }
        }
        }
        
        // A known slot either moves to relocate mode from select mode or runs its type's action;
        // nothing falls through to the selection logic below.
        if (msg != null) {
        // Relocate if selected, external actions if not
        if (inSelectMode) {
            inSelectMode = false;
            startRelocate();
        } else {
            if (msg.type.equals(TYPE_CREATE)) {
                // nothing to do for create slots
            } else if (msg.type.equals(TYPE_ACTION)) {
                DoAction1Message actionMessage = new DoAction1Message();
                actionMessage.actionTarget = msg.slotKey;
                actionMessage.actionType = msg.slotLabel;
                actionMessage.actionEnabled = true;
                try {
                    main.messageClient.sendMessage(actionMessage);
                } catch (GruntException e) {
                    Log.e(TAG, "Problem Sending DoAction message", e);
                    context.showLongMessage(context.getText(R.string.error_problem_sending_to_the_server));
                }
            } else if (msg.type.equals(TYPE_RELOCATE)) {
                main.clearScreens(true);
                main.relocateAction.performAction();
            } else if (msg.type.equals(TYPE_LOCKED)) {
                // This message is a literal, not a string resource.
                main.clientContext.showLongMessage("This slot is locked.  You can unlock it using Platinum");
            }
        }
        return;
        }
        // no slot data for this slot: select it, or relocate when it is already selected
        if (inSelectMode) {
            if (slot == selectedSlot) {
                startRelocate();
                } else {
                selectSlot(slot);
            }
        } else {
            selectSlot(slot);
        }
    }
    
    public void selectIfUnlocked(int id) {
        // Locked slots cannot be selected; a slot with no data is selectable.
        for(Object o: slotData) {
            QuickSlotMessage msg = (QuickSlotMessage)o;
            if (msg.slotId == id && msg.type.equals(TYPE_LOCKED)) {
                return;
            }
        }
        selectSlot(id);
    }
}
