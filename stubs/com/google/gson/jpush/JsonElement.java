// Stand-in for a class of the push/IM SDK (its bundled copy of Gson): a JSON tree, held as a Gson one.
package com.google.gson.jpush;

import com.google.gson.JsonParser;

public final class JsonElement {
    private final com.google.gson.JsonElement tree;

    public JsonElement(com.google.gson.JsonElement tree) {
        this.tree = tree;
    }

    public static JsonElement parse(String json) {
        return new JsonElement(JsonParser.parseString(json));
    }

    public com.google.gson.JsonElement getTree() {
        return tree;
    }

    @Override
    public String toString() {
        return tree.toString();
    }
}
