package com.quavabex;

import android.Manifest;

import com.quavabex.base.AwApp;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app as a device starts it: a new process (the app's and the push SDK's static state from an earlier test
 * dropped), with the normal permissions the manifest asks for granted at install.
 */
public class TestApp extends AwApp {

    private static List<String> appClasses;

    @Override
    public void onCreate() {
        newProcess();
        shadowOf(this).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.INTERNET,
                Manifest.permission.WAKE_LOCK, Manifest.permission.VIBRATE, Manifest.permission.RECEIVE_BOOT_COMPLETED);
        super.onCreate();
    }

    /** Drops every static reference the app's classes hold to an Android or app object. */
    private void newProcess() {
        try {
            Method destroy = Class.forName("com.parse.Parse").getDeclaredMethod("destroy");
            destroy.setAccessible(true);
            destroy.invoke(null);
            for (String name : appClasses()) {
                for (Field f : Class.forName(name, false, getClassLoader()).getDeclaredFields()) {
                    int m = f.getModifiers();
                    String type = f.getType().getName();
                    if (Modifier.isStatic(m) && !Modifier.isFinal(m) && !f.getType().isPrimitive()
                            && !f.getType().isEnum() && !f.getType().isArray() && !type.startsWith("java.")) {
                        f.setAccessible(true);
                        f.set(null, null);
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<String> appClasses() throws Exception {
        if (appClasses == null) {
            String awApp = "com/quavabex/base/AwApp.class";
            String url = ClassLoader.getSystemResource(awApp).getPath();
            Path root = Paths.get(url.substring(0, url.length() - awApp.length()));
            try (Stream<Path> files = Files.walk(root.resolve("com/quavabex"))) {
                appClasses = files.map(p -> root.relativize(p).toString())
                        .filter(p -> p.endsWith(".class"))
                        .map(p -> p.substring(0, p.length() - 6).replace(File.separatorChar, '.'))
                        .collect(Collectors.toList());
            }
        }
        return appClasses;
    }
}
