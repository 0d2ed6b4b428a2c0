// Stand-in for the game's servers, which are not available here.
// This part answers the notification service from notifications.properties,
// whose keys are <callName>.<id>.<key>=value (and time.hour for callName "time").
package standin;

import java.util.HashMap;
import java.util.Properties;

final class Notifications {

    private static final String[] NOTIFICATION_KEYS =
            {"title", "message", "is_on", "time", "url", "package_check", "activity_name", "id"};
    private static final String[] POPUP_KEYS = {"message", "is_on", "url", "package_check", "activity_name", "id"};
    private static final String[] ICON_KEYS = {"image_path", "is_on", "url", "id"};

    private final Properties data;

    Notifications(Properties data) {
        this.data = data;
    }

    /**
     * The map for one request. An id with no entry gets the same keys switched off
     * (is_on "0", other values ""); an unknown callName gets an empty map.
     */
    HashMap<String, String> reply(String callName, String id, String baseUrl) {
        HashMap<String, String> map = new HashMap<String, String>();
        if ("time".equals(callName)) {
            map.put("time", data.getProperty("time.hour", "17"));
            return map;
        }
        String[] keys = keysFor(callName);
        if (keys == null) return map;
        String prefix = callName + "." + id + ".";
        boolean present = false;
        for (String name : data.stringPropertyNames()) {
            if (name.startsWith(prefix)) present = true;
        }
        for (String key : keys) {
            String value = present ? data.getProperty(prefix + key, "") : "";
            if (key.equals("image_path") && value.startsWith("/")) value = baseUrl + value;
            map.put(key, value);
        }
        if (!present) map.put("is_on", "0");
        map.put("id", id == null ? "" : id);
        return map;
    }

    private static String[] keysFor(String callName) {
        if ("notification".equals(callName)) return NOTIFICATION_KEYS;
        if ("popup".equals(callName) || "exitpopup".equals(callName)) return POPUP_KEYS;
        if ("icon".equals(callName)) return ICON_KEYS;
        return null;
    }
}
