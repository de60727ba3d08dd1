/*
 * A Gson deserializer for Resp wrappers. It drops the "body" field when that field holds a JSON
 * array, then parses the rest into the Type given to the constructor. The same Type is used
 * whatever typeOfT Gson passes in.
 */
package com.pelvimex.quiz2.student.utility;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.pelvimex.quiz2.student.model.net.Resp;

import java.lang.reflect.Type;

public class RespDeserialier<T> implements JsonDeserializer<Resp<T>> {
    private Type mType;

    public RespDeserialier(Type type) {
        mType = type;
    }

    @Override
    public Resp<T> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        // body 为 Json 数组时将其移除后再解析
        JsonObject obj = json.getAsJsonObject();
        if (obj.get("body") != null && obj.get("body").isJsonArray()) {
            obj.remove("body");
        }

        // A fresh Gson has no adapters registered, so this parse does not call back into this
        // deserializer.
        return new Gson().fromJson(json, mType);
    }

}
