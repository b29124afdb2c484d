/*
 * A Gson deserializer that builds a NativeAction from a JSON object holding a "package" string and
 * a "reward" integer.
 */
package com.lanrevio.wordacademy.common.nativeaction;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Reads a native action of the tags: {"package": "...", "reward": n}.
 */
public class NativeActionAdapter implements JsonDeserializer<NativeAction> {

    @Override
    public NativeAction deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject object = json.getAsJsonObject();
        // If either key is missing, parsing fails with a message carrying the offending JSON
        // rather than producing a partial action.
        if (!object.has("package") || !object.has("reward")) {
            throw new JsonParseException("A native action needs a package and a reward: " + json);
        }
        return new NativeAction(object.get("package").getAsString(), object.get("reward").getAsInt());
    }
}
