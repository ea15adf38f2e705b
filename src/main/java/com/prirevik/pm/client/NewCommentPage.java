/*
 * Shows a new-comment form and turns the shared actions button into a disabled post button while
 * the page is visible. A CommentTextWatcher receives that button together with the text field.
 * onHidden gives the button back its more label, its enabled state and the fade-in animation.
 */
package com.prirevik.pm.client;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

class NewCommentPage implements Refreshable
{
    final MafiaMain activity;

    NewCommentPage(MafiaMain activity)
    {
        this.activity = activity;
    }

    @Override
    public void onShown()
    {
        activity.showSideFrame(R.layout.social_new_comment);
        activity.clientContext.setActionsButtonVisibility(View.VISIBLE);
        
        ((TextView)activity.findViewById(R.id.titlebar)).setText(R.string.new_comment_title);
        
        Button actionButton = (Button)activity.findViewById(R.id.actions_button);
        actionButton.setText(activity.clientContext.getText(R.string.social_new_post));
        // The button starts disabled; the watcher below is handed the button so that typing can
        // change it.
        actionButton.setEnabled(false);
        actionButton.setAnimation(activity.fadeOutAnimation);
        
        EditText text = (EditText)activity.findViewById(R.id.text);
        text.addTextChangedListener(new CommentTextWatcher(this, actionButton));

        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Focus moves to the field before showSoftInput so the keyboard opens for it; ADJUST_PAN
        // above keeps the field in view by panning the window instead of resizing it.
        text.requestFocus();
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(text, 0);
    }

    @Override
    public void onHidden()
    {
        Button actionButton = (Button)activity.findViewById(R.id.actions_button);
        actionButton.setText(activity.clientContext.getText(R.string.more));
        actionButton.setEnabled(true);
        actionButton.setAnimation(activity.fadeInAnimation);
    }

    @Override
    public void onRefresh()
    {
    }

    @Override
    public String getUrl()
    {
        return "pmclient://socialNewComment";
    }

    @Override
    public void onSelected(int position)
    {
    }

    @Override
    public void refresh()
    {
        
    }

}
