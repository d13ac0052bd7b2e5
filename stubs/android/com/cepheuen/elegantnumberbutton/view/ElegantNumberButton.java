/*
 * Stand-in for the ElegantNumberButton library view (com.cepheuen.elegantnumberbutton), which no
 * registry reachable here serves. It keeps only what the app uses: a number between a minus and a
 * plus button, starting at 1 and never below it, read with getNumber().
 */
package com.cepheuen.elegantnumberbutton.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ElegantNumberButton extends LinearLayout {

    private int number = 1;
    private final TextView numberText;

    public ElegantNumberButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        numberText = new TextView(context);
        numberText.setPadding(24, 0, 24, 0);
        addView(stepButton(context, "-", -1));
        addView(numberText);
        addView(stepButton(context, "+", 1));
        numberText.setText(String.valueOf(number));
    }

    private Button stepButton(Context context, String label, final int step) {
        Button button = new Button(context);
        button.setText(label);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                number = Math.max(1, number + step);
                numberText.setText(String.valueOf(number));
            }
        });
        return button;
    }

    public String getNumber() {
        return String.valueOf(number);
    }
}
