package com.cmcc.aoe.datastore;

/**
 * 模块持有类。
 * <p>
 * 封装模块信息，提供设置和获取模块的方法。
 *
 */
public final class ModuleHolder {

    // 服务模式。
    private ServiceMode mode;

    // 正常执行标志。
    private boolean running;

    // 是否有未处理的事件。
    private boolean pending;

    // 事件处理器。
    private AoiEvent businessModule;

    // Socket状态。
    private SocketState socketModule;

    // 断开原因。
    private DisconnectReason dataModule;

    /**
     * 构造方法。
     *
     * @param businessModule
     *            事件处理器。
     * @param socketModule
     *            Socket状态。
     * @param dataModule
     *            断开原因。
     * @param mode
     *            服务模式。
     */
    public ModuleHolder(AoiEvent businessModule, SocketState socketModule,
                        DisconnectReason dataModule, ServiceMode mode) {
        this.businessModule = businessModule;
        this.socketModule = socketModule;
        this.dataModule = dataModule;
        // A new holder starts running with no pending event.
        this.running = true;
        this.pending = false;
        this.mode = mode;
    }

    /**
     * 拷贝构造函数。
     *
     * @param obj
     *            源模块持有对象。
     */
    public ModuleHolder(ModuleHolder obj) {
        // Copies field by field; the referenced module objects are shared with the source.
        this.businessModule = obj.businessModule;
        this.socketModule = obj.socketModule;
        this.dataModule = obj.dataModule;
        this.running = obj.running;
        this.pending = obj.pending;
        this.mode = obj.mode;
    }

    /**
     * 设置状态变量mode。
     *
     * @param newMode
     *            服务模式。
     */
    private synchronized void setMode(ServiceMode newMode) {
        // Private so the mode changes only through the two module setters.
        mode = newMode;
    }

    /**
     * 获取状态变量mode。
     *
     * @return ServiceMode 服务模式。
     */
    public final synchronized ServiceMode getMode() {
        return mode;
    }

    /**
     * 设置事件处理模块。
     *
     * @param module
     *            事件处理模块。
     */
    public final synchronized void setBusinessModule(AoiEvent module) {
        // Setting the event handler also switches the mode to EBusiness.
        this.businessModule = module;
        setMode(ServiceMode.EBusiness);
    }

    /**
     * 获取事件处理模块。
     *
     * @return AoiEvent 事件处理器。
     */
    public final synchronized AoiEvent getBusinessModule() {
        return businessModule;
    }

    /**
     * 设置Socket状态。
     *
     * @param socketState
     *            Socket状态。
     */
    public final synchronized void setSocketModule(SocketState socketState) {
        // Setting the socket state also switches the mode to ESocket; the disconnect reason setter
        // leaves the mode unchanged.
        this.socketModule = socketState;
        setMode(ServiceMode.ESocket);
    }

    /**
     * 获取Socket状态。
     *
     * @return SocketState Socket状态。
     */
    public final synchronized SocketState getSocketModule() {
        return socketModule;
    }

    /**
     * 设置断开原因。
     *
     * @param dataModule
     *            断开原因。
     */
    public final synchronized void setDataModule(DisconnectReason dataModule) {
        this.dataModule = dataModule;
    }

    /**
     * 获取断开原因。
     *
     * @return DisconnectReason 断开原因。
     */
    public final synchronized DisconnectReason getDataModule() {
        return dataModule;
    }

    /**
     * 开始执行。
     */
    public final synchronized void start() {
        this.running = true;
    }

    /**
     * 停止执行。
     */
    public final synchronized void stop() {
        this.running = false;
    }

    /**
     * 标记pending操作为false。
     */
    public final synchronized void clearPending() {
        this.pending = false;
    }
}
