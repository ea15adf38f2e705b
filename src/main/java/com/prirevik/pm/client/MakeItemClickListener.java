/*
 * Opens a CreateListScreen for the make category whose row was tapped.
 */
package com.prirevik.pm.client;

import android.view.View;
import android.widget.AdapterView;

class MakeItemClickListener implements AdapterView.OnItemClickListener {
  final MakeListPage page;

  MakeItemClickListener(MakeListPage page) {
    this.page = page;
  }
  
  public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
    // Positions outside the category list are ignored rather than throwing from get.
    if (arg2 >= 0 && arg2 < page.activity.makeCategories.size()) {
      page.activity.pushScreen(new CreateListScreen(page.activity, (String)page.activity.makeCategories.get(arg2)), true);
    }
  }

  
}
