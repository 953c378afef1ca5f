package com.d.a.storage;

import org.json.JSONObject;

/**
 * A conversion point of an Optimize test, stored in the conversions table and sent as a
 * conversion event.
 */
class Conversion {
    enum ConversionType { WTConversionTypeNormal, WTConversionTypePageView }

    OptimizeTest test;
    int testId;
    String id;
    String name;
    String value;
    String path;
    String data;
    String conversionPoint;
    int typeId;
    String wtIdentifier;
    ConversionType type;

    Conversion() {
    }

    Conversion(String conversionId, String conversionPoint, int typeId, String testAlias, String wtIdentifier) {
        this.id = conversionId;
        this.conversionPoint = conversionPoint;
        this.data = conversionPoint;
        this.typeId = typeId;
        this.name = testAlias;
        this.wtIdentifier = wtIdentifier;
    }

    /** One entry of a test's "conversionEvents" object, keyed by its conversion id. */
    Conversion(JSONObject json, String key) {
        this(key, json.optString("conversionPoint"), json.optInt("typeId"), json.optString("testAlias"),
                json.optString("wtIdentifier"));
    }

    void persist(ExperimentCacheDatabase db) {
        if (db.getConversion(id) == null) {
            db.insertConversion(id, conversionPoint, typeId, name, wtIdentifier);
        } else {
            db.updateConversion(id, conversionPoint, typeId, name, wtIdentifier);
        }
    }
}
