package com.melvono.cook.weight.listview;

import android.content.Context;
import android.graphics.Canvas;

/**
 * 剥离出头部的接口，方便定余地的刷新头部。
 * <p/>
 * 添加方法draw，意思是现在每次会重绘头部，经由父级控件调用
 */
public interface Headable {
    /**
     * 下拉
     */
    public static final int STATE_PULL = 4;

    /**
     * 松手
     */
    public static final int STATE_RELEASE = 5;

    /**
     * 无所事事
     */
    public static final int STATE_REST = 0;

    /**
     * 加载中
     */
    public static final int STATE_LOADING = 1;

    /**
     * 加载成功完成时调用。
     */
    public static final int STATE_SUCCESS = 2;

    /**
     * 加载失败时调用。
     */
    public static final int STATE_FAIL = 3;

    /**
     * 修改头部的状态
     *
     * @param status 状态参数
     * @param msg    信息（可能为空）
     */
    public void stateChange(int status, String msg);

    /**
     * 取得当前的状态
     *
     * @return 状态参数
     */
    public int getState();

    /**
     * 取得头部的高度
     *
     * @return 高度
     */
    public int getHeight();

    /**
     * 绘制头部
     *
     * @param canvas 当前应该重绘的画布
     * @param left   VIEW左边的位置
     * @param right  VIEW右边的位置
     * @param bottom VIEW底部的位置
     * @param top    VIEW顶部的位置（此位置也就是当前下拉的位置）
     * @return 返回是否要渲染出来, true则渲染
     */
    boolean draw(Canvas canvas, int left, int right, int bottom, int top);

    /**
     * 此方法只是一个备选方案，在用户不实现此方法的时候调用
     *
     * @param context 上下文
     * @param status  当前状态
     */
    public void toastResultInOtherWay(Context context, int status);
}
