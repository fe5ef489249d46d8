package com.galderia.tracker.datatypes;

/**
 * One receiver of an alert's push channel: the user's code, name, surname and login.
 */
public class AlertUserItem {
    private final String code;
    private final String name;
    private final String surname;
    private final String login;

    public AlertUserItem(String code, String name, String surname, String login) {
        this.code = code;
        this.name = name;
        this.surname = surname;
        this.login = login;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getSurname() {
        return surname;
    }
}
