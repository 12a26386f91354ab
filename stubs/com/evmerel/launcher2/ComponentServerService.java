package com.evmerel.launcher2;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the launcher's component server (action vivo.intent.component.server.action in
 * package com.evmerel.launcher2), the host side of the component protocol that no registry serves.
 * It answers every IComponentEventProcess transaction, keeps the callback that an app registers
 * (transaction 1) and records each notice it gets: activity notices 3-10 carry the activity,
 * widget id and provider; 14 carries a command, widget id and name.
 */
public class ComponentServerService extends Service {
    public static final String DESCRIPTOR = "com.evmerel.launcher2.event.IComponentEventProcess";

    /** One received transaction. */
    public static final class Notice {
        public int code;
        public int widgetId;
        public int command;
        public ComponentName component;
        public ComponentName provider;
    }

    public final List<Notice> notices = new ArrayList<>();
    public String callbackPackage;
    public IBinder callback;

    public final Binder binder = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            data.enforceInterface(DESCRIPTOR);
            Notice notice = new Notice();
            notice.code = code;
            if (code == 1) {
                callbackPackage = data.readString();
                callback = data.readStrongBinder();
            } else if (code == 14) {
                notice.command = data.readInt();
                notice.widgetId = data.readInt();
                notice.component = readName(data);
            } else if (code >= 3 && code <= 10) {
                notice.component = readName(data);
                notice.widgetId = data.readInt();
                notice.provider = readName(data);
            } else {
                return false;
            }
            notices.add(notice);
            reply.writeNoException();
            return true;
        }
    };

    static ComponentName readName(Parcel data) {
        return data.readInt() != 0 ? ComponentName.CREATOR.createFromParcel(data) : null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
