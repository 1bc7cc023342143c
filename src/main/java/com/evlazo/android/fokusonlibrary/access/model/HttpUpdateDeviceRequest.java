/*
 * Holds the device details that Gson writes as the JSON body of a device update. The URL inherited
 * from HttpRequest is transient and stays out of the body. Every field here is plain, so each one
 * that is set becomes a JSON key with the field's name. By default Gson leaves out fields that are
 * still null, so only what the caller set is sent. caPlugins is written as a nested object.
 */
package com.evlazo.android.fokusonlibrary.access.model;

/**
 * The device's details, sent to the portal server as JSON.
 */
public class HttpUpdateDeviceRequest extends HttpRequest {
    private String bootimage;
    private String buildVersion;
    private String buildDate;
    /**
     * Example: setting a CaPlugins whose ott is "x" sends "caPlugins":{"ott":"x"}.
     */
    private CaPlugins caPlugins;
    private String deviceType;
    private String ipAddress;
    /**
     * The MAC address and the serial go as two separate keys, "mac" and "serialNo".
     */
    private String mac;
    private String serialNo;
    private String firmwareVersion;
    private String model;
    private String name;
    /**
     * Sent as a string, whereas Setting holds its fokusOnVersion as a long.
     */
    private String fokusOnVersion;

    public String getBootimage() {
        return bootimage;
    }

    public void setBootimage(String bootimage) {
        this.bootimage = bootimage;
    }

    public String getBuildVersion() {
        return buildVersion;
    }

    public void setBuildVersion(String buildVersion) {
        this.buildVersion = buildVersion;
    }

    public String getBuildDate() {
        return buildDate;
    }

    public void setBuildDate(String buildDate) {
        this.buildDate = buildDate;
    }

    public CaPlugins getCaPlugins() {
        return caPlugins;
    }

    public void setCaPlugins(CaPlugins caPlugins) {
        this.caPlugins = caPlugins;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFokusOnVersion() {
        return fokusOnVersion;
    }

    public void setFokusOnVersion(String fokusOnVersion) {
        this.fokusOnVersion = fokusOnVersion;
    }

    /**
     * The device's conditional access identifiers; ott is the player's DRM id.
     */
    public class CaPlugins {
        /**
         * If caPlugins is set but ott is left null, Gson writes an empty object {} because null
         * fields are skipped.
         */
        private String ott;

        public String getOtt() {
            return ott;
        }

        public void setOtt(String ott) {
            this.ott = ott;
        }
    }
}
