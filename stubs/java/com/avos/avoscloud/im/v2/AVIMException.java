/*
 * Stand-in for LeanCloud IM's com.avos.avoscloud.im.v2.AVIMException (chat service, can't be
 * had here; see AVIMClient): why a request to the IM server failed.
 */
package com.avos.avoscloud.im.v2;

public class AVIMException extends Exception {

    public AVIMException(String message, Throwable cause) {
        super(message, cause);
    }
}
