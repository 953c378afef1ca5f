package com.chinamobile.icloud.im.log.mode;

/**
 * One error-code record: the module (mode_type, e.g. 7 contact restore, 8 message sync), the
 * operation (operate_type) and the error code it ended with. Collected by LogDatabaseManager and
 * sent as "mode_operate_code" by the log/errorcode request.
 */
public class LogEntity {

    private String mode_type;
    private String operate_type;
    private String erro_code;

    public String getMode_type() {
        return mode_type;
    }

    public void setMode_type(String mode_type) {
        this.mode_type = mode_type;
    }

    public void setMode_type(int mode_type) {
        this.mode_type = String.valueOf(mode_type);
    }

    public String getOperate_type() {
        return operate_type;
    }

    public void setOperate_type(String operate_type) {
        this.operate_type = operate_type;
    }

    public String getErro_code() {
        return erro_code;
    }

    public void setErro_code(String erro_code) {
        this.erro_code = erro_code;
    }
}
