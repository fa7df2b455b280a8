/*
 * init must run first: it fills the list that onCreate and onTerminate walk, so before init they
 * do nothing, and calling it again replaces the list. Class names come from ClassUtils' scan of
 * the app's dex files, or from a scan of class path folders and jars when that fails or finds
 * nothing. Each name is loaded and kept only if it implements IAppLifecycle and is not an
 * interface. Kept classes are created with their no-argument constructor, and the list is then
 * sorted by priority.
 */
package com.valronia.core;

import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.utils.ClassUtils;
import com.valronia.core.log.Logger;

import java.io.File;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Finds the IAppLifecycle proxies in {@link #PROXY_PACKAGE} (in the APK's dex files, or on the
 * class path when there are none), orders them by priority, highest first, and forwards the
 * application's onCreate and onTerminate to each.
 */
public class AppLifecycleManager {

    private static final String TAG = "AppLifecycleManager";
    public static final String PROXY_PACKAGE = "com.valronia.lifecycle.proxy";

    private static final AppLifecycleManager INSTANCE = new AppLifecycleManager();

    private final List<IAppLifecycle> lifecycles = new ArrayList<>();
    private Application application;

    public static AppLifecycleManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
        lifecycles.clear();
        for (String name : findClassNames(application)) {
            try {
                Class<?> cls = Class.forName(name);
                if (IAppLifecycle.class.isAssignableFrom(cls) && !cls.isInterface()) {
                    lifecycles.add((IAppLifecycle) cls.newInstance());
                }
            } catch (Throwable e) {
                Logger.errorWithCause(TAG, "can't create " + name, e);
            }
        }
        Collections.sort(lifecycles, new Comparator<IAppLifecycle>() {
            @Override
            public int compare(IAppLifecycle a, IAppLifecycle b) {
                // Putting b before a sorts highest first: priorities 0, 10, 5 become 10, 5, 0. The
                // names come from a TreeSet, so they arrive in name order, and the stable sort
                // keeps that order among equal priorities.
                return Integer.compare(b.getPriority(), a.getPriority());
            }
        });
    }

    public void onCreate(Context context) {
        for (IAppLifecycle lifecycle : lifecycles) {
            // An exception from one lifecycle stops the loop, so the later ones are not called.
            lifecycle.onCreate(context);
        }
    }

    public void onTerminate() {
        for (IAppLifecycle lifecycle : lifecycles) {
            lifecycle.onTerminate();
        }
    }

    private static Set<String> findClassNames(Application application) {
        Set<String> names = new TreeSet<>();
        try {
            names.addAll(ClassUtils.getFileNameByPackageName(application, PROXY_PACKAGE));
        } catch (Throwable e) {
            Logger.info(TAG, "no dex scan: " + e);
        }
        if (names.isEmpty()) {
            names.addAll(findOnClassPath());
        }
        return names;
    }

    /**
     * Classes of the proxy package in the folders and jars of the class path.
     */
    private static Set<String> findOnClassPath() {
        Set<String> names = new TreeSet<>();
        String path = PROXY_PACKAGE.replace('.', '/');
        try {
            Enumeration<URL> urls = AppLifecycleManager.class.getClassLoader().getResources(path);
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                if ("file".equals(url.getProtocol())) {
                    File[] files = new File(url.toURI()).listFiles();
                    if (files == null) {
                        continue;
                    }
                    for (File file : files) {
                        addClassName(names, path + "/" + file.getName());
                    }
                } else if ("jar".equals(url.getProtocol())) {
                    JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                    Enumeration<JarEntry> entries = jar.entries();
                    while (entries.hasMoreElements()) {
                        String entry = entries.nextElement().getName();
                        // Keeps only entries directly in the package folder.
                        // com/valronia/lifecycle/proxy/A.class passes;
                        // com/valronia/lifecycle/proxy/sub/B.class has another slash after the
                        // prefix and is dropped.
                        if (entry.startsWith(path + "/") && entry.indexOf('/', path.length() + 1) < 0) {
                            addClassName(names, entry);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.errorWithCause(TAG, "class path scan failed", e);
        }
        return names;
    }

    private static void addClassName(Set<String> names, String entry) {
        if (entry.endsWith(".class")) {
            // Drops the six characters of ".class" and turns slashes into dots:
            // com/valronia/lifecycle/proxy/A.class gives com.valronia.lifecycle.proxy.A. Entries
            // that do not end in .class are ignored.
            names.add(entry.substring(0, entry.length() - 6).replace('/', '.'));
        }
    }
}
