package com.prirevik.pm.client;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirevik.pm.client.effect.LayeredDrawable;
import com.prirevik.pm.client.messages.MakeTypes1Message;

import java.util.Map;

/**
 * Lists the make categories, each shown with its layered icon and the description of its default
 * type.
 */
class MakeListAdapter extends BaseAdapter {
  final MakeListPage page;
  
  /**
   * constructor for MakeListAdapter
   */
  MakeListAdapter(MakeListPage page) {
      this.page = page;
  }
  
  /**
   * @return size of list of items
   */
  public int getCount() {
      return page.activity.makeCategories.size();
  }

  /**
   * @param arg0 index into list
   */
  public Object getItem(int arg0) {
      return page.activity.makeCategories.get(arg0);
  }

  /**
   * @param arg0 position
   */
  public long getItemId(int arg0) {
      return arg0;
  }
  
  @Override
  public boolean areAllItemsEnabled() {
    return true;
  }

  /**
   * get row for position.
   * @param position position
   * @param view previous row view
   * @param arg2 parent
   * @return row view
   */
  public View getView(int position, View view, ViewGroup arg2) {        
      // Need to reuse views?
      if (view == null) {
          // Only new rows are inflated. Recycled rows have every field overwritten below.
          view = page.activity.inflater.inflate(R.layout.make_list_row, null);
      }
      
    // Looks up the type info by category name in the current type map. A category missing from the
    // map gives null here.
    final MakeTypes1Message typeInfo = (MakeTypes1Message)
      ((Map)page.activity.makeTypes.get()).get(page.activity.makeCategories.get(position));
   
    TextView textView =
      (TextView)view.findViewById(R.id.display_string);
    textView.setText(typeInfo.category);
    final Drawable display =
      new LayeredDrawable(page.activity.clientContext, typeInfo.typeInfos);
    // setCompoundDrawables uses the drawable's own bounds, so the icon only appears if
    // LayeredDrawable sets bounds.
    textView.setCompoundDrawables(display, null, null, null);

    textView =
      (TextView)view.findViewById(R.id.help);
    String itemName = page.activity.clientContext.getStringTable().getString(typeInfo.defaultType);
    textView.setText(itemName);
    
    return view;
  }

  
}
