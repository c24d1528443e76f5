/*
 * Four setup hooks that BaseActivity.onCreate calls in declaration order, with title and button
 * binding between initComponent and initData.
 */
package com.synero.strongim.common;

import android.os.Bundle;

    public interface BaseInitial {

        /**
         * 组件之前的基本配置
         */
        void onBeforeInit(Bundle savedInstanceState);

        /**
         * 初始化组件
         */
        void initComponent();

        /**
         * 值的初始化
         */
        void initData();

        /**
         * 组件之后的基本配置
         */
        void onAfterInit(Bundle savedInstanceState);

    }
