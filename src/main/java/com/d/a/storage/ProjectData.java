/*
 * Holds a project's parsed tests with its timestamps and ttl, parses server JSON into that list
 * and writes it into the cache database. parseProject accepts a single JSON object or an array of
 * objects, skipping entries OptimizeTest.parse rejects. updateItems then finds or inserts the temp
 * project row for timestamp and stamps each test with that row's identifier and the project id
 * before persisting it.
 */
package com.d.a.storage;

import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
class ProjectData {

    protected long timestamp;

    protected long lastUpdated;

    protected double ttl;

    /**
     * Set from the scheme by parseProject and copied to each test's mode in updateItems.
     */
    String projectId;

    protected List<OptimizeTest> items = new ArrayList<>();

    protected ProjectData() {

    }

    ProjectData(long initTimestamp, long sourceTimestamp, double timeUpdated, String source) {
        this.timestamp = initTimestamp;
        this.lastUpdated = sourceTimestamp;
        this.ttl = timeUpdated;
        this.projectId = source;
    }

    protected void setTimestamp(long l) {
        timestamp = l;
    }

    // 1 for a JSON object, 2 for a JSON array, 0 otherwise
    private static int detectJsonType(String json){
        if (TextUtils.isEmpty(json)) {
            return 0;
        }
        char firstChar = json.substring(0, 1).toCharArray()[0];
        if (firstChar == '{')
        {
            return 1;
        }
        if (firstChar == '[')
        {
            return 2;
        }
        return 0;
    }

    /**
     * Returns null when the text starts with neither brace nor bracket or when JSON parsing
     * throws; in an array one bad element makes the whole result null. An array with no valid
     * tests still returns a project with an empty list, and timestamp stays 0 until the caller
     * sets it.
     */
    static ProjectData parseProject(byte[] buffer, String instanceId, String scheme) {
        String text = new String(buffer);
        int jsonTypeFlag = detectJsonType(text);
        if (jsonTypeFlag == 0) {
            Logger2.error("projectWithResponse, Failed to parse project json");
            return null;
        }
        List<OptimizeTest> optimizeTests = new ArrayList<>();
        ProjectData projectData = new ProjectData();
        if (jsonTypeFlag == 1) {
            JSONObject jObject;
            try {
                jObject = NBSJSONObjectInstrumentation.init(new String(buffer));
            } catch (Exception exception) {
                Logger2.error("projectWithResponse, Failed to parse project JSONObject:" + exception.getMessage());
                return null;
            }
            OptimizeTest optimizeTest = OptimizeTest.parse(jObject, instanceId, scheme);
            if (optimizeTest != null) {
                optimizeTests.add(optimizeTest);
            }
        } else if (jsonTypeFlag == 2) {
            try {
                JSONArray jsonArray = NBSJSONArrayInstrumentation.init(new String(buffer));
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    OptimizeTest optimizeTest = OptimizeTest.parse(jsonObject, instanceId, scheme);
                    if (optimizeTest != null) {
                        optimizeTests.add(optimizeTest);
                    }
                }
            } catch (Exception exception) {
                Logger2.error("projectWithResponse, Failed to parse project JSONArray:" + exception.getMessage());
                return null;
            }
        }
        projectData.items = optimizeTests;
        projectData.projectId = scheme;
        return projectData;
    }

    protected void updateItems(ExperimentCacheDatabase cache) {
        // Looks the row up by timestamp under "temp"; when a new row is inserted, the database's
        // largest project identifier is taken as that row's identifier and kept in lastUpdated.
        ProjectData project = cache.getProjectByDomain(timestamp, "temp");
        if (project == null) {
            cache.insertProject(timestamp, projectId);
            lastUpdated = cache.getMaxProjectIdentifier();
        } else {
            lastUpdated = project.lastUpdated;
        }
        // Each test points to its project row through domainId, which getItemByName uses to attach
        // the current project.
        for (OptimizeTest slice : items) {
            slice.domainId = lastUpdated;
            slice.mode = projectId;
            slice.persist(cache);
        }
    }
}
