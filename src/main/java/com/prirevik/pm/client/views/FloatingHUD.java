/*
 * HUD variant that drops its inherited children, inflates the floating layout and rebinds the
 * inherited fields to its views; setCash shows the balance with digit grouping and a unit read
 * from resources.
 */
package com.prirevik.pm.client.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;

import com.prirevik.pm.client.R;

import java.text.DecimalFormat;

public class FloatingHUD extends HUD {

    private String currencyUnit = "cash";
    private FormattedTextView cashView;
    
    public FloatingHUD(Context context, AttributeSet attrs) {
        super(context, attrs);        
        
        // Clears any children the HUD constructor added, so only the inflated layout remains.
        this.removeAllViews();
        LayoutInflater.from(context).inflate(R.layout.floating_hud, this, true);        

        heatBar = (HUDBarView)findViewById(R.id.heat);
        experienceBar =(HUDBarView) findViewById(R.id.experience);
        healthBar =(HUDBarView) findViewById(R.id.health);
        cashView = (FormattedTextView) findViewById(R.id.cash);
        timerView = (HUDTimerView) findViewById(R.id.timer_view);
        secondaryMenuButton = (HUDMenuButton) findViewById(R.id.main_button);
        portraitView = (ImageView) findViewById(R.id.character_view);
        // No main menu button is bound from this layout; the field is null.
        mainMenuButton = null;
        rightButton = (Button) findViewById(R.id.right_button);
        leftButton = (Button) findViewById(R.id.left_button);

        currencyUnit = context.getResources().getString(R.string.cash_unit);
    }
    
    private String formatCash(int balance) {
        // Groups digits in threes, so 1234567 becomes 1,234,567 followed by the unit, with
        // separators taken from the default locale.
        DecimalFormat format = new DecimalFormat("###,###,###,###");
        return format.format(balance) + " " + currencyUnit;
    }
       
    @Override
    public void setCash(int cash) {
        cashView.setText(formatCash(cash));
    }

}
