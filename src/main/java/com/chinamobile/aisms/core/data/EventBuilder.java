package com.chinamobile.aisms.core.data;

import com.chinamobile.aisms.sdk.MpModel;
import com.chinamobile.report.ClickRecord;

import java.util.HashMap;

/**
 * The statistics record of a public-account menu item: its port and name, and how it was met
 * (clickType "1" a click, "2" shown in an opened sub-menu).
 */
public class EventBuilder {

    public static HashMap<String, String> build(MpModel model, String clickType) {
        return new ClickRecord().setSource("MP").setStatus("0").setChannel("0").setPort(model.getPort()).setClickType(clickType)
                .setName(model.getName()).setTime(System.currentTimeMillis()).build();
    }
}
