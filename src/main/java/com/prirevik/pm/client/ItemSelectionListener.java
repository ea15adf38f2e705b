/*
 * Navigation entry that is notified with the CheckNameLiveResponse item the user selected.
 */
package com.prirevik.pm.client;

import com.prirevik.pm.client.messages.CheckNameLiveResponse;

public interface ItemSelectionListener extends NavigationEntry {
    
    public void onItemSelected(CheckNameLiveResponse item);

}
