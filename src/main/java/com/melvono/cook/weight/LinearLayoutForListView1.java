/*
 * Lays out every row a BaseAdapter produces as a child of this vertical LinearLayout, each row
 * followed by an inflated divider view. setAdapter clears the children and rebuilds them through
 * bindView, while addAdapter appends another adapter's rows after the existing ones. Each row gets
 * a click listener that passes its view, adapter item and index to the single OnItemClickListener,
 * which is read at click time, so it may be set before or after binding.
 */
package com.melvono.cook.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.melvono.cook.R;

public class LinearLayoutForListView1 extends LinearLayout {
  private BaseAdapter adapter;
  private OnItemClickListener onItemClickListener;
  private LayoutInflater mInflater;


  public LinearLayoutForListView1(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public LinearLayoutForListView1(Context context) {
    super(context);
    init(context);
  }

  /**
   * Vertical orientation stacks rows top to bottom; the inflater is kept for the divider layout
   * each row adds.
   */
  private void init(Context context) {
    this.setOrientation(LinearLayout.VERTICAL);
    mInflater = LayoutInflater.from(context);
  }

  public void setAdapter(BaseAdapter adapter) {
    this.adapter = adapter;
    this.removeAllViews();
    bindView();
  }

  /**
   * Appends rather than replaces: existing children stay and the adapter field is unchanged, so
   * positions reported for these rows start again at 0.
   */
  public void addAdapter(BaseAdapter adapter) {
    if (adapter != null) {
      for (int i=0;i<adapter.getCount();i++) {
        // getView gets no convertView or parent, so each row is newly built and nothing is
        // recycled.
        final View v = adapter.getView(i, null, null);
        final int position=i;
        final Object obj = adapter.getItem(i);
        v.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View v) {
            if (onItemClickListener != null) {
              onItemClickListener.onItemClicked(v, obj, position);
            }
          }
        });
        View line = mInflater.inflate(R.layout.deliver_line,null);
        this.addView(v);
        this.addView(line);
      }
    }
  }

  public interface OnItemClickListener {
    void onItemClicked(View view, Object data, int position);
  }


  public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
    this.onItemClickListener = onItemClickListener;
  }

  /**
   * Rows and dividers are added in adapter order, so child 2*i is row i and child 2*i+1 is its
   * divider; a null adapter leaves the layout empty.
   */
  private void bindView() {
    if (adapter != null) {
      for (int i=0;i<adapter.getCount();i++) {
        final View v = adapter.getView(i, null, null);
        final int position=i;
        final Object obj = adapter.getItem(i);
        v.setOnClickListener(new View.OnClickListener() {
          
          @Override
          public void onClick(View v) {
            if (onItemClickListener != null) {
              onItemClickListener.onItemClicked(v, obj, position);
            }
          }
        });
        View line = mInflater.inflate(R.layout.deliver_line,null);
        this.addView(v);
        this.addView(line);
      }
    }
  }
}
