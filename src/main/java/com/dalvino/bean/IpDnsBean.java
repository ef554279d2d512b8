package com.dalvino.bean;

/**
 * The device's public IP address and its DNS server, as the server sees them.
 */
public class IpDnsBean {

    private Content content;

    public Content getContent() {
        return content;
    }

    public static class Content {
        private String ldns;
        private String localIp;

        public String getLdns() {
            return ldns;
        }

        public String getLocalIp() {
            return localIp;
        }
    }
}
