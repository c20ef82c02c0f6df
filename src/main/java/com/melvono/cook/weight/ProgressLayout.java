/*
 * A ProgressDialog whose show first closes a visible instance and then reopens it, logging any
 * exception from showing instead of throwing it.
 */
package com.melvono.cook.weight;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

public class ProgressLayout extends ProgressDialog {

  public ProgressLayout(Context context, int theme) {
    super(context, theme);
  }
  public ProgressLayout(Context context) {
    super(context);
  }

  @Override
  public void show() {
    if(isShowing()){
      dismiss();
    }
    try{
      super.show();
    }catch (Exception e){
      // Not rethrown, so a failed show reaches the caller only as a log entry under the tag
      // "test".
      Log.e("test", "show:",e );
    }

  }
}
