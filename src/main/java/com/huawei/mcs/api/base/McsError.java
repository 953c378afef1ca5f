package com.huawei.mcs.api.base;

/**
 * Error kinds an operation or request reports in McsResult.mcsError; McsError itself is a
 * failure code returned by the server.
 */
public enum McsError {
    McsError, Timeout, SocketError, HttpError, ServerError, NoResponse, FsNotSynced, FsNotFound, FsChanged,
    FsTooBig, FsFileExists, LocalFileExist, LocalFileNotFound, IllegalInputParam, IllegalOutputParam,
    xmlParseError, stateError, resumeTaskIdNotExsit, newTaskExist, SyncTokenNotChanged, sdkInnerError,
    notConfiged
}
