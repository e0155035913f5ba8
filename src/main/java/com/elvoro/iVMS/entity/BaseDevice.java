/*
 * Abstract base that holds the identity and login fields shared by device kinds, with plain
 * accessors. Subclasses set type and add their own connection data.
 */
package com.elvoro.iVMS.entity;

public abstract class BaseDevice
{
    protected String userName;
    protected long deviceId;
    protected boolean enabled;
    protected String name;
    protected String password;
    protected String serialNumber;
    /**
     * Kind code, 0 by default; EZVIZDevice sets it to 1 in its constructor.
     */
    public int type;

    /**
     * Starts with id 0 and empty name, serial and user name, unlike the three-argument
     * constructor, which leaves serialNumber null.
     */
    public BaseDevice()
    {
        this.deviceId = 0L;
        this.name = "";
        this.serialNumber = "";
        this.type = 0;
        this.userName = "";
        this.password = null;
        this.enabled = false;
    }

    /**
     * deviceId starts at -1 until setDeviceId assigns one, and enabled keeps the Java default of
     * false.
     */
    public BaseDevice(String name, String userName, String password)
    {
        this.name = name;
        this.serialNumber = null;
        this.deviceId = -1L;
        this.type = 0;
        this.userName = userName;
        this.password = password;
    }

    public final String getName()
    {
        return this.name;
    }

    public final void setName(String name)
    {
        this.name = name;
    }

    public String getSerialNumber()
    {
        return this.serialNumber;
    }

    public void setSerialNumber(String serialNumber)
    {
        this.serialNumber = serialNumber;
    }

    public String getUserName()
    {
        return this.userName;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public final void setPassword(String password)
    {
        this.password = password;
    }

    public final String getPassword()
    {
        return this.password;
    }

    public void setDeviceId(long deviceId)
    {
        this.deviceId = deviceId;
    }

    public final long getDeviceId()
    {
        return this.deviceId;
    }

    public final void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public final boolean isEnabled()
    {
        return this.enabled;
    }
}
