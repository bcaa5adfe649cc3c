package ru.drarerio.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the local replacement for the app's backend (see {@link StubServer}).
 * One JSON-RPC call as a handler sees it: its params (read tolerantly: several spellings of a
 * field are accepted, numbers may come as strings) and the signed-in user, if any.
 */
final class Call {
    final String method;
    final JsonObject p;
    final Db.User viewer;

    Call(String method, JsonObject params, Db.User viewer) {
        this.method = method;
        this.p = params == null ? new JsonObject() : params;
        this.viewer = viewer;
    }

    Db.User me() {
        if (viewer == null) throw new RpcError(401, "Unauthorized");
        return viewer;
    }

    private JsonElement get(String... names) {
        for (String n : names) {
            JsonElement e = p.get(n);
            if (e != null && !e.isJsonNull()) return e;
        }
        return null;
    }

    boolean has(String... names) {
        return get(names) != null;
    }

    Integer i(String... names) {
        JsonElement e = get(names);
        if (e == null) return null;
        try {
            return e.isJsonPrimitive() ? (int) Double.parseDouble(e.getAsString()) : null;
        } catch (NumberFormatException ex) {
            throw RpcError.invalid("Invalid Params");
        }
    }

    int i(int def, String... names) {
        Integer v = i(names);
        return v == null ? def : v;
    }

    Integer need(String... names) {
        Integer v = i(names);
        if (v == null) throw RpcError.invalid("Invalid Params: " + names[0] + " is required");
        return v;
    }

    String s(String... names) {
        JsonElement e = get(names);
        return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    Boolean b(String... names) {
        JsonElement e = get(names);
        if (e == null || !e.isJsonPrimitive()) return null;
        String v = e.getAsString();
        return v.equals("true") || v.equals("1");
    }

    List<Integer> ints(String... names) {
        JsonElement e = get(names);
        List<Integer> out = new ArrayList<>();
        if (e == null) return out;
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) out.add(x.getAsInt());
        } else {
            out.add(e.getAsInt());
        }
        return out;
    }

    List<String> strs(String... names) {
        JsonElement e = get(names);
        List<String> out = new ArrayList<>();
        if (e == null) return out;
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) out.add(x.getAsString());
        } else {
            out.add(e.getAsString());
        }
        return out;
    }

    JsonObject obj(String... names) {
        JsonElement e = get(names);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    JsonArray arr(String... names) {
        JsonElement e = get(names);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** Page bounds [from, to) from page/pageSize (pages count from 0) or from/to. */
    int[] range(int size) {
        int from, to;
        if (has("page") || has("pageSize")) {
            int pageSize = Math.max(1, i(100, "pageSize"));
            from = Math.max(0, i(0, "page")) * pageSize;
            to = from + pageSize;
        } else if (has("from") || has("to")) {
            from = Math.max(0, i(0, "from"));
            to = i(Integer.MAX_VALUE, "to");
        } else {
            from = 0;
            to = Integer.MAX_VALUE;
        }
        return new int[]{Math.min(from, size), Math.max(Math.min(to, size), Math.min(from, size))};
    }

    <T> List<T> page(List<T> all) {
        int[] r = range(all.size());
        return new ArrayList<>(all.subList(r[0], r[1]));
    }
}
