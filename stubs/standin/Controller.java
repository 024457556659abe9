// Stand-in (stubs/): one home-automation controller of the house in house.json, for the stand-in program StandIn.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stands in for one home-automation controller: the answers of its data_request API as the app
 * sends and parses them (lu_sdata, lu_invoke, lu_action, lu_variableget, device and scene rename).
 * It keeps its own copy of the house from house.json and changes it as actions arrive; the
 * controller-side plug-in device keeps the phones and their status-update devices.
 */
final class Controller {
    static final String AUTOVERA = "urn:exampledev:serviceId:AutoVera1";
    static final String GATEWAY = "urn:micasaverde-com:serviceId:HomeAutomationGateway1";

    /** Service → action → argument names, for the services the house's devices may have. */
    private static final Map<String, Map<String, String[]>> ACTIONS = new LinkedHashMap<>();

    static {
        // Only these actions exist in this stub; a real controller offers every action that its
        // devices' service descriptions define.
        actions("urn:micasaverde-com:serviceId:HaDevice1", "ToggleState");
        actions("urn:upnp-org:serviceId:SwitchPower1", "SetTarget", "newTargetValue");
        actions("urn:upnp-org:serviceId:Dimming1", "SetLoadLevelTarget", "newLoadlevelTarget");
        actions("urn:micasaverde-com:serviceId:SecuritySensor1", "SetArmed", "newArmedValue");
        actions("urn:micasaverde-com:serviceId:DoorLock1", "SetTarget", "newTargetValue");
        actions("urn:upnp-org:serviceId:WindowCovering1", "Up");
        actions("urn:upnp-org:serviceId:WindowCovering1", "Down");
        actions("urn:upnp-org:serviceId:WindowCovering1", "Stop");
        actions(AUTOVERA, "SetDeviceId", "Id", "Name");
        actions(AUTOVERA, "ToggleStatusUpdates", "Id", "Name");
    }

    private static void actions(String service, String action, String... arguments) {
        ACTIONS.computeIfAbsent(service, s -> new LinkedHashMap<>()).put(action, arguments);
    }

    private final String serial;
    private final JsonObject house;
    private final JsonArray phones = new JsonArray();
    private final long loadtime = System.currentTimeMillis() / 1000;
    private int dataversion = 1;

    Controller(String serial, JsonObject house) {
        this.serial = serial;
        this.house = house.deepCopy();
    }

    /** Answers one data_request, given its decoded query parameters. */
    synchronized String handle(Map<String, String> q) {
        String id = String.valueOf(q.get("id"));
        switch (id) {
            case "lu_sdata":
                return sdata();
            case "lu_invoke":
                return invoke(q.get("DeviceNum"));
            case "lu_action":
                return action(q);
            case "lu_variableget":
                return variable(q);
            case "device":
            case "scene":
                return rename(id, q);
            default:
                return "ERROR: unknown request " + id;
        }
    }

    private String sdata() {
        JsonObject o = new JsonObject();
        // The answer here is always full: the loadtime and dataversion query parameters are
        // ignored, while a real controller uses them to send only what changed, with full set to
        // 0.
        o.addProperty("full", 1);
        // Model, version and temperature unit are fixed values in this stub; a real controller
        // reports its own hardware model, firmware version and configured unit.
        o.addProperty("model", "Stand-in");
        o.addProperty("version", "standin-1");
        o.addProperty("serial_number", Long.parseLong(serial));
        o.addProperty("temperature", "C");
        o.addProperty("loadtime", loadtime);
        o.addProperty("dataversion", dataversion);
        o.addProperty("comment", "");
        o.add("sections", house.get("sections").deepCopy());
        o.add("rooms", house.get("rooms").deepCopy());
        JsonArray scenes = new JsonArray();
        for (JsonElement e : house.getAsJsonArray("scenes")) {
            JsonObject s = e.getAsJsonObject(), out = new JsonObject();
            for (String k : new String[]{"id", "name", "room"})
                out.add(k, s.get(k));
            scenes.add(out);
        }
        o.add("scenes", scenes);
        JsonArray devices = new JsonArray();
        for (JsonElement e : house.getAsJsonArray("devices")) {
            JsonObject d = e.getAsJsonObject(), out = new JsonObject();
            for (String k : new String[]{"id", "name", "room", "category"})
                out.add(k, d.get(k));
            for (Map.Entry<String, JsonElement> v : d.getAsJsonObject("vars").entrySet())
                out.add(v.getKey(), v.getValue());
            devices.add(out);
        }
        o.add("devices", devices);
        return o.toString();
    }

    /** An HTML page with one link per action of the device; each link line ends with '*'. */
    private String invoke(String number) {
        JsonObject d = find("devices", number);
        if (d == null)
            return "ERROR: no device " + number;
        StringBuilder html = new StringBuilder("<html><head><title>Actions</title></head><body>\n<h1>")
                .append(d.get("name").getAsString()).append("</h1>\n<ul>\n");
        for (JsonElement s : d.getAsJsonArray("services")) {
            Map<String, String[]> actions = ACTIONS.getOrDefault(s.getAsString(), Map.of());
            for (Map.Entry<String, String[]> a : actions.entrySet()) {
                html.append("<li><a href=\"data_request?id=lu_action&DeviceNum=").append(number)
                        .append("&serviceId=").append(s.getAsString()).append("&action=").append(a.getKey());
                for (String arg : a.getValue())
                    html.append('&').append(arg).append('=');
                html.append("\">").append(a.getKey()).append("</a> *</li>\n");
            }
        }
        return html.append("</ul>\n</body></html>\n").toString();
    }

    private String action(Map<String, String> q) {
        String service = q.get("serviceId"), action = q.get("action");
        if (GATEWAY.equals(service) && "RunScene".equals(action))
            return runScene(q.get("SceneNum"));
        JsonObject d = find("devices", q.get("DeviceNum"));
        if (d == null)
            return "ERROR: no device " + q.get("DeviceNum");
        return apply(d, service, action, q);
    }

    private String runScene(String number) {
        JsonObject scene = find("scenes", number);
        if (scene == null)
            return "ERROR: no scene " + number;
        for (JsonElement e : scene.getAsJsonArray("actions")) {
            JsonObject a = e.getAsJsonObject();
            Map<String, String> args = new HashMap<>();
            for (Map.Entry<String, JsonElement> arg : a.getAsJsonObject("arguments").entrySet())
                args.put(arg.getKey(), arg.getValue().getAsString());
            JsonObject d = find("devices", a.get("device").getAsString());
            String result = d == null ? "ERROR: no device " + a.get("device")
                    : apply(d, a.get("service").getAsString(), a.get("action").getAsString(), args);
            if (result.startsWith("ERROR"))
                return result;
        }
        return "OK";
    }

    /** Applies one action of one of the device's services to the device's state. */
    private String apply(JsonObject d, String service, String action, Map<String, String> args) {
        String[] arguments = hasService(d, service) ? ACTIONS.getOrDefault(service, Map.of()).get(action) : null;
        if (arguments == null)
            return "ERROR: device " + d.get("id") + " has no action " + action + " of service " + service;
        for (String a : arguments)
            if (args.get(a) == null)
                return "ERROR: missing argument " + a;
        JsonObject vars = d.getAsJsonObject("vars");
        // The device's variables change at once here, inside the request; a real controller passes
        // the action to the device, and the variables change when the device reports back.
        switch (service.substring(service.lastIndexOf(':') + 1) + "." + action) {
            case "HaDevice1.ToggleState": {
                String key = vars.has("status") ? "status" : vars.has("locked") ? "locked" : vars.has("armed") ? "armed" : null;
                if (key == null)
                    return "ERROR: device " + d.get("id") + " has nothing to toggle";
                vars.addProperty(key, "1".equals(vars.get(key).getAsString()) ? "0" : "1");
                break;
            }
            case "SwitchPower1.SetTarget":
                if (!bit(args.get("newTargetValue")))
                    return "ERROR: newTargetValue must be 0 or 1";
                vars.addProperty("status", args.get("newTargetValue"));
                if (vars.has("level"))
                    vars.addProperty("level", "1".equals(args.get("newTargetValue")) ? "100" : "0");
                break;
            case "Dimming1.SetLoadLevelTarget": {
                int level;
                try {
                    level = Integer.parseInt(args.get("newLoadlevelTarget"));
                } catch (NumberFormatException e) {
                    level = -1;
                }
                if (level < 0 || level > 100)
                    return "ERROR: newLoadlevelTarget must be 0 to 100";
                vars.addProperty("level", Integer.toString(level));
                vars.addProperty("status", level > 0 ? "1" : "0");
                break;
            }
            case "WindowCovering1.Up":
            case "WindowCovering1.Down":
                vars.addProperty("level", action.equals("Up") ? "100" : "0");
                vars.addProperty("status", action.equals("Up") ? "1" : "0");
                break;
            case "DoorLock1.SetTarget":
                if (!bit(args.get("newTargetValue")))
                    return "ERROR: newTargetValue must be 0 or 1";
                vars.addProperty("locked", args.get("newTargetValue"));
                break;
            case "SecuritySensor1.SetArmed":
                if (!bit(args.get("newArmedValue")))
                    return "ERROR: newArmedValue must be 0 or 1";
                vars.addProperty("armed", args.get("newArmedValue"));
                break;
            case "AutoVera1.SetDeviceId":
                phone(args.get("Name")).addProperty("id", args.get("Id"));
                break;
            case "AutoVera1.ToggleStatusUpdates": {
                if (find("devices", args.get("Id")) == null)
                    return "ERROR: no device " + args.get("Id");
                JsonArray statuses = phone(args.get("Name")).getAsJsonArray("statuses");
                JsonObject status = new JsonObject();
                status.addProperty("id", args.get("Id"));
                if (!statuses.remove(status))
                    statuses.add(status);
                break;
            }
            default:
                break;
        }
        dataversion++;
        return "OK";
    }

    /** The phone with this name in the plug-in's list, added when new. */
    private JsonObject phone(String name) {
        for (JsonElement e : phones)
            if (e.getAsJsonObject().get("name").getAsString().equals(name))
                return e.getAsJsonObject();
        JsonObject p = new JsonObject();
        p.addProperty("name", name);
        p.add("statuses", new JsonArray());
        phones.add(p);
        return p;
    }

    private String variable(Map<String, String> q) {
        JsonObject d = find("devices", q.get("DeviceNum"));
        if (d == null)
            return "ERROR: no device " + q.get("DeviceNum");
        // Only the plug-in's AutoVeraDeviceId variable is served here; a real controller's
        // lu_variableget returns the value of any state variable a device has.
        if (!AUTOVERA.equals(q.get("serviceId")) || !"AutoVeraDeviceId".equals(q.get("Variable"))
                || !hasService(d, AUTOVERA))
            return "ERROR: device " + d.get("id") + " has no variable " + q.get("Variable");
        return phones.size() == 0 ? "" : phones.toString();
    }

    private String rename(String kind, Map<String, String> q) {
        JsonObject item = find(kind + "s", q.get(kind));
        String name = q.get("name");
        if (!"rename".equals(q.get("action")))
            return "ERROR: unknown action " + q.get("action");
        if (item == null)
            return "ERROR: no " + kind + " " + q.get(kind);
        if (name == null || name.isEmpty())
            return "ERROR: no name";
        item.addProperty("name", name);
        dataversion++;
        return "OK";
    }

    /** The device or scene with this number, or null. */
    private JsonObject find(String list, String number) {
        for (JsonElement e : house.getAsJsonArray(list))
            if (e.getAsJsonObject().get("id").getAsString().equals(number))
                return e.getAsJsonObject();
        return null;
    }

    private static boolean hasService(JsonObject d, String service) {
        for (JsonElement s : d.getAsJsonArray("services"))
            if (s.getAsString().equals(service))
                return true;
        return false;
    }

    private static boolean bit(String value) {
        return "0".equals(value) || "1".equals(value);
    }
}
