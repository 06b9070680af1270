package com.jallenix.cloudmaster.model.login;

/**
 * The signed-in account: its token, its id and its phone number.
 */
public class PasswordLoginResult {

    private String token;
    private String id_v2;
    private String phone;

    public String getToken() {
        return token;
    }

    public String getId_v2() {
        return id_v2;
    }

    public String getPhone() {
        return phone;
    }
}
