/*
 * Wraps a login reply: a numeric code and a User result, with one check on whether login
 * succeeded.
 */
package com.melvono.cook.domain;

import java.io.Serializable;

public class LoginResponse implements Serializable {

    private static final long serialVersionUID = -6610673963732435L;
    public int code;
    public User result;

    /**
     * 登录是否成功
     */
    public boolean isLoginSuccess() {
        // Success depends only on result being present with a nonzero userId. The code field is
        // not consulted, so a reply with userId 42 counts as success whatever its code.
        return result != null && result.userId != 0;
    }

}
