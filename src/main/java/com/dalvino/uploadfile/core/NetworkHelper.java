/*
 * Singleton helper for local networking that picks a usable IPv4 address of this device and tests
 * whether a TCP port on the local host accepts connections.
 */
package com.dalvino.uploadfile.core;

import base.utils.LogUtils;
import base.utils.NetUtils;

import com.dalvino.screen.ScreenManager;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;

public class NetworkHelper {

    private static class SingletonHolder {
        static NetworkHelper instance = new NetworkHelper();
    }

    public static NetworkHelper getInstance() {
        return SingletonHolder.instance;
    }

    private NetworkHelper() {
    }

    public String getLocalIpAddress() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface iface = interfaces.nextElement();
                Enumeration<InetAddress> addresses = iface.getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    if (!address.isLoopbackAddress() && !address.isLinkLocalAddress() && address instanceof Inet4Address) {
                        String ip = address.getHostAddress();
                        if (ScreenManager.customIpRule && ScreenManager.ipRuleType == 3 && ip.startsWith("10.")) {
                            return ip;
                        } else if (!NetUtils.isStrictIpFilter() && !ip.startsWith("10.0")) {
                            return ip;
                        } else if (NetUtils.isStrictIpFilter() && !ip.startsWith("10.")) {
                            return ip;
                        }
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
            LogUtils.d("localip getLocalIpAddress", "SocketException");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d("localip getLocalIpAddress", "Exception");
        }
        return null;
    }

    /**
     * Reports true only if a socket to the given port on InetAddress.getLocalHost connects. Any
     * IOException counts as closed, while a failed host lookup is thrown to the caller.
     */
    public boolean isPortOpen(int port) throws UnknownHostException {
        boolean open = false;
        InetAddress address = InetAddress.getLocalHost();
        try {
            Socket s = new Socket(address, port);
            s.close();
            open = true;
        } catch (IOException ignored) {
        }
        return open;
    }
}
