/*
 * Holds a device's id, name and address, which are read and written through getters and setters.
 */
package com.privavio.fanforrsd.models;

public class MyDevice {

    private int mId;

    /**
     * The name defaults to "LightDevice" until setDevicename runs, and the address stays null
     * until it is set.
     */
    private String mDevicename="LightDevice";

    private String mDeviceaddress;

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getDevicename() {
        return mDevicename;
    }

    public void setDevicename(String devicename) {
        mDevicename = devicename;
    }

    public String getDeviceaddress() {
        return mDeviceaddress;
    }

    public void setDeviceaddress(String deviceaddress) {
        mDeviceaddress = deviceaddress;
    }


}
