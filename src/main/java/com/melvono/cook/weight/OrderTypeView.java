/*
 * A tab-like view that inflates view_order_type into itself, with a label, a lock icon and an
 * arrow; setSelect, setLock and setText change its styling, lock visibility and label.
 */
package com.melvono.cook.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvono.cook.R;

public class OrderTypeView extends LinearLayout {

    private ImageView lock, arrow;
    private TextView text;

    public OrderTypeView(Context context) {
        super(context);
        initView(context);
    }

    public OrderTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public OrderTypeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context mContext) {
        // attachToRoot true makes this the parent, so the lookups below search the inflated
        // children.
        LayoutInflater.from(mContext).inflate(R.layout.view_order_type, this, true);
        lock = (ImageView)findViewById(R.id.lock);
        text = (TextView)findViewById(R.id.text);
        arrow = (ImageView)findViewById(R.id.arrow);
    }

    /**
     * Selected shows white text on green with the arrow; unselected uses the tab text color on
     * light grey and hides the arrow. INVISIBLE keeps the arrow's space, so the label does not
     * shift between states.
     */
    public void setSelect(boolean select){
        if(select){
            text.setTextColor(getResources().getColor(R.color.white));
            text.setBackgroundColor(getResources().getColor(R.color.green));
            arrow.setVisibility(View.VISIBLE);
        }else{
            text.setTextColor(getResources().getColor(R.color.tab_text_color));
            text.setBackgroundColor(getResources().getColor(R.color.grey_e6e6e6));
            arrow.setVisibility(View.INVISIBLE);
        }
    }

    public void setLock(boolean isLock){
        // INVISIBLE rather than GONE keeps the layout size the same whether locked or not.
        lock.setVisibility(isLock ? View.VISIBLE : View.INVISIBLE);
    }

    public void setText(String txt){
        text.setText(txt);
    }
}
