/*
 * Delay provider that posts every filter request at once, whatever the constraint.
 */
package com.chinamobile.contacts.im.call.calllog;

public class ZeroDelayProvider implements AsyncFilter.DelayProvider {
    public ZeroDelayProvider() {
    }

    @Override
    public long delayFor(final CharSequence constraint) {
        return 0L;
    }
}
