// Replacement for the app's PHP backend, which can't be had: serves the endpoints that the app
// calls, on the loopback address that R.string.api names, over the state it holds (seeded from
// stubs/backend/seed.json, fresh for each start). Compiled with the tests and the start only.
package com.di.battlegame.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Backend {
    static final String DIR = "stubs/backend/";
    private final HttpServer server;
    private final JSONObject db;
    private int nextId = 1000;

    private Backend(URI api) throws IOException, JSONException {
        db = new JSONObject(new String(Files.readAllBytes(Paths.get(DIR + "seed.json")), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(api.getHost(), api.getPort()), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a fresh backend listening where the app's api string points. */
    public static Backend start(String api) throws IOException, JSONException {
        return new Backend(URI.create(api));
    }

    public void stop() {
        server.stop(0);
    }

    /** A table of the state, for a look at what the app's calls left there. */
    public synchronized JSONArray table(String name) {
        return db.optJSONArray(name);
    }

    /** The settings that the dashboard and about us answer with. */
    public synchronized JSONObject settings() {
        return db.optJSONObject("settings");
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring(1);
        int code = 200;
        byte[] out;
        try {
            if (name.equals("banner.png")) {
                out = Files.readAllBytes(Paths.get(DIR + name));
                ex.getResponseHeaders().set("Content-Type", "image/png");
            } else {
                JSONObject in = params(ex);
                JSONObject me = name.equals("about_us.php") ? null : member(ex, in);
                JSONObject res = name.equals("about_us.php") || me != null ? answer(name, in, me, ex) : null;
                if (res == null) {
                    code = me == null && !name.equals("about_us.php") ? 401 : 404;
                    res = new JSONObject().put("status", "false").put("message", code == 401 ? "Unauthorized" : "Not found");
                }
                out = res.toString().getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json");
            }
        } catch (Exception e) {
            code = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    // Query parameters and the JSON body, in one object
    private JSONObject params(HttpExchange ex) throws IOException, JSONException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        JSONObject in = body.isEmpty() ? new JSONObject() : new JSONObject(body);
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                in.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return in;
    }

    // The member of the Basic auth header, when the password is right and any member id sent is theirs
    private JSONObject member(HttpExchange ex, JSONObject in) throws JSONException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Basic ")) {
            return null;
        }
        String[] up = new String(Base64.getDecoder().decode(auth.substring(6)), StandardCharsets.UTF_8).split(":", 2);
        JSONObject me = find("members", "user_name", up[0]);
        if (me == null || up.length < 2 || !me.getString("password").equals(up[1])) {
            return null;
        }
        String claimed = in.optString("member_id", in.optString("CUST_ID", me.getString("member_id")));
        return claimed.equals(me.getString("member_id")) ? me : null;
    }

    private JSONObject answer(String name, JSONObject in, JSONObject me, HttpExchange ex) throws Exception {
        JSONObject settings = db.getJSONObject("settings");
        String id = me == null ? "" : me.getString("member_id");
        JSONObject res = new JSONObject();
        switch (name) {
            case "about_us.php":
                return res.put("about_us", new JSONObject().put("aboutus", settings.getString("about_us")));
            case "dashboard.php":
            case "dashboard_n1.php": {
                List<JSONObject> joins = rows("joins", "member_id", id);
                int kills = 0, win = 0, unscratched = 0;
                List<String> matches = new ArrayList<>();
                for (JSONObject j : joins) {
                    kills += j.getInt("kills");
                    win += j.getInt("win");
                    unscratched += hasCard(j) && j.getString("scratch_card").equals("0") ? 1 : 0;
                    if (!matches.contains(j.getString("m_id"))) {
                        matches.add(j.getString("m_id"));
                    }
                }
                res.put("member", new JSONObject().put("wallet_balance", me.getString("wallet_balance"))
                        .put("join_money", me.getString("join_money")).put("pubg_id", me.getString("pubg_id"))
                        .put("user_name", me.getString("user_name")).put("scratch_card", String.valueOf(unscratched)));
                res.put("match_url", new JSONObject().put("match_url", settings.getString("youtube_link")));
                res.put("tot_match_play", new JSONObject().put("total_match", String.valueOf(matches.size())));
                res.put("tot_kill", new JSONObject().put("total_kill", joins.isEmpty() ? "null" : String.valueOf(kills)));
                res.put("tot_win", new JSONObject().put("total_win", joins.isEmpty() ? "null" : String.valueOf(win)));
                res.put("instagram_link", settings.getString("instagram_link"));
                res.put("dashboard_text", settings.getString("dashboard_text"));
                return res.put("dashboard_link", settings.getString("dashboard_link"));
            }
            case "transaction.php": {
                List<JSONObject> list = rows("transactions", "member_id", id);
                list.sort((a, b) -> Integer.parseInt(b.optString("transaction_id")) - Integer.parseInt(a.optString("transaction_id")));
                return res.put("transaction", new JSONArray(list));
            }
            case "add_money1.php": {
                String order = "ORD" + (nextId++), amount = in.getString("TXN_AMOUNT");
                String checksum = sha256(settings.getString("mid") + "|" + order + "|" + id + "|" + amount + "|"
                        + settings.getString("website") + "|" + settings.getString("industry_type_id") + "|" + settings.getString("merchant_key"));
                db.getJSONArray("orders").put(new JSONObject().put("order_id", order).put("member_id", id)
                        .put("amount", amount).put("status", "OPEN").put("checksum", checksum));
                return res.put("message", new JSONObject().put("MID", settings.getString("mid")).put("ORDER_ID", order)
                        .put("WEBSITE", settings.getString("website")).put("INDUSTRY_TYPE_ID", settings.getString("industry_type_id"))
                        .put("CHECKSUMHASH", checksum));
            }
            case "paytm_response1.php": {
                JSONObject order = find("orders", "order_id", in.getString("order_id"));
                if (order == null || !order.getString("member_id").equals(id) || !order.getString("status").equals("OPEN")) {
                    return res.put("status", "false").put("message", "No open order");
                }
                order.put("bank_transaction", in.optString("banktransectionno")).put("reason", in.optString("reason"));
                if (!in.getString("status").equals("1") || !in.getString("amount").equals(order.getString("amount"))) {
                    order.put("status", "FAILED");
                    return res.put("status", "false").put("message", "Payment failed");
                }
                order.put("status", "PAID");
                credit(me, order.getInt("amount"), "Add Money", "0");
                return res.put("status", "true").put("message", "Money added");
            }
            case "all_scratch_crad_detail.php": {
                JSONArray cards = new JSONArray();
                int won = 0;
                boolean scratched = false;
                for (JSONObject j : rows("joins", "member_id", id)) {
                    if (hasCard(j)) {
                        JSONObject match = find("matches", "m_id", j.getString("m_id"));
                        cards.put(new JSONObject().put("match_join_member_id", j.getString("match_join_member_id"))
                                .put("m_id", j.getString("m_id")).put("scratch_card_amt", j.getString("scratch_card_amt"))
                                .put("scratch_card", j.getString("scratch_card")).put("match_status", match.getString("match_status"))
                                .put("date_craeted", j.getString("date")).put("match_name", match.getString("match_name")));
                        if (j.getString("scratch_card").equals("1")) {
                            scratched = true;
                            won += j.getInt("scratch_card_amt");
                        }
                    }
                }
                res.put("total_scratch_card_win", new JSONObject().put("tot_scratch_card_amt", scratched ? String.valueOf(won) : "null"));
                return res.put("scratch_card", cards);
            }
            case "scratch_card.php": {
                JSONObject j = find("joins", "match_join_member_id", in.getString("match_join_member_id"));
                if (j == null || !j.getString("member_id").equals(id) || !hasCard(j) || !j.getString("scratch_card").equals("0")
                        || !find("matches", "m_id", j.getString("m_id")).getString("match_status").equals("2")) {
                    return res.put("status", "false").put("message", "This card can't be scratched");
                }
                j.put("scratch_card", "1");
                if (j.getInt("scratch_card_amt") > 0) {
                    credit(me, j.getInt("scratch_card_amt"), "Scratch card", j.getString("m_id"));
                }
                return res.put("status", "true");
            }
            case "single_match.php": {
                JSONObject match = new JSONObject(find("matches", "m_id", in.getString("match_id")).toString());
                JSONArray mine = new JSONArray();
                List<JSONObject> joins = rows("joins", "m_id", match.getString("m_id"));
                for (JSONObject j : joins) {
                    if (j.getString("member_id").equals(id)) {
                        mine.put(new JSONObject().put("team", j.getString("team")).put("position", j.getString("position"))
                                .put("pubg_id", j.getString("pubg_id")).put("match_join_member_id", j.getString("match_join_member_id")));
                    }
                }
                match.put("no_of_player", String.valueOf(joins.size()))
                        .put("member_id", id).put("join_status", String.valueOf(mine.length() > 0))
                        .put("pubg_character_id", me.getString("pubg_character_id")).put("pubg_level_id", me.getString("pubg_level_id"));
                return res.put("match", match).put("join_position", mine);
            }
            case "match_participate.php": {
                JSONArray list = new JSONArray();
                for (JSONObject j : rows("joins", "m_id", in.getString("match_id"))) {
                    list.put(new JSONObject().put("pubg_id", j.getString("pubg_id")));
                }
                return res.put("match_participate", list);
            }
            case "free_match_join.php": {
                JSONObject match = find("matches", "m_id", in.getString("match_id"));
                int[] seat = match == null ? null : nextFreeSeat(match);
                String refusal = match == null || !match.getString("entry_fee").equals("0") ? "This match is not free"
                        : joined(match, id) ? "You have already joined this match" : seat == null ? "Match is full" : null;
                if (refusal != null) {
                    return res.put("status", "false").put("message", refusal);
                }
                return res.put("status", "true").put("title", "not_joined").put("message", new JSONObject()
                        .put("team", seat[0]).put("position", seat[1])
                        .put("pubg_character_id", me.getString("pubg_character_id")).put("pubg_id", me.getString("pubg_id")));
            }
            case "change_player_name.php": {
                JSONObject j = find("joins", "match_join_member_id", in.getString("match_join_member_id"));
                String player = in.optString("pubg_id").trim();
                if (j == null || !j.getString("member_id").equals(id) || !j.getString("m_id").equals(in.getString("match_id")) || player.isEmpty()) {
                    return res.put("status", "false").put("message", "No such seat");
                }
                for (JSONObject other : rows("joins", "m_id", j.getString("m_id"))) {
                    if (other != j && other.getString("pubg_id").equalsIgnoreCase(player)) {
                        return res.put("status", "false").put("message", "<b>" + player + "</b> is already in this match");
                    }
                }
                j.put("pubg_id", player);
                return res.put("status", "true").put("message", "Player name changed");
            }
            case "join_match_process_n1.php":
                return join(in, me, res);
            case "games.php":
                return res.put("games", db.getJSONArray("games"));
            case "matches.php": {
                JSONArray list = new JSONArray();
                for (JSONObject m : rows("matches", "game_id", in.getString("game_id"))) {
                    if (!m.getString("match_status").equals("2")) {
                        String banner = m.getString("match_banner");
                        list.put(new JSONObject().put("m_id", m.getString("m_id")).put("match_name", m.getString("match_name"))
                                .put("match_time", m.getString("match_time")).put("entry_fee", m.getString("entry_fee"))
                                .put("match_banner", banner.isEmpty() ? "" : "http://" + ex.getRequestHeaders().getFirst("Host") + "/" + banner)
                                .put("match_status", m.getString("match_status"))
                                .put("scratch_card", m.getString("scratch_card_amt").isEmpty() ? "0" : "1"));
                    }
                }
                return res.put("matches", list);
            }
            case "my_referrals.php": {
                JSONArray list = new JSONArray();
                for (JSONObject m : rows("members", "referred_by", id)) {
                    list.put(new JSONObject().put("user_name", m.getString("user_name")).put("date", m.getString("date")));
                }
                return res.put("referrals", list);
            }
            case "admin_messages.php":
                return res.put("messages", db.getJSONArray("messages"));
            default:
                return null;
        }
    }

    // Seats must be free and in range, names unique in the match, and the balance must cover fee x seats
    private JSONObject join(JSONObject in, JSONObject me, JSONObject res) throws Exception {
        JSONObject match = find("matches", "m_id", in.getString("match_id"));
        JSONArray seats = in.getJSONArray("teamposition");
        if (match == null || !match.getString("match_status").equals("0")) {
            return res.put("status", "false").put("message", "This match can't be joined");
        }
        List<JSONObject> joins = rows("joins", "m_id", match.getString("m_id"));
        int total = match.getInt("number_of_position"), size = teamSize(match);
        if (seats.length() == 0 || joins.size() + seats.length() > total) {
            return res.put("status", "false").put("message", "Match is full");
        }
        List<String> taken = taken(match), names = new ArrayList<>();
        for (JSONObject j : joins) {
            names.add(j.getString("pubg_id").toLowerCase());
        }
        for (int i = 0; i < seats.length(); i++) {
            JSONObject s = seats.getJSONObject(i);
            int team = s.getInt("team"), position = s.getInt("position");
            String player = s.optString("pubg_id").trim();
            if (team < 1 || position < 1 || position > size || (team - 1) * size + position > total || taken.contains(team + "/" + position)) {
                return res.put("status", "false").put("message", "Team " + team + " position " + position + " is not free");
            }
            if (player.isEmpty() || names.contains(player.toLowerCase())) {
                return res.put("status", "false").put("message", "Player name <b>" + player + "</b> is already in this match");
            }
            taken.add(team + "/" + position);
            names.add(player.toLowerCase());
        }
        int fee = match.getInt("entry_fee") * seats.length();
        int joinMoney = me.getInt("join_money"), wallet = me.getInt("wallet_balance");
        if (joinMoney + wallet < fee) {
            return res.put("status", "false").put("message", "Insufficient balance: add money to your wallet");
        }
        int fromJoinMoney = Math.min(joinMoney, fee);
        me.put("join_money", joinMoney - fromJoinMoney).put("wallet_balance", wallet - (fee - fromJoinMoney));
        for (int i = 0; i < seats.length(); i++) {
            JSONObject s = seats.getJSONObject(i);
            db.getJSONArray("joins").put(new JSONObject().put("match_join_member_id", String.valueOf(nextId++))
                    .put("m_id", match.getString("m_id")).put("member_id", me.getString("member_id"))
                    .put("team", s.getString("team")).put("position", s.getString("position")).put("pubg_id", s.getString("pubg_id").trim())
                    .put("pubg_character_id", s.optString("pubg_character_id")).put("pubg_level_id", s.optString("pubg_level_id"))
                    .put("kills", 0).put("win", 0).put("date", now()).put("scratch_card", "0")
                    .put("scratch_card_amt", i == 0 ? match.getString("scratch_card_amt") : ""));
        }
        if (fee > 0) {
            transaction(me, "Match Joined", match.getString("m_id"), "0", fee);
        }
        return res.put("status", "true").put("message", "Joined successfully");
    }

    // Seats as "team/position"
    private List<String> taken(JSONObject match) throws JSONException {
        List<String> taken = new ArrayList<>();
        for (JSONObject j : rows("joins", "m_id", match.getString("m_id"))) {
            taken.add(j.getString("team") + "/" + j.getString("position"));
        }
        return taken;
    }

    private int[] nextFreeSeat(JSONObject match) throws JSONException {
        List<String> taken = taken(match);
        int size = teamSize(match);
        for (int seat = 0; seat < match.getInt("number_of_position"); seat++) {
            if (!taken.contains((seat / size + 1) + "/" + (seat % size + 1))) {
                return new int[]{seat / size + 1, seat % size + 1};
            }
        }
        return null;
    }

    private boolean joined(JSONObject match, String memberId) throws JSONException {
        for (JSONObject j : rows("joins", "m_id", match.getString("m_id"))) {
            if (j.getString("member_id").equals(memberId)) {
                return true;
            }
        }
        return false;
    }

    private static int teamSize(JSONObject match) throws JSONException {
        String type = match.getString("type");
        return type.equals("Squad") ? 4 : type.equals("Duo") ? 2 : 1;
    }

    private static boolean hasCard(JSONObject join) throws JSONException {
        return !join.getString("scratch_card_amt").isEmpty();
    }

    private void credit(JSONObject me, int amount, String note, String matchId) throws JSONException {
        me.put("wallet_balance", me.getInt("wallet_balance") + amount);
        transaction(me, note, matchId, "1", amount);
    }

    private void transaction(JSONObject me, String note, String matchId, String noteId, int amount) throws JSONException {
        db.getJSONArray("transactions").put(new JSONObject().put("transaction_id", String.valueOf(nextId++))
                .put("member_id", me.getString("member_id")).put("note", note).put("match_id", matchId)
                .put("note_id", noteId).put("date", now()).put("amount", String.valueOf(amount)).put("pyatmnumber", ""));
    }

    private List<JSONObject> rows(String table, String key, String value) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        JSONArray all = db.getJSONArray(table);
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).optString(key).equals(value)) {
                list.add(all.getJSONObject(i));
            }
        }
        return list;
    }

    private JSONObject find(String table, String key, String value) throws JSONException {
        List<JSONObject> list = rows(table, key, value);
        return list.isEmpty() ? null : list.get(0);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String sha256(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
