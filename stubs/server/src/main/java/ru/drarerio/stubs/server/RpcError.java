package ru.drarerio.stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Part of the local replacement for the app's backend (see {@link StubServer}).
 * A JSON-RPC error answered for one call: {"code", "message", "data"}, the shape the app's
 * ApiError reads. Codes follow the app's error table (400 invalid params, 401 unauthorised,
 * 402 hidden, 403 PRO or not editable, 404 not found, 409, 41x/42x validation, 602 banned).
 */
final class RpcError extends RuntimeException {
    final int code;
    final JsonElement data;

    RpcError(int code, String message) {
        this(code, message, null);
    }

    RpcError(int code, String message, JsonElement data) {
        super(message);
        this.code = code;
        this.data = data;
    }

    JsonObject toJson() {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", getMessage());
        if (data != null) o.add("data", data);
        return o;
    }

    static RpcError notFound(String what) {
        return new RpcError(404, what + " not found");
    }

    static RpcError invalid(String message) {
        return new RpcError(400, message);
    }
}
