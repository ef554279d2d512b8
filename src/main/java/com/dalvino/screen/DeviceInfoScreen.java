package com.dalvino.screen;

import java.util.HashMap;
import java.util.Map;

/**
 * The device's details by key ("devkj": its storage as the maker states it).
 */
public class DeviceInfoScreen {

    public static Map<String, String> infoMap = new HashMap<>();
}
