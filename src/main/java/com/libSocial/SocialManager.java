/*
 * Singleton lookup of sign-in agents by integer type; getAgent gives null for any type with no
 * agent.
 */
package com.libSocial;

import android.util.SparseArray;

public class SocialManager {
    private static final SocialManager sInstance = new SocialManager();

    // 本应用不带登录模块，没有登录代理注册在此
    private final SparseArray<BaseSocialAgent> mAgents = new SparseArray<>();

    public static SocialManager getInstance() {
        return sInstance;
    }

    public BaseSocialAgent getAgent(int type) {
        return mAgents.get(type);
    }
}
