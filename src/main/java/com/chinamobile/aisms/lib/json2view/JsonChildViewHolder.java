package com.chinamobile.aisms.lib.json2view;

import java.util.HashMap;

/**
 * The views of one child of a JSON-described card: each template key and the id of the view that
 * shows it.
 */
public class JsonChildViewHolder {

    public HashMap<String, Integer> ids = new HashMap<>();
}
