/*
 * Builds the table `handlers` that maps each method name to a function from a `Call` to a JSON
 * result; the constructor fills it group by group through `on`, which stores each handler under
 * `Wire.name` of its constant. A handler reads its parameters from the `Call`. It gets the caller
 * from `c.me()` when a signed-in user is required, or from `c.viewer` when the caller may be
 * absent. It answers by reading and changing the shared collections of `Db`, and some handlers
 * also append `Feed` records through `feed`. Failures are reported by throwing `RpcError` with a
 * numeric code.
 */
package ru.drarerio.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ru.drarerio.stubs.server.Db.Achievement;
import ru.drarerio.stubs.server.Db.Comment;
import ru.drarerio.stubs.server.Db.EmotionVote;
import ru.drarerio.stubs.server.Db.EpState;
import ru.drarerio.stubs.server.Db.Episode;
import ru.drarerio.stubs.server.Db.Feed;
import ru.drarerio.stubs.server.Db.Gift;
import ru.drarerio.stubs.server.Db.Movie;
import ru.drarerio.stubs.server.Db.MovieState;
import ru.drarerio.stubs.server.Db.News;
import ru.drarerio.stubs.server.Db.Note;
import ru.drarerio.stubs.server.Db.Person;
import ru.drarerio.stubs.server.Db.Role;
import ru.drarerio.stubs.server.Db.Season;
import ru.drarerio.stubs.server.Db.Show;
import ru.drarerio.stubs.server.Db.ShowState;
import ru.drarerio.stubs.server.Db.User;
import ru.drarerio.stubs.server.Db.UserList;

/**
 * Part of the local replacement for the app's backend (see {@link StubServer}).
 * The JSON-RPC methods, registered under the app's ApiSchema constant names and served under the
 * wire names {@link Wire#name} derives from them. Each one reads and changes {@link Db}.
 */
final class Methods {
    interface Handler extends Function<Call, JsonElement> {
    }

    private static final Pattern LOGIN = Pattern.compile("[A-Za-z0-9_.-]{3,32}");
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final Set<String> SHOW_STATUSES = Set.of("watching", "later", "cancelled", "finished", "remove");
    private static final Set<String> MOVIE_STATUSES = Set.of("later", "finished", "remove");

    final Map<String, Handler> handlers = new HashMap<>();
    private final Db db;
    private final Auth auth;

    Methods(Db db, Auth auth) {
        this.db = db;
        this.auth = auth;
        account();
        profile();
        users();
        shows();
        manage();
        movies();
        comments();
        news();
        userLists();
        entities();
        notes();
        site();
    }

    private void on(String constant, Handler h) {
        handlers.put(Wire.name(constant), h);
    }

    private static JsonPrimitive ok() {
        return new JsonPrimitive(true);
    }

    private static JsonArray arr(List<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    private User userOrMe(Call c, String login) {
        if (login == null || login.isBlank()) return c.me();
        User u = db.userByLogin(login);
        if (u == null) throw new RpcError(404, "User not found");
        if (c.viewer != null && u.blocked.contains(c.viewer.id)) throw new RpcError(601, "You have been blocked by a user");
        return u;
    }

    /** A profile its owner hides from the caller answers 402. */
    private User visibleProfile(Call c) {
        User u = userOrMe(c, c.s("login"));
        String vis = u.settings.getOrDefault("showProfile", "all");
        boolean self = c.viewer != null && c.viewer.id == u.id;
        boolean friend = c.viewer != null && u.following.contains(c.viewer.id);
        if (!self && (u.hidden || vis.equals("nobody") || (vis.equals("friends") && !friend))) {
            throw new RpcError(402, "User hides his profile");
        }
        return u;
    }

    private void feed(User u, String type, Function<Feed, Feed> fill) {
        Feed f = new Feed();
        f.id = db.nextId();
        f.userId = u.id;
        f.type = type;
        f.createdAt = db.now();
        db.feed.add(fill.apply(f));
    }

    // ---- auth and account --------------------------------------------------------------------

    private void validateLogin(String login) {
        if (login == null || login.isBlank()) throw new RpcError(410, "Empty login");
        if (!LOGIN.matcher(login).matches()) throw new RpcError(411, "Wrong login format");
        if (db.userByLogin(login) != null) throw new RpcError(412, "Login already exists");
    }

    private void validateEmail(String email) {
        if (email == null || email.isBlank()) throw new RpcError(410, "Empty email");
        if (!EMAIL.matcher(email).matches()) throw new RpcError(421, "Wrong email format");
        if (db.userByEmail(email) != null) throw new RpcError(422, "Email already exists");
    }

    private void account() {
        on("AUTH_REGISTER", c -> {
            String login = c.s("login"), email = c.s("email"), password = c.s("password");
            validateLogin(login);
            validateEmail(email);
            if (password == null || password.isEmpty()) throw new RpcError(410, "One of the passwords is empty");
            if (password.length() < 8) throw RpcError.invalid("Minimum password length is 8 characters");
            User u = new User();
            u.id = db.nextId();
            u.login = login;
            u.email = email;
            u.password = password;
            u.gender = "";
            u.unverified = true;
            db.users.put(u.id, u);
            return auth.issue(u.id);
        });
        on("AUTH_VALIDATE_EMAIL", c -> {
            validateEmail(c.s("email"));
            return ok();
        });
        on("AUTH_SEND_VERIFICATION_EMAIL", c -> {
            User me = c.me();
            String email = c.s("email") != null ? c.s("email") : me.email;
            if (email == null || email.isBlank()) throw new RpcError(413, "Empty user email");
            me.verificationHash = Integer.toHexString(java.util.Objects.hash(me.id, email, db.now()));
            return ok();
        });
        on("PROFILE_REMIND_PASSWORD", c -> {
            String email = c.s("email", "login");
            if (email == null || email.isBlank()) throw new RpcError(410, "Empty email");
            if (db.userByEmail(email) == null && db.userByLogin(email) == null) throw new RpcError(404, "Email not found");
            return ok();
        });
        on("PROFILE_CONFIRM_EMAIL", c -> {
            if (c.s("hash") == null) throw RpcError.invalid("Invalid Params");
            for (User u : db.users.values()) if (c.s("hash").equals(u.verificationHash)) u.unverified = false;
            return ok();
        });
        on("USERS_IS_LOGIN_AVAILABLE", c -> {
            String login = c.s("login");
            return new JsonPrimitive(login != null && LOGIN.matcher(login).matches() && db.userByLogin(login) == null);
        });
        on("PROFILE_CHANGE_LOGIN", c -> {
            User me = c.me();
            String login = c.s("login");
            if (login != null && login.equalsIgnoreCase(me.login)) throw new RpcError(414, "This is your current login");
            if (me.loginChanged && !me.pro) throw new RpcError(413, "Only PRO-accounts can change login multiple times");
            validateLogin(login);
            me.login = login;
            me.loginChanged = true;
            return ok();
        });
        on("PROFILE_CAN_CHANGE_LOGIN", c -> new JsonPrimitive(!c.me().loginChanged || c.me().pro));
        on("PROFILE_CHANGE_EMAIL", c -> {
            User me = c.me();
            String email = c.s("email");
            if (email != null && email.equalsIgnoreCase(me.email)) return ok();
            validateEmail(email);
            me.email = email;
            return ok();
        });
        on("PROFILE_CHANGE_PASSWORD", c -> {
            User me = c.me();
            String old = c.s("old"), n1 = c.s("firstNew"), n2 = c.s("secondNew");
            if (old == null || n1 == null || n2 == null || old.isEmpty() || n1.isEmpty() || n2.isEmpty()) {
                throw new RpcError(410, "One of the passwords is empty");
            }
            if (!old.equals(me.password)) throw new RpcError(412, "Incorrect password");
            if (!n1.equals(n2)) throw new RpcError(400, "Password doesn't match");
            me.password = n1;
            return ok();
        });
        on("PROFILE_DELETE_PROFILE", c -> {
            User me = c.me();
            me.deleted = true;
            auth.revokeAll(me.id);
            return ok();
        });
    }

    // ---- profile -----------------------------------------------------------------------------

    JsonObject profileData(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.add("user", db.user(u));
        int watchedEps = 0, totalEps = 0, watchedMin = 0, totalMin = 0;
        for (Map.Entry<Integer, ShowState> e : u.shows.entrySet()) {
            Show s = db.shows.get(e.getKey());
            if (s == null || "remove".equals(e.getValue().status)) continue;
            for (Episode ep : db.episodesOf(s.id)) {
                if (!db.aired(ep)) continue;
                totalEps++;
                totalMin += s.runtime;
            }
        }
        for (Integer id : u.episodes.keySet()) {
            Episode ep = db.episodes.get(id);
            if (ep == null) continue;
            watchedEps++;
            watchedMin += db.shows.get(ep.showId).runtime;
        }
        totalEps = Math.max(totalEps, watchedEps);
        totalMin = Math.max(totalMin, watchedMin);
        JsonObject stats = new JsonObject();
        stats.addProperty("watchedEpisodes", watchedEps);
        stats.addProperty("remainingEpisodes", totalEps - watchedEps);
        stats.addProperty("totalEpisodes", totalEps);
        putTime(stats, watchedMin, totalMin);
        o.add("stats", stats);
        int watchedMovies = 0, totalMovies = 0, mWatchedMin = 0, mTotalMin = 0;
        for (Map.Entry<Integer, MovieState> e : u.movies.entrySet()) {
            Movie m = db.movies.get(e.getKey());
            if (m == null || "remove".equals(e.getValue().status)) continue;
            totalMovies++;
            mTotalMin += m.runtime;
            if ("finished".equals(e.getValue().status)) {
                watchedMovies++;
                mWatchedMin += m.runtime;
            }
        }
        JsonObject sm = new JsonObject();
        sm.addProperty("watchedMovies", watchedMovies);
        sm.addProperty("remainingMovies", totalMovies - watchedMovies);
        sm.addProperty("totalMovies", totalMovies);
        putTime(sm, mWatchedMin, mTotalMin);
        o.add("statsMovies", sm);
        JsonObject total = new JsonObject();
        putTime(total, watchedMin + mWatchedMin, totalMin + mTotalMin);
        o.add("statsTotal", total);
        JsonObject ranks = new JsonObject();
        List<User> circle = new ArrayList<>();
        circle.add(u);
        for (Integer id : u.following) if (db.users.containsKey(id)) circle.add(db.users.get(id));
        circle.sort(Comparator.comparingInt((User x) -> -x.episodes.size()));
        ranks.addProperty("fiendsPos", circle.indexOf(u) + 1);
        ranks.addProperty("fiendsTotal", circle.size());
        o.add("ranks", ranks);
        o.add("social", new JsonObject());
        int count = 0, rating = 0;
        for (Comment cm : db.comments.values()) {
            if (cm.userId == u.id && !cm.deleted) {
                count++;
                rating += Db.commentRating(cm);
            }
        }
        o.addProperty("commentsCount", count);
        o.addProperty("commentsRating", rating);
        if (u.pro) o.addProperty("proPayedTill", db.dateTime(Math.max(u.proDays, 1)));
        return o;
    }

    private static void putTime(JsonObject o, int watchedMin, int totalMin) {
        o.addProperty("watchedHours", round(watchedMin / 60f));
        o.addProperty("remainingHours", round((totalMin - watchedMin) / 60f));
        o.addProperty("totalHours", round(totalMin / 60f));
        o.addProperty("watchedDays", round(watchedMin / 1440f));
        o.addProperty("remainingDays", round((totalMin - watchedMin) / 1440f));
        o.addProperty("totalDays", round(totalMin / 1440f));
        o.addProperty("withRewatches", false);
    }

    private static float round(float v) {
        return Math.round(v * 10) / 10f;
    }

    private int unwatchedEpisodes(User u) {
        int n = 0;
        for (Map.Entry<Integer, ShowState> e : u.shows.entrySet()) {
            if (!"watching".equals(e.getValue().status)) continue;
            for (Episode ep : db.episodesOf(e.getKey())) {
                if (db.aired(ep) && !u.episodes.containsKey(ep.id) && !u.ignoredEpisodes.contains(ep.id)
                        && !(ep.special && !"1".equals(u.settings.get("showSpecials")))) n++;
            }
        }
        return n;
    }

    private boolean isReplyTo(Comment c, User u) {
        Comment parent = c.parentId == null ? null : db.comments.get(c.parentId);
        return parent != null && parent.userId == u.id;
    }

    /** New comments (not by u, not seen by u) on content u tracks, split by replies / others. */
    private int newComments(User u, String type, boolean replies) {
        int n = 0;
        for (Comment c : db.comments.values()) {
            if (c.deleted || c.userId == u.id || c.seenBy.contains(u.id) || !c.type.equals(type)) continue;
            if (replies ? isReplyTo(c, u) : (!isReplyTo(c, u) && tracks(u, c.type, c.contentId))) n++;
        }
        return n;
    }

    private boolean tracks(User u, String type, int contentId) {
        String key = type + ":" + contentId;
        if (u.untracked.contains(key)) return false;
        if (u.tracked.contains(key)) return true;
        for (Comment c : db.comments.values()) {
            if (c.userId == u.id && c.type.equals(type) && c.contentId == contentId) return true;
        }
        return false;
    }

    private JsonObject counters(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("unwatchedEpisodes", unwatchedEpisodes(u));
        int later = 0;
        for (MovieState m : u.movies.values()) if ("later".equals(m.status)) later++;
        o.addProperty("unwatchedMovies", later);
        int newAch = 0;
        for (Achievement a : db.achievements) if (a.userId == u.id && a.isNew) newAch++;
        o.addProperty("newAchievements", newAch);
        o.addProperty("newCommentReplies", newComments(u, "episode", true));
        o.addProperty("newNewsCommentReplies", newComments(u, "news", true));
        o.addProperty("newComments", newComments(u, "episode", false));
        o.addProperty("newNewsComments", newComments(u, "news", false));
        o.addProperty("newMovieCommentReplies", newComments(u, "movie", true));
        o.addProperty("newMovieComments", newComments(u, "movie", false));
        int gifts = 0;
        for (Gift g : db.gifts.values()) if (g.toId == u.id && !g.accepted && !g.reported) gifts++;
        o.addProperty("proGifts", gifts);
        return o;
    }

    private JsonArray newCommentsList(User u, String type, boolean replies) {
        Map<Integer, Integer> counts = new LinkedHashMap<>();
        for (Comment c : db.comments.values()) {
            if (c.deleted || c.userId == u.id || c.seenBy.contains(u.id) || !c.type.equals(type)) continue;
            if (replies ? isReplyTo(c, u) : (!isReplyTo(c, u) && tracks(u, c.type, c.contentId))) {
                counts.merge(c.contentId, 1, Integer::sum);
            }
        }
        JsonArray a = new JsonArray();
        counts.forEach((id, n) -> {
            JsonObject o = new JsonObject();
            o.addProperty("count", n);
            switch (type) {
                case "episode" -> {
                    Episode e = db.episodes.get(id);
                    o.add("episode", db.episodeSummary(e, u, false));
                    o.add("show", db.showSummary(db.shows.get(e.showId), u));
                }
                case "movie" -> o.add("movie", db.movieSummary(db.movies.get(id)));
                default -> o.add("news", db.newsSummary(db.news.get(id), u));
            }
            a.add(o);
        });
        return a;
    }

    private JsonObject setting(User u, String alias, String title, String def, String... options) {
        JsonObject o = new JsonObject();
        o.addProperty("alias", alias);
        o.addProperty("title", title);
        o.addProperty("value", u.settings.getOrDefault(alias, def));
        JsonArray opts = new JsonArray();
        for (String v : options) {
            JsonObject opt = new JsonObject();
            opt.addProperty("title", v);
            opt.addProperty("value", v);
            opts.add(opt);
        }
        o.add("options", opts);
        return o;
    }

    private JsonArray feedOf(List<Integer> userIds, User viewer) {
        List<Feed> items = new ArrayList<>();
        for (Feed f : db.feed) if (userIds.contains(f.userId)) items.add(f);
        items.sort(Comparator.comparing((Feed f) -> f.createdAt).reversed());
        JsonArray a = new JsonArray();
        for (Feed f : items) {
            JsonObject o = new JsonObject();
            o.addProperty("id", f.id);
            o.add("user", db.user(db.users.get(f.userId)));
            o.addProperty("createdAt", f.createdAt);
            o.addProperty("type", f.type);
            if (f.showId != null && db.shows.containsKey(f.showId)) o.add("show", db.showSummary(db.shows.get(f.showId), viewer));
            if (f.episodeIds != null) {
                JsonArray eps = new JsonArray();
                for (Integer id : f.episodeIds) if (db.episodes.containsKey(id)) eps.add(db.episodeSummary(db.episodes.get(id), viewer, false));
                o.add("episodes", eps);
            }
            if (f.movieId != null && db.movies.containsKey(f.movieId)) o.add("movie", db.movieSummary(db.movies.get(f.movieId)));
            if (f.newsId != null && db.news.containsKey(f.newsId)) o.add("news", db.newsSummary(db.news.get(f.newsId), viewer));
            if (f.rating != null) o.addProperty("rating", f.rating);
            if (f.showStatus != null) o.addProperty("showStatus", f.showStatus);
            if (f.commentId != null) o.addProperty("commentId", f.commentId);
            if (f.achievementKey != null) {
                for (Achievement ach : db.achievements) {
                    if (ach.userId == f.userId && ach.key.equals(f.achievementKey)) o.add("achievement", db.achievement(ach));
                }
            }
            if (f.affectedUserId != null && db.users.containsKey(f.affectedUserId)) o.add("affectedUser", db.user(db.users.get(f.affectedUserId)));
            a.add(o);
        }
        return a;
    }

    private List<Movie> profileMovies(User u, boolean watched, Call c) {
        JsonObject search = c.obj("search");
        String query = search.has("query") && !search.get("query").isJsonNull() ? search.get("query").getAsString().toLowerCase(Locale.ROOT) : null;
        List<Movie> out = new ArrayList<>();
        for (Map.Entry<Integer, MovieState> e : u.movies.entrySet()) {
            Movie m = db.movies.get(e.getKey());
            if (m == null) continue;
            boolean finished = "finished".equals(e.getValue().status);
            boolean later = "later".equals(e.getValue().status);
            if (watched ? !finished : !later) continue;
            if (query != null && !m.title.toLowerCase(Locale.ROOT).contains(query)) continue;
            if (search.has("genre") && !search.get("genre").isJsonNull() && !m.genreIds.contains(search.get("genre").getAsInt())) continue;
            out.add(m);
        }
        return out;
    }

    private JsonArray movieFilters(List<Movie> movies) {
        Map<Integer, Integer> genres = new TreeMap<>();
        Map<Integer, Integer> years = new TreeMap<>(Comparator.reverseOrder());
        for (Movie m : movies) {
            for (Integer g : m.genreIds) genres.merge(g, 1, Integer::sum);
            years.merge(m.year, 1, Integer::sum);
        }
        JsonArray a = new JsonArray();
        a.add(filter("genreIds", "Genre", genres, id -> genreTitle(id)));
        a.add(filter("year", "Year", years, String::valueOf));
        return a;
    }

    private String genreTitle(int id) {
        for (JsonElement g : db.seed.genres) {
            if (g.getAsJsonObject().get("id").getAsInt() == id) return g.getAsJsonObject().get("title").getAsString();
        }
        return String.valueOf(id);
    }

    private static <K> JsonObject filter(String alias, String title, Map<K, Integer> counts, Function<K, String> titles) {
        JsonObject o = new JsonObject();
        o.addProperty("alias", alias);
        o.addProperty("title", title);
        o.addProperty("priority", 1);
        JsonArray values = new JsonArray();
        int priority = 0;
        for (Map.Entry<K, Integer> e : counts.entrySet()) {
            JsonObject v = new JsonObject();
            v.addProperty("alias", String.valueOf(e.getKey()));
            v.addProperty("count", e.getValue());
            v.addProperty("isActive", false);
            v.addProperty("title", titles.apply(e.getKey()));
            v.addProperty("priority", priority++);
            values.add(v);
        }
        o.add("values", values);
        return o;
    }

    private List<Comment> commentsBy(User u, String type, Call c) {
        List<Comment> out = new ArrayList<>();
        for (Comment cm : db.comments.values()) if (cm.userId == u.id && cm.type.equals(type) && !cm.deleted) out.add(cm);
        if ("rating".equals(c.s("sort"))) {
            out.sort(Comparator.comparingInt((Comment x) -> -Db.commentRating(x)));
        } else {
            out.sort(Comparator.comparing((Comment x) -> x.createdAt).reversed());
        }
        return out;
    }

    private JsonObject profileShow(User u, Show s) {
        ShowState st = u.shows.get(s.id);
        JsonObject o = new JsonObject();
        o.addProperty("id", s.id);
        o.addProperty("showId", s.id);
        o.addProperty("watchStatus", st == null ? "remove" : st.status);
        if (st != null && st.rating != null) o.addProperty("rating", st.rating);
        o.addProperty("watchCount", st == null ? 0 : st.watchCount);
        int watched = 0, total = 0;
        for (Episode e : db.episodesOf(s.id)) {
            if (e.special) continue;
            if (db.aired(e)) total++;
            if (u.episodes.containsKey(e.id)) watched++;
        }
        o.addProperty("watchedEpisodes", watched);
        o.addProperty("totalEpisodes", total);
        o.addProperty("isFavorite", u.favoriteShows.contains(s.id));
        o.addProperty("isHidden", u.hiddenShows.contains(s.id));
        o.addProperty("isAddedToList", db.inAnyList(u, "show", s.id));
        JsonObject note = db.noteFor(u, "show", s.id);
        if (note != null) o.add("note", note);
        return o;
    }

    private void profile() {
        on("PROFILE_GET", c -> profileData(visibleProfile(c)));
        on("PROFILE_COUNTERS", c -> counters(c.me()));
        on("PROFILE_UNREAD_MESSAGES_COUNT", c -> {
            JsonObject k = counters(c.me());
            return new JsonPrimitive(k.get("newCommentReplies").getAsInt() + k.get("newNewsCommentReplies").getAsInt()
                    + k.get("newMovieCommentReplies").getAsInt());
        });
        on("PROFILE_SETTINGS", c -> {
            User u = c.me();
            JsonArray a = new JsonArray();
            a.add(setting(u, "gender", "Gender", "x", "m", "f", "x"));
            a.add(setting(u, "showPro", "Show PRO status", "all", "all", "friends", "nobody"));
            a.add(setting(u, "showProfile", "Show profile", "all", "all", "friends", "nobody"));
            a.add(setting(u, "showSocial", "Show social networks", "all", "all", "friends", "nobody"));
            a.add(setting(u, "showAchievements", "Show achievements", "all", "all", "friends", "nobody"));
            a.add(setting(u, "language", "Language", "en", "en", "ru", "ua"));
            a.add(setting(u, "commentsLanguage", "Comments language", "en", "en", "ru", "ua", "original"));
            JsonObject country = setting(u, "country", "Country", "us");
            JsonArray opts = new JsonArray();
            for (JsonElement ce : db.seed.countries) {
                JsonObject opt = new JsonObject();
                opt.addProperty("title", ce.getAsJsonObject().get("title").getAsString());
                opt.addProperty("value", ce.getAsJsonObject().get("alias").getAsString());
                opts.add(opt);
            }
            country.add("options", opts);
            a.add(country);
            // The app shows this value as the account's e-mail and keeps it for the verification e-mail.
            JsonObject email = setting(u, "email", "E-mail", "");
            email.addProperty("value", u.email == null ? "" : u.email);
            a.add(email);
            for (String sw : List.of("showOriginalTitle", "strictFinished", "showSpecials", "showNewShows", "willWatchCalendar", "airedWithoutDates")) {
                a.add(setting(u, sw, sw, "0", "0", "1"));
            }
            a.add(setting(u, "unwatchedOrder", "Unwatched order", "newest", "lastWatched", "newest", "titleLoc"));
            return a;
        });
        on("PROFILE_SAVE_SETTINGS", c -> {
            User u = c.me();
            for (JsonElement e : c.arr("settings")) {
                JsonObject s = e.getAsJsonObject();
                String alias = s.has("alias") ? s.get("alias").getAsString() : s.has("name") ? s.get("name").getAsString() : null;
                if (alias == null) throw RpcError.invalid("Invalid Params");
                String value = s.has("value") && !s.get("value").isJsonNull() ? s.get("value").getAsString() : null;
                u.settings.put(alias, value);
                if (alias.equals("gender") && value != null) u.gender = value.equals("x") ? "" : value;
            }
            return ok();
        });
        on("PROFILE_SET_PRIVACY", c -> {
            String mode = c.s("mode");
            if (mode == null) throw RpcError.invalid("Invalid Params");
            c.me().settings.put("showProfile", mode);
            return ok();
        });
        on("PROFILE_UPDATE_AVATAR_FROM_FILE", c -> {
            User u = c.me();
            if (!u.pro) throw new RpcError(403, "PRO account require");
            String file = c.s("file", "hash");
            if (file == null || !db.uploads.containsKey(file)) throw new RpcError(404, "Not found");
            u.avatar = db.mediaUrl("avatars", file);
            return new JsonPrimitive(u.avatar);
        });
        on("PROFILE_UPDATE_SOCIAL_AVATAR", c -> {
            User u = c.me();
            u.avatar = null;
            return ok();
        });
        on("PROFILE_ACTIVATE_PROMOCODE", c -> {
            c.me();
            String code = c.s("promocode");
            JsonObject p = code == null ? null : db.promocodes.get(code.toUpperCase(Locale.ROOT));
            if (p == null) throw new RpcError(404, "Promocode was not found");
            String state = p.get("state").getAsString();
            if (state.equals("expired")) throw new RpcError(400, "Promocode expired");
            if (state.equals("used")) throw new RpcError(403, "Promocode has already been used");
            p.addProperty("state", "used");
            return new JsonPrimitive(p.has("message") ? p.get("message").getAsString() : "OK");
        });
        on("PROFILE_BLOCK_USER", c -> {
            User u = userOrMe(c, c.s("login"));
            c.me().blocked.add(u.id);
            c.me().following.remove(u.id);
            return ok();
        });
        on("PROFILE_UNBLOCK_USER", c -> {
            c.me().blocked.remove(userOrMe(c, c.s("login")).id);
            return ok();
        });
        on("PROFILE_BLOCKED_USERS", c -> {
            JsonArray a = new JsonArray();
            for (Integer id : c.me().blocked) a.add(db.user(db.users.get(id)));
            return a;
        });
        on("PROFILE_POST_USER_ECHO_TOPIC", c -> {
            c.me();
            String header = c.s("header"), description = c.s("description");
            if (header == null || header.isBlank() || description == null || description.isBlank()) throw RpcError.invalid("Invalid Params");
            JsonObject t = c.p.deepCopy();
            t.addProperty("login", c.me().login);
            db.topics.add(t);
            return ok();
        });
        on("PROFILE_REPORT_USER", c -> {
            User u = userOrMe(c, c.s("login"));
            db.reports.put("user:" + u.id + ":" + c.me().id, String.join(",", c.strs("reasons")));
            return ok();
        });
        on("PROFILE_REPORT_REASONS", c -> db.seed.reportReasons.deepCopy());
        on("PROFILE_REPORT_COMMENT", c -> {
            Comment cm = db.comments.get(c.need("commentId", "id"));
            if (cm == null) throw RpcError.notFound("Comment");
            db.reports.put("comment:" + cm.id + ":" + c.me().id, String.join(",", c.strs("reasons")));
            return ok();
        });
        on("PROFILE_IS_PRO", c -> new JsonPrimitive(c.me().pro));
        on("PROFILE_PRO_SUBSCRIPTION", c -> {
            User u = c.me();
            JsonObject o = new JsonObject();
            if (u.pro) {
                JsonObject s = new JsonObject();
                s.addProperty("proPaidTill", db.dateTime(Math.max(u.proDays, 1)));
                s.addProperty("productType", "gift");
                o.add("subscription", s);
            }
            return o;
        });
        on("PROFILE_REGISTER_DEVICE", c -> {
            User u = c.me();
            u.pushToken = c.s("token");
            u.gaid = c.s("gaid");
            return ok();
        });
        on("PROFILE_FRIENDSHIP", c -> {
            User me = c.me(), u = userOrMe(c, c.s("login"));
            JsonObject o = new JsonObject();
            o.addProperty("isFriend", me.following.contains(u.id));
            o.addProperty("isFollower", u.following.contains(me.id));
            return o;
        });
        on("PROFILE_FRIENDS", c -> {
            User u = visibleProfile(c);
            JsonArray a = new JsonArray();
            for (Integer id : u.following) if (db.users.containsKey(id) && !db.users.get(id).deleted) a.add(db.user(db.users.get(id)));
            return a;
        });
        on("PROFILE_FOLLOWERS", c -> {
            User u = visibleProfile(c);
            JsonArray a = new JsonArray();
            for (User x : db.users.values()) if (!x.deleted && x.following.contains(u.id)) a.add(db.user(x));
            return a;
        });
        on("PROFILE_FEED", c -> feedOf(List.of(visibleProfile(c).id), c.viewer));
        on("PROFILE_FRIENDS_FEED", c -> feedOf(new ArrayList<>(c.me().following), c.me()));
        on("PROFILE_ACHIEVEMENTS", c -> {
            User u = visibleProfile(c);
            JsonArray a = new JsonArray();
            for (Achievement ach : db.achievements) if (ach.userId == u.id) a.add(db.achievement(ach));
            if (c.viewer != null && c.viewer.id == u.id) {
                for (Achievement ach : db.achievements) if (ach.userId == u.id) ach.isNew = false;
            }
            return a;
        });
        for (String[] t : new String[][]{{"EPISODE", "episode"}, {"NEWS", "news"}, {"MOVIE", "movie"}}) {
            on("PROFILE_" + t[0] + "_COMMENTS", c -> {
                User u = visibleProfile(c);
                JsonObject o = new JsonObject();
                o.addProperty("allCommentsAvailable", true);
                List<JsonElement> items = new ArrayList<>();
                for (Comment cm : c.page(commentsBy(u, t[1], c))) items.add(commentWithContent(cm, c.viewer));
                o.add("comments", arr(items));
                return o;
            });
            on("PROFILE_" + t[0] + "_COMMENTS_COUNT", c -> new JsonPrimitive(commentsBy(visibleProfile(c), t[1], c).size()));
        }
        on("PROFILE_NEW_EPISODE_COMMENTS", c -> newCommentsList(c.me(), "episode", false));
        on("PROFILE_NEW_EPISODE_COMMENT_REPLIES", c -> newCommentsList(c.me(), "episode", true));
        on("PROFILE_NEW_NEWS_COMMENTS", c -> newCommentsList(c.me(), "news", false));
        on("PROFILE_NEW_NEWS_COMMENT_REPLIES", c -> newCommentsList(c.me(), "news", true));
        on("PROFILE_NEW_MOVIE_COMMENTS", c -> newCommentsList(c.me(), "movie", false));
        on("PROFILE_NEW_MOVIE_COMMENT_REPLIES", c -> newCommentsList(c.me(), "movie", true));
        for (boolean watched : new boolean[]{true, false}) {
            String k = watched ? "PROFILE_WATCHED_MOVIES" : "PROFILE_UNWATCHED_MOVIES";
            on(k, c -> {
                User u = visibleProfile(c);
                List<JsonElement> items = new ArrayList<>();
                for (Movie m : c.page(profileMovies(u, watched, c))) items.add(db.userMovieSummary(m, u));
                return arr(items);
            });
            on(k + "_COUNT", c -> new JsonPrimitive(profileMovies(visibleProfile(c), watched, c).size()));
            on(k + "_FILTERS", c -> movieFilters(profileMovies(visibleProfile(c), watched, c)));
        }
        on("PROFILE_SHOWS", c -> {
            User u = visibleProfile(c);
            JsonArray a = new JsonArray();
            for (Integer id : u.shows.keySet()) {
                Show s = db.shows.get(id);
                if (s == null || "remove".equals(u.shows.get(id).status)) continue;
                JsonObject o = profileShow(u, s);
                o.add("show", db.showSummary(s, u));
                o.addProperty("runtime", s.runtime);
                o.addProperty("totalHours", o.get("totalEpisodes").getAsInt() * s.runtime / 60.0);
                o.addProperty("watchedHours", o.get("watchedEpisodes").getAsInt() * s.runtime / 60.0);
                a.add(o);
            }
            return a;
        });
        on("PROFILE_SHOW", c -> profileShow(c.me(), db.show(c.need("showId", "id"))));
        on("PROFILE_EPISODES", c -> {
            User u = c.me();
            Show s = db.show(c.need("showId", "id"));
            JsonArray a = new JsonArray();
            for (Episode e : db.episodesOf(s.id)) {
                EpState st = u.episodes.get(e.id);
                if (st == null && !u.ignoredEpisodes.contains(e.id)) continue;
                JsonObject o = new JsonObject();
                o.addProperty("id", e.id);
                if (st != null) o.addProperty("watchDate", st.watchDate);
                if (st != null && st.rating != null) o.addProperty("rating", st.rating);
                o.addProperty("isMoveAble", u.postponed.containsKey(e.id));
                o.addProperty("isIgnored", u.ignoredEpisodes.contains(e.id));
                a.add(o);
            }
            return a;
        });
        on("PROFILE_EPISODE", c -> {
            User u = c.me();
            Episode e = db.episode(c.need("id", "episodeId"));
            EpState st = u.episodes.get(e.id);
            JsonObject o = new JsonObject();
            o.addProperty("id", e.id);
            if (st != null) o.addProperty("watchDate", st.watchDate);
            if (st != null && st.rating != null) o.addProperty("rating", st.rating);
            o.addProperty("isMoveAble", !db.aired(e) || u.postponed.containsKey(e.id));
            o.addProperty("isFavorite", u.favoriteEpisodes.contains(e.id));
            o.addProperty("isAddedToList", db.inAnyList(u, "episode", e.id));
            o.addProperty("isIgnored", u.ignoredEpisodes.contains(e.id));
            JsonObject note = db.noteFor(u, "episode", e.id);
            if (note != null) o.add("note", note);
            return o;
        });
        on("PROFILE_MOVIE", c -> db.userMovie(db.movie(c.need("movieId", "id")), c.me()));
        on("PROFILE_SHOW_EPISODE_IDS", c -> {
            User u = c.me();
            Show s = db.show(c.need("showId", "id"));
            JsonArray a = new JsonArray();
            for (Integer id : u.ignoredEpisodes) {
                Episode e = db.episodes.get(id);
                if (e == null || e.showId != s.id) continue;
                JsonObject o = new JsonObject();
                o.addProperty("episodeId", e.id);
                o.addProperty("showId", e.showId);
                a.add(o);
            }
            return a;
        });
    }

    // ---- users -------------------------------------------------------------------------------

    private List<User> searchUsers(Call c) {
        String q = c.s("query");
        JsonObject search = c.obj("search");
        if (q == null && search.has("query") && !search.get("query").isJsonNull()) q = search.get("query").getAsString();
        String query = q == null ? "" : q.toLowerCase(Locale.ROOT);
        List<User> out = new ArrayList<>();
        for (User u : db.users.values()) if (!u.deleted && u.login.toLowerCase(Locale.ROOT).contains(query)) out.add(u);
        return out;
    }

    private void users() {
        on("USERS_FOLLOW", c -> {
            User me = c.me(), u = userOrMe(c, c.s("login"));
            if (u.id == me.id) throw RpcError.invalid("Invalid Params");
            if (me.following.add(u.id)) {
                feed(me, "following", f -> {
                    f.affectedUserId = u.id;
                    return f;
                });
                feed(u, "follower", f -> {
                    f.affectedUserId = me.id;
                    return f;
                });
            }
            return ok();
        });
        on("USERS_UNFOLLOW", c -> {
            c.me().following.remove(userOrMe(c, c.s("login")).id);
            return ok();
        });
        on("USERS_IS_FOLLOWING", c -> new JsonPrimitive(c.me().following.contains(userOrMe(c, c.s("login")).id)));
        on("USERS_SEARCH", c -> {
            List<JsonElement> items = new ArrayList<>();
            for (User u : c.page(searchUsers(c))) items.add(db.user(u));
            return arr(items);
        });
        on("USERS_COUNT", c -> new JsonPrimitive(searchUsers(c).size()));
    }

    // ---- shows and episodes ------------------------------------------------------------------

    private List<Show> catalog(Call c) {
        JsonObject s = c.obj("search", "filters");
        String query = str(s, "query");
        Integer genre = num(s, "genre"), year = num(s, "year"), network = num(s, "network");
        String country = str(s, "country"), status = str(s, "status"), watchStatus = str(s, "watchStatus"), sort = str(s, "sort");
        List<Show> out = new ArrayList<>();
        for (Show sh : db.shows.values()) {
            if (query != null && !sh.title.toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT))
                    && !sh.titleOriginal.toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT))) continue;
            if (genre != null && !sh.genreIds.contains(genre)) continue;
            if (year != null && sh.year != year) continue;
            if (network != null && sh.network != network) continue;
            if (country != null && !country.equalsIgnoreCase(sh.country)) continue;
            if (status != null && !status.equalsIgnoreCase(sh.status)) continue;
            if (watchStatus != null) {
                ShowState st = c.viewer == null ? null : c.viewer.shows.get(sh.id);
                if (st == null || !watchStatus.equals(st.status)) continue;
            }
            out.add(sh);
        }
        // The app sends the key with its order ("year_desc", "title_asc"); a bare key keeps the key's own order.
        String key = sort == null ? null : sort.replaceFirst("_(asc|desc)$", "");
        Comparator<Show> by = null;
        if ("rating".equals(key)) by = Comparator.comparingDouble((Show x) -> -db.showRating(x));
        else if ("year".equals(key)) by = Comparator.comparingInt((Show x) -> -x.year);
        else if ("title".equals(key)) by = Comparator.comparing((Show x) -> x.title);
        else out.sort(Comparator.comparingInt((Show x) -> -db.watchingCount(x)).thenComparingInt(x -> x.id));
        if (by != null) out.sort(sort.endsWith("title".equals(key) ? "_desc" : "_asc") ? by.reversed() : by);
        return out;
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null;
    }

    private static Integer num(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsInt() : null;
    }

    private JsonArray chart(int days) {
        JsonArray chart = new JsonArray();
        for (int i = Math.max(days, 1) - 1; i >= 0; i--) {
            JsonArray point = new JsonArray();
            point.add((int) db.today.minusDays(i).toEpochDay());
            point.add(db.feed.size() + db.users.size() - i % 3);
            chart.add(point);
        }
        return chart;
    }

    private JsonObject friendRatingOfShow(User friend, Show s) {
        ShowState st = friend.shows.get(s.id);
        JsonObject o = new JsonObject();
        o.add("user", db.user(friend));
        JsonObject show = new JsonObject();
        show.addProperty("id", s.id);
        if (st.rating != null) show.addProperty("rating", st.rating);
        show.addProperty("watchStatus", st.status);
        o.add("show", show);
        return o;
    }

    private List<User> circleOf(User me) {
        List<User> out = new ArrayList<>();
        if (me == null) return out;
        for (Integer id : me.following) {
            User u = db.users.get(id);
            if (u != null && !u.deleted) out.add(u);
        }
        return out;
    }

    private void shows() {
        on("SHOWS_GET_BY_ID", c -> {
            Show s = db.show(c.need("showId", "id"));
            JsonObject o = db.showFull(s, c.viewer);
            Integer season = c.i("seasonNumber");
            if (Boolean.TRUE.equals(c.b("withEpisodes"))) {
                JsonArray eps = new JsonArray();
                for (Episode e : db.episodesOf(s.id)) if (season == null || e.season == season) eps.add(db.episodeSummary(e, c.viewer, false));
                o.add("episodes", eps);
            }
            if (Boolean.TRUE.equals(c.b("withSeasonCounts")) || Boolean.TRUE.equals(c.b("withEpisodes"))) {
                JsonArray counts = new JsonArray();
                for (Season se : s.seasons) counts.add(db.seasonCounts(se));
                o.add("seasonCounts", counts);
            }
            return o;
        });
        on("SHOWS_EPISODE", c -> db.showEpisode(db.episode(c.need("id", "episodeId")), c.viewer));
        on("SHOWS_CAST", c -> {
            Show s = db.show(c.need("showId", "id"));
            JsonArray a = new JsonArray();
            for (Role r : s.cast) {
                Person p = db.persons.get(r.personId);
                JsonObject o = new JsonObject();
                o.addProperty("roleId", r.roleId);
                o.addProperty("role", r.role);
                o.add("images", Db.strings(List.of(Db.hash("person-" + p.id))));
                o.addProperty("personId", p.id);
                o.addProperty("name", p.name);
                o.addProperty("self", false);
                a.add(o);
            }
            return a;
        });
        on("SHOWS_TRAILERS", c -> db.show(c.need("showId", "id")).trailers.deepCopy());
        on("SHOWS_FRIENDS_RATED_SHOW", c -> {
            Show s = db.show(c.need("showId", "id"));
            List<JsonElement> items = new ArrayList<>();
            for (User f : circleOf(c.viewer)) if (f.shows.containsKey(s.id)) items.add(friendRatingOfShow(f, s));
            return arr(items.subList(0, Math.min(items.size(), c.i(100, "count"))));
        });
        on("SHOWS_PROMO_LIST", c -> {
            String list = c.s("list", "name");
            JsonArray a = new JsonArray();
            for (Show s : db.shows.values()) if (list == null || s.promoLists.contains(list)) a.add(db.showSummary(s, c.viewer));
            return a;
        });
        on("SHOWS_TRENDS", c -> {
            JsonObject o = new JsonObject();
            o.add("chart", chart(c.i(7, "days")));
            List<Show> all = catalog(c);
            JsonArray shows = new JsonArray();
            for (Show s : all.subList(0, Math.min(all.size(), c.i(10, "count")))) shows.add(db.showFromCatalog(s, c.viewer));
            o.add("shows", shows);
            return o;
        });
        on("SHOWS_GET_CATALOG", c -> {
            List<JsonElement> items = new ArrayList<>();
            for (Show s : c.page(catalog(c))) items.add(db.showFromCatalog(s, c.viewer));
            return arr(items);
        });
        on("SHOWS_COUNT", c -> new JsonPrimitive(catalog(c).size()));
        on("SHOWS_FILTERS", c -> {
            Map<Integer, Integer> genres = new TreeMap<>(), years = new TreeMap<>(Comparator.reverseOrder());
            Map<String, Integer> countries = new TreeMap<>(), statuses = new TreeMap<>();
            for (Show s : catalog(c)) {
                for (Integer g : s.genreIds) genres.merge(g, 1, Integer::sum);
                years.merge(s.year, 1, Integer::sum);
                countries.merge(s.country, 1, Integer::sum);
                statuses.merge(s.status, 1, Integer::sum);
            }
            JsonArray a = new JsonArray();
            a.add(filter("genreIds", "Genre", genres, this::genreTitle));
            a.add(filter("country", "Country", countries, db::countryTitle));
            a.add(filter("year", "Year", years, String::valueOf));
            a.add(filter("status", "Status", statuses, x -> x));
            return a;
        });
        on("SHOWS_NEW_WATCHABLE_EPISODES", c -> {
            int limit = 0;
            for (JsonElement f : c.arr("filters", "sourceFilters")) limit += f.getAsJsonObject().has("count") ? f.getAsJsonObject().get("count").getAsInt() : 0;
            if (limit == 0) limit = c.i(10, "count");
            JsonArray a = new JsonArray();
            for (Episode e : db.episodes.values()) {
                if (e.embed == null || !db.aired(e) || a.size() >= limit) continue;
                JsonObject o = new JsonObject();
                o.addProperty("id", e.id);
                o.addProperty("title", e.title);
                String h = Db.hash("episode-" + e.id);
                o.addProperty("image", db.mediaUrl("episodes", h));
                o.addProperty("shortName", Db.shortName(e));
                o.addProperty("onlineEmbed", "https://www.youtube.com/embed/" + Db.hash("embed-" + e.id).substring(0, 11));
                o.addProperty("createdAt", e.airDate.atTime(20, 0).atOffset(java.time.ZoneOffset.UTC).format(Db.DATE_TIME));
                o.add("show", db.showSummary(db.shows.get(e.showId), c.viewer));
                o.add("images", Db.strings(List.of(h)));
                a.add(o);
            }
            return a;
        });
        on("SHOWS_RELATED", c -> {
            Show s = db.show(c.need("showId", "id"));
            List<Show> out = new ArrayList<>();
            for (Show x : db.shows.values()) {
                if (x.id == s.id) continue;
                for (Integer g : x.genreIds) {
                    if (s.genreIds.contains(g)) {
                        out.add(x);
                        break;
                    }
                }
            }
            JsonArray a = new JsonArray();
            for (Show x : out.subList(0, Math.min(out.size(), c.i(20, "limit", "count")))) a.add(db.showSummary(x, c.viewer));
            return a;
        });
        on("SHOWS_GENRES", c -> db.seed.genres.deepCopy());
        on("SHOWS_TOP", c -> {
            String mode = c.s("mode");
            List<Show> all = new ArrayList<>(db.shows.values());
            all.sort(Comparator.comparingDouble((Show x) -> -db.showRating(x)));
            JsonArray a = new JsonArray();
            int rank = 1;
            for (Show s : all) {
                if (a.size() >= c.i(250, "count")) break;
                if (mode != null && !mode.equals("all") && !genderRated(s, mode)) continue;
                JsonObject o = new JsonObject();
                o.addProperty("rank", rank++);
                o.addProperty("voted", db.showVotes(s));
                o.add("show", db.showSummary(s, c.viewer));
                a.add(o);
            }
            return a;
        });
        on("SHOWS_EPISODE_WATCH_COUNT", c -> {
            Episode e = db.episode(c.need("episodeId", "id"));
            int n = 0;
            for (User u : db.users.values()) if (u.episodes.containsKey(e.id)) n++;
            return new JsonPrimitive(n);
        });
        on("SHOWS_SEASON_EPISODES", c -> {
            Show s = db.show(c.need("showId", "id"));
            int season = c.need("seasonNumber");
            JsonArray a = new JsonArray();
            for (Episode e : db.episodesOf(s.id)) if (e.season == season) a.add(db.episodeSummary(e, c.viewer, false));
            return a;
        });
        on("SHOWS_EPISODE_USER_RATINGS", c -> {
            Episode e = db.episode(c.need("episodeId", "id"));
            JsonArray a = new JsonArray();
            for (User f : circleOf(c.viewer)) {
                EpState st = f.episodes.get(e.id);
                if (st == null || a.size() >= c.i(100, "count")) continue;
                JsonObject o = new JsonObject();
                o.add("user", db.user(f));
                JsonObject ep = new JsonObject();
                ep.addProperty("id", e.id);
                ep.addProperty("watchDate", st.watchDate);
                if (st.rating != null) ep.addProperty("rating", st.rating);
                o.add("episode", ep);
                a.add(o);
            }
            return a;
        });
        on("SHOWS_PERSON", c -> db.person(db.person(c.need("personId", "id")), true, c.viewer));
        on("SHOWS_IN_LISTS", c -> {
            JsonArray a = new JsonArray();
            for (Integer id : c.ints("showIds", "showId")) {
                Show s = db.shows.get(id);
                if (s == null) continue;
                JsonObject o = new JsonObject();
                o.addProperty("showId", id);
                o.addProperty("trends", s.trends);
                o.addProperty("top250", s.top250);
                a.add(o);
            }
            return a;
        });
        on("SHOWS_HIDE", c -> {
            c.me().hiddenShows.add(db.show(c.need("showId", "id")).id);
            return ok();
        });
        on("SHOWS_UNHIDE", c -> {
            c.me().hiddenShows.remove(db.show(c.need("showId", "id")).id);
            return ok();
        });
    }

    private boolean genderRated(Show s, String gender) {
        for (User u : db.users.values()) {
            ShowState st = u.shows.get(s.id);
            if (st != null && st.rating != null && gender.equals(u.gender)) return true;
        }
        return false;
    }

    // ---- watch state -------------------------------------------------------------------------

    private void check(User u, Episode e, Integer rating) {
        EpState st = u.episodes.computeIfAbsent(e.id, k -> new EpState());
        if (st.watchDate == null) st.watchDate = db.now();
        if (rating != null) st.rating = rating == 0 ? null : rating;
        u.ignoredEpisodes.remove(e.id);
        u.shows.computeIfAbsent(e.showId, k -> {
            ShowState s = new ShowState();
            s.status = "watching";
            return s;
        });
        ShowState ss = u.shows.get(e.showId);
        if ("later".equals(ss.status) || "remove".equals(ss.status)) ss.status = "watching";
        // A show being watched whose aired episodes (by their airDateUTC; specials too when they count
        // as unwatched) are all checked moves to finished; with strictFinished only once ended.
        Show show = db.shows.get(e.showId);
        boolean specials = "1".equals(u.settings.get("showSpecials"));
        LocalDateTime now = LocalDateTime.now(ZoneOffset.UTC);
        if ("watching".equals(ss.status) && (!"1".equals(u.settings.get("strictFinished")) || show.status.startsWith("Canceled"))
                && db.episodesOf(show.id).stream().allMatch(x -> x.airDate.atTime(20, 0).isAfter(now) || (x.special && !specials) || u.episodes.containsKey(x.id))) {
            ss.status = "finished";
        }
        u.wastedTime = 0;
        for (Integer id : u.episodes.keySet()) {
            Episode x = db.episodes.get(id);
            if (x != null) u.wastedTime += db.shows.get(x.showId).runtime / 60;
        }
    }

    private static int rating(Call c) {
        Integer r = c.i("rating");
        if (r == null || r < 0 || r > 5) throw RpcError.invalid("Invalid Params: rating");
        return r;
    }

    private void setShowStatus(User u, Show s, String status) {
        if (status == null || !SHOW_STATUSES.contains(status)) throw RpcError.invalid("Invalid Params: status");
        ShowState st = u.shows.computeIfAbsent(s.id, k -> new ShowState());
        st.status = status;
        feed(u, "s.status", f -> {
            f.showId = s.id;
            f.showStatus = status;
            return f;
        });
    }

    private void manage() {
        on("MANAGE_CHECK_EPISODE", c -> {
            User u = c.me();
            Episode e = db.episode(c.need("id", "episodeId"));
            Integer r = c.has("rating") ? rating(c) : null;
            check(u, e, r);
            feed(u, "e.check", f -> {
                f.showId = e.showId;
                f.episodeIds = List.of(e.id);
                return f;
            });
            return ok();
        });
        on("MANAGE_UNCHECK_EPISODE", c -> {
            User u = c.me();
            Episode e = db.episode(c.need("id", "episodeId"));
            u.episodes.remove(e.id);
            return ok();
        });
        on("MANAGE_UPDATE_SHOW_EPISODES", c -> {
            User u = c.me();
            Show s = db.show(c.need("showId", "id"));
            for (Integer id : c.ints("checkedIds")) {
                Episode e = db.episode(id);
                if (e.showId != s.id) throw RpcError.invalid("Invalid Params");
                check(u, e, null);
            }
            for (Integer id : c.ints("unCheckedIds")) u.episodes.remove(db.episode(id).id);
            return ok();
        });
        on("MANAGE_CHECK_SHOW", c -> {
            User u = c.me();
            Show s = db.show(c.need("showId", "id"));
            for (Episode e : db.episodesOf(s.id)) if (db.aired(e)) check(u, e, null);
            return ok();
        });
        on("MANAGE_UNCHECK_SHOW", c -> {
            User u = c.me();
            Show s = db.show(c.need("showId", "id"));
            for (Episode e : db.episodesOf(s.id)) u.episodes.remove(e.id);
            return ok();
        });
        on("MANAGE_RATE_EPISODE", c -> {
            User u = c.me();
            Episode e = db.episode(c.need("id", "episodeId"));
            int r = rating(c);
            check(u, e, r);
            feed(u, "e.rate", f -> {
                f.showId = e.showId;
                f.episodeIds = List.of(e.id);
                f.rating = (float) r;
                return f;
            });
            return ok();
        });
        on("MANAGE_RATE_EPISODES", c -> {
            User u = c.me();
            for (int r = 1; r <= 5; r++) for (Integer id : c.ints("r" + r)) check(u, db.episode(id), r);
            return ok();
        });
        on("MANAGE_POSTPONE_EPISODE", c -> {
            User u = c.me();
            Episode e = db.episode(c.need("id", "episodeId"));
            u.postponed.put(e.id, c.i(1, "shiftDays"));
            return ok();
        });
        on("MANAGE_SET_SHOW_STATUS", c -> {
            setShowStatus(c.me(), db.show(c.need("showId", "id")), c.s("status"));
            return ok();
        });
        on("MANAGE_RATE_SHOW", c -> {
            User u = c.me();
            Show s = db.show(c.need("showId", "id"));
            int r = rating(c);
            ShowState st = u.shows.computeIfAbsent(s.id, k -> {
                ShowState x = new ShowState();
                x.status = "watching";
                return x;
            });
            st.rating = r == 0 ? null : r;
            feed(u, "s.rate", f -> {
                f.showId = s.id;
                f.rating = (float) r;
                return f;
            });
            return ok();
        });
        on("MANAGE_RE_WATCH_SHOW", c -> {
            User u = c.me();
            Show s = db.show(c.need("showId", "id"));
            int count = c.need("count");
            for (Episode e : db.episodesOf(s.id)) {
                if (db.aired(e) && !e.special && !u.episodes.containsKey(e.id)) throw new RpcError(409, "User didn't finish show");
            }
            if (count > 1 && !u.pro) throw new RpcError(403, "Only pro users can watch show more than one time");
            if (count > 100 || count < 1) throw new RpcError(412, "Watch count is too big");
            u.shows.computeIfAbsent(s.id, k -> new ShowState()).watchCount = count;
            return ok();
        });
        on("MANAGE_SET_MOVIE_STATUS", c -> {
            User u = c.me();
            Movie m = db.movie(c.need("movieId", "id"));
            String status = c.s("status");
            if (status == null || !MOVIE_STATUSES.contains(status)) throw RpcError.invalid("Invalid Params: status");
            if (status.equals("remove")) {
                u.movies.remove(m.id);
            } else {
                MovieState st = u.movies.computeIfAbsent(m.id, k -> new MovieState());
                st.status = status;
                st.watchDate = status.equals("finished") ? db.now() : null;
            }
            feed(u, "m.status", f -> {
                f.movieId = m.id;
                f.showStatus = status;
                return f;
            });
            return ok();
        });
        on("MANAGE_RATE_MOVIE", c -> {
            User u = c.me();
            Movie m = db.movie(c.need("movieId", "id"));
            if (m.releaseDate.isAfter(db.today)) throw new RpcError(403, "Not editable");
            int r = rating(c);
            MovieState st = u.movies.computeIfAbsent(m.id, k -> {
                MovieState x = new MovieState();
                x.status = "finished";
                x.watchDate = db.now();
                return x;
            });
            st.rating = r == 0 ? null : r;
            feed(u, "m.rate", f -> {
                f.movieId = m.id;
                f.rating = (float) r;
                return f;
            });
            return ok();
        });
        on("MANAGE_RE_WATCH_MOVIE", c -> {
            User u = c.me();
            Movie m = db.movie(c.need("movieId", "id"));
            int count = c.need("count");
            MovieState st = u.movies.get(m.id);
            if (st == null || !"finished".equals(st.status)) throw new RpcError(409, "User didn't finish movie");
            if (count > 1 && !u.pro) throw new RpcError(403, "Only pro users can watch movie more than one time");
            if (count > 100 || count < 1) throw new RpcError(412, "Watch count is too big");
            st.watchCount = count;
            return ok();
        });
        on("LISTS_ADD_EPISODE", c -> {
            episodeList(c.me(), c.s("list")).add(db.episode(c.need("id", "episodeId")).id);
            return ok();
        });
        on("LISTS_REMOVE_EPISODE", c -> {
            episodeList(c.me(), c.s("list")).remove(db.episode(c.need("id", "episodeId")).id);
            return ok();
        });
        on("LISTS_EPISODES", c -> {
            User u = c.me();
            String list = c.s("list");
            List<Episode> eps = new ArrayList<>();
            switch (list == null ? "" : list) {
                case "unwatched" -> {
                    for (Map.Entry<Integer, ShowState> e : u.shows.entrySet()) {
                        if (!"watching".equals(e.getValue().status) || u.hiddenShows.contains(e.getKey())) continue;
                        for (Episode ep : db.episodesOf(e.getKey())) {
                            if (db.aired(ep) && !u.episodes.containsKey(ep.id) && !u.ignoredEpisodes.contains(ep.id)) eps.add(ep);
                        }
                    }
                }
                case "watched" -> {
                    for (Integer id : u.episodes.keySet()) if (db.episodes.containsKey(id)) eps.add(db.episodes.get(id));
                }
                case "soon", "upcoming" -> {
                    for (Map.Entry<Integer, ShowState> e : u.shows.entrySet()) {
                        if ("remove".equals(e.getValue().status)) continue;
                        for (Episode ep : db.episodesOf(e.getKey())) if (!db.aired(ep)) eps.add(ep);
                    }
                }
                default -> {
                    for (Integer id : episodeList(u, list)) if (db.episodes.containsKey(id)) eps.add(db.episodes.get(id));
                }
            }
            JsonArray a = new JsonArray();
            for (Episode e : eps) {
                JsonObject o = new JsonObject();
                o.add("episode", db.episodeSummary(e, u, false));
                o.add("show", db.showSummary(db.shows.get(e.showId), u));
                o.addProperty("episodeOnlineCount", e.embed == null ? 0 : 1);
                o.addProperty("runtime", db.shows.get(e.showId).runtime);
                a.add(o);
            }
            return a;
        });
        on("LISTS_SHOWS", c -> {
            User u = c.me();
            String list = c.s("list");
            JsonArray a = new JsonArray();
            if ("favorites".equals(list)) {
                for (Integer id : u.favoriteShows) a.add(db.showSummary(db.shows.get(id), u));
            } else {
                for (Map.Entry<Integer, ShowState> e : u.shows.entrySet()) {
                    if (list == null || list.equals(e.getValue().status)) a.add(db.showSummary(db.shows.get(e.getKey()), u));
                }
            }
            return a;
        });
        on("LISTS_ADD_SHOW", c -> {
            c.me().favoriteShows.add(db.show(c.need("showId", "id")).id);
            return ok();
        });
        on("LISTS_REMOVE_SHOW", c -> {
            c.me().favoriteShows.remove(db.show(c.need("showId", "id")).id);
            return ok();
        });
        on("LISTS_TRACKING", c -> {
            User u = c.me();
            JsonArray a = new JsonArray();
            for (Map.Entry<Integer, ShowState> e : u.shows.entrySet()) {
                if (!"watching".equals(e.getValue().status)) continue;
                JsonObject o = new JsonObject();
                o.add("show", db.showSummary(db.shows.get(e.getKey()), u));
                JsonArray eps = new JsonArray();
                for (Episode ep : db.episodesOf(e.getKey())) if (db.aired(ep) && !u.episodes.containsKey(ep.id)) eps.add(db.episodeSummary(ep, u, false));
                o.add("episodes", eps);
                a.add(o);
            }
            return a;
        });
    }

    private Set<Integer> episodeList(User u, String list) {
        if ("favorites".equals(list) || "favorite".equals(list)) return u.favoriteEpisodes;
        if ("ignored".equals(list) || "skipped".equals(list)) return u.ignoredEpisodes;
        throw new RpcError(400, "Unknown list");
    }

    // ---- movies ------------------------------------------------------------------------------

    private List<Movie> movieCatalog(Call c) {
        JsonObject s = c.obj("search");
        String query = str(s, "query"), country = str(s, "country"), status = str(s, "status"), notStatus = str(s, "notStatus");
        String watchStatus = str(s, "watchStatus"), sort = str(s, "sort");
        Integer genre = num(s, "genre"), year = num(s, "year"), startYear = num(s, "startYear"), endYear = num(s, "endYear");
        Integer company = num(s, "productionCompany");
        List<Movie> out = new ArrayList<>();
        for (Movie m : db.movies.values()) {
            if (query != null && !m.title.toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT))) continue;
            if (country != null && !m.countries.contains(country)) continue;
            if (status != null && !status.equalsIgnoreCase(m.status)) continue;
            if (notStatus != null && notStatus.equalsIgnoreCase(m.status)) continue;
            if (genre != null && !m.genreIds.contains(genre)) continue;
            if (year != null && m.year != year) continue;
            if (startYear != null && m.year < startYear) continue;
            if (endYear != null && m.year > endYear) continue;
            if (company != null) {
                boolean found = false;
                for (JsonElement e : m.companies) found |= e.getAsJsonObject().get("id").getAsInt() == company;
                if (!found) continue;
            }
            if (watchStatus != null) {
                MovieState st = c.viewer == null ? null : c.viewer.movies.get(m.id);
                if (st == null || !watchStatus.equals(st.status)) continue;
            }
            out.add(m);
        }
        // As for shows: the key, then its order.
        String key = sort == null ? null : sort.replaceFirst("_(asc|desc)$", "");
        Comparator<Movie> by = null;
        if ("rating".equals(key)) by = Comparator.comparingDouble((Movie x) -> -db.movieRating(x));
        else if ("year".equals(key) || "releaseDate".equals(key)) by = Comparator.comparing((Movie x) -> x.releaseDate).reversed();
        else if ("title".equals(key)) by = Comparator.comparing((Movie x) -> x.title);
        else out.sort(Comparator.comparingInt((Movie x) -> -db.movieWatched(x)).thenComparingInt(x -> x.id));
        if (by != null) out.sort(sort.endsWith("title".equals(key) ? "_desc" : "_asc") ? by.reversed() : by);
        return out;
    }

    private void movies() {
        on("MOVIES_GET_BY_ID", c -> db.movieFull(db.movie(c.need("movieId", "id")), c.viewer));
        on("MOVIES_TRAILERS", c -> {
            Movie m = db.movie(c.need("movieId", "id"));
            JsonArray a = new JsonArray();
            for (JsonElement t : db.seed.movieTrailers) {
                if (t.getAsJsonObject().get("movieId").getAsInt() != m.id) continue;
                JsonObject o = t.getAsJsonObject().deepCopy();
                o.remove("movieId");
                a.add(o);
            }
            return a;
        });
        on("MOVIES_FRIENDS_RATED_MOVIES", c -> {
            Movie m = db.movie(c.need("movieId", "id"));
            JsonArray a = new JsonArray();
            for (User f : circleOf(c.viewer)) {
                if (!f.movies.containsKey(m.id) || a.size() >= c.i(100, "count")) continue;
                JsonObject o = new JsonObject();
                o.add("movie", db.userMovie(m, f));
                o.add("user", db.user(f));
                a.add(o);
            }
            return a;
        });
        on("MOVIES_COLLECTIONS", c -> {
            Movie m = db.movie(c.need("movieId", "id"));
            JsonArray a = new JsonArray();
            for (JsonElement e : db.seed.collections) {
                JsonObject col = e.getAsJsonObject();
                List<Integer> ids = new ArrayList<>();
                for (JsonElement id : col.getAsJsonArray("movieIds")) ids.add(id.getAsInt());
                if (!ids.contains(m.id)) continue;
                JsonObject o = new JsonObject();
                o.addProperty("id", col.get("id").getAsInt());
                o.addProperty("name", col.get("name").getAsString());
                o.addProperty("description", col.get("description").getAsString());
                String h = Db.hash("collection-" + col.get("id").getAsInt());
                o.addProperty("image", db.mediaUrl("collections", h));
                o.add("imageInfo", db.imageInfo(h));
                JsonArray mvs = new JsonArray();
                for (Integer id : ids) mvs.add(db.movieSummary(db.movies.get(id)));
                o.add("movies", mvs);
                a.add(o);
            }
            return a;
        });
        on("MOVIES_TRENDS", c -> {
            JsonObject o = new JsonObject();
            o.add("chart", chart(c.i(7, "days")));
            List<Movie> all = movieCatalog(c);
            JsonArray a = new JsonArray();
            for (Movie m : all.subList(0, Math.min(all.size(), c.i(10, "count")))) a.add(db.movieFromCatalog(m, c.viewer));
            o.add("movies", a);
            return o;
        });
        on("MOVIES_GET_CATALOG", c -> {
            List<JsonElement> items = new ArrayList<>();
            for (Movie m : c.page(movieCatalog(c))) items.add(db.movieFromCatalog(m, c.viewer));
            return arr(items);
        });
        on("MOVIES_COUNT", c -> new JsonPrimitive(movieCatalog(c).size()));
        on("MOVIES_FILTERS", c -> movieFilters(movieCatalog(c)));
        on("MOVIES_IN_LISTS", c -> {
            JsonArray a = new JsonArray();
            for (Integer id : c.ints("movieIds", "movieId")) {
                Movie m = db.movies.get(id);
                if (m == null) continue;
                JsonObject o = new JsonObject();
                o.addProperty("movieId", id);
                o.addProperty("trends", m.trends);
                o.addProperty("top250", m.top250);
                a.add(o);
            }
            return a;
        });
    }

    // ---- comments ----------------------------------------------------------------------------

    private int contentOf(Call c, String type) {
        return switch (type) {
            case "episode" -> db.episode(c.need("episodeId", "id")).id;
            case "movie" -> db.movie(c.need("movieId", "id")).id;
            default -> db.newsItem(c.need("newsId", "id")).id;
        };
    }

    private Comment commentOf(Call c, String type) {
        Comment cm = db.comments.get(c.need("commentId", "id"));
        if (cm == null || !cm.type.equals(type)) throw new RpcError(404, "Comment not found");
        return cm;
    }

    private JsonObject commentWithContent(Comment cm, User viewer) {
        JsonObject o = db.comment(cm, viewer);
        switch (cm.type) {
            case "episode" -> {
                Episode e = db.episodes.get(cm.contentId);
                o.add("episode", db.episodeSummary(e, viewer, false));
                o.add("show", db.showSummary(db.shows.get(e.showId), viewer));
            }
            case "movie" -> o.add("movie", db.movieSummary(db.movies.get(cm.contentId)));
            default -> o.add("news", db.newsSummary(db.news.get(cm.contentId), viewer));
        }
        return o;
    }

    private String validText(Call c) {
        String text = c.s("text");
        if (text == null || text.trim().length() < 2) throw new RpcError(400, "Comment message too short");
        return text.trim();
    }

    private void comments(String prefix, String type, String get, String post, String update, String delete, String vote) {
        on(prefix + "COMMENTS", c -> {
            int id = contentOf(c, type);
            List<Comment> list = new ArrayList<>();
            for (Comment cm : db.comments.values()) if (cm.type.equals(type) && cm.contentId == id) list.add(cm);
            JsonObject o = new JsonObject();
            o.addProperty("isTracking", c.viewer != null && tracks(c.viewer, type, id));
            o.addProperty("count", db.commentCount(type, id));
            o.addProperty("newCount", db.newCommentCount(type, id, c.viewer));
            o.addProperty("hasSpoilers", false);
            JsonArray items = new JsonArray();
            for (Comment cm : list) items.add(db.comment(cm, c.viewer));
            o.add("comments", items);
            switch (type) {
                case "episode" -> {
                    Episode e = db.episodes.get(id);
                    o.add("episode", db.episodeSummary(e, c.viewer, false));
                    o.add("show", db.showSummary(db.shows.get(e.showId), c.viewer));
                }
                case "movie" -> o.add("movie", db.movieSummary(db.movies.get(id)));
                default -> o.add("news", db.newsSummary(db.news.get(id), c.viewer));
            }
            o.addProperty("isCommentsDisabled", false);
            o.addProperty("isContentRestricted", false);
            if (c.viewer != null) for (Comment cm : list) cm.seenBy.add(c.viewer.id);
            return o;
        });
        on(get, c -> db.comment(commentOf(c, type), c.viewer));
        on(post, c -> {
            User u = c.me();
            if (u.unverified) throw new RpcError(600, "Account verification required");
            int id = contentOf(c, type);
            String text = validText(c);
            Integer parent = c.i("parentCommentId", "parentId");
            if (parent != null) {
                Comment p = db.comments.get(parent);
                if (p == null || !p.type.equals(type) || p.contentId != id) throw new RpcError(404, "Comment not found");
                if (db.users.get(p.userId).blocked.contains(u.id)) throw new RpcError(601, "You have been blocked by a user");
            }
            Comment cm = new Comment();
            cm.id = db.nextId();
            cm.type = type;
            cm.contentId = id;
            cm.userId = u.id;
            cm.text = text;
            cm.parentId = parent;
            cm.image = image(c);
            cm.createdAt = db.now();
            cm.seenBy.add(u.id);
            db.comments.put(cm.id, cm);
            u.untracked.remove(type + ":" + id);
            feed(u, type.equals("episode") ? "e.comment" : type.equals("movie") ? "m.comment" : "n.comment", f -> {
                f.commentId = cm.id;
                if (type.equals("episode")) {
                    f.showId = db.episodes.get(id).showId;
                    f.episodeIds = List.of(id);
                } else if (type.equals("movie")) {
                    f.movieId = id;
                } else {
                    f.newsId = id;
                }
                return f;
            });
            return db.comment(cm, u);
        });
        if (update != null) {
            on(update, c -> {
                User u = c.me();
                Comment cm = commentOf(c, type);
                if (cm.userId != u.id || cm.deleted) throw new RpcError(403, "Not editable");
                if (c.has("text")) cm.text = validText(c);
                JsonObject o = new JsonObject();
                o.addProperty("commentId", cm.id);
                o.addProperty("text", cm.text);
                // imageResult: "deleted", "updated" (with imageUrl) or "unchanged".
                if (Boolean.TRUE.equals(c.b("deleteImage"))) {
                    cm.image = null;
                    o.addProperty("imageResult", "deleted");
                } else if (c.has("image")) {
                    cm.image = image(c);
                    o.addProperty("imageResult", "updated");
                    o.addProperty("imageUrl", cm.image == null ? null : db.mediaUrl("comments", cm.image));
                } else {
                    o.addProperty("imageResult", "unchanged");
                }
                return o;
            });
        }
        if (delete != null) {
            on(delete, c -> {
                User u = c.me();
                Comment cm = commentOf(c, type);
                if (cm.userId != u.id) throw new RpcError(403, "Not editable");
                cm.deleted = true;
                return ok();
            });
        }
        on(vote, c -> {
            User u = c.me();
            if (u.unverified) throw new RpcError(600, "Account verification required");
            Comment cm = commentOf(c, type);
            if (cm.userId == u.id) throw new RpcError(403, "Not editable");
            Boolean positive = c.b("isPositive");
            if (positive == null) cm.votes.remove(u.id);
            else cm.votes.put(u.id, positive ? 1 : -1);
            return new JsonPrimitive(Db.commentRating(cm));
        });
        on(prefix + "COMMENT_VOTERS", c -> {
            Comment cm = commentOf(c, type);
            JsonObject o = new JsonObject();
            int plus = 0, minus = 0;
            JsonArray voters = new JsonArray();
            for (Map.Entry<Integer, Integer> v : cm.votes.entrySet()) {
                User voter = db.users.get(v.getKey());
                if (v.getValue() > 0) plus++;
                else minus++;
                JsonObject x = new JsonObject();
                x.addProperty("login", voter.login);
                x.addProperty("isPlus", v.getValue() > 0);
                x.addProperty("isFriend", c.viewer != null && c.viewer.following.contains(voter.id));
                x.addProperty("isFollower", c.viewer != null && voter.following.contains(c.viewer.id));
                x.addProperty("isCommentator", voter.id == cm.userId);
                x.add("user", db.user(voter));
                // Who voted is shown to PRO accounts and to the comment's author only.
                if (c.viewer != null && (c.viewer.pro || c.viewer.id == cm.userId)) voters.add(x);
            }
            o.addProperty("plusCount", plus);
            o.addProperty("minusCount", minus);
            o.add("voters", voters);
            return o;
        });
    }

    private String image(Call c) {
        String h = c.s("image");
        if (h == null || h.isBlank()) return null;
        if (!db.uploads.containsKey(h)) throw new RpcError(404, "Image not found");
        return h;
    }

    private void comments() {
        comments("SHOWS_EPISODE_", "episode", "SHOWS_GET_EPISODE_COMMENT", "SHOWS_POST_EPISODE_COMMENT",
                "SHOWS_UPDATE_EPISODE_COMMENT", "SHOWS_DELETE_EPISODE_COMMENT", "SHOWS_VOTE_EPISODE_COMMENT");
        comments("MOVIES_", "movie", "MOVIES_GET_MOVIE_COMMENT", "MOVIES_POST_COMMENT",
                "MOVIES_UPDATE_COMMENT", "MOVIES_DELETE_COMMENT", "MOVIES_VOTE_COMMENT");
        comments("NEWS_", "news", "NEWS_GET_NEWS_COMMENT", "NEWS_POST_COMMENT",
                "NEWS_UPDATE_COMMENT", "NEWS_DELETE_COMMENT", "NEWS_VOTE_COMMENT");
        on("COMMENTS_TRANSLATE", c -> {
            JsonObject o = new JsonObject();
            for (Integer id : c.ints("commentIds", "ids", "entityIds")) {
                Comment cm = db.comments.get(id);
                if (cm != null && !cm.deleted) o.addProperty(String.valueOf(id), cm.text);
            }
            return o;
        });
        on("COMMENTS_SET_TRACKED", c -> {
            User u = c.me();
            String type = c.s("entityType", "type");
            if (type == null) throw RpcError.invalid("Invalid Params");
            String key = type + ":" + c.need("id", "entityId");
            if (Boolean.TRUE.equals(c.b("isTracked"))) {
                u.tracked.add(key);
                u.untracked.remove(key);
            } else {
                u.untracked.add(key);
                u.tracked.remove(key);
            }
            return ok();
        });
        on("SITE_TOP_EPISODE_COMMENTS", c -> {
            Map<Integer, Integer> counts = new LinkedHashMap<>();
            for (Comment cm : db.comments.values()) if (cm.type.equals("episode") && !cm.deleted) counts.merge(cm.contentId, 1, Integer::sum);
            List<Map.Entry<Integer, Integer>> top = new ArrayList<>(counts.entrySet());
            top.sort(Map.Entry.<Integer, Integer>comparingByValue().reversed());
            JsonArray a = new JsonArray();
            for (Map.Entry<Integer, Integer> e : top.subList(0, Math.min(top.size(), c.i(10, "count")))) {
                Episode ep = db.episodes.get(e.getKey());
                JsonObject o = new JsonObject();
                o.addProperty("count", e.getValue());
                o.add("episode", db.episodeSummary(ep, c.viewer, false));
                o.add("show", db.showSummary(db.shows.get(ep.showId), c.viewer));
                a.add(o);
            }
            return a;
        });
    }

    // ---- news --------------------------------------------------------------------------------

    private List<News> newsSearch(Call c) {
        JsonObject s = c.obj("search");
        Integer showId = num(s, "showId"), episodeId = num(s, "episodeId"), movieId = num(s, "movieId"), similar = num(s, "similarNewsId");
        String category = str(s, "category"), tag = str(s, "tag");
        Boolean trailer = s.has("isTrailer") && !s.get("isTrailer").isJsonNull() ? s.get("isTrailer").getAsBoolean() : null;
        Boolean forMe = s.has("forCurrentUser") && !s.get("forCurrentUser").isJsonNull() && s.get("forCurrentUser").getAsBoolean();
        List<News> out = new ArrayList<>();
        for (News n : db.news.values()) {
            if (showId != null && !showId.equals(n.showId)) continue;
            if (episodeId != null && !episodeId.equals(n.episodeId)) continue;
            if (movieId != null && !movieId.equals(n.movieId)) continue;
            if (similar != null && n.id == similar) continue;
            if (category != null && !category.equals(n.category)) continue;
            if (tag != null && !n.tags.contains(tag)) continue;
            if (trailer != null && trailer != (n.video != null)) continue;
            if (forMe && c.viewer != null && !(n.showId != null && c.viewer.shows.containsKey(n.showId))
                    && !(n.movieId != null && c.viewer.movies.containsKey(n.movieId))) continue;
            out.add(n);
        }
        out.sort(Comparator.comparingInt((News n) -> -n.published));
        return out;
    }

    private void news() {
        on("NEWS_GET", c -> {
            List<JsonElement> items = new ArrayList<>();
            for (News n : c.page(newsSearch(c))) items.add(db.newsSummary(n, c.viewer));
            return arr(items);
        });
        on("NEWS_COUNT", c -> new JsonPrimitive(newsSearch(c).size()));
        on("NEWS_CATEGORIES", c -> db.seed.newsCategories.deepCopy());
        on("NEWS_GET_BY_ID", c -> db.newsArticle(db.newsItem(c.need("newsId", "id")), c.viewer));
        on("NEWS_RELATED", c -> {
            News n = db.newsItem(c.need("newsId", "id"));
            JsonArray a = new JsonArray();
            for (News x : db.news.values()) {
                if (x.id == n.id || a.size() >= c.i(5, "count")) continue;
                if (x.category.equals(n.category) || (n.showId != null && n.showId.equals(x.showId))) a.add(db.newsSummary(x, c.viewer));
            }
            return a;
        });
    }

    // ---- user lists --------------------------------------------------------------------------

    private UserList ownList(Call c) {
        User me = c.me();
        UserList l = db.lists.get(c.need("listId", "id"));
        if (l == null || l.userId != me.id) throw new RpcError(404, "List not found");
        return l;
    }

    /** The one content id of a call: [type, id]; 400 unless exactly one is given. */
    private Object[] contentId(Call c) {
        List<Object[]> found = new ArrayList<>();
        if (c.has("showId")) found.add(new Object[]{"show", db.show(c.i("showId")).id});
        if (c.has("episodeId")) found.add(new Object[]{"episode", db.episode(c.i("episodeId")).id});
        if (c.has("movieId")) found.add(new Object[]{"movie", db.movie(c.i("movieId")).id});
        if (found.size() != 1) throw new RpcError(400, "Both showId and episodeId were provided or nothing was provided");
        return found.get(0);
    }

    private List<UserList> listSearch(Call c) {
        JsonObject s = c.obj("search");
        String query = str(s, "query"), with = str(s, "userListWith"), sort = str(s, "sort");
        List<UserList> out = new ArrayList<>();
        for (UserList l : db.lists.values()) {
            if (l.isPrivate && (c.viewer == null || l.userId != c.viewer.id)) continue;
            if (query != null && !l.title.toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT))) continue;
            if ("shows".equals(with) && l.showIds.isEmpty()) continue;
            if ("movies".equals(with) && l.movieIds.isEmpty()) continue;
            if ("episodes".equals(with) && l.episodeIds.isEmpty()) continue;
            out.add(l);
        }
        if ("views".equals(sort) || "popular".equals(sort)) out.sort(Comparator.comparingInt((UserList l) -> -l.views));
        else out.sort(Comparator.comparing((UserList l) -> l.createdAt).reversed());
        return out;
    }

    private void userLists() {
        on("USER_LIST_GET_BY_ID", c -> listFullCounted(ownList(c), c.viewer));
        on("USER_LIST_GET_PUBLIC_BY_ID", c -> {
            UserList l = db.lists.get(c.need("listId", "id"));
            if (l == null) throw new RpcError(404, "List not found");
            if (l.isPrivate && (c.viewer == null || c.viewer.id != l.userId)) throw new RpcError(401, "List is private");
            return listFullCounted(l, c.viewer);
        });
        on("USER_LIST_GET_PUBLIC", c -> {
            User u = userOrMe(c, c.s("login"));
            boolean self = c.viewer != null && c.viewer.id == u.id;
            List<UserList> own = new ArrayList<>();
            for (UserList l : db.lists.values()) if (l.userId == u.id && (self || !l.isPrivate)) own.add(l);
            own.sort(Comparator.comparingInt((UserList l) -> l.position));
            JsonArray a = new JsonArray();
            for (UserList l : own) a.add(db.listSummary(l));
            return a;
        });
        on("USER_LIST_GET_WITH_ID", c -> {
            User me = c.me();
            Object[] item = contentId(c);
            JsonArray a = new JsonArray();
            for (UserList l : db.lists.values()) {
                if (l.userId != me.id) continue;
                JsonObject o = new JsonObject();
                o.addProperty("containsItem", Db.idsOf(l, (String) item[0]).contains((Integer) item[1]));
                o.add("list", db.listSummary(l));
                a.add(o);
            }
            return a;
        });
        on("USER_LIST_ADD_TO", c -> {
            UserList l = ownList(c);
            Object[] item = contentId(c);
            List<Integer> ids = Db.idsOf(l, (String) item[0]);
            if (!ids.contains((Integer) item[1])) ids.add((Integer) item[1]);
            return ok();
        });
        on("USER_LIST_REMOVE_FROM", c -> {
            User me = c.me();
            Object[] item = contentId(c);
            Integer listId = c.i("listId");
            for (UserList l : db.lists.values()) {
                if (l.userId == me.id && (listId == null || l.id == listId)) Db.idsOf(l, (String) item[0]).remove(item[1]);
            }
            return ok();
        });
        on("USER_LIST_CREATE", c -> {
            User me = c.me();
            JsonObject p = c.obj("params");
            Call inner = new Call(c.method, p.size() > 0 ? p : c.p, me);
            String title = inner.s("title");
            if (title == null || title.isBlank()) throw new RpcError(400, "unfilled params, call Validate");
            UserList l = newList(me, title, Boolean.TRUE.equals(inner.b("isPrivate")), inner.s("description"));
            for (Integer id : inner.ints("showIds")) l.showIds.add(db.show(id).id);
            for (Integer id : inner.ints("episodeIds")) l.episodeIds.add(db.episode(id).id);
            for (Integer id : inner.ints("movieIds")) l.movieIds.add(db.movie(id).id);
            return db.listFull(l, me);
        });
        on("USER_LIST_CREATE_SHORT", c -> {
            User me = c.me();
            String title = c.s("title");
            if (title == null || title.isBlank()) throw new RpcError(410, "Empty title");
            Object[] item = contentId(c);
            UserList l = newList(me, title, false, "");
            Db.idsOf(l, (String) item[0]).add((Integer) item[1]);
            JsonObject o = new JsonObject();
            o.addProperty("containsItem", true);
            o.add("list", db.listSummary(l));
            return o;
        });
        on("USER_LIST_SAVE", c -> {
            UserList l = ownList(c);
            JsonObject p = c.obj("params");
            Call inner = new Call(c.method, p.size() > 0 ? p : c.p, c.viewer);
            String title = inner.s("title");
            if (title == null || title.isBlank()) throw new RpcError(400, "unfilled params, call Validate");
            l.title = title;
            if (inner.has("isPrivate")) l.isPrivate = Boolean.TRUE.equals(inner.b("isPrivate"));
            if (inner.has("description")) l.description = inner.s("description");
            return ok();
        });
        on("USER_LIST_SET_ORDER", c -> {
            if (c.has("listIds")) {
                // The order of the user's own lists: listIds from first to last.
                User me = c.me();
                List<Integer> ids = c.ints("listIds");
                if (ids.isEmpty()) throw new RpcError(400, "List was missing");
                if (new LinkedHashSet<>(ids).size() != ids.size()) throw new RpcError(410, "Duplicates are in listIds");
                for (Integer id : ids) {
                    UserList own = db.lists.get(id);
                    if (own == null || own.userId != me.id) throw new RpcError(404, "List not found");
                }
                for (int i = 0; i < ids.size(); i++) db.lists.get(ids.get(i)).position = i;
                return ok();
            }
            UserList l = ownList(c);
            if (!c.has("showIds") && !c.has("episodeIds") && !c.has("movieIds")) throw new RpcError(400, "List was missing");
            List<Integer> shows = c.ints("showIds"), eps = c.ints("episodeIds"), mvs = c.ints("movieIds");
            if (new LinkedHashSet<>(shows).size() != shows.size() || new LinkedHashSet<>(eps).size() != eps.size()
                    || new LinkedHashSet<>(mvs).size() != mvs.size()) throw new RpcError(410, "Duplicates are in listIds");
            for (Integer id : shows) db.show(id);
            for (Integer id : eps) db.episode(id);
            for (Integer id : mvs) db.movie(id);
            l.showIds = new ArrayList<>(new LinkedHashSet<>(shows));
            l.episodeIds = new ArrayList<>(new LinkedHashSet<>(eps));
            l.movieIds = new ArrayList<>(new LinkedHashSet<>(mvs));
            return ok();
        });
        on("USER_LIST_DELETE", c -> {
            User me = c.me();
            List<Integer> ids = c.ints("listIds", "listId");
            if (ids.isEmpty()) throw new RpcError(410, "Empty list id");
            if (new LinkedHashSet<>(ids).size() != ids.size()) throw new RpcError(410, "Duplicates are in listIds");
            for (Integer id : ids) {
                UserList l = db.lists.get(id);
                if (l == null || l.userId != me.id) throw new RpcError(404, "List not found");
            }
            ids.forEach(db.lists::remove);
            return ok();
        });
        on("USER_LIST_SUMMARIES", c -> {
            List<JsonElement> items = new ArrayList<>();
            for (UserList l : c.page(listSearch(c))) items.add(db.listSummary(l));
            return arr(items);
        });
        on("USER_LIST_COUNT", c -> new JsonPrimitive(listSearch(c).size()));
        on("USER_LIST_FILTERS", c -> {
            Map<String, Integer> with = new TreeMap<>();
            for (UserList l : listSearch(c)) {
                if (!l.showIds.isEmpty()) with.merge("shows", 1, Integer::sum);
                if (!l.episodeIds.isEmpty()) with.merge("episodes", 1, Integer::sum);
                if (!l.movieIds.isEmpty()) with.merge("movies", 1, Integer::sum);
            }
            JsonArray a = new JsonArray();
            a.add(filter("userListWith", "Contains", with, x -> x));
            return a;
        });
        on("USER_LIST_REPORT", c -> {
            UserList l = db.lists.get(c.need("listId", "id"));
            if (l == null) throw new RpcError(404, "List not found");
            l.reports.add(c.me().login + ":" + String.join(",", c.strs("reasons")));
            return ok();
        });
        on("USER_LIST_EXISTS", c -> {
            UserList l = db.lists.get(c.need("listId", "id"));
            return new JsonPrimitive(l != null && (!l.isPrivate || (c.viewer != null && c.viewer.id == l.userId)));
        });
        on("USER_LIST_IS_IN", c -> {
            UserList l = ownList(c);
            Object[] item = contentId(c);
            return new JsonPrimitive(Db.idsOf(l, (String) item[0]).contains((Integer) item[1]));
        });
    }

    private JsonObject listFullCounted(UserList l, User viewer) {
        if (viewer == null || viewer.id != l.userId) l.views++;
        return db.listFull(l, viewer);
    }

    private UserList newList(User me, String title, boolean isPrivate, String description) {
        UserList l = new UserList();
        l.id = db.nextId();
        l.userId = me.id;
        l.title = title;
        l.isPrivate = isPrivate;
        l.description = description == null ? "" : description;
        l.createdAt = db.now();
        db.lists.put(l.id, l);
        return l;
    }

    // ---- emotions, releases, roles, persons --------------------------------------------------

    private static final Set<String> ENTITY_TYPES = Set.of("show", "episode", "news", "movie", "userList");

    private String entityType(Call c) {
        String t = c.s("entityType", "type");
        if (t == null || !ENTITY_TYPES.contains(t)) throw RpcError.invalid("Invalid Params: entityType");
        return t;
    }

    private JsonArray emotions(String type, int id, User viewer) {
        JsonArray a = new JsonArray();
        for (JsonElement e : db.seed.emotions) {
            JsonObject em = e.getAsJsonObject();
            int emotionId = em.get("id").getAsInt();
            int count = 0;
            boolean selected = false;
            for (EmotionVote v : db.emotionVotes) {
                if (v.entityType.equals(type) && v.entityId == id && v.emotionId == emotionId) {
                    count++;
                    selected |= viewer != null && v.userId == viewer.id;
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("emotionId", emotionId);
            o.addProperty("title", em.get("title").getAsString());
            o.addProperty("emoji", em.get("emoji").getAsString());
            o.addProperty("count", count);
            o.addProperty("isSelected", selected);
            a.add(o);
        }
        return a;
    }

    private JsonObject entityRole(String type, Show s, Movie m, List<String> roles, User viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("entityType", type);
        if (s != null) o.add("show", db.showSummary(s, viewer));
        if (m != null) o.add("movie", db.userMovieSummary(m, viewer));
        o.add("roles", Db.strings(roles));
        return o;
    }

    private void entities() {
        on("ENTITY_EMOTIONS", c -> emotions(entityType(c), c.need("entityId", "id"), c.viewer));
        on("ENTITY_EMOTIONS_BY_IDS", c -> {
            String type = entityType(c);
            JsonArray a = new JsonArray();
            for (Integer id : c.ints("entityIds")) {
                JsonObject o = new JsonObject();
                o.addProperty("entityId", id);
                o.add("emotions", emotions(type, id, c.viewer));
                a.add(o);
            }
            return a;
        });
        on("ENTITY_SET_EMOTIONS", c -> {
            User u = c.me();
            String type = entityType(c);
            int id = c.need("entityId", "id");
            List<Integer> chosen = c.ints("emotionIDs", "emotionIds");
            db.emotionVotes.removeIf(v -> v.userId == u.id && v.entityType.equals(type) && v.entityId == id);
            for (Integer e : chosen) {
                EmotionVote v = new EmotionVote();
                v.userId = u.id;
                v.entityType = type;
                v.entityId = id;
                v.emotionId = e;
                db.emotionVotes.add(v);
            }
            return ok();
        });
        on("ENTITY_RELEASES", c -> {
            String type = c.s("entityType", "type");
            LocalDate from = date(c.s("startDate", "from"), db.today.minusDays(30));
            LocalDate to = date(c.s("endDate", "to"), db.today.plusDays(30));
            Map<LocalDate, List<JsonElement>[]> byDate = new TreeMap<>();
            if (type == null || type.equals("show")) {
                Set<String> seen = new LinkedHashSet<>();
                for (Episode e : db.episodes.values()) {
                    if (e.airDate.isBefore(from) || e.airDate.isAfter(to) || !seen.add(e.showId + "@" + e.airDate)) continue;
                    JsonObject s = db.showSummary(db.shows.get(e.showId), c.viewer);
                    s.addProperty("season", e.season);
                    slot(byDate, e.airDate)[0].add(s);
                }
            }
            if (type == null || type.equals("movie")) {
                for (Movie m : db.movies.values()) {
                    if (m.releaseDate.isBefore(from) || m.releaseDate.isAfter(to)) continue;
                    slot(byDate, m.releaseDate)[1].add(db.userMovieSummary(m, c.viewer));
                }
            }
            JsonArray a = new JsonArray();
            byDate.forEach((d, lists) -> {
                JsonObject o = new JsonObject();
                o.addProperty("releaseDate", d.format(Db.DATE));
                o.add("shows", arr(lists[0]));
                o.add("movies", arr(lists[1]));
                a.add(o);
            });
            return a;
        });
        on("ENTITY_PERSON_ROLES", c -> {
            Person p = db.person(c.need("personId", "person", "id"));
            String type = c.s("entityType", "type");
            JsonArray a = new JsonArray();
            if (type == null || type.equals("show")) {
                for (Show s : db.shows.values()) {
                    List<String> roles = new ArrayList<>();
                    for (Role r : s.cast) if (r.personId == p.id) roles.add(r.role);
                    if (!roles.isEmpty()) a.add(entityRole("show", s, null, roles, c.viewer));
                }
            }
            if (type == null || type.equals("movie")) {
                for (Movie m : db.movies.values()) {
                    List<String> roles = new ArrayList<>();
                    for (Role r : m.cast) if (r.personId == p.id) roles.add(r.role);
                    if (!roles.isEmpty()) a.add(entityRole("movie", null, m, roles, c.viewer));
                }
            }
            return a;
        });
        on("ENTITY_CONTENT_ROLES", c -> {
            List<Role> cast;
            Integer showId = c.i("showId"), movieId = c.i("movieId");
            if (showId != null) cast = db.show(showId).cast;
            else if (movieId != null) cast = db.movie(movieId).cast;
            else throw RpcError.invalid("Invalid Params");
            JsonArray a = new JsonArray();
            for (Role r : cast) {
                Person p = db.persons.get(r.personId);
                JsonObject o = new JsonObject();
                o.addProperty("roleId", r.roleId);
                o.addProperty("role", r.role);
                o.add("images", Db.strings(List.of(Db.hash("role-" + r.roleId))));
                o.add("peopleImages", Db.strings(List.of(Db.hash("person-" + p.id))));
                o.addProperty("personId", p.id);
                o.addProperty("name", p.name);
                if (movieId != null) o.addProperty("movieId", movieId);
                else o.addProperty("showId", showId);
                a.add(o);
            }
            return a;
        });
        on("ENTITY_RANDOM", c -> {
            List<Object[]> all = new ArrayList<>();
            for (Show s : db.shows.values()) all.add(new Object[]{"SHOW", s.id, "shows", "show-" + s.id});
            for (Movie m : db.movies.values()) all.add(new Object[]{"MOVIE", m.id, "movies", "movie-" + m.id});
            Object[] pick = all.get((int) (System.nanoTime() % all.size()));
            JsonObject o = new JsonObject();
            o.addProperty("type", (String) pick[0]);
            o.addProperty("id", (Integer) pick[1]);
            String h = Db.hash((String) pick[3]);
            o.addProperty("imageUrl", db.mediaUrl((String) pick[2], h));
            o.addProperty("imageHash", h);
            return o;
        });
        on("PERSONS_SEARCH", c -> {
            String q = c.s("query");
            String query = q == null ? "" : q.toLowerCase(Locale.ROOT);
            List<Person> found = new ArrayList<>();
            for (Person p : db.persons.values()) if (p.name.toLowerCase(Locale.ROOT).contains(query)) found.add(p);
            List<JsonElement> items = new ArrayList<>();
            for (Person p : c.page(found)) items.add(db.person(p, false, c.viewer));
            return arr(items);
        });
    }

    @SuppressWarnings("unchecked")
    private static List<JsonElement>[] slot(Map<LocalDate, List<JsonElement>[]> byDate, LocalDate d) {
        return byDate.computeIfAbsent(d, k -> new List[]{new ArrayList<JsonElement>(), new ArrayList<JsonElement>()});
    }

    private static LocalDate date(String s, LocalDate def) {
        if (s == null || s.length() < 10) return def;
        try {
            return LocalDate.parse(s.substring(0, 10));
        } catch (java.time.format.DateTimeParseException e) {
            throw RpcError.invalid("Invalid Params: date");
        }
    }

    // ---- notes -------------------------------------------------------------------------------

    private void notes() {
        on("NOTES_ADD", c -> {
            User u = c.me();
            String type = c.s("entityType", "type");
            int id = c.need("entityId", "id");
            switch (type == null ? "" : type) {
                case "show" -> db.show(id);
                case "episode" -> db.episode(id);
                case "movie" -> db.movie(id);
                default -> throw RpcError.invalid("Invalid Params: entityType");
            }
            String text = c.s("text");
            if (text == null || text.isBlank()) throw new RpcError(410, "Empty text");
            for (Note n : db.notes.values()) {
                if (n.userId == u.id && n.entityType.equals(type) && n.entityId == id) {
                    n.text = text;
                    return db.note(n, u);
                }
            }
            Note n = new Note();
            n.id = db.nextId();
            n.userId = u.id;
            n.entityType = type;
            n.entityId = id;
            n.text = text;
            n.createdAt = db.now();
            db.notes.put(n.id, n);
            return db.note(n, u);
        });
        on("NOTES_GET", c -> {
            User u = c.me();
            String type = c.s("entityType", "type");
            List<Note> mine = new ArrayList<>();
            for (Note n : db.notes.values()) if (n.userId == u.id && (type == null || type.equals(n.entityType))) mine.add(n);
            mine.sort(Comparator.comparing((Note n) -> n.createdAt).reversed());
            List<JsonElement> items = new ArrayList<>();
            for (Note n : c.page(mine)) items.add(db.note(n, u));
            return arr(items);
        });
        on("NOTES_COUNT", c -> {
            User u = c.me();
            String type = c.s("entityType", "type");
            int n = 0;
            for (Note x : db.notes.values()) if (x.userId == u.id && (type == null || type.equals(x.entityType))) n++;
            return new JsonPrimitive(n);
        });
        on("NOTES_DELETE", c -> {
            Note n = db.notes.get(c.need("noteId", "id"));
            if (n == null || n.userId != c.me().id) throw RpcError.notFound("Note");
            db.notes.remove(n.id);
            return ok();
        });
        on("NOTES_RATE", c -> {
            Note n = db.notes.get(c.need("noteId", "id"));
            if (n == null) throw RpcError.notFound("Note");
            c.me();
            n.flagged = true;
            return ok();
        });
    }

    // ---- site, purchases, gifts, misc --------------------------------------------------------

    private static final Pattern SCREEN = Pattern.compile("/(view/episode|view|movie|news)/(\\d+)");

    private void site() {
        on("SITE_META", c -> {
            String url = c.s("url");
            Matcher m = url == null ? null : SCREEN.matcher(url);
            if (m == null || !m.find()) throw RpcError.notFound("Page");
            int id = Integer.parseInt(m.group(2));
            String title;
            boolean restricted = false;
            switch (m.group(1)) {
                case "view/episode" -> {
                    Episode e = db.episode(id);
                    title = db.shows.get(e.showId).title + " " + Db.shortName(e);
                    restricted = db.shows.get(e.showId).restricted;
                }
                case "view" -> {
                    Show s = db.show(id);
                    title = s.title;
                    restricted = s.restricted;
                }
                case "movie" -> title = db.movie(id).title;
                default -> title = db.newsItem(id).title;
            }
            JsonObject o = new JsonObject();
            o.addProperty("pageTitle", title);
            o.addProperty("metaKeywords", title.toLowerCase(Locale.ROOT));
            o.addProperty("metaDescription", title);
            o.add("backgroundImage", JsonNull.INSTANCE);
            o.addProperty("staticPage", false);
            o.addProperty("isProfile", false);
            o.addProperty("hideAdSense", false);
            o.addProperty("hideComments", false);
            o.addProperty("isRestricted", restricted);
            return o;
        });
        on("SITE_SHOWS_POPULAR", c -> {
            List<Show> all = new ArrayList<>(db.shows.values());
            all.sort(Comparator.comparingInt((Show s) -> -db.watchingCount(s)).thenComparingInt(s -> s.id));
            JsonArray a = new JsonArray();
            for (Show s : all.subList(0, Math.min(all.size(), c.i(10, "count")))) a.add(db.showFull(s, c.viewer));
            return a;
        });
        on("SITE_PRODUCTS", c -> db.seed.products.deepCopy());
        on("RECOMMENDATION_GET", c -> {
            User u = c.viewer;
            Set<Integer> liked = new LinkedHashSet<>();
            if (u != null) for (Integer id : u.shows.keySet()) liked.addAll(db.shows.get(id).genreIds);
            JsonArray a = new JsonArray();
            for (Show s : db.shows.values()) {
                if (u != null && (u.shows.containsKey(s.id) || u.hiddenShows.contains(s.id)) || a.size() >= c.i(10, "count")) continue;
                int common = 0;
                for (Integer g : s.genreIds) if (liked.contains(g)) common++;
                JsonObject o = new JsonObject();
                o.add("show", db.showSummary(s, u));
                o.addProperty("percent", s.genreIds.isEmpty() ? 0 : 100 * common / s.genreIds.size());
                int friends = 0;
                for (User f : circleOf(u)) if (f.shows.containsKey(s.id)) friends++;
                o.addProperty("friendsWatching", friends);
                a.add(o);
            }
            return a;
        });
        on("APP_SETTINGS", c -> {
            JsonObject o = db.seed.appSettings.deepCopy();
            if (c.viewer != null && c.viewer.settings.containsKey("country")) o.addProperty("country", c.viewer.settings.get("country"));
            return o;
        });
        Handler newsCount = c -> new JsonPrimitive(db.news.size());
        on("CONNECTION_TYPE_GET_NEWS_COUNT", newsCount);
        on("CONNECTION_TYPE_GET_NEWS_COUNT_BY_CDN", newsCount);
        on("ANALYTICS_TRACK_USER_EVENT", c -> {
            db.analytics.add(c.obj("event").deepCopy());
            return ok();
        });
        // Receipts of Google Play cannot be checked here: every receipt is unknown (404).
        on("IAP_VALIDATE_RECEIPT_ANDROID_GOOGLE", c -> {
            c.me();
            throw new RpcError(404, "Receipt not found");
        });
        on("GIFT_CREATE_PRO_GIFT", c -> {
            User me = c.me(), to = userOrMe(c, c.s("login"));
            int days = c.need("totalDays");
            if (to.id == me.id || days <= 0) throw RpcError.invalid("Invalid Params");
            if (!me.pro) throw new RpcError(403, "PRO account require");
            if (me.proDays < days) throw new RpcError(453, "Not enough PRO days");
            me.proDays -= days;
            Gift g = new Gift();
            g.id = db.nextId();
            g.fromId = me.id;
            g.toId = to.id;
            g.totalDays = days;
            g.isPrivate = Boolean.TRUE.equals(c.b("isPrivate"));
            g.message = c.s("message");
            db.gifts.put(g.id, g);
            return db.gift(g);
        });
        on("GIFT_GET_LIST", c -> {
            User me = c.me();
            JsonArray a = new JsonArray();
            for (Gift g : db.gifts.values()) if (g.toId == me.id && !g.accepted && !g.reported) a.add(db.gift(g));
            return a;
        });
        on("GIFT_GET", c -> db.gift(giftOf(c)));
        // Accepting records the answer only; PRO status is not changed by this server.
        on("GIFT_ACCEPT", c -> {
            giftOf(c).accepted = true;
            return ok();
        });
        on("GIFT_REPORT", c -> {
            giftOf(c).reported = true;
            return ok();
        });
        on("JUSTWATCH_GET", c -> {
            Integer showId = c.i("showId"), movieId = c.i("movieId"), episodeId = c.i("episodeId");
            if (episodeId != null) showId = db.episode(episodeId).showId;
            for (JsonElement e : db.seed.justWatch) {
                JsonObject o = e.getAsJsonObject();
                if ((showId != null && o.has("showId") && o.get("showId").getAsInt() == showId)
                        || (movieId != null && o.has("movieId") && o.get("movieId").getAsInt() == movieId)) {
                    JsonObject out = new JsonObject();
                    out.add("titleLink", o.get("titleLink"));
                    JsonArray links = o.get("links").deepCopy().getAsJsonArray();
                    for (JsonElement l : links) {
                        String slug = l.getAsJsonObject().get("slug").getAsString();
                        l.getAsJsonObject().addProperty("imageUrl", db.mediaUrl("providers", Db.hash("provider-" + slug)));
                    }
                    out.add("links", links);
                    return out;
                }
            }
            // Known content without where-to-watch links gets an empty answer: the app takes a 404
            // here for the server being down.
            if (showId != null) db.show(showId);
            else if (movieId != null) db.movie(movieId);
            else throw RpcError.notFound("Content");
            JsonObject none = new JsonObject();
            none.add("titleLink", JsonNull.INSTANCE);
            none.add("links", new JsonArray());
            return none;
        });
    }

    private Gift giftOf(Call c) {
        Gift g = db.gifts.get(c.need("userProGiftId", "id"));
        if (g == null || g.toId != c.me().id) throw new RpcError(404, "Not found");
        return g;
    }
}
