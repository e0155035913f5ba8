/*
 * Holds an area as an int id, a name and a telephoneCode kept as text. It is Serializable and
 * declares no serialVersionUID, so the runtime derives that id from the class shape, and changing
 * the fields changes it.
 */
package com.videogo.restful.bean.resp;

import java.io.Serializable;

public class AreaItem implements Serializable {
    private int id;
    private String name;
    private String telephoneCode;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTelephoneCode() {
        return telephoneCode;
    }

    public void setTelephoneCode(String telephoneCode) {
        this.telephoneCode = telephoneCode;
    }
}
