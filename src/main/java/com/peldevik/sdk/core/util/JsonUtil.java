/*
 * Turns JSON text into JsonEntity instances by reflection: each public method parses the text and
 * passes each object to parse, which creates an entity with its no-argument constructor and fills
 * it through parseJson. Any failure is logged at debug level and returned as null, whether it is
 * bad text, a missing key or a class without an accessible no-argument constructor.
 */
package com.peldevik.sdk.core.util;

import com.peldevik.sdk.core.entity.JsonEntity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Array;

/**
 * JSON文本与JsonEntity之间的转换, JSON有误时返回null
 */
public class JsonUtil {

    public static JsonEntity parseObject(Class<? extends JsonEntity> cls, String json) {
        try {
            return parse(cls, new JSONObject(json));
        } catch (Exception e) {
            Logger.debug("bad json: " + json);
            return null;
        }
    }

    /**
     * 解析应答中的"data"
     */
    public static JsonEntity parseData(Class<? extends JsonEntity> cls, String json) {
        try {
            // getJSONObject throws when "data" is missing or is not an object, so a reply like
            // {"code":1,"msg":"x"} gives null.
            return parse(cls, new JSONObject(json).getJSONObject("data"));
        } catch (Exception e) {
            Logger.debug("no data in: " + json);
            return null;
        }
    }

    /**
     * @return cls类型的数组
     */
    public static Object[] parseArray(Class<? extends JsonEntity> cls, String json) {
        try {
            JSONArray array = new JSONArray(json);
            // Array.newInstance creates an array of the concrete class, for example SmsCommand[],
            // so callers can cast the result to that array type.
            Object[] result = (Object[]) Array.newInstance(cls, array.length());
            for (int i = 0; i < array.length(); i++) {
                // If one element is not an object or fails to parse, the whole call returns null
                // rather than a partial array.
                result[i] = parse(cls, array.getJSONObject(i));
            }
            return result;
        } catch (Exception e) {
            Logger.debug("bad json array: " + json);
            return null;
        }
    }

    private static JsonEntity parse(Class<? extends JsonEntity> cls, JSONObject obj) throws Exception {
        JsonEntity entity = cls.newInstance();
        entity.parseJson(obj);
        return entity;
    }
}
