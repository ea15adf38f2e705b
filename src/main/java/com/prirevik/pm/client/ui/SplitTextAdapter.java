/*
 * List adapter that shows a BuildingInfoMessage's parallel tags and counts lists as two-column
 * rows, one row per tag. Rows are inflated from split_text_row only when no view is offered for
 * reuse, and every bind resets fonts and sizes, so a reused row never keeps styling from its
 * earlier position.
 */
package com.prirevik.pm.client.ui;

import android.app.Dialog;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirevik.pm.client.R;
import com.prirevik.pm.client.messages.BuildingInfoMessage;

class SplitTextAdapter extends BaseAdapter {

    final Dialog dialog;
    final BuildingInfoMessage split;
    final Typeface boldFont;
    final Typeface regularFont;

    final DialogHelper host;
    SplitTextAdapter(
            DialogHelper host,
            BuildingInfoMessage split,
            Dialog dialog,
            Typeface boldFont,
            Typeface regularFont) {
        this.host = host;
        this.split = split;
        this.dialog = dialog;
        this.boldFont = boldFont;
        this.regularFont = regularFont;
    }

    @Override
    public int getCount() {
        // Row count comes from tags alone, so counts needs at least as many entries or getView
        // fails on the missing index.
        return split.tags.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int aPosition) {

        return 0;
    }

    @Override
    public View getView(int position, View view,
                        ViewGroup viewgroup) {

        if (view == null) {
            view = LayoutInflater.from(dialog.getContext()).inflate(R.layout.split_text_row, null);
        }

        TextView tag = (TextView) view.findViewById(R.id.left_text);
        TextView count = (TextView) view.findViewById(R.id.right_text);

        // Both branches set all four properties because a reused view may come from either the
        // header row or a regular row.
        if (position == 0) {
            tag.setTypeface(boldFont);
            count.setTypeface(boldFont);
            tag.setTextSize(14);
            count.setTextSize(14);
        } else {
            tag.setTypeface(regularFont);
            count.setTypeface(regularFont);
            tag.setTextSize(12);
            count.setTextSize(12);
        }

        tag.setText(split.tags.get(position));

        // A count of 42 is shown as "42%".
        count.setText(split.counts.get(position) + "%");

        return view;

    }
}
