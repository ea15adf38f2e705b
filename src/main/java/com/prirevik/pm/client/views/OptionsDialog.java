/*
 * A translucent dialog at the bottom of the screen that lists choices as buttons under a title.
 * One constructor takes ActionMessage options and uses their actionData as labels; when
 * selectable, it uses their flag to pick a listener. The other constructor takes plain labels.
 * setStyle picks a portrait or landscape layout and turns each label marked "[JOB]" into a job row
 * with cost, reward and a divider. Every other label becomes a styled button. Each tap listener
 * gets this dialog and the label's index, which matches its position in labels and options.
 */
package com.prirevik.pm.client.views;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prirevik.pm.client.R;
import com.prirevik.pm.client.messages.ActionMessage;
import com.prirevik.pm.client.ui.ChoiceListener;
import com.prirevik.pm.client.ui.DialogHelper;
import com.prirevik.pm.client.ui.MarkupUtil;

import java.util.List;

public class OptionsDialog extends Dialog implements CustomStyledDialog {
    final ChoiceListener listener;
    private String title;
    private CharSequence[] labels;
    final DialogHelper theme;
    private boolean cancelOnOutside;
    private LayoutInflater inflater;
    private List options;
    private boolean selectable = false;

    public OptionsDialog(final Context parent, final DialogHelper theme, final String title, final List options, final ChoiceListener listener, final boolean cancellable, boolean selectable) {
        super(parent, android.R.style.Theme_Translucent_NoTitleBar);

        this.listener = listener;
        this.title = title;
        this.options = options;
        this.theme = theme;
        this.selectable = selectable;

        // labels runs parallel to options, so index i in setStyle points at the same
        // ActionMessage.
        this.labels = new CharSequence[options.size()];
        int i = 0;
        for (Object o: options) {
            ActionMessage m = (ActionMessage) o;
            labels[i++] = m.actionData;
        }

        cancelOnOutside = cancellable;

        inflater = LayoutInflater.from(getContext());
        setStyle(parent.getResources().getConfiguration().orientation);
    }

    /**
     * @param parent The context
     * @param theme Supplies the drawables and the display density
     * @param title The title the dialogue will display (can contain markup)
     * @param labels The labels of the options that will be displayed
     * @param listener The listener on button clicks
     * @param cancellable Whether the user can cancel the event
     */
    public OptionsDialog(final Context parent, final DialogHelper theme, final String title, final CharSequence[] labels, final ChoiceListener listener, final boolean cancellable) {
        super(parent, android.R.style.Theme_Translucent_NoTitleBar);

        this.listener = listener;
        this.title = title;
        this.labels = labels;
        this.theme = theme;
        // options stays null and selectable stays false here, so setStyle never reads options for
        // these labels.
        cancelOnOutside = cancellable;

        inflater = LayoutInflater.from(getContext());
        setStyle(parent.getResources().getConfiguration().orientation);
    }

    @Override
    public void setStyle(final int rotation) {
        final View root;

        // rotation is a Configuration orientation value; anything other than landscape gets the
        // portrait layout.
        switch(rotation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                root = inflater.inflate(R.layout.vertical_button_list_landscape, null);
                
                break;

            default:
                root = inflater.inflate(R.layout.vertical_button_list, null);
                
                break;
        }

        ((FormattedTextView)root.findViewById(R.id.title_text)).setText(MarkupUtil.stripMarkup(title));

        final LinearLayout buttonList = (LinearLayout)root.findViewById(R.id.button_list);

        int index = 0;
        // index counts every label, job or not, so listener indices line up with label positions.
        for (final CharSequence label : labels) {
            if (label.toString().startsWith("[JOB]")) {
                //We were handed a job label
                final View jobLayout = inflater.inflate(R.layout.job_info, null);

                final FormattedTextView job = (FormattedTextView)jobLayout.findViewById(R.id.job_button);
                final FormattedTextView cost = (FormattedTextView)jobLayout.findViewById(R.id.job_cost);
                final FormattedTextView reward = (FormattedTextView)jobLayout.findViewById(R.id.job_reward);

                // A job label needs at least three lines: name, cost and reward. The -1 limit
                // keeps empty lines, so "[JOB]Haul\n\n50" splits into "[JOB]Haul", "" and "50".
                final String[] pieces = label.toString().split("\\n", -1);
                job.setFormattedText(pieces[0].replaceAll("\\[JOB\\]", ""));
                //Catch a job with no cost
                if (pieces[1].length() != 0) {
                    cost.setText(pieces[1]);
                    reward.setText(pieces[2]);
                } else {
                    // The third line goes into the cost view and the reward view is removed from
                    // the layout; for the example above, the cost view shows 50.
                    cost.setText(pieces[2]);
                    reward.setVisibility(View.GONE);
                }

                //Set the actual button that we care about
                job.setOnClickListener(new OptionsChoiceTapListener(this, index));

                final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // This 10 is in pixels, while the divider's margin and width below are scaled by
                // density.
                params.setMargins(0, 0, 0, 10);
                params.gravity = Gravity.CENTER_HORIZONTAL;
                // Each job is inserted at the top with its divider right after it, so each later
                // job lands above earlier ones and all jobs sit above the buttons appended here:
                // jobs A then B end up as B, divider, A, divider.
                buttonList.addView(jobLayout, 0, params);

                //Add a divider below the button
                final ImageView divider = new ImageView(getContext());

                divider.setBackgroundDrawable(theme.getDrawable(R.drawable.action_window_jobs_divider));

                final LinearLayout.LayoutParams divParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                final float density = theme.getDensity();
                divParam.setMargins(0, 0, 0, (int)(10 * density));
                divParam.gravity = Gravity.CENTER_HORIZONTAL;
                // Setting both the minimum and maximum to 308 dp fixes the divider width; at
                // density 1.5 that is 462 px.
                divider.setMaxWidth((int)(308 * density));
                divider.setMinimumWidth((int)(308 * density));
                buttonList.addView(divider, 1, divParam);
            } else {
                final FormattedTextButton button;
                button = new FormattedTextButton(getContext());
                button.setBackgroundDrawable(theme.getDrawable(R.drawable.action_window_button));
                button.setGravity(Gravity.LEFT);
                button.setShadowLayer(1.0f, 0.0f, 1.0f, 0xFF000000);
                button.setTextColor(0xFFFFFFFF);
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                // 268 is in pixels, not scaled by density.
                button.setMaxWidth(268);
                button.setFormattedText(label.toString());

                final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, 10);
                buttonList.addView(button, params);

                // With selectable set, flagged actions show the button's icon and get the select
                // listener; the rest get a listener that is given only the dialog, not an index.
                if (selectable) {
                    ActionMessage action = (ActionMessage) options.get(index);
                    if (action.flag) {
                        button.setIconEnabled(true);
                        button.setOnClickListener(new OptionsChoiceSelectListener(this, index));
                    } else {
                        button.setOnClickListener(new OptionsDisabledFeatureListener(this));
                    }
                } else {
                    button.setOnClickListener(new OptionsChoiceClickListener(this, index));
                }
            }

            index++;
        }

        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);

        setCanceledOnTouchOutside(cancelOnOutside);

        setContentView(root);
    }
}
