package com.chinamobile.mcloud.api.base;

/**
 * Mirrors McsError (without its own McsError constant); McloudBaseAdapterEnum.error maps each
 * constant by name.
 */
public enum McloudError {
    Timeout,            // 超时
    SocketError,        // 网络连接错误
    HttpError,          // HTTP 错误
    ServerError,        // 服务器返回错误
    NoResponse,         // 无响应
    FsNotSynced,
    FsNotFound,
    FsChanged,
    FsTooBig,
    FsFileExists,
    LocalFileExist,
    LocalFileNotFound,
    IllegalInputParam,
    IllegalOutputParam,
    xmlParseError,
    stateError,
    resumeTaskIdNotExsit,
    newTaskExist,
    SyncTokenNotChanged,
    sdkInnerError,
    notConfiged
}
