package com.prirevik.pm.client;

import android.widget.BaseAdapter;
import android.widget.ListView;

/**
 * The list of tutorial tasks; tapping an unfinished one selects it.
 */
class TasksScreen implements NavigationEntry {
    final MafiaMain activity;
    private BaseAdapter adapter;

    TasksScreen(MafiaMain activity) {
        this.activity = activity;
    }

    @Override
    public void onShown() {
        activity.showSideFrame(R.layout.listview);
        ListView listView = (ListView) activity.findViewById(R.id.list);
        adapter = new TaskListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new TaskItemClickListener(this));
    }

    /** Redraws the list when it is shown; the task panel is kept by the store itself. */
    void refreshList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHidden() {
        adapter = null;
    }

    @Override
    public void onRefresh() {
        refreshList();
    }

    @Override
    public String getUrl() {
        return "pmclient://tasks";
    }

    @Override
    public void onSelected(int index) {
    }
}
