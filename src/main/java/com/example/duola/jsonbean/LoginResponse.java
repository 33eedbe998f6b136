/*
 * Login reply carrying a session id, the user record and an SSO URL.
 */
package com.example.duola.jsonbean;

import com.example.duola.bean.User;

public class LoginResponse {
    public String sessionId;
    public User user;
    public String ssoUrl;
}
