/*
 * Builds the parameter maps sent as tracking events: static builders start from createBaseEvent,
 * which sets the masking flag, extra params from configuration and a timestamp, and then layer
 * custom params and fixed keys on top. createOptimizePageView and createOptimizeEvents both scan
 * the SDK report cache into parallel id lists, one slot per distinct testID, and return null when
 * nothing is found. The page view joins those lists into comma-separated opt.* fields. The
 * per-test path and createConversionEvent instead go through buildOptimizeEvent, which nests user,
 * control and mode cookie maps built from configuration and the clock. The class holds no fields,
 * so every value comes from the SDK singletons, the arguments or the clock at call time.
 */
package com.d.a.storage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Builds the parameter maps for tracking events. Each builder starts from createBaseEvent, then
 * custom params, then fixed keys, so the fixed keys added last win over custom params with the
 * same name.
 */
class EventFactory {
    protected static QueryParams createConversionEvent(Conversion conversion) {
        // Configuration comes from WebtrendsSdk here, while createOptimizeEvents passes the
        // SdkCore store; buildOptimizeEvent calls getValue on it without a null check, so a null
        // configuration throws there.
        CallbackRegistry callbackRegistry = WebtrendsSdk.getInstance().getConfiguration();
        // Page type "0" is passed here, where createOptimizeEvents passes "5".
        QueryParams eventParams = buildOptimizeEvent(conversion.test, callbackRegistry, "0");
        // No createBaseEvent fields are added on this path, so a conversion event carries only the
        // optimize fields plus conversionPoint.
        eventParams.add("conversionPoint", conversion.conversionPoint);
        return eventParams;
    }

    protected static QueryParams createButtonClick(String pageName, String pageTitle, String buttonName, Map<String, String> customParams) {
        QueryParams eventParams = createBaseEvent();
        // putAll runs after createBaseEvent has already stamped WT.ets and before the fixed keys,
        // so the timestamp on the next line is written a second time, after any custom value.
        eventParams.putAll(customParams);
        eventParams.add("WT.ets", String.valueOf(System.currentTimeMillis()));
        // A null page name falls back to a fixed path per event kind; the title is written twice,
        // as WT.ti and WT.pi.
        eventParams.add("dcsuri", pageName == null ? "/button" : pageName);
        eventParams.add("WT.ti", pageTitle);
        eventParams.add("WT.pi", pageTitle);
        eventParams.add("WT.ev", buttonName);
        eventParams.add("WT.sys", "button");
        // WT.dl is a fixed literal per builder: 60 here and in the ad and media builders, 0 in the
        // custom, conversion, product, screen and search builders, and 61 in the application and
        // activity lifecycle builders.
        eventParams.add("WT.dl", "60");
        return eventParams;
    }

    protected static QueryParams createCustomEvent(String pageName, String pageTitle, Map<String, Object> customParams) {
        QueryParams eventParams = createBaseEvent();
        eventParams.putAll(customParams);
        eventParams.add("WT.ets", String.valueOf(System.currentTimeMillis()));
        // Unlike the other builders, this one takes Map<String, Object>, so custom values reach
        // the event without first being strings.
        eventParams.add("dcsuri", pageName == null ? "/custom" : pageName);
        eventParams.add("WT.ti", pageTitle);
        eventParams.add("WT.pi", pageTitle);
        eventParams.add("WT.dl", "0");
        eventParams.add("WT.sys", "custom");
        return eventParams;
    }

    protected static QueryParams createAppStart(String applicationName, Map<String, String> customParams) {
        QueryParams eventParams = createBaseEvent();
        eventParams.putAll(customParams);
        eventParams.add("WT.ets", String.valueOf(System.currentTimeMillis()));
        // The lifecycle builders take no page name: dcsuri is a fixed path, and the single name
        // argument fills both title keys.
        eventParams.add("dcsuri", "/application/start");
        eventParams.add("WT.ti", applicationName);
        eventParams.add("WT.pi", applicationName);
        eventParams.add("WT.sys", "startup");
        eventParams.add("WT.dl", "61");
        return eventParams;
    }

    protected static QueryParams createAppError(String errorInfo, Map<String, String> customParams) {
        QueryParams eventParams = createBaseEvent();
        eventParams.putAll(customParams);
        eventParams.add("WT.ets", String.valueOf(System.currentTimeMillis()));
        eventParams.add("dcsuri", "/application/error");
        eventParams.add("WT.ti", errorInfo);
        eventParams.add("WT.pi", errorInfo);
        eventParams.add("WT.sys", "error");
        eventParams.add("WT.dl", "61");
        return eventParams;
    }

    protected static QueryParams createAppTerminate(String applicationName, Map<String, String> customParams) {
        QueryParams eventParams = createBaseEvent();
        eventParams.putAll(customParams);
        eventParams.add("WT.ets", String.valueOf(System.currentTimeMillis()));
        eventParams.add("dcsuri", "/application/terminate");
        eventParams.add("WT.ti", applicationName);
        eventParams.add("WT.pi", applicationName);
        eventParams.add("WT.sys", "exit");
        eventParams.add("WT.dl", "61");
        return eventParams;
    }

    protected static QueryParams createActivityStart(String activityName, Map<String, String> customParams) {
        QueryParams eventParams = createBaseEvent();
        eventParams.putAll(customParams);
        eventParams.add("WT.ets", String.valueOf(System.currentTimeMillis()));
        eventParams.add("dcsuri", "/activity/start");
        eventParams.add("WT.ti", activityName);
        eventParams.add("WT.pi", activityName);
        eventParams.add("WT.sys", "start");
        eventParams.add("WT.dl", "61");
        return eventParams;
    }

    protected static QueryParams createActivityResume(String activityName, Map<String, String> customParams) {
        QueryParams eventParams = createBaseEvent();
        eventParams.putAll(customParams);
        eventParams.add("WT.ets", String.valueOf(System.currentTimeMillis()));
        eventParams.add("dcsuri", "/activity/resume");
        eventParams.add("WT.ti", activityName);
        eventParams.add("WT.pi", activityName);
        eventParams.add("WT.sys", "resume");
        eventParams.add("WT.dl", "61");
        return eventParams;
    }

    protected static QueryParams createActivityPause(String activityName, Map<String, String> customParams) {
        QueryParams eventParams = createBaseEvent();
        eventParams.putAll(customParams);
        eventParams.add("WT.ets", String.valueOf(System.currentTimeMillis()));
        eventParams.add("dcsuri", "/activity/pause");
        eventParams.add("WT.ti", activityName);
        eventParams.add("WT.pi", activityName);
        eventParams.add("WT.sys", "pause");
        eventParams.add("WT.dl", "61");
        return eventParams;
    }

    protected static QueryParams createActivityEnd(String activityName, Map<String, String> customParams) {
        QueryParams eventParams = createBaseEvent();
        eventParams.putAll(customParams);
        eventParams.add("WT.ets", String.valueOf(System.currentTimeMillis()));
        eventParams.add("dcsuri", "/activity/end");
        eventParams.add("WT.ti", activityName);
        eventParams.add("WT.pi", activityName);
        eventParams.add("WT.sys", "end");
        eventParams.add("WT.dl", "61");
        return eventParams;
    }

    protected static QueryParams createAdClick(String pageName, String pageTitle, String interactionType, Map<String, String> customParams, String adId) {
        QueryParams eventParams = createBaseEvent();
        eventParams.putAll(customParams);
        eventParams.add("WT.ets", String.valueOf(System.currentTimeMillis()));
        eventParams.add("dcsuri", pageName == null ? "/ad/click" : pageName);
        eventParams.add("WT.ti", pageTitle);
        eventParams.add("WT.pi", pageTitle);
        eventParams.add("WT.ev", interactionType);
        eventParams.add("WT.sys", "adclick");
        eventParams.add("WT.dl", "60");
        // A click carries one ad id, with WT.a_ac set to 1. createAdImpression takes an array and
        // writes WT.a_ai instead.
        eventParams.add("WT.a_an", adId);
        eventParams.add("WT.a_ac", "1");
        return eventParams;
    }

    protected static QueryParams createAdImpression(String pageName, String pageTitle, String interactionType, Map<String, String> customParams, String[] adId) {
        QueryParams eventParams = createBaseEvent();
        eventParams.putAll(customParams);
        eventParams.add("WT.ets", String.valueOf(System.currentTimeMillis()));
        eventParams.add("dcsuri", pageName == null ? "/ad/impression" : pageName);
        eventParams.add("WT.ti", pageTitle);
        eventParams.add("WT.pi", pageTitle);
        eventParams.add("WT.ev", interactionType);
        eventParams.add("WT.sys", "adimpression");
        eventParams.add("WT.dl", "60");
        // With a null array neither ad key is added, so the impression still goes out with only
        // the page and interaction fields.
        if (adId != null) {
            // The ids are joined with ';' and WT.a_ai repeats "1" once per id, so for three ids it
            // reads "1;1;1" and lines up with them position by position.
            eventParams.add("WT.a_an", StringUtils.joinWithSeparator(adId, ';'));
            eventParams.add("WT.a_ai", StringUtils.repeatWithSeparator("1", adId.length, ';'));
        }
        return eventParams;
    }

    protected static QueryParams createConversion(String pageName, String pageTitle, String interactionType, Map<String, String> customParams, String purchaseID, String salesStage) {
        QueryParams eventParams = createBaseEvent();
        eventParams.putAll(customParams);
        eventParams.add("WT.ets", String.valueOf(System.currentTimeMillis()));
        eventParams.add("dcsuri", pageName == null ? "/conversion" : pageName);
        eventParams.add("WT.ti", pageTitle);
        eventParams.add("WT.pi", pageTitle);
        eventParams.add("WT.ev", interactionType);
        eventParams.add("WT.sys", "conversion");
        eventParams.add("WT.dl", "0");
        // WT.cg_n is shared across builders: purchaseID here, groupType in media, productGroup in
        // product view and groupName in screen view all fill this same key.
        eventParams.add("WT.cg_n", purchaseID);
        eventParams.add("WT.conv", salesStage);
        eventParams.add("WT.si_cs", "1");
        return eventParams;
    }

    protected static QueryParams createMediaEvent(String pageName, String pageTitle, String interactionType, Map<String, String> customParams, String groupType, String mediaTitle, String mediaTime, String mediaEventType) {
        QueryParams eventParams = createBaseEvent();
        eventParams.putAll(customParams);
        eventParams.add("WT.ets", String.valueOf(System.currentTimeMillis()));
        eventParams.add("dcsuri", pageName == null ? "/media" : pageName);
        eventParams.add("WT.ti", pageTitle);
        eventParams.add("WT.pi", pageTitle);
        eventParams.add("WT.ev", interactionType);
        eventParams.add("WT.sys", "media");
        eventParams.add("WT.dl", "60");
        eventParams.add("WT.cg_n", groupType);
        eventParams.add("WT.clip_ev", mediaEventType);
        eventParams.add("WT.clip_n", mediaTitle);
        eventParams.add("WT.clip_t", mediaTime);
        return eventParams;
    }

    protected static QueryParams createProductView(String pageName, String pageTitle, String interactionType, Map<String, String> customParams, String productGroup, String productID, String productSku) {
        QueryParams eventParams = createBaseEvent();
        eventParams.putAll(customParams);
        eventParams.add("WT.ets", String.valueOf(System.currentTimeMillis()));
        eventParams.add("dcsuri", pageName == null ? "/product/view" : pageName);
        eventParams.add("WT.ti", pageTitle);
        eventParams.add("WT.pi", pageTitle);
        eventParams.add("WT.ev", interactionType);
        eventParams.add("WT.sys", "product");
        eventParams.add("WT.dl", "0");
        eventParams.add("WT.cg_n", productGroup);
        eventParams.add("WT.pn_id", productID);
        eventParams.add("WT.pn_sku", productSku);
        return eventParams;
    }

    protected static QueryParams createScreenView(String pageName, String pageTitle, String interactionType, Map<String, String> customParams, String groupName) {
        QueryParams eventParams = createBaseEvent();
        eventParams.putAll(customParams);
        eventParams.add("WT.ets", String.valueOf(System.currentTimeMillis()));
        eventParams.add("dcsuri", pageName == null ? "/screen/view" : pageName);
        eventParams.add("WT.ti", pageTitle);
        eventParams.add("WT.pi", pageTitle);
        eventParams.add("WT.ev", interactionType);
        eventParams.add("WT.sys", "screen");
        eventParams.add("WT.dl", "0");
        eventParams.add("WT.cg_n", groupName);
        return eventParams;
    }

    protected static QueryParams createSearch(String pageName, String pageTitle, String interactionType, Map<String, String> customParams, String source, String results) {
        QueryParams eventParams = createBaseEvent();
        eventParams.putAll(customParams);
        eventParams.add("WT.ets", String.valueOf(System.currentTimeMillis()));
        eventParams.add("dcsuri", pageName == null ? "/search" : pageName);
        eventParams.add("WT.ti", pageTitle);
        eventParams.add("WT.pi", pageTitle);
        eventParams.add("WT.ev", interactionType);
        eventParams.add("WT.sys", "search");
        eventParams.add("WT.dl", "0");
        // The source and results arguments are already strings and pass into WT.oss and WT.oss_r
        // unchecked.
        eventParams.add("WT.oss", source);
        eventParams.add("WT.oss_r", results);
        return eventParams;
    }

    /**
     * Common fields for every event. The mask flag is cast straight to Boolean, so a null or
     * non-boolean config value throws here. Extra params from config are copied in before the
     * timestamp.
     */
    protected static QueryParams createBaseEvent() {
        QueryParams eventParams = new QueryParams();
        CallbackRegistry callbackRegistry = WebtrendsSdk.getInstance().getConfiguration();
        // Without a configuration, the mask and extra-param steps are skipped, but the timestamp
        // below is still set, so the event still gets WT.ets.
        if (callbackRegistry != null) {
            Object maskIpEnabled = callbackRegistry.getValue("wt_dc_mask_ip_enabled");
            if (((Boolean) maskIpEnabled).booleanValue()) {
                eventParams.add("dcsipa", "1");
            }
            // The extra params must be a HashMap, since any other map type fails the cast; an
            // empty one is skipped.
            Object extraParams = callbackRegistry.getValue("wt_dc_extra_params");
            if (extraParams != null && ((HashMap) extraParams).size() > 0) {
                eventParams.putAll((HashMap) extraParams);
            }
        }
        // createOptimizePageView adds no WT.ets of its own, so this stamp is the one its event
        // carries.
        eventParams.add("WT.ets", String.valueOf(System.currentTimeMillis()));
        return eventParams;
    }

    /**
     * Gathers one entry per distinct testID across all report cache factors and returns null when
     * every collected id reads "0", including when the cache is empty.
     */
    public static QueryParams createOptimizePageView() {
        ArrayList<Object> testIDs = new ArrayList();
        ArrayList<Object> projectIDs = new ArrayList();
        ArrayList<Object> projectTypeIDs = new ArrayList();
        ArrayList<Object> experimentIDs = new ArrayList();
        ArrayList<Object> modes = new ArrayList();
        Map<String, Map<String, Map<String, Object>>> reportCache = SdkCore.getCurrent().getReportCache();
        // The stored staging flag is read through toString, so a missing stored value throws.
        String stagingMode = Boolean.valueOf(SdkCore.getCurrent().getStore().getValue("wt_opt_staging_mode").toString()).booleanValue() ? "staging" : "normal";
        // The five lists grow together, one slot per distinct testID, so index i in each list
        // describes the same test. The first factor property met with a new testID supplies that
        // test's project, type and experiment ids; later properties with the same id are skipped.
        for (String testFactorName : reportCache.keySet()) {
            Map<String, Map<String, Object>> factor = (Map) reportCache.get(testFactorName);
            for (String factorProperty : factor.keySet()) {
                // With factor A holding p1 and p2 both for test 7, and factor B holding p3 for
                // test 9, testIDs becomes [7, 9] and projectIDs takes the values from p1 and p3.
                if (!testIDs.contains(((Map) factor.get(factorProperty)).get("testID"))) {
                    testIDs.add(((Map) factor.get(factorProperty)).get("testID"));
                    projectIDs.add(((Map) factor.get(factorProperty)).get("projectID"));
                    projectTypeIDs.add(((Map) factor.get(factorProperty)).get("projectTypeID"));
                    experimentIDs.add(((Map) factor.get(factorProperty)).get("experimentID"));
                    modes.add(stagingMode);
                }
            }
        }
        // modes holds only "staging" or "normal", never "0", so this check is true only when the
        // cache yields no tests at all.
        boolean isNullReportCache = isAllZero(projectIDs) && isAllZero(testIDs) && isAllZero(projectTypeIDs) && isAllZero(experimentIDs) && isAllZero(modes);
        // An empty cache gives five empty lists, isAllZero returns true for each of them, and the
        // method returns null before joinValues could throw on an empty list.
        if (isNullReportCache) {
            return null;
        }
        QueryParams eventParams = createBaseEvent();
        QueryParams optParams = new QueryParams();
        optParams.add("dcsuri", "/optimize/page/view");
        // With testIDs [7, 9] and projectTypeIDs [2, 3], opt.project_type_id reads "2,3" and
        // opt.test_id reads "7,9". opt.mode repeats the same staging word once per test, for
        // example "normal,normal".
        optParams.add("opt.project_type_id", joinValues(projectTypeIDs, ","));
        optParams.add("opt.project_id", joinValues(projectIDs, ","));
        optParams.add("opt.test_id", joinValues(testIDs, ","));
        optParams.add("opt.experiment_id", joinValues(experimentIDs, ","));
        optParams.add("opt.mode", joinValues(modes, ","));
        // opt.tcr lists, per test in testIDs order, its "factorID:property:wtIdentifier" entries
        // joined by ';', and tests are joined by ','.
        optParams.add("opt.tcr", buildTestIdentifiers(reportCache, testIDs));
        optParams.add("WT.dl", "0");
        optParams.add("WT.sys", "testview");
        // Base event params are added last and override any same-named keys set above.
        optParams.putAll(eventParams);
        // The whole event map is written to the debug log, including any extra params copied from
        // configuration.
        Logger2.debug("=====> " + optParams);
        return optParams;
    }

    /**
     * Output keeps the order of testIDs, so its comma-separated groups line up with opt.test_id.
     */
    private static String buildTestIdentifiers(Map<String, Map<String, Map<String, Object>>> reportCache, ArrayList<Object> testIDs) {
        ArrayList<Object> testSources = new ArrayList();
        // Each testID yields one group. A group cannot be empty, because its id was collected from
        // at least one factor property whose testID matches it, so joinValues never receives an
        // empty list here.
        Iterator iterator = testIDs.iterator();
        while (iterator.hasNext()) {
            Object testID = iterator.next();
            ArrayList<Object> testIdentifiers = new ArrayList();
            // Every factor in the cache is rescanned for each test, so the work grows with the
            // number of tests times the number of factor properties.
            for (String testFactorName : reportCache.keySet()) {
                appendFactorEntries((Map) reportCache.get(testFactorName), testIdentifiers, testID);
            }
            // For test 7 with entries f1:color:a and f2:size:b, the group is
            // "f1:color:a;f2:size:b".
            testSources.add(joinValues(testIdentifiers, ";"));
        }
        return joinValues(testSources, ",");
    }

    /**
     * Adds each distinct identifier only once even if several factor properties produce the same
     * triple.
     */
    private static void appendFactorEntries(Map<String, Map<String, Object>> factorVals, ArrayList<Object> identifiers, Object testID) {
        for (String factorProperty : factorVals.keySet()) {
            // Matching uses equals on the stored objects, so an id stored as a number does not
            // match the same digits stored as a string.
            if (testID.equals(((Map) factorVals.get(factorProperty)).get("testID"))) {
                // A missing factorID, property or wtIdentifier is formatted as the text null
                // through %s.
                String testIdentifier = String.format("%s:%s:%s", new Object[]{((Map) factorVals.get(factorProperty)).get("factorID"), ((Map) factorVals.get(factorProperty)).get("property"), ((Map) factorVals.get(factorProperty)).get("wtIdentifier")});
                // contains compares the formatted strings, so duplicates collapse while first-seen
                // order is kept.
                if (!identifiers.contains(testIdentifier)) {
                    identifiers.add(testIdentifier);
                }
            }
        }
    }

    /**
     * Each value is followed by the joiner and the last character is then deleted; this assumes a
     * one-character joiner, and an empty list throws because there is nothing to delete.
     */
    private static String joinValues(ArrayList<Object> values, String joiner) {
        StringBuilder stringBuilder = new StringBuilder();
        Iterator iterator = values.iterator();
        while (iterator.hasNext()) {
            // String.valueOf turns a null element into the text null instead of throwing.
            stringBuilder.append(String.valueOf(iterator.next())).append(joiner);
        }
        // For ["7", "9"] with ",", the builder holds "7,9," and deleting the last character leaves
        // "7,9"; with a two-character joiner, one character of the final joiner would remain.
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        return stringBuilder.toString();
    }

    // True when every value reads "0" (or the list is empty).
    private static boolean isAllZero(ArrayList<Object> values) {
        Iterator iterator = values.iterator();
        while (iterator.hasNext()) {
            // Only the exact text "0" matches, so "00" or "0.0" makes the list count as non-zero.
            if (!"0".equals(iterator.next().toString())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same test collection as createOptimizePageView, but yields one optimize event per test
     * returned for those ids, or null when nothing was collected.
     */
    public static List<QueryParams> createOptimizeEvents() {
        ArrayList<Object> testIDs = new ArrayList();
        ArrayList<Object> projectIDs = new ArrayList();
        ArrayList<Object> projectTypeIDs = new ArrayList();
        ArrayList<Object> experimentIDs = new ArrayList();
        ArrayList<Object> modes = new ArrayList();
        Map<String, Map<String, Map<String, Object>>> reportCache = SdkCore.getCurrent().getReportCache();
        String stagingMode = Boolean.valueOf(SdkCore.getCurrent().getStore().getValue("wt_opt_staging_mode").toString()).booleanValue() ? "staging" : "normal";
        for (String testFactorName : reportCache.keySet()) {
            Map<String, Map<String, Object>> testFactor = (Map) reportCache.get(testFactorName);
            for (String factorProperty : testFactor.keySet()) {
                if (!testIDs.contains(((Map) testFactor.get(factorProperty)).get("testID"))) {
                    testIDs.add(((Map) testFactor.get(factorProperty)).get("testID"));
                    projectIDs.add(((Map) testFactor.get(factorProperty)).get("projectID"));
                    projectTypeIDs.add(((Map) testFactor.get(factorProperty)).get("projectTypeID"));
                    experimentIDs.add(((Map) testFactor.get(factorProperty)).get("experimentID"));
                    modes.add(stagingMode);
                }
            }
        }
        // Unlike in the page view, only testIDs is used past this point; the project, type and
        // experiment lists feed just this null check.
        boolean isNullReportCache = isAllZero(projectIDs) && isAllZero(testIDs) && isAllZero(projectTypeIDs) && isAllZero(experimentIDs) && isAllZero(modes);
        if (isNullReportCache) {
            return null;
        }
        List<QueryParams> eventParamsList = new ArrayList();
        // The store is the registry handed to buildOptimizeEvent, so it must supply the wt_opt_*
        // keys read there.
        CallbackRegistry callbackRegistry = SdkCore.getCurrent().getStore();
        for (OptimizeTest test : SdkCore.getCurrent().getSession().getCacheStore().getTestsByTestIds(testIDs)) {
            // Page type 5 ends up as typeid in each event's control cookie.
            eventParamsList.add(buildOptimizeEvent(test, callbackRegistry, "5"));
        }
        return eventParamsList;
    }

    /**
     * Builds the optimize request fields; the cookies value is the string form of the nested
     * cookie map built below. The staging flag is cast to Boolean, so it must be set in config.
     */
    private static QueryParams buildOptimizeEvent(OptimizeTest test, CallbackRegistry callbackRegistry, String pageTypeID) {
        // String.valueOf turns a missing domain id into the text null, which then appears in
        // eventHost and in every cookie name.
        String domainID = String.valueOf(callbackRegistry.getValue("wt_opt_domain_id"));
        // The key token and project locations are cast to String, so a non-string value throws,
        // while a missing one passes through as null.
        String keyToken = (String) callbackRegistry.getValue("wt_opt_key_token");
        String projectLocation = (String) callbackRegistry.getValue("wt_opt_project_locations");
        // This flag and the one in buildModeData are read from the same key, so s_mode and the
        // mode cookie value match unless the setting changes between the two reads.
        String stagingMode = ((Boolean) callbackRegistry.getValue("wt_opt_staging_mode")).booleanValue() ? "staging" : "normal";
        QueryParams optimizeParams = new QueryParams();
        optimizeParams.add("keyToken", keyToken);
        optimizeParams.add("s_mode", stagingMode);
        optimizeParams.add("url", projectLocation);
        optimizeParams.add("testGroup", "default");
        optimizeParams.add("_WT.encrypted", "false");
        // buildOptimizeCookies reads the domain id again and calls the clock for its own
        // timestamps, so the cookie values are computed separately from the fields above.
        optimizeParams.add("cookies", buildOptimizeCookies(test, callbackRegistry, pageTypeID).toString());
        // eventHost is "domainID-testFactorName".
        optimizeParams.add("eventHost", String.format("%s-%s", new Object[]{domainID, test.alias}));
        return optimizeParams;
    }

    private static QueryParams buildOptimizeCookies(OptimizeTest test, CallbackRegistry callbackRegistry, String pageTypeID) {
        QueryParams targetingData = buildTargetingData(test, pageTypeID);
        QueryParams userData = buildUserData(test.sessionKey);
        QueryParams modeData = buildModeData(callbackRegistry);
        String domainID = String.valueOf(callbackRegistry.getValue("wt_opt_domain_id"));
        // With domain id 42 and alias hero, the names are _WT.user-42, _WT.mode-42 and
        // _WT.control-42-hero.
        String userCookieName = String.format("%s-%s", new Object[]{"_WT.user", domainID});
        String modeCookieName = String.format("%s-%s", new Object[]{"_WT.mode", domainID});
        // Cookie names carry the domain id, and the control cookie also carries the test factor
        // name, so each test gets its own control cookie.
        String controlCookieName = String.format("%s-%s-%s", new Object[]{"_WT.control", domainID, test.alias});
        QueryParams cookies = new QueryParams();
        cookies.add(userCookieName, userData);
        cookies.add(controlCookieName, targetingData);
        cookies.add(modeCookieName, modeData);
        return cookies;
    }

    private static QueryParams buildTargetingData(OptimizeTest test, String pageTypeID) {
        // The millisecond time times one million is used as both run and test version; it stays
        // within long range at current clock values.
        String runTimestamp = String.valueOf(System.currentTimeMillis() * 1000000);
        QueryParams targetingData = new QueryParams();
        targetingData.add("personalizedid", test.personalizedId);
        targetingData.add("runid", String.valueOf(test.runId));
        targetingData.add("testid", String.valueOf(test.testId));
        targetingData.add("throttleResult", "IN");
        // Both throttle versions reuse the single value computed above, so they are identical
        // within one event.
        targetingData.add("throttleRunVersion", runTimestamp);
        targetingData.add("throttleTestVersion", runTimestamp);
        targetingData.add("trackid", "NOTRACKID");
        targetingData.add("typeid", pageTypeID);
        targetingData.add("pageTrack", "true");
        QueryParams personalizedData = new QueryParams();
        // Only a personalization id with a dot gets target data: "a.b" becomes the key "\"a\""
        // with value "b". Without a dot the targetData map stays empty.
        String[] personalizedToken = test.personalizedId.split("\\.");
        // personalizedId must be non-null, since split is called on it. With "a.b.c", only the
        // first two parts are used: the key is a wrapped in double quotes and the value is b. "a."
        // splits into a single part because trailing empty strings are dropped, so it gets no
        // target data.
        if (personalizedToken.length >= 2) {
            personalizedData.add("\"" + personalizedToken[0] + "\"", String.valueOf(personalizedToken[1]));
        }
        targetingData.add("targetData", personalizedData);
        return targetingData;
    }

    private static QueryParams buildUserData(String currentPath) {
        // getSessionId must not return null, because isEmpty is called on its result directly.
        String sessionID = WebtrendsSdk.getInstance().getSessionTracker().getSessionId();
        // An empty session id is replaced by a random UUID, so uid is never empty, though it then
        // changes on every call.
        String uid = sessionID.isEmpty() ? UUID.randomUUID().toString() : sessionID;
        // The session value is the time in milliseconds times 1000, then a dash, then times one
        // million, read from two separate clock calls.
        String userSession = String.format("%s-%s", new Object[]{String.valueOf(System.currentTimeMillis() * 1000), String.valueOf(System.currentTimeMillis() * 1000000)});
        QueryParams userData = new QueryParams();
        // buildOptimizeCookies passes the test's sessionKey as currentPath.
        userData.add("currentPath", currentPath);
        userData.add("uid", uid);
        userData.add("userSession", userSession);
        return userData;
    }

    private static QueryParams buildModeData(CallbackRegistry callbackRegistry) {
        // A missing flag unboxes null and throws a NullPointerException; a non-Boolean value
        // throws a ClassCastException.
        String mode = ((Boolean) callbackRegistry.getValue("wt_opt_staging_mode")).booleanValue() ? "staging" : "normal";
        QueryParams modeData = new QueryParams();
        modeData.add("value", mode);
        return modeData;
    }
}
