/*
 * Shows the write-message form and keeps the recipient and text as drafts between visits. onShown
 * and onSelected both fill the fields and call setupForm, which sets the length limit, the
 * character counter, the focus and the send click. onHidden saves the drafts and switches send
 * mode and the keyboard mode back.
 */
package com.prirevik.pm.client;

import android.text.InputFilter;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

class NewTopicPage implements NavigationEntry
{
    final MafiaMain activity;
    /**
     * The drafts start empty, and onHidden and onSelected overwrite them from the form.
     */
    String draftTo;
    String draftText;
    private CharCountWatcher2 countWatcher;

    NewTopicPage(MafiaMain activity)
    {
        this.activity = activity;
        this.draftTo = "";
        this.draftText = "";
    }

    @Override
    public void onShown()
    {
        activity.showSideFrame(R.layout.new_topic);
        ((EditText)activity.findViewById(R.id.to)).setText(this.draftTo);
        ((EditText)activity.findViewById(R.id.text)).setText(this.draftText);
        setupForm();
    }

    private void setupForm()
    {
        activity.clientContext.setActionsButtonVisibility(View.VISIBLE);
        activity.clientContext.setSendMode(true);

        int maxLength = activity.clientContext.getStringTable().getInt("message_length");
        ((TextView)activity.findViewById(R.id.titlebar)).setText(R.string.title_write_pm);
        EditText text = (EditText)activity.findViewById(R.id.text);
        // setFilters replaces any earlier filters with this one; with a message_length of 500,
        // input stops at 500 characters and the counter starts at 500.
        text.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
        TextView countLabel = (TextView)activity.findViewById(R.id.label_char_limit);
        // The old watcher is removed first, so repeated calls leave a single counter updating the
        // label.
        if (countWatcher != null)
        {
            text.removeTextChangedListener(countWatcher);
        }
        countWatcher = new CharCountWatcher2(this, countLabel, maxLength);
        text.addTextChangedListener(countWatcher);
        countLabel.setText(maxLength + "");

        if (activity.pendingCode != null)
        {
            activity.clientContext.findTextView(R.id.to).setText(activity.pendingCode);
            // Cleared after use, so a pending code fills the recipient only once; focus then moves
            // to the text because the recipient is already set.
            activity.pendingCode = null;
            text.requestFocus();
        }
        else
        {
            activity.findViewById(R.id.to).requestFocus();
        }

        activity.clientContext.setViewClickListener(R.id.actions_button, new SendPersonalMessageClick(this));

        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public void onSelected(int position)
    {
        draftTo = ((EditText)activity.findViewById(R.id.to)).getText().toString();
        draftText = ((EditText)activity.findViewById(R.id.text)).getText().toString();
        // The drafts are read before setupForm and written back after it, so a pending code that
        // setupForm puts into the recipient is replaced by the captured text.
        setupForm();
        EditText text = (EditText)activity.findViewById(R.id.text);
        text.setText(draftText);
        text.setTypeface(activity.futuraBoldFont);
        EditText to = (EditText)activity.findViewById(R.id.to);
        to.setText(draftTo);
        to.setTypeface(activity.futuraBoldFont);
        // Calling this again later leaves the already upper-cased hint unchanged.
        to.setHint(to.getHint().toString().toUpperCase());
        ((CheckBox)activity.findViewById(R.id.invite_to_visit)).setTypeface(activity.futuraFont);
    }

    @Override
    public void onHidden()
    {
        draftTo = ((EditText)activity.findViewById(R.id.to)).getText().toString();
        draftText = ((EditText)activity.findViewById(R.id.text)).getText().toString();
        activity.clientContext.setSendMode(false);
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onRefresh()
    {
    }

    @Override
    public String getUrl()
    {
        return "pmclient://newtopic";
    }
}
