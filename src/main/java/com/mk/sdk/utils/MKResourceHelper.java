/*
 * Finds a resource id by name in the app's own package, using the lower-cased enum name as the
 * type (LAYOUT becomes "layout"). An unknown name gives 0.
 */
package com.mk.sdk.utils;

import android.content.Context;

import java.util.Locale;

public class MKResourceHelper {
    public enum ResourceType {
        LAYOUT, ID
    }

    public static int getResourcesByIdentifier(Context context, ResourceType type, String name) {
        return context.getResources().getIdentifier(name, type.name().toLowerCase(Locale.ROOT), context.getPackageName());
    }
}
