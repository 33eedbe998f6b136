/*
 * Login request body: the action "login" plus user name and password inside params, which field
 * initialization creates before the constructor fills it.
 */
package com.example.duola.jsonbean;

public class LoginRequest {
    public class Params {
        public String userName;
        public String password;
    }

    public LoginRequest(String un, String pwd) {
        params.userName = un;
        params.password = pwd;
    }
    public Params params = new Params();
    public String action = "login";


}
