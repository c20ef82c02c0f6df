/*
 * Lays out every item of a BaseAdapter as a child in a vertical column, each followed by a divider
 * inflated from deliver_line, without scrolling or view reuse. setAdapter stores the adapter and
 * builds its views; addAdapter builds another adapter's views after the existing children without
 * storing that adapter. Neither method removes earlier children, so each call appends.
 */
package com.melvono.cook.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.melvono.cook.R;

/**
 * 用LinearLayout代替ListView，逐项添加适配器中的视图并在每项后加分隔线
 */
public class LinearLayoutForListView extends LinearLayout{

    private BaseAdapter adapter;
    private OnItemClickListener onItemClickListener;
    private LayoutInflater mInflater;
    public LinearLayoutForListView(Context context) {
        super(context);
        init(context);
    }

    public LinearLayoutForListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    private void init(Context context){
        setOrientation(VERTICAL);
        mInflater = LayoutInflater.from(context);
    }

    /**
     * A null adapter is ignored, and the current children stay.
     */
    public void setAdapter(BaseAdapter adapter) {
        if (adapter != null) {
            this.adapter = adapter;
            bindView();
        }
    }

    public void addAdapter(BaseAdapter adapter) {
        if (adapter != null){
            for (int i=0;i<adapter.getCount();i++){
                // Each item gets a new view, with no convertView and no parent, so nothing is
                // recycled.
                View v = adapter.getView(i, null, null);
                final int position = i;
                final Object obj = adapter.getItem(i);
                v.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is read at click time, so it may be set after the views are
                        // built; the item object and its position are captured when the view is
                        // built.
                        if (onItemClickListener != null)
                            onItemClickListener.onItemClicked(v, obj,position);
                    }
                });
                View line = mInflater.inflate(R.layout.deliver_line, null);
                addView(v);
                addView(line);
            }
        }
    }



    public void setOnItemClickListener(OnItemClickListener l) {
        onItemClickListener = l;
    }


    /**
     * 填充视图
     */
    private void bindView(){
        if (adapter != null){
            for (int i=0;i<adapter.getCount();i++){
                // Builds views the same way as addAdapter, for the stored adapter.
                View v = adapter.getView(i, null, null);
                final int position = i;
                final Object obj = adapter.getItem(i);
                v.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null)
                            onItemClickListener.onItemClicked(v, obj,position);
                    }
                });
                View line = mInflater.inflate(R.layout.deliver_line,null);
                addView(v);
                addView(line);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClicked(View view, Object obj ,int position);
    }
}
