/*
 * Stand-in for the Facebook SDK (3.x API)'s session states (Facebook's service is not rebuilt
 * here).
 */
package com.facebook;

public enum SessionState {
    CREATED, OPENED, CLOSED_LOGIN_FAILED, CLOSED;

    public boolean isOpened() {
        return this == OPENED;
    }
}
