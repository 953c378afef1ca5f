package com.chinamobile.icloud.im.sync.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;

/** A copy of a sync task's state is a separate object holding the same values. */
public class SyncInfoTest {

    @Test
    public void aCopyKeepsTheSyncState() throws Exception {
        SyncInfo info = new SyncInfo();
        info.setUsername("13800138000");
        info.setSyncToken("sync-7");
        info.setTotal(12);
        info.setSummary("同步完成");

        SyncInfo copy = info.copy();
        SyncInfo clone = (SyncInfo) info.clone();

        assertNotSame(info, copy);
        assertEquals("13800138000", copy.getUsername());
        assertEquals("sync-7", copy.getSyncToken());
        assertEquals(12, copy.getTotal());
        assertEquals("同步完成", clone.getSummary());
    }
}
