/*
 * Carries one saved sign-in: the user id, password and access id that a login needs, plus the
 * first and last name shown for it. Every field is a plain string with a getter and setter, and
 * nothing is checked or copied.
 */
package com.app.workpulse.knowledge.model;

/**
 * One stored credential of the Credential_table, listed on the stored users screen.
 */
public class LoggedUser {

    private String userId;
    private String password;
    private String accessId;
    private String firstName;
    private String lastName;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAccessId() {
        return accessId;
    }

    public void setAccessId(String accessId) {
        this.accessId = accessId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }
}
