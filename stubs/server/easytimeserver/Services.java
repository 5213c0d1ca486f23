// Stand-in for the app's SOAP server (BioTime app web services), which can't be had here.
// Services: the 18 services and their methods, working on the Store.
package easytimeserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import easytimeserver.Store.Application;
import easytimeserver.Store.Announcement;
import easytimeserver.Store.Client;
import easytimeserver.Store.Department;
import easytimeserver.Store.Detail;
import easytimeserver.Store.Employee;
import easytimeserver.Store.Item;
import easytimeserver.Store.Notice;
import easytimeserver.Store.OutdoorSchedule;
import easytimeserver.Store.Planner;
import easytimeserver.Store.Punch;
import easytimeserver.Store.Shift;
import easytimeserver.Store.Step;
import easytimeserver.Store.Visit;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

class Services {

    static final int PAGE = 20;
    static final String[] NOTIFY_LABELS = {"", "Leave", "Overtime", "Manual Punch", "Training", "Schedule",
            "Announcement", "Attendance Exception", "Reimbursement"};
    static final DateTimeFormatter DT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter T = DateTimeFormatter.ofPattern("HH:mm:ss");

    private final Store s;

    Services(Store s) {
        this.s = s;
        for (Announcement a : s.announcements) {
            for (Employee e : s.employees) {
                if (!e.pin.equals(a.sender) && (a.category == 1 || e.pin.equals(a.user) || e.code.equals(a.user))) {
                    notify(e.pin, 6, a.code, a.send_time);
                }
            }
        }
    }

    /** An error reply: code -10001 (shown to the user) unless told otherwise. */
    static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String message) { super(message); this.code = code; }
    }

    static Fail fail(String message) { return new Fail(-10001, message); }

    static Map<String, Object> reply(int code, String message, Object data) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", code);
        r.put("message", message == null ? "" : message);
        r.put("describe", message == null ? "" : message);
        r.put("data", data == null ? "" : data);
        return r;
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    /** The message-only answer most actions give: data {message} and the same text as the envelope message. */
    static Map<String, Object> ok(String message) { return reply(1, message, m("message", message)); }

    Map<String, Object> call(String service, String method, Map<String, String> p) {
        try {
            if (service.equals("BioTimeAppLogin")) {
                switch (method) {
                    case "login": return login(p);
                    case "reset_password": return resetPassword(p);
                    case "sign_out": signOut(p); return ok("Signed out");
                }
                throw fail("Unknown method " + service + "." + method);
            }
            String pin = s.tokens.get(str(p, "token"));
            Employee me = pin == null ? null : s.employee(pin);
            if (me == null) return reply(-1, "Your session has ended, please log in again", "");
            if (!str(p, "device_token").isEmpty()) s.deviceTokens.put(me.pin, str(p, "device_token"));
            String svc = service.replace("BioTimeApp", "");
            switch (svc + "." + method) {
                case "Setting.pull_setting": return reply(1, "", setting(me));
                case "ClockIn.pull_exception_summary": return reply(1, "", summary(me, p));
                case "ClockIn.pull_transaction": return reply(1, "", transactions(me, p));
                case "ClockIn.upload_transaction": return uploadTransaction(me, p);
                case "ClockIn.pull_all_transaction": return reply(1, "", allTransactions(me, p));
                case "ManualLog.category": return reply(1, "", s.punch_states);
                case "ManualLog.work_code": return reply(1, "", workCodes());
                case "Leave.category": return reply(1, "", m("leave_category", s.leave_categories, "leave_type", s.leave_intervals));
                case "OverTime.category": return reply(1, "", s.overtime_categories);
                case "Training.category": return reply(1, "", s.training_categories);
                case "ManualLog.apply": case "Leave.apply": case "OverTime.apply": case "Training.apply":
                case "Schedule.apply": return apply(me, category(svc), p);
                case "Schedule.pull_schedule": return reply(1, "", schedule(me, p));
                case "Schedule.pull_shift": return reply(1, "", shifts());
                case "Reimbursement.allowanceType": return reply(1, "", s.allowance_types);
                case "Reimbursement.purposeType": return reply(1, "", s.purpose_types);
                case "Reimbursement.apply": return claim(me, p, null);
                case "Reimbursement.reimbursementUpdate": return claim(me, p, ownClaim(me, lng(p, "id", 0)));
                case "Reimbursement.reimbursementView": return reply(1, "", claims(me, p));
                case "Reimbursement.reimbursementDelete": return deleteClaim(me, p);
                case "Reimbursement.pull_contact": case "Contact.pull_contact": return reply(1, "", contacts(p));
                case "MyApplication.my_application": return reply(1, "", myApplications(me, p));
                case "MyApplication.cancel": return cancel(me, p);
                case "Notification.pull_notification": return reply(1, "", notifications(me, p));
                case "Notification.pull_approve_flow": return reply(1, "", approveFlow(me, p));
                case "Announcement.pull_announcement": return reply(1, "", announcements(me, p));
                case "Announcement.upload_announcement": return uploadAnnouncement(me, p);
                case "Attendance.date": return reply(1, "", s.attendance_periods);
                case "Attendance.pull_attendance": return reply(1, "", attendance(me, p));
                case "Profile.profile": return reply(1, "", profile(me));
                case "Profile.work_time": return reply(1, "", workTime(me, p));
                case "Department.pull_department": return reply(1, "", departments(""));
                case "Report.fields": return reply(1, "", s.report_fields);
                case "Report.display": return reply(1, "", report(me, p));
                case "OutDoorManagement.customers": return reply(1, "", customers(p));
                case "OutDoorManagement.customers_new": return reply(1, "", customersNew(p));
                case "OutDoorManagement.my_schedule": return reply(1, "", mySchedule(me, p));
                case "OutDoorManagement.schedule_planner": return reply(1, "", planners(me, p));
                case "OutDoorManagement.schedule_employee": return reply(1, "", scheduleEmployees(me, p));
                case "OutDoorManagement.apply": return outdoorApply(me, p);
                case "OutDoorManagement.outdoor_schedule_report": return reply(1, "", outdoorReport(me, p));
                case "OutDoorManagement.outdoor_schedule_employee": return reply(1, "", outdoorEmployees(me));
            }
            if (method.equals("approval_list") && category(svc) > 0) return reply(1, "", approvalList(me, category(svc), p));
            if (method.equals("approve") && category(svc) > 0) return approve(me, category(svc), p);
            if (method.equals("revoke") && category(svc) > 0) return revoke(me, category(svc), p);
            throw fail("Unknown method " + service + "." + method);
        } catch (Fail f) {
            return reply(f.code, f.getMessage(), "");
        }
    }

    static int category(String svc) {
        switch (svc) {
            case "Leave": return 1;
            case "OverTime": return 2;
            case "ManualLog": return 3;
            case "Training": return 4;
            case "Schedule": return 5;
            case "Reimbursement": return 6;
        }
        return 0;
    }

    // ---------------------------------------------------------------- parameters and helpers

    static String str(Map<String, String> p, String k) {
        String v = p.get(k);
        return v == null ? "" : v.trim();
    }

    static long lng(Map<String, String> p, String k, long def) {
        try {
            return Long.parseLong(str(p, k));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static int integer(Map<String, String> p, String k, int def) { return (int) lng(p, k, def); }

    static <T> List<T> page(List<T> all, Map<String, String> p, int size) {
        int n = Math.max(1, integer(p, "page_num", 1));
        int from = (n - 1) * size;
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    static long now() { return System.currentTimeMillis() / 1000; }

    static LocalDate day(long secs) { return Instant.ofEpochSecond(secs).atZone(Store.ZONE).toLocalDate(); }

    static long secs(LocalDate d) { return d.atStartOfDay(Store.ZONE).toEpochSecond(); }

    static long secs(LocalDateTime t) { return t.atZone(Store.ZONE).toEpochSecond(); }

    static String dt(long secs) { return secs <= 0 ? "" : Instant.ofEpochSecond(secs).atZone(Store.ZONE).format(DT); }

    static String time(long secs) { return secs <= 0 ? "" : Instant.ofEpochSecond(secs).atZone(Store.ZONE).format(T); }

    static String hm(long minutes) { return (minutes / 60) + ":" + String.format("%02d", minutes % 60); }

    static boolean contains(String hay, String needle) {
        return hay != null && hay.toLowerCase(Locale.ROOT).contains(needle.toLowerCase(Locale.ROOT));
    }

    static boolean staff(Employee e) { return e.role == 2 || e.role == 3; }

    private String deptName(Employee e) {
        Department d = s.department(e.department);
        return d == null ? "" : d.name;
    }

    private Employee emp(String pin) {
        Employee e = s.employee(pin);
        if (e == null) throw fail("No employee with ID " + pin);
        return e;
    }

    /** The employee whose data `me` asks for; an employee (role 1) may only look at himself. */
    private Employee viewable(Employee me, String pin) {
        Employee e = emp(pin);
        if (me.role == 1 && e != me) throw fail("You have no permission to view other employees");
        return e;
    }

    private boolean outdoorOn(Employee e) {
        return s.settings.has("outdoor_status") && s.settings.get("outdoor_status").getAsInt() == 1 && e.outdoor == 1;
    }

    /** Parses the yyyy-MM-dd the app sends; null if empty or otherwise. */
    static LocalDate parseDay(String v) {
        try {
            return LocalDate.parse(v);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The app's Base64.DEFAULT, line breaks and all. */
    private byte[] decode(String b64) {
        try {
            return Base64.getMimeDecoder().decode(b64);
        } catch (IllegalArgumentException e) {
            throw fail("The uploaded file could not be read");
        }
    }

    /** Stores an uploaded base64 image under dir/, returns the path the app loads it from (/files/dir/name). */
    private String storeImage(String dir, String name, String b64) {
        if (b64 == null || b64.trim().isEmpty()) return "";
        byte[] bytes = decode(b64);
        String file = dir + "/" + name + "." + Store.sniff(bytes, "jpg");
        try {
            s.writeFile(file, bytes);
        } catch (IOException e) {
            throw new Fail(0, "The file could not be stored");
        }
        return "/files/" + file;
    }

    private String imageBase64(String path) {
        if (path == null || path.isEmpty()) return null;
        java.io.File f = s.file(path.replaceFirst("^/files/", ""));
        try {
            return f == null || !f.isFile() ? null : Base64.getEncoder().encodeToString(java.nio.file.Files.readAllBytes(f.toPath()));
        } catch (IOException e) {
            return null;
        }
    }

    /** The street text out of the app's location parameter (geocoder JSON), or the text itself. */
    static String addressText(String location) {
        if (location == null || location.trim().isEmpty()) return "";
        try {
            JsonElement j = JsonParser.parseString(location);
            if (j.isJsonArray() && j.getAsJsonArray().size() > 0) j = j.getAsJsonArray().get(0);
            if (j.isJsonObject()) {
                JsonObject o = j.getAsJsonObject();
                if (o.has("mAddressLines") && o.get("mAddressLines").isJsonObject()) {
                    JsonObject lines = o.getAsJsonObject("mAddressLines");
                    List<String> parts = new ArrayList<>();
                    for (Map.Entry<String, JsonElement> e : lines.entrySet()) parts.add(e.getValue().getAsString());
                    if (!parts.isEmpty()) return String.join(", ", parts);
                }
                for (String k : new String[]{"formatted_address", "address", "mFeatureName", "countryName"}) {
                    if (o.has(k) && o.get(k).isJsonPrimitive()) return o.get(k).getAsString();
                }
            }
            if (j.isJsonPrimitive()) return j.getAsString();
            return "";
        } catch (RuntimeException e) {
            return location.trim();
        }
    }

    static double dbl(String v) {
        try {
            return v == null || v.trim().isEmpty() ? 0 : Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000, dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    // ---------------------------------------------------------------- login

    /** A new login ends the user's earlier sessions: their next call gets code -1, and the app asks to log in again. */
    private Map<String, Object> login(Map<String, String> p) {
        String user = str(p, "username"), pw = str(p, "password");
        if (user.isEmpty() || pw.isEmpty()) throw fail("Please enter your username and password");
        Employee e = s.employee(user);
        if (e == null || !e.password.equals(pw)) throw fail("Incorrect username or password");
        String token = UUID.randomUUID().toString().replace("-", "");
        s.tokens.values().removeIf(e.pin::equals);
        s.tokens.put(token, e.pin);
        s.devices.put(token, str(p, "device_token"));
        if (!str(p, "device_token").isEmpty()) s.deviceTokens.put(e.pin, str(p, "device_token"));
        return reply(1, "Login successful", m("token", token, "role", e.role, "pin", e.pin,
                "copyright", s.company.getOrDefault("copyright", ""), "copyright_ar", s.company.getOrDefault("copyright_ar", ""),
                "copyright_en", s.company.getOrDefault("copyright_en", ""), "out_door_status", outdoorOn(e) ? 1 : 0));
    }

    /**
     * Ends the session of the token sent. The app clears its token as it sends sign_out, so the call often comes with
     * none: then the sessions opened from the same device (its push token, device_token) end.
     */
    private void signOut(Map<String, String> p) {
        String token = str(p, "token"), device = str(p, "device_token");
        if (!token.isEmpty()) s.tokens.remove(token);
        else if (!device.isEmpty()) s.tokens.keySet().removeIf(t -> device.equals(s.devices.get(t)));
        s.devices.keySet().retainAll(s.tokens.keySet());
    }

    private Map<String, Object> resetPassword(Map<String, String> p) {
        String q = str(p, "search_item");
        if (q.isEmpty()) throw fail("Please enter your email or employee ID");
        Employee found = null;
        for (Employee e : s.employees) {
            if (e.pin.equalsIgnoreCase(q) || e.code.equalsIgnoreCase(q) || (e.email != null && e.email.equalsIgnoreCase(q))) found = e;
        }
        if (found == null) throw fail("No employee found with \"" + q + "\"");
        Store.ResetRequest r = new Store.ResetRequest();
        r.pin = found.pin;
        r.search_item = q;
        r.client = str(p, "client");
        r.time = now();
        s.resetRequests.add(r);
        return ok("Password reset instructions have been sent to " + found.email);
    }

    // ---------------------------------------------------------------- settings, profile, contacts, departments

    private Map<String, Object> setting(Employee me) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : s.settings.entrySet()) {
            JsonElement v = e.getValue();
            r.put(e.getKey(), v.isJsonPrimitive() && v.getAsJsonPrimitive().isNumber() ? (Object) v.getAsInt() : v.getAsString());
        }
        r.put("outdoor_status", outdoorOn(me) ? 1 : 0);
        return r;
    }

    private Map<String, Object> profile(Employee me) {
        return m("name", me.name, "pin", me.pin, "department", deptName(me), "position", me.position, "area", me.area, "photo", me.photo);
    }

    private Map<String, Object> contact(Employee e) {
        return m("code", e.code, "name", e.name, "pin", e.pin, "photo", e.photo, "mobile", e.mobile, "email", e.email,
                "position", e.position);
    }

    private List<Object> contacts(Map<String, String> p) {
        String q = str(p, "search_item");
        List<Object> out = new ArrayList<>();
        for (Employee e : sortedEmployees()) {
            if (q.isEmpty() || contains(e.name, q) || contains(e.pin, q) || contains(e.code, q) || contains(e.email, q)
                    || contains(e.mobile, q) || contains(e.position, q) || contains(deptName(e), q)) out.add(contact(e));
        }
        return page(out, p, PAGE);
    }

    private List<Employee> sortedEmployees() {
        List<Employee> l = new ArrayList<>(s.employees);
        l.sort(Comparator.comparing(e -> e.name));
        return l;
    }

    private List<Object> departments(String parent) {
        List<Object> out = new ArrayList<>();
        for (Department d : s.departments) {
            if ((d.parent_id == null ? "" : d.parent_id).equals(parent)) {
                out.add(m("code", d.code, "name", d.name, "parent_id", parent, "subs", departments(d.code)));
            }
        }
        return out;
    }

    /** The given department codes (comma separated) with all their sub-departments; null = no filter. */
    private Set<String> departmentFilter(String codes) {
        if (codes == null || codes.trim().isEmpty()) return null;
        Set<String> set = new HashSet<>();
        for (String c : codes.split(",")) if (!c.trim().isEmpty()) set.add(c.trim());
        boolean grew = true;
        while (grew) {
            grew = false;
            for (Department d : s.departments) if (set.contains(d.parent_id) && set.add(d.code)) grew = true;
        }
        return set;
    }

    // ---------------------------------------------------------------- punches and attendance

    /** A punch as attendance sees it: stored punches plus approved manual-punch requests. */
    static class P {
        long time;
        String type, describe;
        int source;
        boolean outdoor;
        P(long time, String type, String describe, int source, boolean outdoor) {
            this.time = time; this.type = type; this.describe = describe; this.source = source; this.outdoor = outdoor;
        }
    }

    private List<P> attendancePunches(Employee e) {
        List<P> l = new ArrayList<>();
        for (Punch x : s.punches) {
            if (x.pin.equals(e.pin)) l.add(new P(x.punch_time, x.punch_type_name, x.address, x.source, false));
        }
        for (Application a : s.applications) {
            if (a.category == 3 && a.approve_status == 2 && a.pin.equals(e.pin)) {
                l.add(new P(a.punch_time, a.type_name, "Manual punch" + (a.remark.isEmpty() ? "" : ": " + a.remark), 2, false));
            }
        }
        l.sort(Comparator.comparingLong(x -> x.time));
        return l;
    }

    /** Attendance punches and outdoor visits, newest first (the recent-punches lists). */
    private List<P> allPunches(Employee e) {
        List<P> l = attendancePunches(e);
        for (Visit v : s.visits) {
            if (v.pin.equals(e.pin)) {
                l.add(new P(v.time, v.punch_type == 0 ? "Check In" : "Check Out",
                        v.client_name + (v.summary.isEmpty() ? "" : ": " + v.summary), 3, true));
            }
        }
        l.sort(Comparator.comparingLong((P x) -> x.time).reversed());
        return l;
    }

    static Map<String, Object> punchRow(P x) {
        return m("punch_time", x.time, "punch_type", x.type, "describe", x.describe, "source", x.source, "outdoor", x.outdoor);
    }

    private Map<String, Object> uploadTransaction(Employee me, Map<String, String> p) {
        JsonObject st = s.settings;
        if (st.has("app_punch_status") && st.get("app_punch_status").getAsInt() == 0) throw fail("Attendance punch is disabled, contact the administrator");
        String capture = str(p, "capture"), type = str(p, "punch_type"), work = str(p, "work_code");
        if ("1".equals(st.has("enable_capture") ? st.get("enable_capture").getAsString() : "") && capture.isEmpty()) throw fail("Please take a photo");
        if ("1".equals(st.has("enable_funckey") ? st.get("enable_funckey").getAsString() : "") && type.isEmpty()) throw fail("Please choose a punch state");
        if ("1".equals(st.has("enable_workcode") ? st.get("enable_workcode").getAsString() : "") && work.isEmpty()) throw fail("Please choose a work code");
        Item state = Store.find(s.punch_states, type);
        if (!type.isEmpty() && state == null) throw fail("Unknown punch state " + type);
        if (!work.isEmpty() && Store.find(s.work_codes, work) == null) throw fail("Unknown work code " + work);
        Punch x = new Punch();
        x.id = s.newId();
        x.pin = me.pin;
        x.punch_time = lng(p, "punch_time", now());
        x.punch_type = type;
        x.work_code = work;
        if (state != null) {
            x.punch_type_name = state.name;
        } else {
            boolean first = true;
            for (P o : attendancePunches(me)) if (day(o.time).equals(day(x.punch_time))) first = false;
            x.punch_type_name = first ? "Check In" : "Check Out";
        }
        x.latitude = str(p, "latitude");
        x.longitude = str(p, "longitude");
        x.location = str(p, "location");
        x.address = addressText(x.location);
        if (x.address.isEmpty() && !x.latitude.isEmpty()) x.address = x.latitude + ", " + x.longitude;
        x.photo = storeImage("capture", "punch" + x.id, capture);
        x.source = 3;
        s.punches.add(x);
        return reply(1, x.punch_type_name + " recorded at " + time(x.punch_time), m("location", x.address));
    }

    private List<Object> transactions(Employee me, Map<String, String> p) {
        LocalDate d = day(lng(p, "current_day", now()));
        List<Object> out = new ArrayList<>();
        for (P x : allPunches(me)) if (day(x.time).equals(d)) out.add(punchRow(x));
        return page(out, p, PAGE);
    }

    private List<Object> allTransactions(Employee me, Map<String, String> p) {
        String pin = str(p, "pin"), q = str(p, "search_item");
        if (pin.isEmpty()) {
            if (!staff(me)) throw fail("You have no permission to view other employees");
            List<Object> out = new ArrayList<>();
            for (Employee e : sortedEmployees()) {
                if (q.isEmpty() || contains(e.name, q) || contains(e.pin, q) || contains(e.code, q)) {
                    out.add(m("pin", e.pin, "name", e.name, "photo", e.photo));
                }
            }
            return page(out, p, PAGE);
        }
        Employee e = viewable(me, pin);
        long until = secs(day(lng(p, "current_day", now())).plusDays(1));
        Map<LocalDate, List<Object>> groups = new LinkedHashMap<>();
        for (P x : allPunches(e)) {
            if (x.time >= until) continue;
            Map<String, Object> row = punchRow(x);
            row.put("category", day(x.time).toString());
            groups.computeIfAbsent(day(x.time), k -> new ArrayList<>()).add(row);
        }
        List<Object> out = new ArrayList<>();
        for (Map.Entry<LocalDate, List<Object>> g : groups.entrySet()) {
            out.add(m("category", g.getKey().toString() + " " + g.getKey().getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH),
                    "items", g.getValue()));
        }
        return page(out, p, 10);
    }

    /** One employee's day: schedule, punches and the exceptions computed from them. */
    class Day {
        LocalDate date;
        Shift shift;
        long setIn, setOut, clockIn, clockOut, from, to;
        long workedMin, lateMin, earlyMin, otMin;
        boolean absent, future;
        List<String> leaves = new ArrayList<>();

        Day(Employee e, LocalDate d) {
            date = d;
            Application change = null;
            for (Application a : s.applications) {
                if (a.category == 5 && a.approve_status == 2 && a.pin.equals(e.pin) && day(a.att_date).equals(d)) change = a;
            }
            if (change != null) shift = s.shift(change.type);
            else if (e.workdays.contains(d.getDayOfWeek().getValue())) shift = s.shift(e.shift);
            from = secs(d);
            to = secs(d.plusDays(1));
            long n = now();
            if (shift != null) {
                LocalTime a = LocalTime.parse(shift.start), b = LocalTime.parse(shift.end);
                setIn = secs(d.atTime(a));
                setOut = secs((b.isAfter(a) ? d : d.plusDays(1)).atTime(b));
                if (!b.isAfter(a)) {
                    from = secs(d.atTime(12, 0));
                    to = secs(d.plusDays(1).atTime(12, 0));
                }
            }
            future = from > n;
            List<P> ps = new ArrayList<>();
            for (P x : attendancePunches(e)) if (x.time >= from && x.time < to) ps.add(x);
            if (!ps.isEmpty()) clockIn = ps.get(0).time;
            if (ps.size() > 1) clockOut = ps.get(ps.size() - 1).time;
            if (clockOut > 0) workedMin = (clockOut - clockIn) / 60;
            long leaveCover = 0;
            List<long[]> leaveSpans = new ArrayList<>();
            long otApproved = 0;
            for (Application a : s.applications) {
                if (!a.pin.equals(e.pin) || a.approve_status != 2) continue;
                long lo = Math.max(a.start, from), hi = Math.min(a.end, to);
                if (hi <= lo) continue;
                if (a.category == 1) {
                    leaves.add(a.type_name);
                    leaveSpans.add(new long[]{a.start, a.end});
                    leaveCover += hi - lo;
                } else if (a.category == 2) {
                    otApproved += (hi - lo) / 60;
                }
            }
            if (shift != null && !future) {
                long planned = (setOut - setIn) / 60;
                if (clockIn > setIn + 59 && !covered(leaveSpans, setIn)) lateMin = (clockIn - setIn) / 60;
                if (clockOut > 0 && clockOut < setOut - 59 && !covered(leaveSpans, setOut - 1)) earlyMin = (setOut - clockOut) / 60;
                absent = ps.isEmpty() && n >= setOut && leaves.isEmpty();
                otMin = Math.max(otApproved, workedMin > planned + 30 ? workedMin - planned : 0);
            } else {
                otMin = Math.max(otApproved, workedMin);
            }
        }

        boolean exception() { return lateMin > 0 || earlyMin > 0 || absent; }

        long plannedMin() { return shift == null ? 0 : (setOut - setIn) / 60; }
    }

    static boolean covered(List<long[]> spans, long t) {
        for (long[] sp : spans) if (t >= sp[0] && t < sp[1]) return true;
        return false;
    }

    private List<Day> days(Employee e, LocalDate from, LocalDate to) {
        List<Day> l = new ArrayList<>();
        if (to.isBefore(from)) return l;
        if (from.plusDays(400).isBefore(to)) from = to.minusDays(400);
        for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) l.add(new Day(e, d));
        return l;
    }

    private Map<String, Object> summary(Employee me, Map<String, String> p) {
        long cur = lng(p, "current_day", now());
        LocalDate today = day(cur);
        LocalDate from = integer(p, "period", 2) == 1 ? today.withDayOfMonth(1) : today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        int late = 0, early = 0, absent = 0, leave = 0, ot = 0;
        for (Day d : days(me, from, today)) {
            if (d.lateMin > 0) late++;
            if (d.earlyMin > 0) early++;
            if (d.absent) absent++;
            if (!d.leaves.isEmpty()) leave++;
            if (d.otMin > 0) ot++;
        }
        return m("late_count", late, "early_leave_count", early, "absent_count", absent, "leave_count", leave,
                "overtime_count", ot, "current_day", cur);
    }

    /** The day range of an Attendance.date period code (1 = start/end given). */
    private LocalDate[] period(Map<String, String> p) {
        LocalDate today = LocalDate.now(Store.ZONE), monday = today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        long start = lng(p, "start", 0), end = lng(p, "end", 0);
        switch (integer(p, "date", 2)) {
            case 1:
                if (start > 0) return new LocalDate[]{day(start), end > 0 ? day(end) : day(start)};
                return new LocalDate[]{monday, today};
            case 3: return new LocalDate[]{monday.minusWeeks(1), monday.minusDays(1)};
            case 4: return new LocalDate[]{today.withDayOfMonth(1), today};
            case 5: return new LocalDate[]{today.minusMonths(1).withDayOfMonth(1), today.withDayOfMonth(1).minusDays(1)};
            default: return new LocalDate[]{monday, today};
        }
    }

    private List<Object> attendance(Employee me, Map<String, String> p) {
        String pin = str(p, "pin"), q = str(p, "search_item");
        if (pin.isEmpty()) {
            if (!staff(me)) throw fail("You have no permission to view other employees");
            Set<String> depts = departmentFilter(str(p, "department"));
            List<Object> out = new ArrayList<>();
            for (Employee e : sortedEmployees()) {
                if (depts != null && !depts.contains(e.department)) continue;
                if (!q.isEmpty() && !contains(e.name, q) && !contains(e.pin, q) && !contains(e.code, q)) continue;
                out.add(m("pin", e.pin, "name", e.name, "photo", e.photo));
            }
            return page(out, p, PAGE);
        }
        Employee e = viewable(me, pin);
        LocalDate[] r = period(p);
        LocalDate today = LocalDate.now(Store.ZONE);
        LocalDate to = r[1].isAfter(today) ? today : r[1];
        List<Day> ds = days(e, r[0], to);
        Collections.reverse(ds);
        List<Object> out = new ArrayList<>();
        for (Day d : ds) {
            List<String> notes = new ArrayList<>();
            if (d.shift == null) notes.add("Rest day");
            if (d.lateMin > 0) notes.add("Late " + hm(d.lateMin));
            if (d.earlyMin > 0) notes.add("Early leave " + hm(d.earlyMin));
            if (d.absent) notes.add("Absent");
            if (!d.leaves.isEmpty()) notes.add(String.join(", ", d.leaves));
            if (d.otMin > 0) notes.add("Overtime " + hm(d.otMin));
            out.add(m("date", secs(d.date), "weekday", d.date.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH),
                    "clock_in", d.clockIn, "clock_out", d.clockOut, "total", hm(d.workedMin),
                    "data_type", d.shift == null ? 2 : d.exception() ? 1 : !d.leaves.isEmpty() ? 3 : 0,
                    "describe", String.join("; ", notes),
                    "in_describe", d.clockIn == 0 ? (d.absent ? "Absent" : "") : d.lateMin > 0 ? "Late" : "Normal",
                    "out_describe", d.clockOut == 0 ? "" : d.earlyMin > 0 ? "Early leave" : "Normal",
                    "total_describe", d.shift == null ? "Rest day" : "Planned " + hm(d.plannedMin())));
        }
        return page(out, p, 31);
    }

    private List<Object> schedule(Employee me, Map<String, String> p) {
        long a = lng(p, "start_date", 0), b = lng(p, "end_date", 0);
        LocalDate from = a > 0 ? day(Math.min(a, b > 0 ? b : a)) : LocalDate.now(Store.ZONE).withDayOfMonth(1);
        LocalDate to = b > 0 ? day(Math.max(a, b)) : from.plusMonths(1).minusDays(1);
        if (from.plusDays(62).isBefore(to)) to = from.plusDays(62);
        List<Object> out = new ArrayList<>();
        for (Day d : days(me, from, to)) {
            out.add(m("date", d.date.toString(), "shift", d.shift == null ? "Rest" : d.shift.name,
                    "check_in", d.clockIn == 0 ? "None" : dt(d.clockIn), "check_out", d.clockOut == 0 ? "None" : dt(d.clockOut),
                    "set_in", d.shift == null ? "" : dt(d.setIn), "set_out", d.shift == null ? "" : dt(d.setOut),
                    "late", d.lateMin > 0 ? hm(d.lateMin) : "0", "early_leave", d.earlyMin > 0 ? hm(d.earlyMin) : "0",
                    "absent", d.absent ? "1" : "0", "leave", d.leaves.isEmpty() ? "0" : String.join(", ", d.leaves),
                    "overtime", d.otMin > 0 ? hm(d.otMin) : "0"));
        }
        return out;
    }

    private List<Object> shifts() {
        List<Object> out = new ArrayList<>();
        for (Shift x : s.shifts) out.add(m("code", x.code, "name", x.name.contains("(") ? x.name : x.name + "(" + x.start + "-" + x.end + ")"));
        return out;
    }

    private List<Object> workCodes() {
        List<Object> out = new ArrayList<>();
        for (Item i : s.work_codes) out.add(m("code", String.valueOf(i.code), "name", i.name));
        return out;
    }

    private Map<String, Object> workTime(Employee me, Map<String, String> p) {
        long cur = lng(p, "current_day", now());
        LocalDate today = day(cur), monday = today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        long total = 0;
        List<Object> items = new ArrayList<>();
        for (Day d : days(me, monday, today)) {
            total += d.workedMin;
            long ot = d.shift == null ? d.workedMin : Math.max(0, d.workedMin - d.plannedMin());
            items.add(m("date", secs(d.date), "work_time", hm(d.workedMin),
                    "remaining_time", hm(Math.max(0, d.plannedMin() - d.workedMin)), "overtime", hm(ot)));
        }
        return m("current_day", cur, "total_work_time", hm(total), "items", items);
    }

    // ---------------------------------------------------------------- requests and approvals

    private String label(Application a) {
        switch (a.category) {
            case 5: return "Schedule Change";
            case 6: {
                for (Store.PurposeType t : s.purpose_types) if (t.id == a.purpose_type) return t.purpose_type;
                return "Reimbursement";
            }
            default: return a.type_name;
        }
    }

    /** Who approves an employee's requests: the seeded approvers, else every approver/admin but himself. */
    private List<Employee> approvers(Employee e) {
        List<Employee> l = new ArrayList<>();
        for (String pin : e.approvers) {
            Employee x = s.employee(pin);
            if (x != null && x != e && staff(x)) l.add(x);
        }
        if (l.isEmpty()) for (Employee x : s.employees) if (x != e && x.role == 3) l.add(x);
        if (l.isEmpty()) for (Employee x : s.employees) if (x != e && x.role == 2) l.add(x);
        return l;
    }

    private void notify(String pin, int category, int ref, long time) {
        for (Notice n : s.notifications) {
            if (n.pin.equals(pin) && n.category == category && n.ref == ref) {
                n.time = time;
                n.read = false;
                return;
            }
        }
        Notice n = new Notice();
        n.id = s.newId();
        n.pin = pin;
        n.category = category;
        n.ref = ref;
        n.time = time;
        s.notifications.add(n);
    }

    static int notifyCategory(Application a) { return a.category == 6 ? 8 : a.category; }

    private void submit(Employee me, Application a) {
        a.code = s.newId();
        a.pin = me.pin;
        a.apply_time = now();
        for (Employee x : approvers(me)) {
            Step st = new Step();
            st.pin = x.pin;
            st.approve_status = 1;
            st.approve_describe = "Pending";
            a.flow.add(st);
            notify(x.pin, notifyCategory(a), a.code, a.apply_time);
        }
        (a.category == 6 ? s.claims : s.applications).add(a);
    }

    private Map<String, Object> apply(Employee me, int category, Map<String, String> p) {
        Application a = new Application();
        a.category = category;
        a.remark = str(p, "remark");
        String what;
        switch (category) {
            case 1: case 2: case 4: {
                String typeKey = category == 1 ? "leave_type" : category == 2 ? "overtime_type" : "training_type";
                List<Item> types = category == 1 ? s.leave_categories : category == 2 ? s.overtime_categories : s.training_categories;
                what = category == 1 ? "Leave" : category == 2 ? "Overtime" : "Training";
                Item t = Store.find(types, str(p, typeKey));
                if (t == null) throw fail("Please choose a " + what.toLowerCase() + " type");
                a.type = t.code;
                a.type_name = t.name;
                a.start = lng(p, "start", -1);
                a.end = lng(p, "end", -1);
                if (a.start <= 0 || a.end <= 0) throw fail("Please choose the start and end time");
                if (a.end <= a.start) throw fail("The end time must be after the start time");
                a.payment_type = integer(p, "leave_payment_type", 0);
                a.day_type = integer(p, "day_type", 1);
                for (Application o : s.applications) {
                    if (o.category == category && o.pin.equals(me.pin) && (o.approve_status == 1 || o.approve_status == 2)
                            && o.start < a.end && a.start < o.end) {
                        throw fail("You already have a " + what.toLowerCase() + " request for this time");
                    }
                }
                break;
            }
            case 3: {
                what = "Manual punch";
                Item t = Store.find(s.punch_states, str(p, "punch_type"));
                if (t == null) throw fail("Please choose a punch type");
                a.type = t.code;
                a.type_name = t.name;
                a.punch_time = lng(p, "punch_time", 0);
                if (a.punch_time <= 0) throw fail("Please choose the punch time");
                if (a.punch_time > now() + 300) throw fail("A manual punch cannot be in the future");
                a.work_code = integer(p, "work_code", 0);
                break;
            }
            default: {
                what = "Schedule change";
                Shift to = s.shift(integer(p, "adjust_shift", -1));
                if (to == null) throw fail("Please choose a shift");
                a.att_date = lng(p, "att_date", 0);
                if (a.att_date <= 0) throw fail("Please choose a day");
                a.start = secs(day(a.att_date));
                a.end = secs(day(a.att_date).plusDays(1));
                Day d = new Day(me, day(a.att_date));
                a.previous_shift = str(p, "previous_shift").isEmpty() ? (d.shift == null ? "Rest" : d.shift.name) : str(p, "previous_shift");
                if (d.shift != null && d.shift.code == to.code) throw fail("Please choose a different shift");
                a.type = to.code;
                a.type_name = "Schedule Change";
                a.currently_shift = to.name;
            }
        }
        submit(me, a);
        return ok(what + " request submitted");
    }

    /** Whether `me` may see and act on an application as an approver. */
    private boolean approverOf(Employee me, Application a) {
        if (a.pin.equals(me.pin) || !staff(me)) return false;
        if (me.role == 2) return true;
        for (Step st : a.flow) if (st.pin.equals(me.pin)) return true;
        return false;
    }

    private Map<String, Object> appRow(Application a) {
        Employee e = s.employee(a.pin);
        Map<String, Object> r = m("code", a.code, "name", e == null ? a.pin : e.name, "pin", a.pin, "photo", e == null ? "" : e.photo,
                "apply_time", a.apply_time, "category", label(a), "start", a.start, "end", a.end, "punch_time", a.punch_time,
                "previous_shift", a.previous_shift, "currently_shift", a.currently_shift, "remark", a.remark,
                "approve_status", a.approve_status, "approve_describe", a.approve_describe, "approved_remark", a.approved_remark);
        if (a.category == 6) {
            r.put("amount", a.amount);
            r.put("allowance_type", allowance(a.allowance_type));
            r.put("purpose_type", purpose(a.purpose_type));
            r.put("additional_employee", additional(a));
            r.put("receipts", a.receipts);
            r.put("start_date", a.start);
            r.put("end_date", a.end);
        }
        return r;
    }

    private List<Object> approvalList(Employee me, int category, Map<String, String> p) {
        if (!staff(me)) throw fail("You have no permission to approve requests");
        int status = integer(p, "approve_status", 1);
        List<Application> l = new ArrayList<>();
        for (Application a : category == 6 ? s.claims : s.applications) {
            if (a.category != category || !approverOf(me, a) || a.approve_status == 4) continue;
            if (status != 0 && a.approve_status != status) continue;
            l.add(a);
        }
        if (integer(p, "order_by", 1) == 2) {
            l.sort(Comparator.comparingLong((Application a) -> a.approved_time).thenComparingLong(a -> a.apply_time).reversed());
        } else {
            l.sort(Comparator.comparingLong((Application a) -> a.apply_time).thenComparingInt(a -> a.code).reversed());
        }
        List<Object> out = new ArrayList<>();
        for (Application a : l) {
            Map<String, Object> r = appRow(a);
            r.put("approved_time", dt(a.approved_time));
            out.add(r);
        }
        return page(out, p, PAGE);
    }

    private Application findFor(Employee me, int category, Map<String, String> p) {
        Application a = s.application(category, integer(p, "code", -1));
        if (a == null) throw fail("The request was not found");
        return a;
    }

    private Step step(Employee who, int status, String describe, String remark) {
        Step st = new Step();
        st.pin = who.pin;
        st.approve_status = status;
        st.approve_describe = describe;
        st.remark = remark;
        st.action_time = now();
        return st;
    }

    private Map<String, Object> approve(Employee me, int category, Map<String, String> p) {
        if (!staff(me)) throw fail("You have no permission to approve requests");
        Application a = findFor(me, category, p);
        if (a.pin.equals(me.pin)) throw fail("You cannot approve your own request");
        if (!approverOf(me, a)) throw fail("You are not an approver of this request");
        int status = integer(p, "approve_status", 0);
        if (status != 2 && status != 3) throw fail("Please choose approve or reject");
        if (a.approve_status != 1) throw fail("This request has already been processed");
        String describe = status == 2 ? "Approved" : "Rejected";
        a.approve_status = status;
        a.approve_describe = describe;
        a.approved_remark = str(p, "remark");
        a.approved_time = now();
        a.flow.removeIf(st -> st.approve_status == 1);
        a.flow.add(step(me, status, describe, a.approved_remark));
        notify(a.pin, notifyCategory(a), a.code, a.approved_time);
        return ok("Request " + describe.toLowerCase());
    }

    private Map<String, Object> revoke(Employee me, int category, Map<String, String> p) {
        if (!staff(me)) throw fail("You have no permission to approve requests");
        Application a = findFor(me, category, p);
        if (!approverOf(me, a)) throw fail("You are not an approver of this request");
        if (a.approve_status != 2) throw fail("Only approved requests can be revoked");
        a.approve_status = 3;
        a.approve_describe = "Revoked";
        a.approved_remark = str(p, "remark");
        a.approved_time = now();
        a.flow.add(step(me, 3, "Revoked", a.approved_remark));
        notify(a.pin, notifyCategory(a), a.code, a.approved_time);
        return ok("Request revoked");
    }

    private Map<String, Object> cancel(Employee me, Map<String, String> p) {
        int category = integer(p, "category", 0);
        Application a = s.application(category, integer(p, "code", -1));
        if (a == null) throw fail("The request was not found");
        if (!a.pin.equals(me.pin)) throw fail("Only the applicant can cancel this request");
        if (a.approve_status != 1) throw fail("Only pending requests can be cancelled");
        a.approve_status = 4;
        a.approve_describe = "Cancelled";
        a.approved_time = now();
        List<String> waiting = new ArrayList<>();
        for (Step st : a.flow) if (st.approve_status == 1) waiting.add(st.pin);
        a.flow.removeIf(st -> st.approve_status == 1);
        a.flow.add(step(me, 3, "Cancelled", ""));
        for (String pin : waiting) notify(pin, notifyCategory(a), a.code, a.approved_time);
        return ok("Request cancelled");
    }

    private Map<String, Object> myApplications(Employee me, Map<String, String> p) {
        int category = integer(p, "category", 1), status = integer(p, "approve_status", 1);
        List<Application> l = new ArrayList<>();
        for (Application a : category == 6 ? s.claims : s.applications) {
            if (a.category != category || !a.pin.equals(me.pin)) continue;
            if (status == 0 ? a.approve_status == 1 : a.approve_status != status) continue;
            l.add(a);
        }
        l.sort(Comparator.comparingLong((Application a) -> a.apply_time).thenComparingInt(a -> a.code).reversed());
        List<Object> items = new ArrayList<>();
        for (Application a : l) {
            Map<String, Object> r = appRow(a);
            r.put("approved_time", a.approved_time);
            items.add(r);
        }
        return m("category", category, "items", page(items, p, PAGE));
    }

    private Map<String, Object> approveFlow(Employee me, Map<String, String> p) {
        int category = integer(p, "category", 1);
        Application a = s.application(category, integer(p, "code", -1));
        if (a == null) throw fail("The request was not found");
        if (!a.pin.equals(me.pin) && !approverOf(me, a)) throw fail("You have no permission to view this request");
        Employee applicant = s.employee(a.pin);
        List<Object> items = new ArrayList<>();
        items.add(m("name", applicant.name, "photo", applicant.photo, "pin", applicant.pin, "approve_status", 2,
                "approve_describe", "Submitted", "action_time", a.apply_time, "remark", a.remark));
        for (Step st : a.flow) {
            Employee e = s.employee(st.pin);
            items.add(m("name", e == null ? st.pin : e.name, "photo", e == null ? "" : e.photo, "pin", st.pin,
                    "approve_status", st.approve_status, "approve_describe", st.approve_describe, "action_time", st.action_time,
                    "remark", st.remark));
        }
        return m("category", category, "items", items);
    }

    // ---------------------------------------------------------------- reimbursement

    private Map<String, Object> allowance(int id) {
        for (Store.AllowanceType t : s.allowance_types) if (t.id == id) return m("id", t.id, "allowance_type", t.allowance_type);
        return m("id", id, "allowance_type", "");
    }

    private Map<String, Object> purpose(int id) {
        for (Store.PurposeType t : s.purpose_types) if (t.id == id) return m("id", t.id, "purpose_type", t.purpose_type);
        return m("id", id, "purpose_type", "");
    }

    private Map<String, String> additional(Application a) {
        Map<String, String> r = new LinkedHashMap<>();
        for (String code : a.additional_employee) {
            Employee e = s.employeeByCode(code);
            r.put(code, e == null ? code : e.name);
        }
        return r;
    }

    private Application ownClaim(Employee me, long id) {
        Application a = s.application(6, (int) id);
        if (a == null) throw fail("The reimbursement request was not found");
        if (!a.pin.equals(me.pin)) throw fail("You can only change your own requests");
        if (a.approve_status != 1) throw fail("This request has already been processed");
        return a;
    }

    static List<String> jsonList(String v) {
        List<String> l = new ArrayList<>();
        if (v == null || v.trim().isEmpty()) return l;
        try {
            JsonElement j = JsonParser.parseString(v);
            if (j.isJsonArray()) {
                for (JsonElement x : (JsonArray) j) if (!x.isJsonNull()) l.add(x.getAsString());
                return l;
            }
            if (j.isJsonPrimitive()) { l.add(j.getAsString()); return l; }
        } catch (RuntimeException ignored) {
        }
        for (String x : v.split(",")) if (!x.trim().isEmpty()) l.add(x.trim());
        return l;
    }

    /** Reimbursement.apply (a == null) and reimbursementUpdate (a = the claim to change). */
    private Map<String, Object> claim(Employee me, Map<String, String> p, Application a) {
        boolean update = a != null;
        Application c = update ? a : new Application();
        c.category = 6;
        if (!update || p.containsKey("start_date")) c.start = lng(p, "start_date", 0);
        if (!update || p.containsKey("end_date")) c.end = lng(p, "end_date", 0);
        if (c.start <= 0 || c.end <= 0) throw fail("Please choose the start and end date");
        if (c.end < c.start) throw fail("The end date must be after the start date");
        if (!update || p.containsKey("allowance_type")) c.allowance_type = integer(p, "allowance_type", -1);
        if (!update || p.containsKey("purpose_type")) c.purpose_type = integer(p, "purpose_type", -1);
        if (allowance(c.allowance_type).get("allowance_type").equals("")) throw fail("Please choose an allowance type");
        if (purpose(c.purpose_type).get("purpose_type").equals("")) throw fail("Please choose a purpose type");
        if (!update || p.containsKey("amount")) c.amount = dbl(str(p, "amount"));
        if (c.amount < 1) throw fail("The amount must be at least 1");
        if (!update || p.containsKey("remark")) c.remark = str(p, "remark");
        if (!update || p.containsKey("additional_employee")) {
            c.additional_employee = new ArrayList<>();
            for (String code : jsonList(p.get("additional_employee"))) {
                if (s.employeeByCode(code) == null) throw fail("Unknown employee " + code);
                if (!c.additional_employee.contains(code)) c.additional_employee.add(code);
            }
        }
        List<String> incoming = jsonList(p.get("receipts"));
        if (!update) submit(me, c);
        if (update) {
            List<String> gone = jsonList(p.get("deleted_receipts"));
            c.receipts.removeIf(r -> {
                String name = r.substring(r.indexOf('\\') + 1);
                if (!gone.contains(name) && !gone.contains(r)) return false;
                java.io.File f = s.file(r);
                if (f != null) f.delete();
                return true;
            });
        }
        for (String r : incoming) {
            int at = r.indexOf('@');
            String hint = at < 0 ? "" : r.substring(0, at);
            byte[] bytes = decode(at < 0 ? r : r.substring(at + 1));
            if (bytes.length == 0) continue;
            String name = "rmb" + c.code + "_" + s.newId() + "." + Store.sniff(bytes, hint.substring(hint.lastIndexOf('.') + 1));
            try {
                s.writeFile("receipts/" + name, bytes);
            } catch (IOException e) {
                throw new Fail(0, "The receipt could not be stored");
            }
            c.receipts.add("receipts\\" + name);
        }
        if (update) {
            for (Step st : c.flow) notify(st.pin, 8, c.code, now());
            return ok("Reimbursement request updated");
        }
        return ok("Reimbursement request submitted");
    }

    private List<Object> claims(Employee me, Map<String, String> p) {
        List<Application> l = new ArrayList<>();
        for (Application a : s.claims) if (a.pin.equals(me.pin)) l.add(a);
        l.sort(Comparator.comparingLong((Application a) -> a.start).thenComparingInt(a -> a.code).reversed());
        List<Object> out = new ArrayList<>();
        for (Application a : l) {
            List<String> names = new ArrayList<>();
            for (String r : a.receipts) names.add(r.substring(r.indexOf('\\') + 1));
            out.add(m("id", a.code, "allowance_type", allowance(a.allowance_type), "purpose_type", purpose(a.purpose_type),
                    "amount", a.amount, "additional_employee", additional(a), "receipts", a.receipts,
                    "receipts_name", String.join(",", names), "rmb_start_date", dt(a.start), "rmb_end_date", dt(a.end),
                    "remarks", a.remark, "status", a.approve_status));
        }
        return page(out, p, PAGE);
    }

    private Map<String, Object> deleteClaim(Employee me, Map<String, String> p) {
        Application a = ownClaim(me, lng(p, "id", 0));
        for (String r : a.receipts) {
            java.io.File f = s.file(r);
            if (f != null) f.delete();
        }
        s.claims.remove(a);
        s.notifications.removeIf(n -> n.category == 8 && n.ref == a.code);
        return ok("Deleted Successfully");
    }

    // ---------------------------------------------------------------- notifications and announcements

    private List<Map<String, Object>> exceptions(Employee me) {
        List<Map<String, Object>> out = new ArrayList<>();
        LocalDate today = LocalDate.now(Store.ZONE);
        List<Day> ds = days(me, today.minusDays(14), today);
        Collections.reverse(ds);
        for (Day d : ds) {
            long t = d.shift == null ? secs(d.date) : d.setIn;
            if (d.absent) out.add(m("key", d.date + ":absent", "category", "Absent", "category_val", 2, "notification_time", d.setOut));
            if (d.lateMin > 0) out.add(m("key", d.date + ":late", "category", "Late " + hm(d.lateMin), "category_val", 2, "notification_time", d.clockIn));
            if (d.earlyMin > 0) out.add(m("key", d.date + ":early", "category", "Early leave " + hm(d.earlyMin), "category_val", 3, "notification_time", d.clockOut));
            if (!d.leaves.isEmpty()) out.add(m("key", d.date + ":leave", "category", String.join(", ", d.leaves), "category_val", 1, "notification_time", t));
        }
        return out;
    }

    private Object notifications(Employee me, Map<String, String> p) {
        int category = integer(p, "category", 0);
        if (category == 0) {
            int[] unread = new int[9];
            for (Notice n : s.notifications) if (n.pin.equals(me.pin) && !n.read && n.category > 0 && n.category < 9) unread[n.category]++;
            for (Map<String, Object> x : exceptions(me)) if (!s.seenExceptions.contains(me.pin + ":" + x.get("key"))) unread[7]++;
            List<Object> out = new ArrayList<>();
            for (int c = 1; c <= 8; c++) {
                out.add(m("category", c, "category_label", NOTIFY_LABELS[c], "category_name", NOTIFY_LABELS[c].toLowerCase().replace(' ', '_'),
                        "unread", unread[c]));
            }
            return out;
        }
        List<Object> items = new ArrayList<>();
        if (category == 7) {
            for (Map<String, Object> x : page(exceptions(me), p, PAGE)) {
                s.seenExceptions.add(me.pin + ":" + x.remove("key"));
                x.put("code", 0);
                x.put("name", me.name);
                x.put("photo", me.photo);
                items.add(x);
            }
        } else {
            List<Notice> mine = new ArrayList<>();
            for (Notice n : s.notifications) if (n.pin.equals(me.pin) && n.category == category) mine.add(n);
            mine.sort(Comparator.comparingLong((Notice n) -> n.time).thenComparingInt(n -> n.id).reversed());
            for (Notice n : page(mine, p, PAGE)) {
                Map<String, Object> row = null;
                if (category == 6) {
                    for (Announcement a : s.announcements) if (a.code == n.ref) row = announcementRow(me, a);
                    if (row != null) row.put("apply_time", n.time);
                } else {
                    Application a = s.application(category, n.ref);
                    if (a != null) row = appRow(a);
                    if (row != null) row.put("notification_time", n.time);
                }
                if (row == null) continue;
                n.read = true;
                items.add(row);
            }
        }
        return m("category", category, "items", items);
    }

    private Map<String, Object> announcementRow(Employee me, Announcement a) {
        Employee from = s.employee(a.sender);
        return m("code", a.code, "name", from == null ? a.sender : from.name, "subject", a.subject, "content", a.content,
                "category", a.category == 1 ? "Public" : "Private", "category_val", a.category, "notification_time", a.send_time,
                "sender", a.sender.equals(me.pin), "photo", from == null ? "" : from.photo);
    }

    private boolean recipient(Employee me, Announcement a) {
        if (a.category == 1) return true;
        return a.sender.equals(me.pin) || a.user.equals(me.pin) || a.user.equals(me.code);
    }

    private List<Object> announcements(Employee me, Map<String, String> p) {
        int category = integer(p, "category", 1);
        List<Announcement> l = new ArrayList<>();
        for (Announcement a : s.announcements) if (a.category == category && recipient(me, a)) l.add(a);
        l.sort(Comparator.comparingLong((Announcement a) -> a.send_time).thenComparingInt(a -> a.code).reversed());
        List<Object> out = new ArrayList<>();
        for (Announcement a : l) out.add(announcementRow(me, a));
        return page(out, p, PAGE);
    }

    private Map<String, Object> uploadAnnouncement(Employee me, Map<String, String> p) {
        if (!staff(me)) throw fail("You have no permission to post announcements");
        Announcement a = new Announcement();
        a.category = integer(p, "category", 1) == 2 ? 2 : 1;
        a.subject = str(p, "subject");
        a.content = str(p, "content");
        if (a.subject.isEmpty()) throw fail("Please enter a subject");
        if (a.content.isEmpty()) throw fail("Please enter the announcement text");
        Employee to = null;
        if (a.category == 2) {
            to = s.employeeByCode(str(p, "user"));
            if (to == null) throw fail("Please choose a recipient");
            a.user = to.pin;
        }
        a.code = s.newId();
        a.sender = me.pin;
        long t = lng(p, "send_time", 0);
        a.send_time = t > 100_000_000_000L ? t / 1000 : t > 0 ? t : now();
        s.announcements.add(a);
        for (Employee e : s.employees) {
            if (e != me && (to == null || e == to)) notify(e.pin, 6, a.code, a.send_time);
        }
        return ok("Announcement sent");
    }

    // ---------------------------------------------------------------- report

    private Object report(Employee me, Map<String, String> p) {
        long a = lng(p, "start", 0), b = lng(p, "end", 0);
        LocalDate today = LocalDate.now(Store.ZONE);
        LocalDate from = a > 0 ? day(a) : today.withDayOfMonth(1), to = b > 0 ? day(b) : today;
        if (to.isBefore(from)) { LocalDate x = from; from = to; to = x; }
        if (to.isAfter(today)) to = today;
        if (from.plusDays(92).isBefore(to)) from = to.minusDays(92);
        String q = me.role == 2 ? str(p, "search") : me.pin;
        Set<String> depts = departmentFilter(str(p, "department"));
        List<Store.ReportField> fields = new ArrayList<>();
        List<String> wanted = jsonList(str(p, "field").startsWith("[") ? str(p, "field") : null);
        if (wanted.isEmpty()) wanted = Arrays.asList(str(p, "field").split(","));
        for (Store.ReportField f : s.report_fields) if (wanted.contains(f.field)) fields.add(f);
        if (fields.isEmpty()) fields.addAll(s.report_fields);
        StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>Attendance report</title>"
                + "<style>body{font-family:sans-serif;font-size:13px}table{border-collapse:collapse}"
                + "td,th{border:1px solid #999;padding:3px 6px}th{background:#dde}</style></head><body>");
        h.append("<h2>Attendance report</h2><p>").append(from).append(" to ").append(to);
        if (!q.isEmpty()) h.append(", employee: ").append(html(q));
        h.append("</p><table><tr>");
        for (Store.ReportField f : fields) h.append("<th>").append(html(f.field_name)).append("</th>");
        h.append("</tr>");
        int rows = 0;
        for (Employee e : sortedEmployees()) {
            if (depts != null && !depts.contains(e.department)) continue;
            if (!q.isEmpty() && !e.pin.equalsIgnoreCase(q) && !contains(e.name, q) && !e.code.equalsIgnoreCase(q)) continue;
            for (Day d : days(e, from, to)) {
                h.append("<tr>");
                for (Store.ReportField f : fields) h.append("<td>").append(html(value(e, d, f.field))).append("</td>");
                h.append("</tr>");
                rows++;
            }
        }
        h.append("</table><p>").append(rows).append(" rows</p></body></html>");
        String name = "report/report" + s.newId() + ".html";
        try {
            s.writeFile(name, h.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new Fail(0, "The report could not be written");
        }
        return m("address", "/files/" + name);
    }

    private String value(Employee e, Day d, String field) {
        switch (field) {
            case "pin": return e.pin;
            case "name": return e.name;
            case "department": return deptName(e);
            case "date": return d.date.toString();
            case "weekday": return d.date.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH);
            case "shift": return d.shift == null ? "Rest" : d.shift.name;
            case "clock_in": return time(d.clockIn);
            case "clock_out": return time(d.clockOut);
            case "total": return hm(d.workedMin);
            case "late": return d.lateMin > 0 ? hm(d.lateMin) : "";
            case "early_leave": return d.earlyMin > 0 ? hm(d.earlyMin) : "";
            case "absent": return d.absent ? "Yes" : "";
            case "leave": return String.join(", ", d.leaves);
            case "overtime": return d.otMin > 0 ? hm(d.otMin) : "";
        }
        return "";
    }

    static String html(String v) {
        return v == null ? "" : v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---------------------------------------------------------------- outdoor

    private Map<String, Object> clientRow(Client c) {
        return m("id", c.id, "cust_id", c.cust_id, "customer_name", c.customer_name, "branch", c.branch, "address", c.address,
                "contact_person", c.contact_person, "contact_no", c.contact_no, "latitude", c.latitude, "longitude", c.longitude,
                "punch_radius", c.punch_radius, "logo", c.logo);
    }

    private List<Client> findClients(String q) {
        List<Client> l = new ArrayList<>();
        for (Client c : s.clients) {
            if (q.isEmpty() || contains(c.customer_name, q) || contains(c.cust_id, q) || contains(c.branch, q) || contains(c.address, q)) l.add(c);
        }
        return l;
    }

    private List<Object> customers(Map<String, String> p) {
        List<Object> out = new ArrayList<>();
        for (Client c : findClients(str(p, "search_item"))) out.add(clientRow(c));
        return page(out, p, PAGE);
    }

    private List<Object> customersNew(Map<String, String> p) {
        List<Object> out = new ArrayList<>();
        for (Client c : findClients(str(p, "search_item"))) out.add(m("id", c.id, "cust_id", c.cust_id, "customer_name", c.customer_name));
        return out.size() > PAGE ? out.subList(0, PAGE) : out;
    }

    private List<Map<String, Object>> detailRows(List<Detail> details, String idKey) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Detail d : details) {
            Client c = s.client(d.client_id);
            out.add(m("dates", d.dates, "inclock", d.inclock, "outclock", d.outclock, idKey, d.client_id,
                    "client_details", c == null ? new ArrayList<>() : Collections.singletonList(clientRow(c))));
        }
        return out;
    }

    private Map<String, Object> scheduleRow(OutdoorSchedule o) {
        Employee e = s.employee(o.employee), by = s.employee(o.assigned_by);
        return m("id", o.id, "schedule_name", o.schedule_name, "start_date", o.start_date, "end_date", o.end_date,
                "emp_code", e == null ? "" : e.pin, "employee_id", e == null ? "" : String.valueOf(e.id),
                "employee_name", e == null ? o.employee : e.name, "assigned_by", by == null ? o.assigned_by : by.name,
                "photo", e == null ? "" : e.photo, "schedule_details", detailRows(o.details, "clientId"));
    }

    private List<OutdoorSchedule> activeSchedules(Employee me, LocalDate d) {
        List<OutdoorSchedule> l = new ArrayList<>();
        for (OutdoorSchedule o : s.outdoor_schedules) {
            LocalDate a = parseDay(o.start_date), b = parseDay(o.end_date);
            if (o.employee.equals(me.pin) && (a == null || !d.isBefore(a)) && (b == null || !d.isAfter(b))) l.add(o);
        }
        return l;
    }

    private List<Object> mySchedule(Employee me, Map<String, String> p) {
        List<Object> out = new ArrayList<>();
        for (OutdoorSchedule o : activeSchedules(me, day(lng(p, "current_day", now())))) out.add(scheduleRow(o));
        return out;
    }

    private List<Object> planners(Employee me, Map<String, String> p) {
        String q = str(p, "search_item");
        List<Object> out = new ArrayList<>();
        for (Planner pl : s.planners) {
            if (me.role != 2 && !me.pin.equals(pl.owner)) continue;
            if (!q.isEmpty() && !contains(pl.planner, q)) continue;
            out.add(m("id", pl.id, "planner", pl.planner, "planner_details", detailRows(pl.details, "client_id")));
        }
        return page(out, p, PAGE);
    }

    private List<Object> scheduleEmployees(Employee me, Map<String, String> p) {
        String q = str(p, "search_item");
        List<Object> out = new ArrayList<>();
        for (OutdoorSchedule o : s.outdoor_schedules) {
            if (me.role == 1 && !o.employee.equals(me.pin)) continue;
            Employee e = s.employee(o.employee);
            if (!q.isEmpty() && !contains(o.schedule_name, q) && !contains(o.employee, q) && (e == null || !contains(e.name, q))) continue;
            out.add(scheduleRow(o));
        }
        return page(out, p, PAGE);
    }

    private Map<String, Object> outdoorApply(Employee me, Map<String, String> p) {
        if (!outdoorOn(me)) throw fail("Outdoor punch is not enabled for you");
        Visit v = new Visit();
        v.pin = me.pin;
        LocalDate d = parseDay(str(p, "date"));
        if (d == null) d = LocalDate.now(Store.ZONE);
        v.date = d.toString();
        LocalTime t;
        try {
            t = LocalTime.parse(str(p, "punch_time"));
        } catch (RuntimeException e) {
            t = LocalTime.now(Store.ZONE).withNano(0);
        }
        v.punch_time = t.format(T);
        v.time = secs(d.atTime(t));
        v.schedule_type = integer(p, "schedule_type", 1) == 0 ? 0 : 1;
        v.punch_type = integer(p, "punch_type", 0) == 1 ? 1 : 0;
        v.summary = str(p, "summary");
        v.latitude = str(p, "latitude");
        v.longitude = str(p, "longitude");
        v.address = addressText(str(p, "address"));
        Client c = null;
        if (v.schedule_type == 0) {
            OutdoorSchedule sch = null;
            for (OutdoorSchedule o : activeSchedules(me, d)) if (o.id.equals(str(p, "schedule_id"))) sch = o;
            if (sch == null) throw fail("The schedule was not found, choose UnScheduled");
            v.schedule_id = sch.id;
            int cid = integer(p, "client_id", -1);
            for (Detail x : sch.details) if (x.client_id == cid) c = s.client(cid);
            if (c == null) throw fail("The client is not in this schedule");
        } else {
            int cid = integer(p, "client_id", -1);
            c = cid >= 0 ? s.client(cid) : null;
            String name = str(p, "client_name");
            if (c == null && !name.isEmpty()) for (Client x : s.clients) if (x.customer_name.equalsIgnoreCase(name)) c = x;
            if (c == null && name.isEmpty()) throw fail("Please enter the client");
            v.client_name = name;
        }
        if (c != null) {
            v.client_id = c.id;
            v.client_name = c.customer_name;
            double lat = dbl(v.latitude), lng = dbl(v.longitude);
            if (c.punch_radius > 0 && (lat != 0 || lng != 0)) {
                double dist = metres(lat, lng, c.latitude, c.longitude);
                if (dist > c.punch_radius) {
                    throw fail("You are " + Math.round(dist) + " m from " + c.customer_name + ", outside its punch radius of "
                            + Math.round(c.punch_radius) + " m");
                }
            }
        }
        v.id = s.newId();
        v.photo = storeImage("capture", "outdoor" + v.id, str(p, "capture"));
        s.visits.add(v);
        return reply(1, (v.punch_type == 0 ? "Checked in at " : "Checked out from ") + v.client_name + " at " + v.punch_time,
                m("id", v.id));
    }

    private List<Object> outdoorReport(Employee me, Map<String, String> p) {
        String who = str(p, "employee_id");
        Employee e = who.isEmpty() || who.equals("-1") ? me : s.employeeByCode(who);
        if (e == null) throw fail("No employee with ID " + who);
        if (me.role == 1 && e != me) throw fail("You have no permission to view other employees");
        LocalDate today = LocalDate.now(Store.ZONE);
        LocalDate from = parseDay(str(p, "start_date")), to = parseDay(str(p, "end_date"));
        if (from == null) from = today.minusDays(30);
        if (to == null) to = today;
        int type = integer(p, "schedule_type", 0);
        List<Visit> l = new ArrayList<>();
        for (Visit v : s.visits) {
            LocalDate d = LocalDate.parse(v.date);
            if (v.pin.equals(e.pin) && v.schedule_type == type && !d.isBefore(from) && !d.isAfter(to)) l.add(v);
        }
        l.sort(Comparator.comparingLong((Visit v) -> v.time).thenComparingInt(v -> v.id));
        List<Map<String, Object>> rows = new ArrayList<>();
        List<String> keys = new ArrayList<>();
        for (Visit v : l) {
            String key = v.date + "|" + v.schedule_id + "|" + (v.client_id >= 0 ? "#" + v.client_id : v.client_name.toLowerCase());
            Map<String, Object> row = null;
            if (v.punch_type == 1) {
                for (int i = rows.size() - 1; i >= 0 && row == null; i--) {
                    if (keys.get(i).equals(key) && !rows.get(i).containsKey("checkout-time")) row = rows.get(i);
                }
            }
            if (row == null) {
                OutdoorSchedule sch = null;
                for (OutdoorSchedule o : s.outdoor_schedules) if (o.id.equals(v.schedule_id)) sch = o;
                row = m("emp_id", String.valueOf(e.id), "emp_name", e.name, "client_id", v.client_id,
                        "schedule_id", v.schedule_id.matches("\\d+") ? Integer.parseInt(v.schedule_id) : 0,
                        "client_name", v.client_name, "schedule_name", sch == null ? "" : sch.schedule_name, "date", v.date,
                        "summary", "");
                rows.add(row);
                keys.add(key);
            }
            String side = v.punch_type == 0 ? "checkin" : "checkout";
            row.put(side + "-time", v.punch_time);
            row.put(side + "-latitude", dbl(v.latitude));
            row.put(side + "-longitude", dbl(v.longitude));
            String img = imageBase64(v.photo);
            if (img != null) row.put(v.punch_type == 0 ? "image_in" : "image_out", img);
            if (!v.summary.isEmpty()) {
                String old = (String) row.get("summary");
                row.put("summary", old.isEmpty() ? v.summary : old + " / " + v.summary);
            }
        }
        return new ArrayList<>(rows);
    }

    private List<Object> outdoorEmployees(Employee me) {
        List<Object> out = new ArrayList<>();
        for (Employee e : sortedEmployees()) {
            if (me.role == 1 ? e != me : !outdoorOn(e)) continue;
            out.add(m("id", String.valueOf(e.id), "emp_code", e.pin, "emp_name", e.name));
        }
        return out;
    }

}
