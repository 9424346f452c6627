/*
 * Plain request body of device identity strings, such as brand, model, hardware, board, platform
 * and CPU name and brand, all unset by default.
 */
package com.prilaren.deviceinfo.http.request;

public class DeviceInfoRequest {
    public String brand;
    public String model;
    public String manufacturer;
    public String product;
    public String marketName;
    public String jsonModel;
    public String device;
    public String hardware;
    public String board;
    public String platform;
    public String cpuName;
    public String cpuBrand;
}
