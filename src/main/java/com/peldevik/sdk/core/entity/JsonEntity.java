package com.peldevik.sdk.core.entity;

import org.json.JSONObject;

/**
 * Contract for objects that round-trip through org.json, each also naming itself so it can be
 * keyed by that name in a request body.
 */
public interface JsonEntity {
    JSONObject toJson();

    void parseJson(JSONObject obj);

    String getEntityName();
}
