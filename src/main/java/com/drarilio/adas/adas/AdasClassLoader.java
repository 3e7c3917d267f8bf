/*
 * Thin DexClassLoader subclass that adds no behavior of its own.
 */
package com.drarilio.adas.adas;

import dalvik.system.DexClassLoader;

/**
 * 加载引擎
 */
public class AdasClassLoader extends DexClassLoader{

    public AdasClassLoader(String dexPath, String optimizedDirectory,
                           String libraryPath, ClassLoader parent) {
        // Arguments pass through unchanged, and the parent is asked for classes first.
        super(dexPath, optimizedDirectory, libraryPath, parent);
    }

}
