package ru.drarerio.stubs.server;

import java.util.Locale;

/**
 * Part of the local replacement for the app's backend (see {@link StubServer}).
 * The JSON-RPC method name of a constant of the app's ApiSchema enum, by the same rule the app
 * uses: the first word of the constant in lower case, a dot, then the other words in PascalCase
 * (SHOWS_GET_BY_ID -> shows.GetById, USER_LIST_SET_ORDER -> user.ListSetOrder).
 */
final class Wire {
    private Wire() {
    }

    static String name(String constant) {
        String[] words = constant.toLowerCase(Locale.ROOT).split("_");
        StringBuilder sb = new StringBuilder(words[0]).append('.');
        for (int i = 1; i < words.length; i++) {
            if (words[i].isEmpty()) continue;
            sb.append(Character.toUpperCase(words[i].charAt(0))).append(words[i].substring(1));
        }
        return sb.toString();
    }
}
