/*
 * Holds one dish line of an order, with id, name, count and prices, plus comment inputs whose text
 * getComment resolves through fallbacks.
 */
package com.melvono.cook.network.entity;

import android.widget.EditText;

import com.melvono.cook.util.CommonUtil;

import java.io.Serializable;

/**
 * 饭详情清单
 *
 */
public class RiceDetailEntity implements Serializable {

    private static final long serialVersionUID = 6847934247406591201L;
    public int dishId; // 菜品Id
    /**
     * getComment never reads this field; its default phrase only matches getComment's last
     * fallback.
     */
    public String comment = "珍馐美味、回味无穷"; // 备注
    public String dishName; // 菜品名称
    public int count; // 数量
    public int dishPrice; // 菜品单价
    public int totalPrice; // 小计金额

    //==============================评论相关
    public EditText commentEditText;

    public String commentHint;

    public int commentValue;

    /**
     * Returns the edit text's content, else commentHint, else the default phrase, each tested with
     * CommonUtil.isNull, so blank text or "null" falls through.
     */
    public String getComment() {
        String dish_notes;
        if (!CommonUtil.isNull(commentEditText.getText().toString())) {
            dish_notes = commentEditText.getText().toString();
        } else {
            if (!CommonUtil.isNull(commentHint)) {
                dish_notes = commentHint;
            } else {
                dish_notes = "珍馐美味、回味无穷";
            }
        }
        return dish_notes;
    }
}
