/*
 * Base for a sign-in agent whose one duty is to return its user info.
 */
package com.libSocial;

public abstract class BaseSocialAgent {
    public abstract Object getUserInfo();
}
