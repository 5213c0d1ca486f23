// Stand-in for the app's SOAP server (BioTime app web services), which can't be had here.
// Store: the server's data, read from the plain seed file and kept in memory, plus the files it serves.
package easytimeserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Loads the whole server state from a JSON seed file with Gson, then turns relative seed dates
 * such as "today-1 08:02" into real dates and epoch seconds, gives seeded punches and
 * announcements ids, and writes a solid-colour PNG for each employee and client into a new
 * temporary directory. After that, everything is held in public in-memory lists and maps, and one
 * synchronized counter supplies ids to every record type. The look-ups are linear scans by pin,
 * code or id, and file() returns null for any path that resolves outside the files directory.
 */
public class Store {

    public static class Employee {
        public int id;
        public String code, pin, password, name, email, mobile, position, area, department;
        public int role, shift, outdoor;
        public List<Integer> workdays = new ArrayList<>();
        public List<String> approvers = new ArrayList<>();
        public String photo;
    }

    public static class Department { public String code, name, parent_id; }

    public static class Shift { public int code; public String name, start, end; }

    /** A code/name pair: punch states, work codes, leave/overtime/training categories, periods. */
    public static class Item { public int code; public String name; }

    public static class AllowanceType { public int id; public String allowance_type; }

    public static class PurposeType { public int id; public String purpose_type; }

    public static class ReportField { public String field, field_name; }

    public static class Client {
        public int id;
        public String cust_id, customer_name, branch, address, contact_person, contact_no, logo;
        public double latitude, longitude, punch_radius;
    }

    public static class Detail { public String dates, inclock, outclock; public int client_id; }

    public static class OutdoorSchedule {
        public String id, schedule_name, employee, assigned_by, start_date, end_date;
        public List<Detail> details = new ArrayList<>();
    }

    public static class Planner {
        public int id;
        public String planner, owner;
        public List<Detail> details = new ArrayList<>();
    }

    /** An attendance punch (ClockIn.upload_transaction, or a seeded device punch). */
    public static class Punch {
        public int id;
        public String pin;
        public long punch_time;
        public String punch_type = "", punch_type_name = "", work_code = "";
        public String latitude = "", longitude = "", location = "", address = "", photo = "";
        public int source = 3;
        // seed only: "today-1 08:02"
        public String time;
    }

    /** One step of an application's approval flow. */
    public static class Step {
        public String pin;
        public int approve_status;
        public String approve_describe = "", remark = "";
        public long action_time;
    }

    /**
     * A request: category 1 leave, 2 overtime, 3 manual punch, 4 training, 5 schedule change,
     * 6 reimbursement claim (kept in {@link Store#claims}).
     */
    public static class Application {
        public int code, category;
        public String pin;
        public long apply_time;
        public int type;              // leave/overtime/training category, punch state (manual), shift code (schedule)
        public String type_name = "";
        public long start, end, punch_time, att_date;
        public int payment_type, day_type, work_code;
        public String previous_shift = "", currently_shift = "";
        public String remark = "";
        public int approve_status = 1;  // 1 pending, 2 approved, 3 rejected/revoked, 4 cancelled
        public String approve_describe = "Pending", approved_remark = "";
        public long approved_time;
        public List<Step> flow = new ArrayList<>();
        // reimbursement
        public double amount;
        public int allowance_type, purpose_type;
        public List<String> additional_employee = new ArrayList<>();
        public List<String> receipts = new ArrayList<>();
    }

    /** One outdoor check-in or check-out (OutDoor.apply). */
    public static class Visit {
        public int id;
        public String pin, date, punch_time, schedule_id = "", client_name = "", summary = "";
        public int schedule_type, punch_type, client_id = -1;
        public String latitude = "", longitude = "", address = "", photo = "";
        public long time;
    }

    public static class Announcement {
        public int code, category;
        public String sender, user = "", subject = "", content = "";
        public long send_time;
        // seed only: "today-1 10:30"
        public String time;
    }

    /** An entry in a user's notification inbox, pointing at an application (1-5, 8) or announcement (6). */
    public static class Notice {
        public int id, category, ref;
        public String pin;
        public long time;
        public boolean read;
    }

    /** A reset_password request that matched an employee. */
    public static class ResetRequest { public String pin, search_item, client; public long time; }

    // ---- seed sections ----
    public Map<String, String> company = new LinkedHashMap<>();
    public JsonObject settings = new JsonObject();
    public List<Department> departments = new ArrayList<>();
    public List<Shift> shifts = new ArrayList<>();
    public List<Employee> employees = new ArrayList<>();
    public List<Item> punch_states = new ArrayList<>();
    public List<Item> work_codes = new ArrayList<>();
    public List<Item> leave_categories = new ArrayList<>();
    public Map<String, String> leave_intervals = new LinkedHashMap<>();
    public List<Item> overtime_categories = new ArrayList<>();
    public List<Item> training_categories = new ArrayList<>();
    public List<AllowanceType> allowance_types = new ArrayList<>();
    public List<PurposeType> purpose_types = new ArrayList<>();
    public List<Item> attendance_periods = new ArrayList<>();
    public List<ReportField> report_fields = new ArrayList<>();
    public List<Client> clients = new ArrayList<>();
    public List<OutdoorSchedule> outdoor_schedules = new ArrayList<>();
    public List<Planner> planners = new ArrayList<>();

    // ---- what the app stores (seeded ones included) ----
    public List<Announcement> announcements = new ArrayList<>();
    public List<Punch> punches = new ArrayList<>();
    public List<Application> applications = new ArrayList<>();
    public List<Application> claims = new ArrayList<>();
    public List<Visit> visits = new ArrayList<>();
    public List<Notice> notifications = new ArrayList<>();
    public List<ResetRequest> resetRequests = new ArrayList<>();
    /** token -> pin of the logged-in employee. */
    public Map<String, String> tokens = new ConcurrentHashMap<>();
    /** token -> device_token (push token) of the device that logged in with it. */
    public Map<String, String> devices = new ConcurrentHashMap<>();
    /** pin -> the push (FCM) device token the employee's app sent last, where a push to him would go. */
    public Map<String, String> deviceTokens = new ConcurrentHashMap<>();
    /** Attendance-exception notifications (category 7) a user has seen: pin + ":" + key. */
    public Set<String> seenExceptions = new HashSet<>();

    /** Where stored and generated files live; served at /files/... (receipts at /receipts/...). */
    public transient File filesDir;
    private transient int nextId = 1;

    public static final ZoneId ZONE = ZoneId.systemDefault();

    public static Store load(File seed) throws IOException {
        Store s;
        try (Reader r = Files.newBufferedReader(seed.toPath(), StandardCharsets.UTF_8)) {
            s = new Gson().fromJson(r, Store.class);
        }
        s.filesDir = Files.createTempDirectory("easytimeserver-files").toFile();
        LocalDate today = LocalDate.now(ZONE);
        for (OutdoorSchedule o : s.outdoor_schedules) {
            o.start_date = relDate(o.start_date, today);
            o.end_date = relDate(o.end_date, today);
            for (Detail d : o.details) d.dates = relDate(d.dates, today);
        }
        for (Planner p : s.planners) for (Detail d : p.details) d.dates = relDate(d.dates, today);
        for (Punch p : s.punches) {
            p.id = s.newId();
            p.punch_time = relTime(p.time, today);
            p.source = 1;
            Item st = find(s.punch_states, p.punch_type);
            p.punch_type_name = st == null ? "Punch" : st.name;
            p.address = "Main entrance terminal";
        }
        for (Announcement a : s.announcements) {
            a.code = s.newId();
            a.send_time = relTime(a.time, today);
        }
        int colour = 0;
        for (Employee e : s.employees) {
            e.photo = "/files/photo/" + e.pin + ".png";
            s.writeFile("photo/" + e.pin + ".png", png(64, 64, PALETTE[colour++ % PALETTE.length]));
        }
        for (Client c : s.clients) {
            c.logo = "/files/logo/" + c.id + ".png";
            s.writeFile("logo/" + c.id + ".png", png(64, 64, PALETTE[colour++ % PALETTE.length]));
        }
        return s;
    }

    public synchronized int newId() { return nextId++; }

    // ---- look-ups ----
    public Employee employee(String pin) {
        if (pin == null) return null;
        for (Employee e : employees) if (e.pin.equalsIgnoreCase(pin.trim())) return e;
        return null;
    }

    public Employee employeeByCode(String code) {
        for (Employee e : employees) if (e.code.equals(code) || String.valueOf(e.id).equals(code) || e.pin.equals(code)) return e;
        return null;
    }

    public Shift shift(int code) {
        for (Shift s : shifts) if (s.code == code) return s;
        return null;
    }

    public Client client(int id) {
        for (Client c : clients) if (c.id == id) return c;
        return null;
    }

    public Department department(String code) {
        for (Department d : departments) if (d.code.equals(code)) return d;
        return null;
    }

    public static Item find(List<Item> items, String code) {
        if (code == null) return null;
        for (Item i : items) if (String.valueOf(i.code).equals(code.trim())) return i;
        return null;
    }

    public Application application(int category, int code) {
        for (Application a : category == 6 || category == 8 ? claims : applications)
            if (a.code == code && (category == 6 || category == 8 || a.category == category)) return a;
        return null;
    }

    // ---- files ----
    public File file(String relative) {
        File f = new File(filesDir, relative.replace('\\', '/'));
        try {
            if (!f.getCanonicalPath().startsWith(filesDir.getCanonicalPath() + File.separator)) return null;
        } catch (IOException e) {
            return null;
        }
        return f;
    }

    public void writeFile(String relative, byte[] bytes) throws IOException {
        File f = file(relative);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), bytes);
    }

    /** Guesses a file type from its first bytes. */
    public static String sniff(byte[] b, String fallback) {
        if (b.length > 3 && (b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xD8) return "jpg";
        if (b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') return "png";
        if (b.length > 4 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') return "gif";
        if (b.length > 4 && b[0] == '%' && b[1] == 'P' && b[2] == 'D' && b[3] == 'F') return "pdf";
        if (b.length > 12 && b[0] == 'R' && b[1] == 'I' && b[8] == 'W' && b[9] == 'E') return "webp";
        if (fallback != null && fallback.matches("[A-Za-z0-9]{1,5}")) return fallback.toLowerCase();
        return "bin";
    }

    private static final int[] PALETTE = {0x1E88E5, 0x43A047, 0xFB8C00, 0x8E24AA, 0xE53935, 0x00897B, 0x6D4C41, 0x3949AB};

    /** A solid-colour PNG (the placeholder photo/logo of a seeded employee or client). */
    public static byte[] png(int w, int h, int rgb) {
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0, i = 0; y < h; y++) {
            raw[i++] = 0;
            for (int x = 0; x < w; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        byte[] buf = new byte[raw.length + 64];
        int n = d.deflate(buf);
        d.end();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10}, 0, 8);
        byte[] ihdr = {0, 0, 0, 0, 0, 0, 0, 0, 8, 2, 0, 0, 0};
        ihdr[0] = (byte) (w >> 24); ihdr[1] = (byte) (w >> 16); ihdr[2] = (byte) (w >> 8); ihdr[3] = (byte) w;
        ihdr[4] = (byte) (h >> 24); ihdr[5] = (byte) (h >> 16); ihdr[6] = (byte) (h >> 8); ihdr[7] = (byte) h;
        chunk(out, "IHDR", ihdr, ihdr.length);
        chunk(out, "IDAT", buf, n);
        chunk(out, "IEND", new byte[0], 0);
        return out.toByteArray();
    }

    private static void chunk(java.io.ByteArrayOutputStream out, String type, byte[] data, int len) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(len >>> 24); out.write(len >>> 16); out.write(len >>> 8); out.write(len);
        out.write(t, 0, 4);
        out.write(data, 0, len);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data, 0, len);
        long c = crc.getValue();
        out.write((int) (c >>> 24)); out.write((int) (c >>> 16)); out.write((int) (c >>> 8)); out.write((int) c);
    }

    // ---- seed dates: "today", "today+3", "today-1 08:02", or a plain yyyy-MM-dd[ HH:mm] ----
    private static final Pattern REL = Pattern.compile("today\\s*([+-]\\s*\\d+)?(?:\\s+(\\d{1,2}:\\d{2}(?::\\d{2})?))?");

    static String relDate(String s, LocalDate today) {
        if (s == null) return "";
        Matcher m = REL.matcher(s.trim());
        if (!m.matches()) return s;
        return (m.group(1) == null ? today : today.plusDays(Long.parseLong(m.group(1).replace(" ", "").replace("+", "")))).toString();
    }

    static long relTime(String s, LocalDate today) {
        if (s == null) return System.currentTimeMillis() / 1000;
        Matcher m = REL.matcher(s.trim());
        LocalDate d;
        String t;
        if (m.matches()) {
            d = m.group(1) == null ? today : today.plusDays(Long.parseLong(m.group(1).replace(" ", "").replace("+", "")));
            t = m.group(2);
        } else {
            String[] parts = s.trim().split("\\s+");
            d = LocalDate.parse(parts[0]);
            t = parts.length > 1 ? parts[1] : null;
        }
        LocalTime lt = t == null ? LocalTime.MIDNIGHT : LocalTime.parse(t.length() == 4 ? "0" + t : t);
        return d.atTime(lt).atZone(ZONE).toEpochSecond();
    }
}
