/*
 * Converts the Mcs event, error and status enums into the Mcloud enums with matching constant
 * names. Listener adapters use event, McloudResult uses error, and McloudBaseOperation.status uses
 * status. Each method returns null for a null input and for any constant without a case, because
 * the default branch only breaks to the trailing return null. A constant added to an Mcs enum
 * therefore shows up as null on the Mcloud side until a case is written for it.
 */
package com.chinamobile.mcloud.api.base.adapter;

import com.chinamobile.mcloud.api.base.McloudError;
import com.chinamobile.mcloud.api.base.McloudEvent;
import com.chinamobile.mcloud.api.base.McloudStatus;
import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsStatus;

public class McloudBaseAdapterEnum {
    /**
     * Ten cases cover started, success, error, canceled, progress, paused, resumed, retry,
     * pendding and sub_started. For example, McsEvent.retry becomes McloudEvent.retry.
     */
    public static McloudEvent event(McsEvent event){
        if (event == null)
            return null;
        switch(event){
            case success:
                return McloudEvent.success;
            case error:
                return McloudEvent.error;
            case progress:
                return McloudEvent.progress;
            case canceled:
                return McloudEvent.canceled;
            case paused:
                return McloudEvent.paused;
            case resumed:
                return McloudEvent.resumed;
            case started:
                return McloudEvent.started;
            case pendding:
                return McloudEvent.pendding;
            case retry:
                return McloudEvent.retry;
            case sub_started:
                return McloudEvent.sub_started;
            default:
                break;
        }
        return null;
    }


    /**
     * Twenty-one error kinds are listed, from Timeout through notConfiged. A null return can
     * therefore mean no error or an unlisted one; McloudResult stores it either way.
     */
    public static McloudError error(McsError mcsError) {
        if (mcsError == null) {
            return null;
        }
        switch (mcsError) {
            case Timeout:
                return McloudError.Timeout;
            case SocketError:
                return McloudError.SocketError;
            case HttpError:
                return McloudError.HttpError;
            case ServerError:
                return McloudError.ServerError;
            case FsNotSynced:
                return McloudError.FsNotSynced;
            case FsNotFound:
                return McloudError.FsNotFound;
            case FsChanged:
                return McloudError.FsChanged;
            case FsTooBig:
                return McloudError.FsTooBig;
            case FsFileExists:
                return McloudError.FsFileExists;
            case LocalFileExist:
                return McloudError.LocalFileExist;
            case LocalFileNotFound:
                return McloudError.LocalFileNotFound;
            case IllegalInputParam:
                return McloudError.IllegalInputParam;
            case IllegalOutputParam:
                return McloudError.IllegalOutputParam;
            case xmlParseError:
                return McloudError.xmlParseError;
            case stateError:
                return McloudError.stateError;
            case resumeTaskIdNotExsit:
                return McloudError.resumeTaskIdNotExsit;
            case newTaskExist:
                return McloudError.newTaskExist;
            case SyncTokenNotChanged:
                return McloudError.SyncTokenNotChanged;
            case sdkInnerError:
                return McloudError.sdkInnerError;
            case NoResponse:
                return McloudError.NoResponse;
            case notConfiged:
                return McloudError.notConfiged;
            default:
                break;
        }
        return null;
    }



    /**
     * Seven states are mapped one to one. McloudBaseOperation.status returns this method's result
     * directly, so an unlisted state reaches callers as null.
     */
    public static McloudStatus status(McsStatus status){
        if(status == null){
            return null;
        }
        switch (status){
            case waitting:
                return McloudStatus.waitting;
            case running:
                return McloudStatus.running;
            case pendding:
                return McloudStatus.pendding;
            case succeed:
                return McloudStatus.succeed;
            case paused:
                return McloudStatus.paused;
            case canceled:
                return McloudStatus.canceled;
            case failed:
                return McloudStatus.failed;
            default:
                break;
        }
        return null;
    }

}
