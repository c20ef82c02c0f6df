package com.melvono.cook.weight.listview;

import android.graphics.Canvas;

/**
 * 剥离出足部的接口，方便定余地的刷新足部。
 * <p/>
 * 添加方法draw，意思是现在每次会重绘底部，经由父级控件调用
 */
public interface Footable {

    /**
     * 取得底部高度
     *
     * @return 当前底部拉升的高度
     */
    public int getHeight();

    /**
     * 绘制底部
     *
     * @param canvas 当前应该重绘的画布
     * @param left   VIEW左边的位置
     * @param right  VIEW右边的位置
     * @param bottom VIEW底部的位置
     * @param top    VIEW顶部的位置（此位置也就是当前上拉的位置）
     * @return 返回是否要渲染出来, true则渲染
     */
    boolean draw(Canvas canvas, int left, int right, int bottom, int top);

}
