/*
 * Debug-only task that sends one OptimizeTestRequest for each location in the
 * OPTIMIZE_PROJECT_LOCATIONS setting and passes each request's callbacks on to a ProjectListener.
 * Callers set forceRun, scope and listener before it runs. Like any debug task it does nothing
 * while ENABLED is false, and it raises no event because getType() stays null.
 */
package com.d.a.storage;

import java.util.List;

class OptimizeProjectTask extends DebugTask {

    /**
     * Separate from the base class's private flag, which this class cannot read; cancel() sets
     * both.
     */
    private boolean cancelled = false;
    boolean forceRun = false;
    // Default scope
    String scope = "current";

    /**
     * Must be set before the task runs, because the request callbacks call it without a null
     * check.
     */
    ProjectListener listener;

    @Override
    protected Object compute() throws Exception {
        return executeOptimize();
    }

    @Override
    protected void cancel() {
        super.cancel();
        cancelled = true;
    }

    protected Void executeOptimize() throws Exception {
        // Checked only once, before any request, so cancelling during the loop does not stop later
        // locations.
        if (cancelled) {
            return null;
        }

        optimizeProjects();

        return null;
    }

    /**
     * Sends Optimize call for Projects
     */
    private void optimizeProjects() {
        try {
            // Locations are split on runs of commas and whitespace. For example, "a.json, b.json"
            // yields two requests.
            String[] filenames = ((String) ConfigKey.OPTIMIZE_PROJECT_LOCATIONS.getValue()).split( "[,\\s]+" );
            OptimizeTestRequest opr;
            for (String filename : filenames) {
                opr = new OptimizeTestRequest(SdkCore.getCurrent());
                opr.url = filename;
                opr.ready = forceRun;
                opr.scope = scope;
                // For "current" or "temp", the matching session data is reset before each request.
                // Any other scope resets nothing.
                if (scope.equals("current")) {
                    SdkCore.getCurrent().getSession().resetCurrent();
                } else if (scope.equals("temp")) {
                    SdkCore.getCurrent().getSession().resetTemp();
                }

                opr.listener = new OptimizeTestRequest.ResultListener() {
                    @Override
                    public void onTestsLoaded(OptimizeTestRequest resp, List<ProjectData> tests, String scope) {
                        listener.onFilesOptimized(resp, tests, scope);
                    }

                    @Override
                    public void onTestLoaded(OptimizeTestRequest resp, ProjectData test, String scope) {
                        listener.onFileOptimized(resp, test, scope);
                    }
                };
                opr.send();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean isDebugOnly() {
        return true;
    }

    protected interface ProjectListener {
        void onFileOptimized(OptimizeTestRequest resp, ProjectData test, String scope);

        void onFilesOptimized(OptimizeTestRequest resp, List<ProjectData> tests, String scope);
    }
}
