// Stand-in for the game's servers, which are not available here.
// This part answers the game distributor's calls: continuous (scheduled) games,
// discrete games (the puzzles themselves), scores and pokes.
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

final class Distributor {

    /** Request fields of a continuous score that are not player attributes. */
    private static final Set<String> SCORE_FIELDS = new HashSet<String>(Arrays.asList(
            "appName", "appVersion", "gamePlayID", "gameID", "playerName", "imeiid", "score"));

    private final List<JSONObject> puzzles;
    private final long firstStart;
    private final long play;
    private final long wait;

    /** Every accepted continuous score, in arrival order. */
    private final List<Map<String, String>> scoreLog = new ArrayList<Map<String, String>>();
    /** Continuous game id -> imeiid -> fields of that player's latest score. */
    private final Map<String, Map<String, Map<String, String>>> continuousScores =
            new HashMap<String, Map<String, Map<String, String>>>();
    /** Discrete game id -> imeiid -> best score. */
    private final Map<String, Map<String, Integer>> discreteScores = new HashMap<String, Map<String, Integer>>();
    /** imeiid -> names of the players who poked it. */
    private final Map<String, List<String>> pokedBy = new HashMap<String, List<String>>();

    Distributor(List<JSONObject> puzzles, long firstStart, long play, long wait) {
        this.puzzles = puzzles;
        this.firstStart = firstStart;
        this.play = play;
        this.wait = wait;
    }

    long firstStart() {
        return firstStart;
    }

    synchronized List<Map<String, String>> scoreLog() {
        return Collections.unmodifiableList(new ArrayList<Map<String, String>>(scoreLog));
    }

    /** Answers one call; the reply is a JSON object with "message" ("" on success). */
    synchronized String handle(String callName, String body) {
        long now = System.currentTimeMillis();
        try {
            JSONObject req = new JSONObject(body);
            JSONObject reply = new JSONObject();
            reply.put("message", "");
            if ("initiateContinuousGamePlay".equals(callName)) {
                reply.put("currentTimeInMilliseconds", now);
                if (now >= firstStart) {
                    long k = (now - firstStart) / (play + wait);
                    reply.put("currentGame", continuousGame(k));
                    reply.put("nextGame", continuousGame(k + 1));
                } else {
                    reply.put("nextGame", continuousGame(0));
                }
            } else if ("submitScoreForContinuousGamePlay".equals(callName)) {
                long k = continuousIndex(field(req, "gameID"), now);
                if (k < 0) return error("na", now);
                Map<String, String> fields = strings(req);
                Integer.parseInt(fields.get("score")); // a score must be a whole number
                String imeiid = fields.get("imeiid");
                if (imeiid == null) return error("problem", now);
                Map<String, Map<String, String>> game = continuousScores.get("g" + k);
                if (game == null) {
                    game = new LinkedHashMap<String, Map<String, String>>();
                    continuousScores.put("g" + k, game);
                }
                game.put(imeiid, fields);
                scoreLog.add(fields);
                reply.put("currentTimeInMilliseconds", now);
            } else if ("globalLeaderBoardForContinuousGamePlay".equals(callName)) {
                long k = continuousIndex(field(req, "gameID"), now);
                if (k < 0) return error("na", now);
                reply.put("leaderBoard", leaderBoard("g" + k));
                reply.put("nextGame", continuousGame(k + 1));
                reply.put("currentTimeInMilliseconds", now);
            } else if ("allAliveGameIDs".equals(callName)) {
                JSONArray ids = new JSONArray();
                for (int i = 0; i < puzzles.size(); i++) ids.put("d" + i);
                reply.put("gameIDs", ids);
            } else if ("askForGameInDiscreteGamePlay".equals(callName)
                    || "gameHighestScoreDetails".equals(callName)) {
                int i = discreteIndex(field(req, "gameID"));
                if (i < 0) return error("na", now);
                reply.put("currentGame", discreteGame(i));
                reply.put("gameHSDetails", scoreDetails("d" + i, field(req, "imeiid")));
            } else if ("submitScoreForDiscreteGamePlay".equals(callName)) {
                int i = discreteIndex(field(req, "gameID"));
                if (i < 0) return error("na", now);
                String imeiid = field(req, "imeiid");
                if (imeiid == null) return error("problem", now);
                int score = Integer.parseInt(field(req, "score"));
                Map<String, Integer> game = discreteScores.get("d" + i);
                if (game == null) {
                    game = new HashMap<String, Integer>();
                    discreteScores.put("d" + i, game);
                }
                Integer best = game.get(imeiid);
                if (best == null || score > best) game.put(imeiid, score);
                reply.put("gameHSDetails", scoreDetails("d" + i, imeiid));
            } else if ("addPokedList".equals(callName)) {
                String playerName = field(req, "playerName");
                if (playerName == null) return error("problem", now);
                for (int n = 0; req.has("poked" + n); n++) {
                    String poked = field(req, "poked" + n);
                    List<String> names = pokedBy.get(poked);
                    if (names == null) {
                        names = new ArrayList<String>();
                        pokedBy.put(poked, names);
                    }
                    names.add(playerName);
                }
            } else if ("getPokedList".equals(callName)) {
                List<String> names = pokedBy.get(field(req, "imeiid"));
                reply.put("list", new JSONArray(names == null ? new ArrayList<String>() : names));
            } else {
                return error("problem", now);
            }
            return reply.toString();
        } catch (Exception e) {
            return error("problem", now);
        }
    }

    /** [gameID, content, start, finish, leaderBoardAt, localScoreFinish, globalScoreFinish] */
    private JSONArray continuousGame(long k) {
        long start = firstStart + k * (play + wait);
        long finish = start + play;
        JSONArray game = new JSONArray();
        game.put("g" + k);
        game.put(puzzles.get((int) (k % puzzles.size())));
        game.put(start);
        game.put(finish);
        game.put(finish + wait / 4);
        game.put(finish + wait / 2);
        game.put(finish + wait);
        return game;
    }

    /** k for "g<k>" when that game has started, otherwise -1. */
    private long continuousIndex(String gameID, long now) {
        if (gameID == null || !gameID.matches("g[0-9]{1,9}")) return -1;
        long k = Long.parseLong(gameID.substring(1));
        return now >= firstStart + k * (play + wait) ? k : -1;
    }

    /** Rows [rank, playerName, imeiid, score, {attributes}], best score first. */
    private JSONArray leaderBoard(String gameID) throws Exception {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        if (continuousScores.containsKey(gameID)) rows.addAll(continuousScores.get(gameID).values());
        Collections.sort(rows, (a, b) -> Integer.compare(Integer.parseInt(b.get("score")), Integer.parseInt(a.get("score"))));
        JSONArray board = new JSONArray();
        for (int i = 0; i < rows.size(); i++) {
            Map<String, String> fields = rows.get(i);
            JSONObject attributes = new JSONObject();
            for (Map.Entry<String, String> e : fields.entrySet()) {
                if (!SCORE_FIELDS.contains(e.getKey())) attributes.put(e.getKey(), e.getValue());
            }
            JSONArray row = new JSONArray();
            row.put(i + 1);
            row.put(fields.containsKey("playerName") ? fields.get("playerName") : "");
            row.put(fields.get("imeiid"));
            row.put(Integer.parseInt(fields.get("score")));
            row.put(attributes);
            board.put(row);
        }
        return board;
    }

    /** i for "d<i>" when there is such a puzzle, otherwise -1. */
    private int discreteIndex(String gameID) {
        if (gameID == null || !gameID.matches("d[0-9]{1,9}")) return -1;
        int i = Integer.parseInt(gameID.substring(1));
        return i < puzzles.size() ? i : -1;
    }

    /** [gameID, content, displayName] */
    private JSONArray discreteGame(int i) {
        JSONArray game = new JSONArray();
        game.put("d" + i);
        game.put(puzzles.get(i));
        game.put("Puzzle " + (i + 1));
        return game;
    }

    private JSONObject scoreDetails(String gameID, String imeiid) throws Exception {
        int highest = 0;
        int player = 0;
        Map<String, Integer> game = discreteScores.get(gameID);
        if (game != null) {
            for (Map.Entry<String, Integer> e : game.entrySet()) {
                highest = Math.max(highest, e.getValue());
                if (e.getKey().equals(imeiid)) player = e.getValue();
            }
        }
        JSONObject details = new JSONObject();
        details.put("highestScore", highest);
        details.put("playerScore", player);
        return details;
    }

    /** A request field as a string, or null when it is missing. */
    private static String field(JSONObject req, String key) throws Exception {
        return req.has(key) && !req.isNull(key) ? String.valueOf(req.get(key)) : null;
    }

    private static Map<String, String> strings(JSONObject req) throws Exception {
        Map<String, String> map = new LinkedHashMap<String, String>();
        Iterator<String> keys = req.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, field(req, key));
        }
        return Collections.unmodifiableMap(map);
    }

    /**
     * An error reply. It carries the server time too, because the client's decoder reads
     * currentTimeInMilliseconds for the continuous calls and would otherwise drop the message.
     */
    private static String error(String message, long now) {
        return "{\"message\":\"" + message + "\",\"currentTimeInMilliseconds\":" + now + "}";
    }
}
