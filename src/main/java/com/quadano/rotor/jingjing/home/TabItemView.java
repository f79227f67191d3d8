/*
 * A tab button that inflates the hometab_tabitem layout into itself and forwards icon, title and
 * text-color changes to the inflated image and text views. HomeTabActivity marks it selected
 * through the inherited setSelected, which ViewGroup passes on to these children.
 */
package com.quadano.rotor.jingjing.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadano.rotor.jingjing.R;

public class TabItemView extends LinearLayout {
    private Context context;
    private ImageView iconView;
    private TextView titleView;

    public TabItemView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public TabItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * Inflating with this as root attaches the layout's views to this LinearLayout, so
     * findViewById can then find titleTv and iconIv inside it.
     */
    private void initViews() {
        ((LayoutInflater) this.context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.hometab_tabitem, this);
        this.titleView = ((TextView) findViewById(R.id.titleTv));
        this.iconView = ((ImageView) findViewById(R.id.iconIv));
    }

    public void setIcon(int resId) {
        this.iconView.setImageResource(resId);
    }

    public void setTextColor(int color) {
        this.titleView.setTextColor(color);
    }

    /**
     * Takes a string resource id. The String overload sets literal text.
     */
    public void setTitle(int resId) {
        this.titleView.setText(resId);
    }

    public void setTitle(String title) {
        this.titleView.setText(title);
    }
}
