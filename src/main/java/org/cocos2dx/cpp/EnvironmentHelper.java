/*
 * Declares a single native boolean query, isProd, whose result comes from native code.
 */
package org.cocos2dx.cpp;

public class EnvironmentHelper {

    public static native boolean isProd();
}
