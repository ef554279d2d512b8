package com.dalvino.bean;

/**
 * The device details that Main sends to the server.
 */
public class DeviceBean {

    private String deviceName;
    private String macAddr;
    private String cpuModel;
    private String storage;
    private String memory;
    private String resolution;
    private String osVersion;
    private String androidVersion;
    private String deviceId;

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setMacAddr(String macAddr) {
        this.macAddr = macAddr;
    }

    public void setCpuModel(String cpuModel) {
        this.cpuModel = cpuModel;
    }

    public void setStorage(String storage) {
        this.storage = storage;
    }

    public void setMemory(String memory) {
        this.memory = memory;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
