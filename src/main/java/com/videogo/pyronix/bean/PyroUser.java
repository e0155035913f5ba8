/*
 * Gson-mapped user record with a domain and a user name under keys "D" and "U"; clone returns a
 * copy holding the same two strings, or null if cloning fails.
 */
package com.videogo.pyronix.bean;

import com.google.gson.annotations.SerializedName;

public class PyroUser implements Cloneable {
    @SerializedName("D")
    private String domain;
    @SerializedName("U")
    private String userName;

    @Override
    protected Object clone() throws CloneNotSupportedException {
        PyroUser pyroUser;
        try {
            pyroUser = (PyroUser) super.clone();
            pyroUser.userName = this.userName;
            pyroUser.domain = this.domain;
        } catch (Exception e) {
            pyroUser = null;
        }
        return pyroUser;
    }
}
