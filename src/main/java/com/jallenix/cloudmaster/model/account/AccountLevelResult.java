package com.jallenix.cloudmaster.model.account;

import java.io.Serializable;

/**
 * A master's level: its title.
 */
public class AccountLevelResult implements Serializable {

    private String title;

    public String getTitle() {
        return title;
    }
}
