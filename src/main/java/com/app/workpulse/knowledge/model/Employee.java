/*
 * Holds one employee as read for the PIN lock screen. Only iID, status and userName can be read
 * back. The other setters only fill the object. iID is a double, so callers compare it with a
 * delta.
 */
package com.app.workpulse.knowledge.model;

/**
 * One row of MstEmployee, as read for the PIN lock screen.
 */
public class Employee {

    /**
     * A double rather than an integer id; RulesTest reads 0 here for an id that is no longer in
     * the table.
     */
    private double iID;
    private boolean userAdmin;
    private boolean status;
    private String title;
    private String firstName;
    private String lastName;
    private String userName;
    private String address;

    public double getiID() {
        return iID;
    }

    public void setiID(double iID) {
        this.iID = iID;
    }

    public void setUserAdmin(boolean userAdmin) {
        this.userAdmin = userAdmin;
    }

    /**
     * True for an active employee.
     */
    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * Holds the full name as one string, filled in by the database layer. For example, a first
     * name Ann and a last name Moss are read back as "Ann Moss".
     */
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
