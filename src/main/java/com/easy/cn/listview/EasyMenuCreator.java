/*
 * Single-method callback interface; implementors receive an EasyMenu through create.
 */
package com.easy.cn.listview;

public interface EasyMenuCreator {
    void create(EasyMenu menu);
}
