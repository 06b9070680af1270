package com.jallenix.cloudmaster.model.base;

/**
 * The server's reply envelope: state 1 is success, error the message otherwise. Subclasses add
 * their typed msg.
 */
public class BaseModel {

    protected String error;
    protected int state;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
