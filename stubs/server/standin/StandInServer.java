// Stand-in for the sites the app talks to, which cannot be reached here: the AMS and DMS academic
// portals, the I-ON customer portal and its Wi-Fi captive portal, My Campus Days (MCD), the app's
// own site (mail.php, faculties.json, calendar.json, images) and the store page. One local HTTP
// server; each site lives under its own path prefix (see SITES), the captive portal on a port of
// its own. It keeps real state from the seed file seed.json: accounts, sessions by cookie, each
// user's data, complaints added and deleted, feedback received, passwords changed. Seed: stubs/server/seed.json.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public class StandInServer {
    /** The app's site prefixes and the path each is served under here. */
    public static final String[][] SITES = {
            {"https://ams.muj.edu.in/", "ams/"},
            {"https://dms.jaipur.manipal.edu/", "dms/"},
            {"https://customer.i-on.in/", "ion/"},
            {"https://www.mycampusdays.com/", "mcd/"},
            {"https://mycampusdays.com/", "mcd-home/"},
            {"https://mujfiles.example/", "site/"},
            {"https://play.google.com/", "store/"},
    };

    public JsonObject seed;
    public final List<Map<String, String>> feedback = new CopyOnWriteArrayList<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Map<String, String> portalSessions = new ConcurrentHashMap<>();
    private HttpServer server;
    private ServerSocket portal;
    private int nextComplaintId = 50000;

    public StandInServer() {
        reset();
    }

    /** Back to the seed: its data, no sessions, no feedback. */
    public void reset() {
        sessions.clear();
        portalSessions.clear();
        feedback.clear();
        try (Reader reader = Files.newBufferedReader(Paths.get("stubs/server/seed.json"), StandardCharsets.UTF_8)) {
            seed = new Gson().fromJson(reader, JsonObject.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the sites on an ephemeral port and the captive portal on portalPort (80 on the gateway). */
    public StandInServer start(int portalPort) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 50);
        server.createContext("/", this::handle);
        server.start();
        portal = new ServerSocket(portalPort, 50, InetAddress.getByName("127.0.0.1"));
        Thread portalThread = new Thread(this::servePortal, "captive-portal");
        portalThread.setDaemon(true);
        portalThread.start();
        return this;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Who the captive portal has logged in, by client address. */
    public Map<String, String> portalSessions() {
        return portalSessions;
    }

    // ---------------------------------------------------------------- plumbing

    private static class Request {
        String method, path, body;
        Map<String, String> params = new LinkedHashMap<>();
        Map<String, String> cookies = new HashMap<>();
        String setCookie, location, contentType = "text/html; charset=UTF-8";
        int status = 200;
        byte[] bytes;

        String p(String name) {
            return params.get(name);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Request r = read(exchange);
        try {
            String out = route(r);
            write(exchange, r, out);
        } catch (RuntimeException e) {
            r.status = 500;
            write(exchange, r, "error: " + e);
        }
    }

    private static Request read(HttpExchange exchange) throws IOException {
        Request r = new Request();
        r.method = exchange.getRequestMethod();
        r.path = exchange.getRequestURI().getRawPath();
        parseForm(exchange.getRequestURI().getRawQuery(), r.params);
        byte[] body = exchange.getRequestBody().readAllBytes();
        r.body = new String(body, StandardCharsets.UTF_8);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) parseForm(r.body, r.params);
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookie != null) {
            for (String part : cookie.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2) r.cookies.put(kv[0], kv[1]);
            }
        }
        return r;
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            into.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
    }

    private static void write(HttpExchange exchange, Request r, String out) throws IOException {
        byte[] bytes = r.bytes != null ? r.bytes : out.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", r.contentType);
        if (r.setCookie != null) exchange.getResponseHeaders().add("Set-Cookie", r.setCookie);
        if (r.location != null) exchange.getResponseHeaders().set("Location", r.location);
        exchange.sendResponseHeaders(r.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** Opens a session for a user of a site and sets its cookie. */
    private void login(Request r, String site, String cookieName, String user) {
        String id = UUID.randomUUID().toString().replace("-", "");
        sessions.put(site + ":" + id, user);
        r.setCookie = cookieName + "=" + id + "; Path=/";
    }

    /** The user of the request's session on a site, or null. */
    private String session(Request r, String site, String cookieName) {
        String id = r.cookies.get(cookieName);
        return id == null ? null : sessions.get(site + ":" + id);
    }

    private JsonObject user(String site, String name) {
        JsonObject users = seed.getAsJsonObject(site).getAsJsonObject("users");
        return name == null || !users.has(name) ? null : users.getAsJsonObject(name);
    }

    private static String s(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---------------------------------------------------------------- routing

    private String route(Request r) {
        String path = r.path;
        if (path.startsWith("/ams/")) return ams(r, path.substring(4));
        if (path.startsWith("/dms/")) return dms(r, path.substring(4));
        if (path.startsWith("/ion/")) return ion(r, path.substring(4));
        if (path.startsWith("/mcd/")) return mcd(r, path.substring(4));
        if (path.startsWith("/mcd-home/")) return "<html><body>My Campus Days</body></html>";
        if (path.startsWith("/site/")) return site(r, path.substring(5));
        if (path.startsWith("/store/")) return store(r);
        r.status = 404;
        return "not found";
    }

    // ---------------------------------------------------------------- AMS

    private String ams(Request r, String path) {
        switch (path) {
            case "/sis/control/main":
                return "<html><head><title>AMS</title></head><body>Login</body></html>";
            case "/sis/control/login": {
                JsonObject u = user("ams", r.p("USERNAME"));
                if (u == null) return "<html><body>User " + esc(r.p("USERNAME")) + " not found.</body></html>";
                if (!s(u, "password").equals(r.p("PASSWORD"))) return "<html><body>Password incorrect.</body></html>";
                login(r, "ams", "JSESSIONID", r.p("USERNAME"));
                return amsProfile(u);
            }
            case "/sis/control/ListCTPEnrollment": {
                JsonObject u = user("ams", session(r, "ams", "JSESSIONID"));
                if (u == null) return "<html><head><title>Login</title></head><body>Please log in.</body></html>";
                return amsProfile(u);
            }
        }
        r.status = 404;
        return "not found";
    }

    private String amsProfile(JsonObject u) {
        StringBuilder page = new StringBuilder("<html><head><title>View Person/Org Profile</title></head><body>");
        page.append("<div class=\"screenlet-title-bar\"><ul>");
        for (JsonElement section : u.getAsJsonArray("sections")) {
            page.append("<li>").append(esc(s(section.getAsJsonObject(), "title"))).append("</li>");
        }
        page.append("</ul></div>");
        for (JsonElement section : u.getAsJsonArray("sections")) {
            page.append("<table id=\"ListAssessmentScores_table\">");
            int i = 0;
            for (JsonElement course : section.getAsJsonObject().getAsJsonArray("courses")) {
                JsonArray c = course.getAsJsonArray();
                page.append("<tr>").append(span("cc_ListAssessmentScores_internalName_" + i, c.get(0)))
                        .append(span("cc_ListAssessmentScores_productName_" + i, c.get(1)))
                        .append(span("cc_ListAssessmentScores_obtainedMarks_" + i++, c.get(2))).append("</tr>");
            }
            page.append("</table>");
        }
        page.append("<table id=\"ListAttendanceSummary_table\">");
        String[] columns = {"productId", "productName", "classesAttended", "classesAbsent", "attendancePercentage", "lastUpdatedStamp"};
        int i = 0;
        for (JsonElement row : u.getAsJsonArray("attendance")) {
            page.append("<tr>");
            for (int c = 0; c < columns.length; c++) {
                page.append(span("cc_ListAttendanceSummary_" + columns[c] + "_" + i, row.getAsJsonArray().get(c)));
            }
            page.append("</tr>");
            i++;
        }
        page.append("</table><table id=\"ProgramAdmissionItemSummary_table\">");
        i = 0;
        for (JsonElement row : u.getAsJsonArray("gpa")) {
            page.append("<tr><td><span class=\"sprite\">").append(esc(row.getAsJsonArray().get(0).getAsString())).append("</span></td>")
                    .append(span("cc_ProgramAdmissionItemSummary_ptermResultScore_" + i++, row.getAsJsonArray().get(1))).append("</tr>");
        }
        return page.append("</table></body></html>").toString();
    }

    private static String span(String id, JsonElement value) {
        return "<td><span id=\"" + id + "\">" + esc(value.getAsString()) + "</span></td>";
    }

    // ---------------------------------------------------------------- DMS

    private String dms(Request r, String path) {
        if (path.equals("/")) return "<html><head><title>DMS</title></head><body>DMS</body></html>";
        if (path.equals("/Loginform.aspx")) {
            JsonObject u = user("dms", r.p("txtUserName"));
            if (u == null) return "<html><head><title>Login</title></head><body>Invalid user id.</body></html>";
            login(r, "dms", "ASP.NET_SessionId", r.p("txtUserName"));
            // The portal texts this code to the student's phone and keeps it on the page it answers with.
            return "<html><head><title>Verify</title></head><body>Enter the code sent to your phone."
                    + "<span id=\"lblOTP\" style=\"display:none\">" + s(u, "otp") + "</span></body></html>";
        }
        JsonObject u = user("dms", session(r, "dms", "ASP.NET_SessionId"));
        if (u == null) return "<html><head><title>Login</title></head><body>Session expired.</body></html>";
        switch (path) {
            case "/StudentAttendanceSummary.aspx":
                return "<html><head><title>Attendance</title></head><body>" + table("gvAttendance", u.getAsJsonArray("attendance")) + "</body></html>";
            case "/StudentGPA.aspx":
                return "<html><head><title>GPA</title></head><body>" + table("gvGPA", u.getAsJsonArray("gpa")) + "</body></html>";
            case "/StudentMarks.aspx": {
                StringBuilder page = new StringBuilder("<html><head><title>Marks</title></head><body>");
                JsonObject marks = u.getAsJsonObject("marks");
                for (Map.Entry<String, JsonElement> semester : marks.entrySet()) {
                    page.append(table("gvMarks" + semester.getKey(), semester.getValue().getAsJsonArray()));
                }
                return page.append("</body></html>").toString();
            }
        }
        r.status = 404;
        return "not found";
    }

    private static String table(String id, JsonArray rows) {
        StringBuilder table = new StringBuilder("<table id=\"" + id + "\"><tr><th>-</th></tr>");
        for (JsonElement row : rows) {
            table.append("<tr>");
            for (JsonElement cell : row.getAsJsonArray()) table.append("<td>").append(esc(cell.getAsString())).append("</td>");
            table.append("</tr>");
        }
        return table.append("</table>").toString();
    }

    // ---------------------------------------------------------------- I-ON customer portal

    private String ion(Request r, String path) {
        switch (path) {
            case "/":
                return "<html><body>I-ON</body></html>";
            case "/findCRM": {
                JsonObject u = user("ion", r.p("user"));
                if (u == null) return "{\"message\":\"User not found\"}";
                if (!s(u, "password").equals(r.p("password"))) return "{\"message\":\"Invalid user or password\"}";
                login(r, "ion", "JSESSIONID", r.p("user"));
                return "{\"temp1\":\"" + r.p("user") + "\"}";
            }
            case "/dataUsageHistory": {
                JsonObject u = user("ion", session(r, "ion", "JSESSIONID"));
                if (u == null || !"hcrm".equals(r.p("crmType"))) return "{\"message\":\"Account not found\"}";
                r.contentType = "application/json";
                return "{\"Details\":{\"TotalDataMB\":\"" + s(u, "totalMB") + "\",\"RemainDataMB\":\"" + s(u, "remainMB") + "\"}}";
            }
            case "/main": {
                JsonObject u = user("ion", session(r, "ion", "JSESSIONID"));
                if (u == null) return "<html><body>Please log in</body></html>";
                return "<html><head><script>\nvar expDate = '';\nvar date = formatDate('" + s(u, "start") + "');\nvar date = formatDate('"
                        + s(u, "expiry") + "');\n</script></head><body>Welcome</body></html>";
            }
            case "/forgotPassword": {
                JsonObject u = user("ion", r.p("uname"));
                r.contentType = "application/json";
                if (u != null && s(u, "mobile").equals(r.p("mobile"))) {
                    return "{\"Details\":{\"returnMessage\":\"Password sent successfully\",\"returnCode\":\"0\"}}";
                }
                return "{\"Details\":{\"returnMessage\":\"Mobile number does not match\",\"returnCode\":\"3712\"}}";
            }
            case "/chnagePassword": {
                JsonObject u = user("ion", r.p("user"));
                if (u == null || !s(u, "password").equals(r.p("oldpword")) || !r.p("pword").equals(r.p("verifypass"))) {
                    return "{\"status\":\"failed\"}";
                }
                u.addProperty("password", r.p("pword"));
                return "{\"status\":\"success\"}";
            }
        }
        r.status = 404;
        return "not found";
    }

    // ---------------------------------------------------------------- I-ON Wi-Fi captive portal

    /** The portal's own small HTTP loop, on the gateway's port 80. */
    private void servePortal() {
        while (!portal.isClosed()) {
            try (Socket socket = portal.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                String[] line = in.readLine().split(" ");
                int length = 0;
                for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
                    if (header.toLowerCase().startsWith("content-length:")) length = Integer.parseInt(header.substring(15).trim());
                }
                char[] body = new char[length];
                for (int read = 0; read < length; ) read += in.read(body, read, length - read);
                Request r = new Request();
                r.method = line[0];
                r.path = line[1].split("\\?")[0];
                parseForm(new String(body), r.params);
                String out = portalPage(r, socket.getInetAddress().getHostAddress());
                byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
                OutputStream os = socket.getOutputStream();
                os.write(("HTTP/1.1 " + r.status + " OK\r\nContent-Type: " + r.contentType + "\r\nContent-Length: " + bytes.length
                        + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                os.write(bytes);
            } catch (IOException | RuntimeException e) {
                // A dropped client or a closed portal; the loop checks which.
            }
        }
    }

    private String portalPage(Request r, String client) {
        if (r.path.equals("/login") && r.method.equals("POST")) {
            JsonObject u = user("ion", r.p("username"));
            if (u != null && s(u, "password").equals(r.p("password"))) {
                portalSessions.put(client, r.p("username"));
                return "<html><body>You are logged in as " + esc(r.p("username")) + "</body></html>";
            }
            return "<html><body>Invalid username or password</body></html>";
        }
        if (r.path.equals("/logout") && r.method.equals("POST")) {
            return portalSessions.remove(client) != null ? "<html><body>You have just logged out</body></html>"
                    : "<html><body>You are not logged in</body></html>";
        }
        r.status = 404;
        return "not found";
    }

    // ---------------------------------------------------------------- My Campus Days

    private String mcd(Request r, String path) {
        if (path.equals("/S/Mcd_ASL_UserValidation.php")) {
            JsonObject u = user("mcd", r.p("User_Handle"));
            if (u == null || !s(u, "password").equals(r.p("Password"))) return "{\"status\":\"failure\"}";
            login(r, "mcd", "PHPSESSID", r.p("User_Handle"));
            JsonObject data = new JsonObject();
            data.addProperty("User_Name", s(u, "name"));
            data.addProperty("Block_Name", s(u, "block"));
            data.addProperty("Room_Number", s(u, "room"));
            return "{\"status\":\"success\",\"data\":{\"session\":{\"User\":{\"User_Data\":" + data + "}}}}";
        }
        JsonObject u = user("mcd", session(r, "mcd", "PHPSESSID"));
        if (u == null) return "<html><body>Your session has expired. Please log in.</body></html>";
        JsonObject mcd = seed.getAsJsonObject("mcd");
        switch (path) {
            case "/S/Mcd_FoodMenuList.php": {
                StringBuilder page = new StringBuilder("<html><body>");
                for (String meal : new String[]{"breakfast", "lunch", "hightea", "dinner"}) {
                    page.append("<h4>").append(meal).append("</h4><ul style=\"list-style-type:none; padding-left:0px;\">");
                    for (JsonElement item : mcd.getAsJsonObject("menu").getAsJsonArray(meal)) page.append("<li>").append(esc(item.getAsString())).append("</li>");
                    page.append("</ul>");
                }
                return page.append("</body></html>").toString();
            }
            case "/S/Mcd_BuildComplaintList.php": {
                String status = "O".equals(r.p("Status")) ? "open" : "pending";
                StringBuilder rows = new StringBuilder();
                for (JsonElement e : u.getAsJsonArray("complaints")) {
                    JsonObject c = e.getAsJsonObject();
                    boolean open = !s(c, "status").equalsIgnoreCase("Pending");
                    if (open != status.equals("open")) continue;
                    rows.append("<tr><td><a href=\"Mcd_ComplaintDetails.php?ServiceRequest_Id=").append(s(c, "id")).append("\">").append(s(c, "id"))
                            .append("</a></td><td>").append(esc(s(c, "category"))).append("</td><td>").append(esc(s(c, "time")))
                            .append("</td><td>").append(esc(s(c, "date"))).append("</td><td>").append(esc(s(c, "location")))
                            .append("</td><td>").append(esc(s(c, "issue"))).append("</td><td>").append(esc(s(c, "status"))).append("</td></tr>");
                }
                if (rows.length() == 0) return "<html><body>There are no Service requests.</body></html>";
                return "<html><body><table><thead><tr><th>ID</th><th>Category</th><th>Time</th><th>Date</th><th>Location</th><th>Issue</th><th>Status</th></tr></thead><tbody>"
                        + rows + "</tbody></table></body></html>";
            }
            case "/S/Mcd_RoomViewDetails.php":
                return "<html><body><h6>Room details</h6><table class=\"table table-bordered table-hover tablesmtxt\">"
                        + "<tr><th>Field</th><th>Value</th></tr><tr><td>Block</td><td>" + esc(s(u, "block")) + "</td></tr>"
                        + "<tr><td>Floor</td><td>" + esc(s(u, "floor")) + "</td></tr><tr><td>Room</td><td>" + esc(s(u, "room")) + "</td></tr></table></body></html>";
            case "/S/Mcd_ResidentPage.php":
                return "<html><body><h6>" + esc(s(u, "name")) + "</h6></body></html>";
            case "/S/Mcd_NewComplaint.php":
                return select("Maint_Category", "--Select--", mcd.getAsJsonArray("categories"));
            case "/S/Mcd_BuildDescription.php":
                return select("C_Description", "Select", options(mcd, "descriptions", r.p("Maint_Category")));
            case "/S/Mcd_BuildComplaintDropDown.php":
                return select("Block_Id", "Select", mcd.getAsJsonArray("blocks"));
            case "/S/Mcd_BuildBlockFloorOrRooms.php":
                return "Room".equals(r.p("SelectionType")) ? select("Room_Id", "Select", options(mcd, "rooms", r.p("Floor_Id")))
                        : select("Floor_Id", "Select", options(mcd, "floors", r.p("Block_Id")));
            case "/S/Mcd_S_NewComplaint.php":
                return newComplaint(r, u, mcd);
            case "/S/Mcd_ComplaintsList.php":
                return "<html><body>Your complaints</body></html>";
            case "/S/Mcd_S_ComplaintDetails.php": {
                JsonArray complaints = u.getAsJsonArray("complaints");
                for (int i = 0; i < complaints.size(); i++) {
                    if (s(complaints.get(i).getAsJsonObject(), "id").equals(r.p("ServiceRequest_Id")) && "Delete".equals(r.p("submit"))) {
                        complaints.remove(i);
                        return "<html><body>Service Request Deleted Successfully</body></html>";
                    }
                }
                return "<html><body>Service request could not be deleted</body></html>";
            }
            case "/S/Mcd_S_ResetPassword.php":
                if (s(u, "password").equals(r.p("old_password")) && r.p("UserPassword") != null && r.p("UserPassword").equals(r.p("UserRePass"))) {
                    u.addProperty("password", r.p("UserPassword"));
                    return "<html><body>Your password is changed.</body></html>";
                }
                return "<html><body>Old password is wrong.</body></html>";
        }
        r.status = 404;
        return "not found";
    }

    private static JsonArray options(JsonObject mcd, String list, String key) {
        JsonObject lists = mcd.getAsJsonObject(list);
        return key != null && lists.has(key) ? lists.getAsJsonArray(key) : new JsonArray();
    }

    private static String select(String id, String placeholder, JsonArray options) {
        StringBuilder page = new StringBuilder("<html><body><select id=\"" + id + "\"><option value=\"\">" + placeholder + "</option>");
        for (JsonElement o : options) {
            page.append("<option value=\"").append(o.getAsJsonArray().get(0).getAsString()).append("\">").append(esc(o.getAsJsonArray().get(1).getAsString())).append("</option>");
        }
        return page.append("</select></body></html>").toString();
    }

    /** Adds the complaint to the user's list and redirects to the list page; a missing field is refused. */
    private String newComplaint(Request r, JsonObject u, JsonObject mcd) {
        String location;
        if ("R".equals(r.p("My_Room"))) {
            location = s(u, "block") + "-" + s(u, "room");
        } else if ("C".equals(r.p("Block_Type"))) {
            location = r.p("Block_Name");
        } else {
            location = label(mcd.getAsJsonArray("blocks"), r.p("Block_Id")) + " " + label(options(mcd, "rooms", r.p("Floor_Id")), r.p("Room_Id"));
        }
        String issue = label(options(mcd, "descriptions", r.p("Maint_Category")), r.p("C_Description"));
        if (location == null || location.trim().isEmpty() || location.contains("null") || issue == null
                || r.p("Available_Date") == null || r.p("Available_Time") == null || r.p("Available_Time").trim().isEmpty()) {
            return "<html><body>Please fill all the fields.</body></html>";
        }
        JsonObject c = new JsonObject();
        c.addProperty("id", String.valueOf(nextComplaintId++));
        c.addProperty("category", label(mcd.getAsJsonArray("categories"), r.p("Maint_Category")));
        c.addProperty("time", r.p("Available_Date") + " " + slot(r.p("Available_Time").charAt(0) - 'A'));
        c.addProperty("date", r.p("Available_Date"));
        c.addProperty("location", location);
        c.addProperty("issue", issue);
        c.addProperty("details", r.p("Complaint_Text"));
        c.addProperty("status", "Open");
        u.getAsJsonArray("complaints").add(c);
        r.status = 302;
        r.location = "/mcd/S/Mcd_ComplaintsList.php";
        return "";
    }

    /** The hour slot of an availability letter: A is 6AM - 7AM, B 7AM - 8AM, and so on round the clock. */
    private static String slot(int index) {
        return hour(6 + index) + " - " + hour(7 + index);
    }

    private static String hour(int hour) {
        int h = hour % 24;
        return (h % 12 == 0 ? 12 : h % 12) + (h < 12 ? "AM" : "PM");
    }

    private static String label(JsonArray options, String value) {
        for (JsonElement o : options) {
            if (o.getAsJsonArray().get(0).getAsString().equals(value)) return o.getAsJsonArray().get(1).getAsString();
        }
        return null;
    }

    // ---------------------------------------------------------------- the app's own site and the store

    private String site(Request r, String path) {
        JsonObject site = seed.getAsJsonObject("site");
        switch (path) {
            case "/mail.php": {
                Map<String, String> form = new HashMap<>();
                for (String field : new String[]{"name", "contact", "subject", "message"}) {
                    if (r.p(field) == null || r.p(field).trim().isEmpty()) return "failed: " + field + " missing";
                    form.put(field, r.p(field));
                }
                feedback.add(form);
                return "success";
            }
            case "/faculties.json":
                r.contentType = "application/json";
                return site.getAsJsonArray("faculties").toString();
            case "/calendar.json":
                r.contentType = "application/json";
                return site.getAsJsonObject("calendar").toString();
        }
        if (path.endsWith(".jpg") || path.endsWith(".png")) {
            r.contentType = "image/png";
            r.bytes = image(path.hashCode());
            return "";
        }
        r.status = 404;
        return "not found";
    }

    /** A small solid image, its colour taken from the path. */
    private static byte[] image(int colour) {
        try {
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) image.setRGB(x, y, colour & 0xFFFFFF);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The store's details page: eight info cells, the last holding the listed version. */
    private String store(Request r) {
        StringBuilder page = new StringBuilder("<html><body><div class=\"hAyfc\">");
        String[] cells = {"Updated", "Size", "Installs", "Requires", "Rating", "Offered", "Developer", seed.getAsJsonObject("store").get("version").getAsString()};
        for (String cell : cells) page.append("<span class=\"htlgb\">").append(esc(cell)).append("</span>");
        return page.append("</div></body></html>").toString();
    }
}
