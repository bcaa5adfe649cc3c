package ru.drarerio.stubs.server;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;

/**
 * Part of the local replacement for the app's backend (see {@link StubServer}).
 * OAuth2 tokens and authorization codes, kept in memory. Access tokens live for
 * {@link #EXPIRES_IN} seconds; a refresh token can be used once and is replaced by a new one.
 */
final class Auth {
    static final long EXPIRES_IN = 3600;

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Integer> access = new HashMap<>();
    private final Map<String, Long> accessExpiry = new HashMap<>();
    private final Map<String, Integer> refresh = new HashMap<>();
    private final Map<String, Integer> codes = new HashMap<>();

    private String token() {
        byte[] b = new byte[20];
        random.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    /** The token answer of the token endpoint and of registration (ApiAuthorizationEntity). */
    synchronized JsonObject issue(int userId) {
        String a = token(), r = token();
        access.put(a, userId);
        accessExpiry.put(a, System.currentTimeMillis() + EXPIRES_IN * 1000);
        refresh.put(r, userId);
        JsonObject o = new JsonObject();
        o.addProperty("access_token", a);
        o.addProperty("expires_in", EXPIRES_IN);
        o.addProperty("token_type", "Bearer");
        o.addProperty("scope", "all");
        o.addProperty("refresh_token", r);
        return o;
    }

    synchronized Integer userOfAccess(String token) {
        if (token == null) return null;
        Long until = accessExpiry.get(token);
        if (until == null || until < System.currentTimeMillis()) return null;
        return access.get(token);
    }

    /** Uses the refresh token up; null when unknown. */
    synchronized Integer takeRefresh(String token) {
        return token == null ? null : refresh.remove(token);
    }

    synchronized String newCode(int userId) {
        String c = token();
        codes.put(c, userId);
        return c;
    }

    synchronized Integer takeCode(String code) {
        return code == null ? null : codes.remove(code);
    }

    /** Signs the user out everywhere (account deleted, password changed). */
    synchronized void revokeAll(int userId) {
        access.values().removeIf(id -> id == userId);
        refresh.values().removeIf(id -> id == userId);
        accessExpiry.keySet().retainAll(access.keySet());
    }
}
