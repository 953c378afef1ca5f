// Stand-in for the hidden activity-watcher callback of old Android releases (gone from the SDK
// this build uses): the activity manager calls it when an activity resumes or system dialogs close.
package android.app;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IActivityWatcher extends IInterface {
    void activityResuming(int activityId) throws RemoteException;

    void closingSystemDialogs(String reason) throws RemoteException;

    abstract class Stub extends Binder implements IActivityWatcher {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
