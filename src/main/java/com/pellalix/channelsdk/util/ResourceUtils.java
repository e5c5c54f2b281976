/*
 * Resolves a color resource name to its id with Resources.getIdentifier in the calling context's
 * package.
 */
package com.pellalix.channelsdk.util;

import android.content.Context;

/**
 * 按名称查找资源id
 */
public class ResourceUtils {

    /**
     * 应用包内该名称的颜色资源id，找不到时为0
     */
    public static int getColorIdByName(Context context, String name) {
        return context.getResources().getIdentifier(name, "color", context.getPackageName());
    }
}
