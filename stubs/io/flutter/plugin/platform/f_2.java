// Stand-in for Flutter's engine cache: engines kept under an id.
package io.flutter.plugin.platform;

import engine.AppEngine;

import java.util.HashMap;
import java.util.Map;

public final class f_2 {
    private static final f_2 INSTANCE = new f_2();
    public final Map<String, AppEngine> a = new HashMap<>();

    public static f_2 a() {
        return INSTANCE;
    }
}
