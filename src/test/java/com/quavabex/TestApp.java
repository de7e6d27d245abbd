package com.quavabex;

import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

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
 * dropped), the permissions the manifest asks for granted at install (the app targets SDK 23 and asks for none at
 * run time), and a device with an IMEI.
 */
public class TestApp extends AwApp {

    private static List<String> appClasses;

    @Override
    public void onCreate() {
        newProcess();
        try {
            shadowOf(this).grantPermissions(getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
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
            try (Stream<Path> files = Stream.concat(Files.walk(root.resolve("com/quavabex")), Files.walk(root.resolve("com/pushwoosh")))) {
                appClasses = files.map(p -> root.relativize(p).toString())
                        .filter(p -> p.endsWith(".class"))
                        .map(p -> p.substring(0, p.length() - 6).replace(File.separatorChar, '.'))
                        .collect(Collectors.toList());
            }
        }
        return appClasses;
    }
}
