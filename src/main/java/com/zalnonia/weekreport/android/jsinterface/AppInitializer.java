/*
 * Its only constructor accepts a Context and neither stores nor uses it.
 */
package com.zalnonia.weekreport.android.jsinterface;

import android.content.Context;

/**
 * 应用启动时的初始化入口，当前不执行任何操作
 */
public final class AppInitializer {
    public AppInitializer(final Context inContext) {
    }

}
