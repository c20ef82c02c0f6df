/*
 * Runs a Runnable on the main thread, directly when the caller is already on it with no delay,
 * otherwise by posting to a Handler on the main looper; the result is the post result, or true
 * when run inline.
 */
package com.melvono.cook.weight;

import android.os.Handler;
import android.os.Looper;

public class MyPost {
  // 已在主线程时直接执行
  public static boolean post(Runnable r){
    if (Looper.myLooper() == Looper.getMainLooper()) {
      r.run();
      return true;
    }
    Handler h = new Handler(Looper.getMainLooper());
    return h.post(r);
  }
  // 无延迟且已在主线程时直接执行，否则按延迟执行
  public static boolean postDelayed(Runnable r,long timeDelay){
    if (timeDelay <= 0 && Looper.myLooper() == Looper.getMainLooper()) {
      r.run();
      return true;
    }
    Handler h = new Handler(Looper.getMainLooper());
    return h.postDelayed(r,timeDelay);
  }


}
