package com.dalvino.provider.bll.device.info;

/**
 * The device's area and network operator, as the server reported them.
 */
public class DeviceInfoManager {

    private static final DeviceInfoManager instance = new DeviceInfoManager();

    private String area;
    private String operator;

    public static DeviceInfoManager getInstance() {
        return instance;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }
}
