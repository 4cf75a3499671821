/*
 * Click handler for a label button that toggles whether its text is added to or removed from a
 * remarks field, with subclasses doing the actual edit through addeditText and removeedtext.
 * istouch holds the selected state of each handler. RemarksActivity.editTextLength plus the label
 * length is checked against a 12-character cap, e.g. 10 characters used plus a 3-character label
 * gives 13, which takes the first branch.
 */
package com.util.inter;

import android.content.res.Resources;
import android.view.View;
import android.widget.Button;

import cn.com.JalleRio.R;

import com.welrilor.ui.RemarksActivity;

public abstract class Remaksinterface implements View.OnClickListener {
    int[] stringscolors = {R.color.gray, R.color.gray};
    String info;
    boolean istouch;
    Resources resources;

    public Remaksinterface(Resources resources, String info) {
        this.resources = resources;
        this.info = info;
    }

    @Override
    public void onClick(View view) {

        Button bt = (Button) view;
        // The label is reset from info before measuring, so the length checked is always that of
        // info.
        bt.setText(info);
        int editTextLength = bt.getText().toString().length();
        // Past 12 characters a label not yet added is still offered to addeditText, but istouch
        // is not flipped; an added one is removed below as usual.
        if (!istouch && RemarksActivity.editTextLength + editTextLength > 12) {

            bt.setTextColor(getResources().getColor(stringscolors[0]));
            addeditText(info);
        }
        else {
            if (istouch) {
                removeedtext(info);
                bt.setTextColor(getResources().getColor(stringscolors[0]));
            } else {
                addeditText(info);
                bt.setTextColor(getResources().getColor(stringscolors[1]));

            }
            istouch = !istouch;
        }
    }

    private Resources getResources() {
        return resources;
    }

    public abstract void addeditText(String text);

    public abstract void removeedtext(String text);

}
