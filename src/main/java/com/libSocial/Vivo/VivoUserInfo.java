/*
 * Read-only holder for a sign-in result: a return code and an account id.
 */
package com.libSocial.Vivo;

public class VivoUserInfo {
    private int retCode;
    private String accountId;

    public int getRetCode() {
        return retCode;
    }

    public String getAccountId() {
        return accountId;
    }
}
