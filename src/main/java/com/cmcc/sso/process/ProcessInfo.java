/*
 * Holds one process's name, user, pid and ppid as plain text; toString prints them as "user=…
 * pid=… ppid=… name=…".
 */
package com.cmcc.sso.process;

/**
 * Bean对象
 */
public final class ProcessInfo {
    public String name, user, pid, ppid;

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("user=")
                .append(user)
                .append(" pid=")
                .append(pid)
                .append(" ppid=")
                .append(ppid)
                .append(" name=")
                .append(name);
        return builder.toString();
    }

}
