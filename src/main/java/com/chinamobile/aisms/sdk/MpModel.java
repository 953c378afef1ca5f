package com.chinamobile.aisms.sdk;

/**
 * One item of a public account's (port's) bottom menu: where it sits (row, line), its name and
 * logo, and what a tap does (type: click for a sub-menu, view/search/chongzhi open url, call dials
 * number, app opens packageName or downloads it from downLoadLink).
 */
@PublicApi
public class MpModel {

    private String port;
    private String portName;
    private String name;
    private String logo;
    private String type;
    private String url;
    private String number;
    private String packageName;
    private String downLoadLink;
    private String status;
    private int row;
    private int line;

    public String getPort() {
        return port;
    }

    public String getPortName() {
        return portName;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getNumber() {
        return number;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getDownLoadLink() {
        return downLoadLink;
    }

    public String getStatus() {
        return status;
    }

    public int getRow() {
        return row;
    }

    public int getLine() {
        return line;
    }
}
