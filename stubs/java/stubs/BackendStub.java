/*
 * Backend stand-in: the app's backend (service_mobile, service_mobile_sme, restws_app uploads and
 * image lists, the sales-kit images) is not served here, so this small HTTP server does its work
 * from its own data files (stubs/data, or the folder named by the system property stub.data) plus
 * what the app sends. Inserts are kept in memory and written under the runtime folder (system
 * property stub.runtime, default target/stub-runtime), uploads are kept as files there.
 *
 * Protocol as the app uses it: POST, body request=<URL-encoded JSON> naming the call in
 * "requestMethod" (fields at the top level or inside "requestData"), header
 * "Authorization: Bearer <token>" from login (login and cekversion need none; a missing, stale or
 * logged-out token gets responseCode "403"). Answer: {responseCode, responseDesc, responseData}
 * plus the top-level keys some callers read (id_host, idcpp, refno, id_agunan, cif_las...).
 *
 * Login checks the password and the token code: tokenCode(pn, challengecode) = the first 4 bytes
 * of HMAC-SHA256(user's token_secret, challenge code) as an unsigned number mod 1000000, 6 digits.
 *
 * Start: java -cp <classes> stubs.BackendStub [port]   (in-process: start(port), port 0 = free; stop())
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

@SuppressWarnings("unchecked")
public final class BackendStub {

    interface Handler {
        Map<String, Object> handle(Req r) throws Exception;
    }

    /** One call: the merged fields (top level + requestData), the session user and token. */
    static final class Req {
        final Map<String, Object> f;
        final String pn, token;

        Req(Map<String, Object> f, String pn, String token) {
            this.f = f;
            this.pn = pn;
            this.token = token;
        }

        String s(String k) {
            return str(f, k);
        }

        /** The sent user, else the token's user. */
        String user() {
            return s("user").isEmpty() ? pn : s("user");
        }

        String branch() {
            if (!s("branch").isEmpty()) return s("branch");
            Map<String, Object> u = one("users", "pn", user());
            return u == null ? "" : str(u, "branch");
        }
    }

    private static final Object LOCK = new Object();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, Handler> H = new HashMap<>();
    private static final Map<String, List<Map<String, Object>>> DB = new LinkedHashMap<>();
    private static final Map<String, String> TOKENS = new HashMap<>();
    private static Map<String, Object> reference, prescreening, params;
    private static File dataDir, runDir;
    private static HttpServer server;
    private static long seq = 100000;

    /** Collections loaded from data/<name>.json (arrays) and kept in memory. */
    private static final String[] COLLECTIONS = {"users", "staff", "versions", "nasabah", "accounts", "cpp", "daily",
            "prakarsa", "notifikasi", "preapprove", "mitra", "saleskit", "kelolaan_agunan", "uploads"};

    /** Reference lists filtered by a sent field: method -> {sent field, row field}. */
    private static final Map<String, String[]> REF_FILTER = new HashMap<>();
    /** Reference lists derived as the distinct values of another list: method -> {list, row field, out key}. */
    private static final Map<String, String[]> REF_DISTINCT = new HashMap<>();

    static {
        REF_FILTER.put("inquiryDati2", new String[]{"provinsi", "PROPINSI"});
        REF_FILTER.put("inquiryUker", new String[]{"regional", "region"});
        REF_DISTINCT.put("inquiryProvinsi", new String[]{"inquiryDati2", "PROPINSI", "provinsi"});
        REF_DISTINCT.put("inquiryRegional", new String[]{"inquiryUker", "region", "region"});

        H.put("login", BackendStub::login);
        H.put("logout", BackendStub::logout);
        H.put("cekversion", r -> ok(rows("versions")));
        // daily activities and their followers (PIC)
        H.put("inquiryListDailyActivity", BackendStub::listDaily);
        H.put("createDailyActivity", BackendStub::createDaily);
        H.put("createDailyActivityPIC", BackendStub::createPic);
        H.put("deleteDailyActivityByParent", BackendStub::deletePic);
        H.put("updateDailyActivityDone", BackendStub::dailyDone);
        H.put("inquiryPicByPn", BackendStub::picByPn);
        H.put("inquiryKoordinatDebitur", BackendStub::nearby);
        H.put("inquiryListNotifikasi", r -> ok(pickAll(where("notifikasi", "pn", r.user()),
                "id_host", "tipe", "title", "id_tipe", "updated", "content")));
        // CPP (prospective customers)
        H.put("inquiryCPP", BackendStub::listCpp);
        H.put("inputCPP", BackendStub::inputCpp);
        H.put("deleteCPP", BackendStub::deleteCpp);
        H.put("releaseCPP", BackendStub::releaseCpp);
        H.put("inquiryValueChain", BackendStub::valueChain);
        // customers and accounts
        H.put("inquiryListKelolaan", BackendStub::listKelolaan);
        H.put("inquiryListPenagihan", BackendStub::listPenagihan);
        H.put("inquirySA", BackendStub::inquirySa);
        H.put("inquiryCIFDebitur", BackendStub::cifDebitur);
        H.put("inquiryDetailDebitur", BackendStub::detailDebitur);
        H.put("createPrakarsaKelolaan", BackendStub::prakarsaKelolaan);
        // loan applications (prakarsa) and their parts
        H.put("inquiryPrakarsa", r -> ok(where("prakarsa", "user", r.user())));
        H.put("insertDataDebtPerorangan", r -> debtor(r, false));
        H.put("insertDataDebtBadanUsaha", r -> debtor(r, true));
        H.put("insertUpdateIdentitasUsaha", BackendStub::identitasUsaha);
        H.put("insertUpdateIdentitasUsahaSME", BackendStub::identitasUsaha);
        H.put("insertDataNonFinansial", r -> section(r, "content_datanonfinansial", null));
        H.put("insertDataNonFinansialSME", r -> section(r, "content_datanonfinansial", null));
        H.put("insertCharCap", r -> section(r, "content_datacharcap", null));
        H.put("insertUpdateRugiLaba", r -> section(r, "content_datafinansial", BackendStub.FINANSIAL_KEYS));
        H.put("insertPrescoringBriguna", r -> section(r, "content_dataprescoring", null));
        H.put("insertPrescoringBrigunaUmum", r -> section(r, "content_dataprescoring", null));
        H.put("rekomendasiKredit", r -> section(r, "content_datarekomendasi", BackendStub.REKOMENDASI_KEYS));
        H.put("rekomendasiKreditBRIGUNA", r -> section(r, "content_datarekomendasi", BackendStub.REKOMENDASI_KEYS));
        H.put("updatePengajuanSME", r -> section(r, "content_datapengajuan", BackendStub.PENGAJUAN_KEYS));
        H.put("insertCrossSelling", r -> section(r, "content_datacrossselling", null));
        H.put("insertPrescreening", r -> section(r, "content_dataprescreening", null));
        H.put("insertPrescreeningBriguna", r -> section(r, "content_dataprescreening", null));
        H.put("insertPrescreeningRitkom", r -> section(r, "content_dataprescreening", null));
        H.put("insertDataPengurusSME", BackendStub::pengurus);
        H.put("inquiryCRS", BackendStub::crs);
        H.put("kirimPemutus", r -> setStatus(r, "s", "Prakarsa dikirim ke pemutus"));
        H.put("tolakPrakarsa", r -> setStatus(r, "t", "Prakarsa ditolak"));
        // pre-screening (results per NIK from prescreening.json)
        H.put("prescreening", BackendStub::prescreen);
        H.put("prescreeningBriguna", BackendStub::prescreen);
        H.put("prescreeningSME", BackendStub::prescreenSme);
        // collateral
        for (String m : new String[]{"agunanTanahRumahTinggal", "agunanTanah", "agunanBangunan", "agunanKendaraan",
                "agunanPropertiKomersial", "agunanKas"}) {
            H.put(m, r -> agunan(r, agunanType(m)));
        }
        H.put("kirimKelolaanAgunanKeUker", BackendStub::requestAgunan);
        H.put("listKelolaanAgunan", BackendStub::listKelolaanAgunan);
        H.put("pengelolaanAgunan", BackendStub::pengelolaanAgunan);
        // pre-approved / top-up
        H.put("inquiryListPreapprove", r -> ok(json(filterRows(rows("preapprove"), r, "branch", "tipe"))));
        H.put("preapprove", BackendStub::preapprove);
        H.put("updatePreapprove", BackendStub::updatePreapprove);
        // computed and plain lists
        H.put("hitungAngsuran", BackendStub::angsuran);
        H.put("inquiryMitraBriguna", r -> ok(rows("mitra")));
        H.put("salesKit", r -> ok(rows("saleskit")));
    }

    // ------------------------------------------------------------------ start / stop

    public static void main(String[] args) throws Exception {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + port + " (data " + dataDir + ")");
    }

    /** Starts on 127.0.0.1 (port 0 = a free port) and returns the port. */
    public static synchronized int start(int port) throws IOException {
        if (server != null) stop();
        load();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", BackendStub::exchange);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stub");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The token code the login expects for this user and challenge code ("" for an unknown user). */
    public static String tokenCode(String pn, String challenge) {
        Map<String, Object> u = one("users", "pn", pn);
        if (u == null) return "";
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(str(u, "token_secret").getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] h = mac.doFinal(challenge.getBytes(StandardCharsets.UTF_8));
            long v = ((h[0] & 0xffL) << 24) | ((h[1] & 0xffL) << 16) | ((h[2] & 0xffL) << 8) | (h[3] & 0xffL);
            return String.format("%06d", v % 1000000);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void load() throws IOException {
        dataDir = new File(System.getProperty("stub.data", "stubs/data")).getAbsoluteFile();
        runDir = new File(System.getProperty("stub.runtime", "target/stub-runtime")).getAbsoluteFile();
        runDir.mkdirs();
        synchronized (LOCK) {
            DB.clear();
            TOKENS.clear();
            for (String c : COLLECTIONS) {
                File f = new File(dataDir, c + ".json");
                DB.put(c, f.exists() ? (List<Map<String, Object>>) parse(read(f)) : new ArrayList<>());
            }
            reference = (Map<String, Object>) parse(read(new File(dataDir, "reference.json")));
            prescreening = (Map<String, Object>) parse(read(new File(dataDir, "prescreening.json")));
            params = (Map<String, Object>) parse(read(new File(dataDir, "params.json")));
            // new ids continue above the highest numbered id in the data files
            Matcher m = Pattern.compile("\"(?:id|id_host|idcpp|id_agunan)\":\"[A-Z]*(\\d+)\"").matcher(json(DB));
            seq = 100000;
            while (m.find()) seq = Math.max(seq, Long.parseLong(m.group(1)));
        }
    }

    // ------------------------------------------------------------------ HTTP

    private static void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
            if (ex.getRequestMethod().equals("GET") && path.contains("/portal/uploads/saleskit_sme/")) {
                File f = new File(new File(dataDir, "saleskit"), new File(path).getName());
                if (f.isFile()) send(ex, 200, contentType(f.getName()), Files.readAllBytes(f.toPath()));
                else send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] body = readAll(ex.getRequestBody());
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : "";
            Object answer;
            if (path.endsWith("/service_mobile") || path.endsWith("/service_mobile_sme")) {
                answer = api(form(new String(body, StandardCharsets.UTF_8)).get("request"), token);
            } else if (path.endsWith("/restws_app/upload_dokumentasi") || path.endsWith("/restws_app/upload_agunan")) {
                answer = upload(ex.getRequestHeaders().getFirst("Content-Type"), body, token, path.endsWith("agunan"));
            } else if (path.endsWith("/restws_app/inquiry_list_image")) {
                answer = listImages(form(new String(body, StandardCharsets.UTF_8)), token);
            } else if (path.endsWith("/restws_app/download_image")) {
                Map<String, String> p = form(new String(body, StandardCharsets.UTF_8));
                File f = imageFile(p, token);
                if (f != null) send(ex, 200, contentType(f.getName()), Files.readAllBytes(f.toPath()));
                else send(ex, 404, "application/json", json(res("02", "Gambar tidak ditemukan", "")).getBytes(StandardCharsets.UTF_8));
                return;
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(ex, 200, "application/json; charset=utf-8", json(answer).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 200, "application/json; charset=utf-8",
                    json(res("99", "Kesalahan sistem: " + e, "")).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Map<String, Object> api(String request, String token) throws Exception {
        if (request == null) return res("99", "Parameter request tidak ada", "");
        Map<String, Object> json = (Map<String, Object>) parse(request);
        Map<String, Object> f = new LinkedHashMap<>(json);
        Object rd = json.get("requestData");
        if (rd instanceof String && ((String) rd).trim().startsWith("{")) rd = parse((String) rd);
        if (rd instanceof Map) f.putAll((Map<String, Object>) rd);
        String method = str(json, "requestMethod");
        Handler h = H.get(method);
        if (h == null) return res("99", "requestMethod tidak dikenal: " + method, "");
        synchronized (LOCK) {
            String pn = TOKENS.get(token);
            if (pn == null && !method.equals("login") && !method.equals("cekversion")) {
                return res("403", "Sesi anda telah berakhir, silakan login kembali", "");
            }
            return h.handle(new Req(f, pn, token));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int i = pair.indexOf('=');
            if (i <= 0) continue;
            m.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    // ------------------------------------------------------------------ session

    private static Map<String, Object> login(Req r) {
        Map<String, Object> u = one("users", "pn", r.s("user"));
        if (u == null || !str(u, "password").equals(r.s("password"))) {
            return res("01", "User ID atau password salah", "");
        }
        if (!tokenCode(r.s("user"), r.s("challengecode")).equals(r.s("tokencode"))) {
            return res("01", "Kode token tidak sesuai dengan challenge code", "");
        }
        TOKENS.values().removeIf(r.s("user")::equals); // one session per user: older tokens go stale
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        StringBuilder token = new StringBuilder();
        for (byte x : b) token.append(String.format("%02x", x));
        TOKENS.put(token.toString(), r.s("user"));
        Map<String, Object> data = new LinkedHashMap<>(u);
        data.remove("password");
        data.remove("token_secret");
        data.put("token", token.toString());
        return res("00", "Login berhasil", data);
    }

    private static Map<String, Object> logout(Req r) {
        TOKENS.remove(r.token);
        return res("00", "Logout berhasil", "");
    }

    // ------------------------------------------------------------------ daily activity

    private static final String[] DAILY_KEYS = {"id_host", "nik", "nama_debitur", "long_plan", "lat_plan", "tgl_plan",
            "jam_plan", "ket_plan", "long_done", "lat_done", "tgl_done", "jam_done", "ket_done", "tipe", "id_tipe",
            "is_reminder", "is_done", "lainnya"};

    private static Map<String, Object> listDaily(Req r) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> d : rows("daily")) {
            boolean follower = false;
            for (Object p : list(d.get("pic"))) follower |= r.user().equals(str((Map<String, Object>) p, "pn"));
            if (!r.user().equals(str(d, "pn")) && !follower) continue;
            Map<String, Object> o = pick(d, DAILY_KEYS);
            // each follower with the id_host its removal is sent with (as createDailyActivityPIC answers it)
            List<Object> pics = new ArrayList<>();
            for (Object p : list(d.get("pic"))) pics.add(with(new LinkedHashMap<>((Map<String, Object>) p), "id_host", d.get("id_host")));
            o.put("pic", json(pics));
            out.add(o);
        }
        return ok(out);
    }

    private static Map<String, Object> createDaily(Req r) {
        for (Map<String, Object> d : where("daily", "pn", r.user())) {
            if (str(d, "tgl_plan").equals(r.s("tgl_plan")) && str(d, "jam_plan").equals(r.s("jam_plan"))
                    && !str(d, "is_done").equals("1")) {
                return res("02", "Telah Melakukan penjadwalan pada tanggal " + r.s("tgl_plan") + " jam " + r.s("jam_plan"), "");
            }
        }
        Map<String, Object> d = pick(r.f, DAILY_KEYS);
        d.put("id_host", String.valueOf(++seq));
        d.put("pn", r.user());
        d.put("branch", r.branch());
        d.put("is_done", "0");
        d.put("pic", new ArrayList<>());
        insert("daily", d);
        return with(res("00", "Daily activity berhasil disimpan", ""), "id_host", d.get("id_host"), "pn", r.user(),
                "branch", r.branch());
    }

    private static Map<String, Object> createPic(Req r) {
        Map<String, Object> d = one("daily", "id_host", r.s("id_parent"));
        if (d == null) return res("02", "Daily activity " + r.s("id_parent") + " tidak ditemukan", "");
        List<Object> pics = list(d.get("pic"));
        for (Object p : pics) {
            if (str((Map<String, Object>) p, "pn").equals(r.s("pernr_pic"))) return res("02", "Pengikut sudah terdaftar", "");
        }
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("pn", r.s("pernr_pic"));
        p.put("nama", r.s("nama_pic"));
        p.put("branch", r.s("branch_pic"));
        pics.add(p);
        d.put("pic", pics);
        save("daily");
        return with(res("00", "Berhasil menambahkan pengikut", ""), "id_host", d.get("id_host"));
    }

    private static Map<String, Object> deletePic(Req r) {
        Map<String, Object> d = one("daily", "id_host", r.s("id_host"));
        if (d == null) return res("02", "Daily activity " + r.s("id_host") + " tidak ditemukan", "");
        List<Object> pics = list(d.get("pic"));
        if (!pics.removeIf(p -> str((Map<String, Object>) p, "pn").equals(r.s("pn_pic")))) {
            return res("02", "Pengikut " + r.s("pn_pic") + " tidak terdaftar", "");
        }
        d.put("pic", pics);
        save("daily");
        return res("00", "Berhasil menghapus pengikut", "");
    }

    private static Map<String, Object> dailyDone(Req r) {
        Map<String, Object> d = one("daily", "id_host", r.s("id_host"));
        if (d == null) return res("02", "Daily activity " + r.s("id_host") + " tidak ditemukan", "");
        for (String k : new String[]{"long_done", "lat_done", "tgl_done", "jam_done", "ket_done", "reschedule"}) d.put(k, r.s(k));
        d.put("is_done", "1");
        save("daily");
        return res("00", r.s("reschedule").equals("1") ? "Daily activity dijadwalkan ulang" : "Daily activity selesai", "");
    }

    private static Map<String, Object> picByPn(Req r) {
        String pn = r.s("pn_pic").trim();
        for (Map<String, Object> s : rows("staff")) {
            if (str(s, "PERNR").equals(pn) || str(s, "PERNR").replaceFirst("^0+", "").equals(pn.replaceFirst("^0+", ""))) {
                return ok(List.of(pick(s, "PERNR", "SNAME", "BRANCH")));
            }
        }
        return res("02", "PN " + pn + " tidak ditemukan", "");
    }

    /** Customers and CPPs with coordinates within the sent radius (metres) of the sent point. */
    private static Map<String, Object> nearby(Req r) {
        double lat = num(r.s("latitude")), lon = num(r.s("longitude")), radius = num(r.s("radius"));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> n : rows("nasabah")) {
            if (distance(lat, lon, num(str(n, "latitude")), num(str(n, "longitude"))) <= radius) {
                out.add(map("nik", n.get("NIK"), "nama", n.get("NAMA_NASABAH"), "tipe1", "data_debitur",
                        "id_tipe", n.get("NO_REKENING"), "latitude", n.get("latitude"), "longitude", n.get("longitude")));
            }
        }
        for (Map<String, Object> c : rows("cpp")) {
            if (!str(c, "status").equals("deleted") && !str(c, "latitude").isEmpty()
                    && distance(lat, lon, num(str(c, "latitude")), num(str(c, "longitude"))) <= radius) {
                out.add(map("nik", c.get("nik"), "nama", c.get("nama"), "tipe1", "inputcpp", "id_tipe", c.get("idcpp"),
                        "latitude", c.get("latitude"), "longitude", c.get("longitude")));
            }
        }
        return ok(out);
    }

    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ------------------------------------------------------------------ CPP

    private static final String[] CPP_KEYS = {"idcpp", "nik", "nama", "jenis_kelamin", "alamat", "rt", "rw", "provinsi",
            "kota", "kecamatan", "kelurahan", "kodepos", "tempat_lahir", "tanggal_lahir", "status_pernikahan",
            "alamat_domisili", "rt_domisili", "rw_domisili", "provinsi_domisili", "kota_domisili", "kecamatan_domisili",
            "sektor_ekonomi", "nomor_handphone", "email", "updated", "amount", "periode"};

    private static Map<String, Object> listCpp(Req r) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : where("cpp", "pn", r.user())) {
            if (str(c, "status").equals("deleted") || !str(c, "refno").isEmpty()) continue;
            out.add(pick(c, CPP_KEYS));
        }
        return ok(out);
    }

    /** New CPP, or the same user's CPP for that NIK updated; a NIK held by another user is refused ("04"). */
    private static Map<String, Object> inputCpp(Req r) {
        Map<String, Object> c = null;
        for (Map<String, Object> x : where("cpp", "nik", r.s("nik"))) {
            if (str(x, "status").equals("deleted") || !str(x, "refno").isEmpty()) continue;
            if (!str(x, "pn").equals(r.user())) {
                return res("04", "NIK " + r.s("nik") + " sudah terdaftar sebagai CPP tenaga pemasar lain", "");
            }
            c = x;
        }
        boolean isNew = c == null;
        if (isNew) c = new LinkedHashMap<>();
        for (String k : CPP_KEYS) if (r.f.containsKey(k)) c.put(k, r.s(k));
        for (String k : new String[]{"remark", "status", "latitude", "longitude", "desc"}) if (r.f.containsKey(k)) c.put(k, r.s(k));
        c.put("pn", r.user());
        c.put("branch", r.branch());
        c.put("updated", now("yyyy-MM-dd HH:mm:ss"));
        if (isNew) {
            c.put("idcpp", "CPP" + (++seq));
            insert("cpp", c);
        } else {
            save("cpp");
        }
        return with(res("00", "Data CPP berhasil disimpan", ""), "idcpp", c.get("idcpp"));
    }

    private static Map<String, Object> deleteCpp(Req r) {
        Map<String, Object> c = one("cpp", "idcpp", r.s("idcpp"));
        if (c == null || str(c, "status").equals("deleted")) return res("02", "Data CPP " + r.s("idcpp") + " tidak ditemukan", "");
        c.put("status", "deleted");
        c.put("remark", r.s("remark"));
        save("cpp");
        return with(res("00", "Data CPP berhasil dihapus", ""), "idcpp", r.s("idcpp"));
    }

    /** Turns a CPP into a loan application (prakarsa) and answers its new refno. */
    private static Map<String, Object> releaseCpp(Req r) {
        Map<String, Object> c = one("cpp", "idcpp", r.s("idcpp"));
        if (c == null || str(c, "status").equals("deleted")) return res("04", "Data CPP " + r.s("idcpp") + " tidak ditemukan", "");
        if (str(c, "refno").isEmpty()) {
            String jenis = jenisNasabah(str(c, "pn"), str(c, "nik"));
            Map<String, Object> p = newPrakarsa(str(c, "pn"), str(c, "branch"), str(c, "nik"), jenis);
            p.put("content_datapribadi", pribadi(jenis.equals("instansi"), null, c));
            p.put("content_datapengajuan", fill(PENGAJUAN_KEYS, null, c));
            c.put("refno", p.get("refno"));
            save("cpp");
            save("prakarsa");
        }
        return with(res("00", "CPP berhasil dirilis menjadi prakarsa", ""), "idcpp", c.get("idcpp"), "refno", c.get("refno"));
    }

    private static Map<String, Object> valueChain(Req r) {
        String q = r.s("nama").toLowerCase(Locale.ROOT);
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : where("cpp", "branch", r.branch())) {
            if (!str(c, "status").equals("deleted") && str(c, "nama").toLowerCase(Locale.ROOT).contains(q)) {
                out.add(pick(c, "idcpp", "nik", "nama"));
            }
        }
        return ok(out);
    }

    // ------------------------------------------------------------------ customers

    private static Map<String, Object> listKelolaan(Req r) {
        String q = r.s("keysearch").toLowerCase(Locale.ROOT);
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> n : where("nasabah", "branch", r.branch())) {
            String hay = (str(n, "NAMA_NASABAH") + " " + str(n, "NIK") + " " + str(n, "NO_REKENING")).toLowerCase(Locale.ROOT);
            if (hay.contains(q)) out.add(pick(n, "ALAMAT", "KELURAHAN", "KECAMATAN", "NIK", "NAMA_NASABAH", "NO_REKENING", "NOTELP", "NOHP"));
        }
        return ok(out);
    }

    /** Customers of the branch whose collectibility is 2 or worse. */
    private static Map<String, Object> listPenagihan(Req r) {
        List<Object> out = new ArrayList<>();
        Map<String, Object> kol = (Map<String, Object>) params.get("kolektibilitas");
        for (Map<String, Object> n : where("nasabah", "branch", r.branch())) {
            if (num(str(n, "kolektibilitas")) < 2) continue;
            Map<String, Object> o = map("content", json(map("ALAMAT_DOMISILI", n.get("ALAMAT"), "KELURAHAN_DOMISILI",
                    n.get("KELURAHAN"), "KODEPOS_DOMISILI", n.get("KODEPOS"), "NO_ID", n.get("NIK"), "Nama_Debitur", n.get("NAMA_NASABAH"))),
                    "kolektibilitas", n.get("kolektibilitas"), "SAVING_ACC", n.get("SAVING_ACC"), "PLAFON", n.get("PLAFON"));
            o.putAll(kol);
            out.add(o);
        }
        return ok(out);
    }

    private static Map<String, Object> inquirySa(Req r) {
        Map<String, Object> a = one("accounts", "norek", r.s("norek"));
        if (a == null) return res("02", "Rekening " + r.s("norek") + " tidak ditemukan", "");
        return ok(pick(a, "nama", "curr", "saldo", "tgl_buka_rek", "tgl_jatuh_tempo", "tipe_kas"));
    }

    private static Map<String, Object> cifDebitur(Req r) {
        List<Map<String, Object>> loans = where("nasabah", "NIK", r.s("nik"));
        if (loans.isEmpty()) return res("02", "Debitur tidak ditemukan", "");
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> n : loans) out.add(map("acctno", n.get("NO_REKENING"), "baki_debet", n.get("BAKI_DEBET"), "suplesi", n.get("SUPLESI")));
        return with(ok(json(out)), "cif_las", loans.get(0).get("CIF"), "tanggal_mulai_debitur", loans.get(0).get("TGL_MULAI_DEBITUR"));
    }

    private static Map<String, Object> detailDebitur(Req r) {
        Map<String, Object> n = one("nasabah", "NO_REKENING", r.s("no_rekening"));
        return n == null ? res("02", "Rekening " + r.s("no_rekening") + " tidak ditemukan", "") : ok(new LinkedHashMap<>(n));
    }

    /** A new loan application for a managed customer, from the customer's data and the sent amount/period. */
    private static Map<String, Object> prakarsaKelolaan(Req r) {
        Map<String, Object> n = one("nasabah", "NO_REKENING", r.s("no_rekening"));
        if (n == null) return res("02", "Rekening " + r.s("no_rekening") + " tidak ditemukan", "");
        Map<String, Object> p = newPrakarsa(r.user(), r.branch(), str(n, "NIK"), "individu");
        p.put("content_datapribadi", pribadi(false, null, nasabahAsDebtor(n)));
        p.put("content_datapengajuan", fill(PENGAJUAN_KEYS, null, r.f));
        save("prakarsa");
        return with(res("00", "Prakarsa kelolaan berhasil dibuat", ""), "refno", p.get("refno"));
    }

    // ------------------------------------------------------------------ prakarsa

    /** Keys the app reads from content_datapribadi (ApplicationSaver/ApplicationSyncer); no_ktp or npwp added by type. */
    private static final String[] PRIBADI_KEYS = ("nama_debitur alias gelar agama tgl_lahir tempat_lahir status_perkawinan "
            + "nama_pasangan tgl_lahir_pasangan no_ktp_pasangan perjanjian_pisah_harta jumlah_tanggungan status_gelar "
            + "keterangan_status_gelar jenis_kelamin nama_ibu alamat rt rw kelurahan kecamatan kabupaten dati2 provinsi "
            + "kode_pos kode_dati alamat_domisili rt_domisili rw_domisili kode_pos_domisili kelurahan_domisili "
            + "kecamatan_domisili kabupaten_domisili dati2_domisili provinsi_domisili no_hp lama_menetap email "
            + "kepemilikan_tempat_tinggal tgl_mulai_debitur jenis_rekening nama_bank_lain pekerjaan_debitur alamat_usaha "
            + "nama_perusahaan tgl_mulai_usaha bidang_usaha jenis_pekerjaan jabatan kelurahan_usaha kecamatan_usaha "
            + "kodepos_usaha kota_usaha kode_dati_2_usaha provinsi_usaha tujuan_membuka_rekening penghasilan_per_bulan "
            + "pendapatan_per_bulan omzet resident_flag pernah_pinjam sumber_utama transaksi_normal_harian lama_bekerja "
            + "tempat_akta_awal no_akta_awal tgl_akta_awal no_akta_akhir tgl_akta_akhir status_badan_hukum").split(" ");
    /** Where a key is sent (or held in a CPP / customer row) under another name. */
    private static final String[][] PRIBADI_ALIAS = {{"no_ktp", "nik"}, {"nama_debitur", "nama"}, {"tgl_lahir", "tanggal_lahir"},
            {"status_perkawinan", "status_pernikahan"}, {"kabupaten", "kota"}, {"no_hp", "nomor_handphone"},
            {"kode_pos", "kodepos"}, {"kode_pos_domisili", "kodepos_domisili"}, {"kabupaten_domisili", "kota_domisili"},
            {"bidang_usaha", "sektor_ekonomi"}, {"kode_dati", "dati2"}, {"kode_dati_2_usaha", "dati2_usaha"},
            {"kodepos_usaha", "kode_pos_usaha"}};
    private static final String[] PENGAJUAN_KEYS = {"amount", "periode", "obyek", "alasan", "riwayat_usaha"};
    private static final String[] TMPUSAHA_KEYS = ("surat_keterangan tdp expired_tdp next_tdp siup expired_siup next_siup situ "
            + "expired_situ next_situ siujk expired_siujk next_siujk ape_apes expired_ape_apes next_ape_apes perijinan_lain "
            + "expired_perijinan_lain next_perijinan_lain perijinan_lain_1 expired_perijinan_lain_1 next_perijinan_lain_1 "
            + "npwp jml_tenaker fid_cif_las").split(" ");
    private static final String[] FINANSIAL_KEYS = ("omzet_penjualan hpp upah_tng_kerja listrik pajak biaya_rmh_tangga lainlain "
            + "jmlh_pengeluaran pendapatan_netto pendapatan_smpg_netto jmlh_laba_rugi").split(" ");
    /** The non-financial answers (their points) as insertDataNonFinansial sends them. */
    private static final String[] NONFINANSIAL_KEYS = {"tingkat_kepercayaan", "riwayat_hub_bank", "perilaku_pribadi", "pemasaran", "usaha_lain"};
    private static final String[] REKOMENDASI_KEYS = ("tp_produk sektor_ekonomi_lbu sektor_ekonomi_sid penggunaan_kredit "
            + "plafond_tambahan plafon_induk maksimum_plafond jangka_waktu suku_bunga pola_angsuran provisi_kredit "
            + "biaya_administrasi penalty sandi_stp perusahaan_asuransi status_takeover bank_asal_takeover").split(" ");

    private static Map<String, Object> newPrakarsa(String pn, String branch, String nik, String jenis) {
        String refno;
        do {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < 8; i++) b.append("ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".charAt(RANDOM.nextInt(36)));
            refno = b.toString();
        } while (one("prakarsa", "refno", refno) != null);
        Map<String, Object> p = map("refno", refno, "nik", nik, "user", pn, "branch", branch, "tp_produk", "",
                "jenis_nasabah_sme", jenis, "insdate", now("yyyy-MM-dd"), "status", "0");
        rows("prakarsa").add(p);
        return p;
    }

    /** The application with the sent refno, created for the sender when it is new. */
    private static Map<String, Object> prakarsaOf(Req r) {
        Map<String, Object> p = one("prakarsa", "refno", r.s("refno"));
        if (p == null) {
            p = newPrakarsa(r.user(), r.branch(), "", "individu");
            if (!r.s("refno").isEmpty()) p.put("refno", r.s("refno"));
        }
        if (!r.s("tp_produk").isEmpty()) p.put("tp_produk", r.s("tp_produk"));
        return p;
    }

    /** The customer type the user's daily activity for that NIK records in "lainnya", else individu. */
    private static String jenisNasabah(String pn, String nik) {
        for (Map<String, Object> d : where("daily", "nik", nik)) {
            try {
                Object l = parse(str(d, "lainnya"));
                if (l instanceof Map && !str((Map<String, Object>) l, "jenis_nasabah_sme").isEmpty()) {
                    return str((Map<String, Object>) l, "jenis_nasabah_sme");
                }
            } catch (RuntimeException ignored) {
                // lainnya is free text here
            }
        }
        return "individu";
    }

    private static Map<String, Object> pribadi(boolean badanUsaha, Map<String, Object> old, Map<String, Object> src) {
        List<String> keys = new ArrayList<>(Arrays.asList(PRIBADI_KEYS));
        keys.add(badanUsaha ? "npwp" : "no_ktp");
        if (old != null) old.remove(badanUsaha ? "no_ktp" : "npwp");
        return fill(keys.toArray(new String[0]), old, src);
    }

    private static Map<String, Object> nasabahAsDebtor(Map<String, Object> n) {
        return map("nik", n.get("NIK"), "nama", n.get("NAMA_NASABAH"), "alamat", n.get("ALAMAT"), "kelurahan", n.get("KELURAHAN"),
                "kecamatan", n.get("KECAMATAN"), "kodepos", n.get("KODEPOS"), "no_hp", n.get("NOHP"),
                "tgl_lahir", n.get("TGL_LAHIR"), "tempat_lahir", n.get("TEMPAT_LAHIR"), "jenis_kelamin", n.get("JENIS_KELAMIN"),
                "tgl_mulai_debitur", n.get("TGL_MULAI_DEBITUR"));
    }

    private static Map<String, Object> debtor(Req r, boolean badanUsaha) {
        Map<String, Object> p = prakarsaOf(r);
        p.put("jenis_nasabah_sme", badanUsaha ? "instansi" : "individu");
        if (str(p, "nik").isEmpty()) p.put("nik", badanUsaha ? r.s("npwp") : r.s("no_ktp"));
        Map<String, Object> old = p.get("content_datapribadi") instanceof Map ? (Map<String, Object>) p.get("content_datapribadi") : null;
        p.put("content_datapribadi", pribadi(badanUsaha, old, r.f));
        save("prakarsa");
        return res("00", "Data debitur berhasil disimpan", map("refno", p.get("refno"), "nama_debitur", r.s("nama_debitur")));
    }

    /** Business identity; the answer carries the debtor's CIF (the customer's CIF when known, else a new one). */
    private static Map<String, Object> identitasUsaha(Req r) {
        Map<String, Object> p = prakarsaOf(r);
        Map<String, Object> n = one("nasabah", "NIK", str(p, "nik"));
        Map<String, Object> old = p.get("content_datatmpusaha") instanceof Map ? (Map<String, Object>) p.get("content_datatmpusaha") : null;
        Map<String, Object> s = fill(TMPUSAHA_KEYS, old, r.f);
        if (str(s, "fid_cif_las").isEmpty()) s.put("fid_cif_las", n != null ? str(n, "CIF") : "CIF" + (++seq));
        p.put("content_datatmpusaha", s);
        save("prakarsa");
        return res("00", "Data identitas usaha berhasil disimpan", map("FID_CIF_LAS", s.get("fid_cif_las"), "refno", p.get("refno")));
    }

    /** Stores the sent fields as one part of the application (keys: the ones the app reads back, else all sent). */
    private static Map<String, Object> section(Req r, String name, String[] keys) {
        Map<String, Object> p = prakarsaOf(r);
        Map<String, Object> old = p.get(name) instanceof Map ? (Map<String, Object>) p.get(name) : new LinkedHashMap<>();
        Map<String, Object> sent = new LinkedHashMap<>(r.f);
        for (String k : new String[]{"requestMethod", "requestData", "user", "branch", "refno"}) sent.remove(k);
        old.putAll(sent);
        p.put(name, keys == null ? old : fill(keys, old, old));
        save("prakarsa");
        return with(res("00", "Data berhasil disimpan", ""), "refno", p.get("refno"));
    }

    /** The board of the application: the whole list the app sends (data_pengurus), else one member added or replaced. */
    private static Map<String, Object> pengurus(Req r) {
        Map<String, Object> p = prakarsaOf(r);
        List<Object> list = list(p.get("content_datapengurus"));
        if (r.f.get("data_pengurus") instanceof List) {
            list = new ArrayList<>(list(r.f.get("data_pengurus")));
        } else {
            list.removeIf(x -> str((Map<String, Object>) x, "no_id_pengurus").equals(r.s("no_id_pengurus")));
            Map<String, Object> row = new LinkedHashMap<>(r.f);
            row.remove("requestMethod");
            row.remove("requestData");
            list.add(row);
        }
        p.put("content_datapengurus", list);
        save("prakarsa");
        return res("00", "Data pengurus berhasil disimpan", "");
    }

    /**
     * Credit scoring from what the application holds: 500 points, plus the net margin
     * (jmlh_laba_rugi / omzet_penjualan) times 1000 up to 200, plus 10 per point of the non-financial
     * answers (items[].nilai, or the points sent under NONFINANSIAL_KEYS); grade and cut-off from params.json "crs".
     */
    private static Map<String, Object> crs(Req r) {
        Map<String, Object> p = one("prakarsa", "refno", r.s("refno"));
        if (p == null) return res("02", "Prakarsa " + r.s("refno") + " tidak ditemukan", "");
        double score = 500;
        if (p.get("content_datafinansial") instanceof Map) {
            Map<String, Object> fin = (Map<String, Object>) p.get("content_datafinansial");
            double omzet = num(str(fin, "omzet_penjualan")), laba = num(str(fin, "jmlh_laba_rugi"));
            if (omzet > 0) score += Math.max(-200, Math.min(200, Math.round(laba / omzet * 1000)));
        }
        if (p.get("content_datanonfinansial") instanceof Map) {
            Map<String, Object> nf = (Map<String, Object>) p.get("content_datanonfinansial");
            for (Object it : list(nf.get("items"))) {
                if (it instanceof Map) score += 10 * num(str((Map<String, Object>) it, "nilai"));
            }
            for (String k : NONFINANSIAL_KEYS) score += 10 * num(str(nf, k));
        }
        Map<String, Object> c = (Map<String, Object>) params.get("crs");
        Map<String, Object> grade = null;
        for (Object g : list(c.get("grades"))) {
            if (score >= num(str((Map<String, Object>) g, "min"))) {
                grade = (Map<String, Object>) g;
                break;
            }
        }
        Map<String, Object> out = map("score", String.valueOf((long) score), "grade", grade == null ? "" : grade.get("grade"),
                "definisi", grade == null ? "" : grade.get("definisi"), "cutoff", score >= num(str(c, "cutoff")) ? "Y" : "N");
        p.put("content_datacrs", new ArrayList<>(List.of(out)));
        save("prakarsa");
        return ok(json(out));
    }

    private static Map<String, Object> setStatus(Req r, String status, String desc) {
        Map<String, Object> p = one("prakarsa", "refno", r.s("refno"));
        if (p == null) return res("02", "Prakarsa " + r.s("refno") + " tidak ditemukan", "");
        p.put("status", status);
        if (r.f.containsKey("keterangan")) p.put("keterangan_lainnya", r.s("keterangan"));
        if (r.f.containsKey("ket")) p.put("keterangan_lainnya", r.s("ket"));
        save("prakarsa");
        return ok(json(map("refno", p.get("refno"), "status", status, "keterangan", desc)));
    }

    // ------------------------------------------------------------------ pre-screening

    /** The pre-screening results held for a NIK: prescreening.json "default" overlaid by its own entry. */
    private static Map<String, Object> screening(String nik) {
        Map<String, Object> m = new LinkedHashMap<>((Map<String, Object>) prescreening.get("default"));
        if (prescreening.get(nik) instanceof Map) m.putAll((Map<String, Object>) prescreening.get(nik));
        return m;
    }

    private static Map<String, Object> sidRow(String nik, String nama, String tgl) {
        Map<String, Object> s = screening(nik);
        return map("id", "SID" + nik, "nama_debitur", nama, "no_identitas", nik, "tgl_lahir", tgl, "alamat_debitur",
                s.get("alamat"), "kode_pos", s.get("kode_pos"), "dati2_debitur", s.get("dati2"), "result", s.get("sid"),
                "filename", "SID_" + nik + ".pdf");
    }

    private static Map<String, Object> prescreen(Req r) {
        String nik = r.s("nik"), nikP = r.s("nik_pasangan");
        Map<String, Object> s = screening(nik);
        Map<String, Object> n = one("nasabah", "NIK", nik);
        List<Object> sid = new ArrayList<>(List.of(sidRow(nik, r.s("nama"), r.s("tgllahir"))));
        Map<String, Object> sidbi = map("attachlink", "SID_" + r.s("refno"), "debitur", sid);
        Map<String, Object> pskrd = map("debitur", s.get("pskrd"));
        if (!nikP.isEmpty()) {
            sidbi.put("pasangan", new ArrayList<>(List.of(sidRow(nikP, r.s("nama_pasangan"), r.s("tgllahir_pasangan")))));
            pskrd.put("pasangan", screening(nikP).get("pskrd"));
        }
        Map<String, Object> sicd = map("id", "SICD" + nik, "nama_debitur", r.s("nama"), "tgl_lahir", r.s("tgllahir"),
                "no_identitas", nik, "alamat", s.get("alamat"), "cif", n == null ? "" : n.get("CIF"),
                "acctno", n == null ? "" : n.get("NO_REKENING"), "bikole", s.get("kol"), "result", s.get("sicd"));
        Map<String, Object> data = map("sidbi", sidbi,
                "dhn", map("debitur", List.of(map("result", s.get("dhn")))),
                "sicd", map("debitur", List.of(sicd)),
                "kemendagri", map("debitur", List.of(map("success", s.get("kemendagri")))),
                "sikp", map("debitur", s.get("sikp")),
                "pskrd", pskrd);
        return res("00", "Prescreening berhasil", json(data));
    }

    private static Map<String, Object> prescreenSme(Req r) {
        List<Object> ps = new ArrayList<>(), sid = new ArrayList<>(), dhn = new ArrayList<>();
        for (Object o : list(r.f.get("person"))) {
            Map<String, Object> person = (Map<String, Object>) o;
            String nik = str(person, "nik");
            Map<String, Object> s = screening(nik);
            ps.add(map(nik, map("result", s.get("pasar_sasaran"))));
            sid.add(map(nik, str(s, "sid").isEmpty() ? List.of() : List.of(sidRow(nik, str(person, "nama"), str(person, "tgllahir")))));
            dhn.add(map(nik, map("result", s.get("dhn"))));
        }
        if (ps.isEmpty()) return res("02", "Data debitur/pengurus kosong", "");
        return res("00", "Prescreening berhasil", json(map("pasar_sasaran", ps, "sid", sid, "dhn", dhn)));
    }

    // ------------------------------------------------------------------ collateral

    private static String agunanType(String method) {
        return "agunan" + method.substring(6).replaceAll("([A-Z])", "_$1").toLowerCase(Locale.ROOT);
    }

    /** Adds or updates (same id_agunan_las or id_lokal) a collateral of the application; answers its id_agunan. */
    private static Map<String, Object> agunan(Req r, String tipe) {
        Map<String, Object> p = prakarsaOf(r);
        List<Object> list = list(p.get("content_dataagunan"));
        Map<String, Object> add = r.f.get("additional_content") instanceof Map ? (Map<String, Object>) r.f.get("additional_content") : map();
        Map<String, Object> a = null;
        for (Object o : list) {
            Map<String, Object> x = (Map<String, Object>) o;
            Map<String, Object> xa = x.get("additional_content") instanceof Map ? (Map<String, Object>) x.get("additional_content") : map();
            if ((!r.s("id_agunan_las").isEmpty() && str(x, "id_agunan").equals(r.s("id_agunan_las")))
                    || (!str(add, "id_lokal").isEmpty() && str(add, "id_lokal").equals(str(xa, "id_lokal")))) a = x;
        }
        if (a == null) {
            a = map("id_agunan", "AG" + (++seq));
            list.add(a);
        }
        for (Map.Entry<String, Object> e : r.f.entrySet()) {
            if (!Set.of("requestMethod", "requestData", "user", "branch", "refno").contains(e.getKey())) a.put(e.getKey(), e.getValue());
        }
        a.put("tipe", tipe);
        for (String k : new String[]{"atas_nama", "deskripsi_agunan", "deskripsi"}) if (!a.containsKey(k)) a.put(k, "");
        if (!r.f.containsKey("deskripsi_agunan") && r.f.containsKey("deskripsi")) a.put("deskripsi_agunan", r.s("deskripsi"));
        if (!r.f.containsKey("kode_pos") && r.f.containsKey("kodepos")) a.put("kode_pos", r.s("kodepos"));
        p.put("content_dataagunan", list);
        save("prakarsa");
        return with(res("00", "Data agunan berhasil disimpan", ""), "id_agunan", a.get("id_agunan"));
    }

    /** A collateral survey asked of another unit (uker_pic): listed there and announced to its staff. */
    private static Map<String, Object> requestAgunan(Req r) {
        Map<String, Object> p = one("prakarsa", "refno", r.s("refno"));
        if (p == null) return res("02", "Prakarsa " + r.s("refno") + " tidak ditemukan", "");
        Map<String, Object> pri = p.get("content_datapribadi") instanceof Map ? (Map<String, Object>) p.get("content_datapribadi") : map();
        Map<String, Object> k = map("id", "KA" + (++seq), "refno", r.s("refno"), "nama_debitur", pri.get("nama_debitur"),
                "nik_debitur", p.get("nik"), "keterangan", r.s("keterangan"), "tipe", r.s("tipe"), "uker_asal", r.branch(),
                "uker_pic", r.s("uker_pic"), "pn_asal", r.user(), "pn_pic", "", "id_lokal", r.s("id_lokal"), "data", "{}",
                "tp_prod", r.s("tp_prod"), "status", "0");
        insert("kelolaan_agunan", k);
        for (Map<String, Object> s : where("staff", "BRANCH", r.s("uker_pic"))) {
            insert("notifikasi", map("pn", s.get("PERNR"), "id_host", "N" + (++seq), "tipe", "agu",
                    "title", "Permintaan survey agunan", "id_tipe", k.get("id"), "updated", now("yyyy-MM-dd HH:mm:ss"),
                    "content", "Survey agunan " + str(pri, "nama_debitur") + " (" + r.s("refno") + ") dari unit " + r.branch()));
        }
        return res("00", "Permintaan survey agunan terkirim ke unit " + r.s("uker_pic"), "");
    }

    private static Map<String, Object> listKelolaanAgunan(Req r) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> k : rows("kelolaan_agunan")) {
            if ((str(k, "uker_pic").equals(r.branch()) || str(k, "pn_pic").equals(r.user())) && !str(k, "status").equals("1")) {
                out.add(pick(k, "id", "refno", "nama_debitur", "nik_debitur", "keterangan", "tipe", "uker_asal", "uker_pic",
                        "pn_asal", "pn_pic", "id_lokal", "data", "tp_prod"));
            }
        }
        return ok(out);
    }

    /** The surveying unit's result: kept on the request and as a collateral of the application. */
    private static Map<String, Object> pengelolaanAgunan(Req r) {
        Map<String, Object> k = one("kelolaan_agunan", "id", r.s("id"));
        if (k == null) return res("02", "Permintaan survey " + r.s("id") + " tidak ditemukan", "");
        Map<String, Object> sent = new LinkedHashMap<>(r.f);
        sent.remove("requestMethod");
        sent.remove("requestData");
        k.put("data", json(sent));
        k.put("pn_pic", r.user());
        k.put("status", "1");
        save("kelolaan_agunan");
        Map<String, Object> f = new LinkedHashMap<>(r.f);
        f.put("refno", k.get("refno"));
        agunan(new Req(f, r.pn, r.token), str(k, "tipe").isEmpty() ? r.s("tipe_agunan") : str(k, "tipe"));
        return res("00", "Hasil survey agunan berhasil disimpan", "");
    }

    // ------------------------------------------------------------------ pre-approved

    private static Map<String, Object> preapprove(Req r) {
        Map<String, Object> a = one("preapprove", "NO_REKENING", r.s("no_rekening"));
        if (a == null) return res("02", "Rekening " + r.s("no_rekening") + " tidak ditemukan", "");
        Map<String, Object> n = one("nasabah", "NO_REKENING", r.s("no_rekening"));
        Map<String, Object> p = newPrakarsa(r.user(), r.branch(), str(a, "NIK"), "individu");
        p.put("tp_produk", str(a, "TP_PRODUK"));
        p.put("content_datapribadi", pribadi(false, null, n == null ? map("nik", a.get("NIK"), "nama", a.get("NAMA_NASABAH")) : nasabahAsDebtor(n)));
        p.put("content_datapengajuan", fill(PENGAJUAN_KEYS, null, map("amount", a.get("PLAFON"))));
        save("prakarsa");
        return with(ok(json(List.of(p))), "refno", p.get("refno"));
    }

    private static Map<String, Object> updatePreapprove(Req r) {
        Map<String, Object> a = one("preapprove", "NO_REKENING", r.s("no_rekening"));
        if (a == null) return res("02", "Rekening " + r.s("no_rekening") + " tidak ditemukan", "");
        a.put("TOTAL_EKSPOSUR", r.s("total_eksposur"));
        a.put("STATUS", r.s("tipe"));
        a.put("REFNO", r.s("refno"));
        save("preapprove");
        return with(res("00", "Data pre-approve berhasil diperbarui", ""), "id_aplikasi", r.s("refno"));
    }

    // ------------------------------------------------------------------ installment

    /**
     * Installment of the first month: annuity ("anuitas", the default), flat ("flat") or declining
     * ("efektif"/"menurun"/"sliding"); principal repaid over tenor minus grace months, rate per year.
     * Fees from params.json "produk" for tp_produk: biaya_admin, provisi_persen of plafond,
     * penalty_persen of the installment.
     */
    private static Map<String, Object> angsuran(Req r) {
        double plafond = num(r.s("plafond").replaceAll("[^0-9]", ""));
        int tenor = (int) num(r.s("jangka_waktu").replaceAll("[^0-9]", ""));
        int grace = (int) num(r.s("grace_period").replaceAll("[^0-9]", ""));
        double rate = num(r.s("suku_bunga").replace(',', '.')) / 1200;
        if (plafond <= 0 || tenor <= 0 || grace >= tenor) return res("02", "Plafond, jangka waktu atau grace period tidak valid", "");
        int n = tenor - grace;
        String pola = r.s("pola_angsuran").toLowerCase(Locale.ROOT);
        double bunga = plafond * rate, pokok;
        if (pola.contains("flat") || pola.contains("efektif") || pola.contains("menurun") || pola.contains("sliding") || rate == 0) {
            pokok = plafond / n;
        } else {
            pokok = plafond * rate / (1 - Math.pow(1 + rate, -n)) - bunga;
        }
        Map<String, Object> fee = null;
        for (Object o : list(params.get("produk"))) {
            Map<String, Object> x = (Map<String, Object>) o;
            if (str(x, "tp_produk").equals(r.s("tp_produk")) || (fee == null && str(x, "tp_produk").equals("default"))) fee = x;
        }
        Map<String, Object> out = map("angsuran_pokok", round(pokok), "angsuran_bunga", round(bunga),
                "biaya", round(num(str(fee, "biaya_admin"))), "provisi", round(plafond * num(str(fee, "provisi_persen")) / 100),
                "penalty", round((pokok + bunga) * num(str(fee, "penalty_persen")) / 100));
        return ok(List.of(out));
    }

    private static String round(double v) {
        return String.valueOf(Math.round(v));
    }

    // ------------------------------------------------------------------ uploads and images

    /** Multipart upload: the file is kept under runtime/uploads/<ktp>/<name>; answers the refno's running file count. */
    private static Map<String, Object> upload(String contentType, byte[] body, String token, boolean agunan) throws IOException {
        synchronized (LOCK) {
            if (TOKENS.get(token) == null) return res("403", "Sesi anda telah berakhir, silakan login kembali", "");
        }
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) return res("02", "Bukan multipart/form-data", "");
        Map<String, String> fields = new LinkedHashMap<>();
        byte[] file = null;
        String fileName = null;
        for (byte[] part : split(body, ("--" + contentType.substring(b + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1))) {
            int h = indexOf(part, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
            if (h < 0) continue;
            String head = new String(part, 0, h, StandardCharsets.ISO_8859_1);
            byte[] content = Arrays.copyOfRange(part, h + 4, Math.max(h + 4, part.length - 2)); // part ends with CRLF
            String name = attr(head, "name"), fn = attr(head, "filename");
            if (fn != null) {
                file = content;
                fileName = fn;
            } else if (name != null) {
                fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
        }
        if (file == null) return res("02", "File tidak ada", "");
        String ktp = fields.getOrDefault("ktp", "").replaceAll("[^A-Za-z0-9_-]", "");
        String title = new File(fields.getOrDefault("title", fileName)).getName();
        String name = agunan ? "agunan/" + fields.getOrDefault("id_agunan", "").replaceAll("[^A-Za-z0-9_-]", "") + "/" + title
                : "dokumentasi/" + fields.getOrDefault("tipe", "lain").replaceAll("[^A-Za-z0-9_-]", "") + "/" + title;
        File target = new File(runDir, "uploads/" + ktp + "/" + name);
        target.getParentFile().mkdirs();
        Files.write(target.toPath(), file);
        synchronized (LOCK) {
            List<Map<String, Object>> up = rows("uploads");
            up.removeIf(u -> str(u, "ktp").equals(ktp) && str(u, "name").equals(name));
            insert("uploads", map("ktp", ktp, "refno", fields.getOrDefault("refno", ""), "user", fields.getOrDefault("user", ""),
                    "name", name, "attribut_2", fields.getOrDefault("id_agunan", ""), "size", String.valueOf(file.length)));
            long count = up.stream().filter(u -> str(u, "refno").equals(fields.getOrDefault("refno", ""))).count();
            return with(res("001", "Upload berhasil", ""), "fileCount", String.valueOf(count));
        }
    }

    private static Map<String, Object> listImages(Map<String, String> p, String token) {
        synchronized (LOCK) {
            if (TOKENS.get(token) == null) return res("403", "Sesi anda telah berakhir, silakan login kembali", "");
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> u : where("uploads", "ktp", p.getOrDefault("ktp", ""))) out.add(pick(u, "name", "attribut_2"));
            return res("001", "Sukses", out);
        }
    }

    private static File imageFile(Map<String, String> p, String token) {
        synchronized (LOCK) {
            if (TOKENS.get(token) == null) return null;
            for (Map<String, Object> u : where("uploads", "ktp", p.getOrDefault("ktp", ""))) {
                if (str(u, "name").equals(p.get("filepath"))) return new File(runDir, "uploads/" + str(u, "ktp") + "/" + str(u, "name"));
            }
            return null;
        }
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static List<byte[]> split(byte[] body, byte[] boundary) {
        List<byte[]> parts = new ArrayList<>();
        int i = indexOf(body, boundary, 0);
        while (i >= 0) {
            int start = i + boundary.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the boundary line
            int next = indexOf(body, boundary, start);
            if (next < 0) break;
            parts.add(Arrays.copyOfRange(body, start, next));
            i = next;
        }
        return parts;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static String contentType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        return n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
    }

    // ------------------------------------------------------------------ collections

    static List<Map<String, Object>> rows(String coll) {
        return DB.computeIfAbsent(coll, c -> new ArrayList<>());
    }

    static List<Map<String, Object>> where(String coll, String key, String value) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : rows(coll)) if (str(m, key).equals(value)) out.add(m);
        return out;
    }

    static Map<String, Object> one(String coll, String key, String value) {
        List<Map<String, Object>> l = where(coll, key, value);
        return l.isEmpty() ? null : l.get(0);
    }

    /** Rows whose given keys equal the sent fields (a key the row lacks, or a field not sent, does not filter). */
    static List<Object> filterRows(List<Map<String, Object>> rows, Req r, String... keys) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> m : rows) {
            boolean keep = true;
            for (String k : keys) {
                String rk = m.containsKey(k) ? k : k.toUpperCase(Locale.ROOT);
                if (m.containsKey(rk) && !r.s(k).isEmpty() && !str(m, rk).equals(r.s(k))) keep = false;
            }
            if (keep) out.add(m);
        }
        return out;
    }

    static void insert(String coll, Map<String, Object> row) {
        rows(coll).add(row);
        save(coll);
    }

    /** Writes the collection to the runtime folder (a record of what was inserted; data files stay as they are). */
    static void save(String coll) {
        try {
            Files.write(new File(runDir, coll + ".json").toPath(), json(rows(coll)).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            System.err.println("backend stand-in: cannot write " + coll + ": " + e);
        }
    }

    /** Reference lists and the lists derived from them. */
    private static Map<String, Object> reference(String method, Req r) {
        if (REF_DISTINCT.containsKey(method)) {
            String[] d = REF_DISTINCT.get(method);
            Set<String> seen = new LinkedHashSet<>();
            for (Object o : list(reference.get(d[0]))) seen.add(str((Map<String, Object>) o, d[1]));
            List<Object> out = new ArrayList<>();
            for (String v : seen) out.add(map(d[2], v));
            return ok(out);
        }
        List<Object> out = new ArrayList<>();
        String[] flt = REF_FILTER.get(method);
        for (Object o : list(reference.get(method))) {
            if (flt == null || str((Map<String, Object>) o, flt[1]).equals(r.s(flt[0]))) out.add(o);
        }
        return ok(out);
    }

    static {
        for (String m : new String[]{"inquiryPromoBriguna", "inquiryProvinsi", "inquiryDati2", "inquiryUker", "inquiryRegional",
                "inquiryBank", "inquiryJabatan", "inquiryGelar", "inquiryPekerjaan", "inquiryJenisPekerjaan",
                "inquiryBidangPekerjaan", "inquiryCrossSelling", "inquiryMappingLoanType", "inquiryMappingLoanTypeNew",
                "inquirySekonTujuanPenggunaan", "inquirySekonTujuanPenggunaanSME", "inquiryDataNonFinansial",
                "inquiryDataNonFinansialSme", "inquirySifatKredit", "inquirySifatKreditLBU", "inquiryTujuanPenggunaan",
                "inquiryJenisKreditLBU", "inquiryGolonganDebitur", "inquiryGolonganDebiturLbu", "inquiryJenisPenggunaanLBU",
                "inquiryGelarBadanUsaha", "inquiryCustomerTypeBU", "inquiryKategoriPortofolioBU", "inquiryHubunganBank",
                "inquirySubCustomerTypeBU"}) {
            H.put(m, r -> reference(m, r));
        }
    }

    // ------------------------------------------------------------------ small helpers

    static Map<String, Object> res(String code, String desc, Object data) {
        return map("responseCode", code, "responseDesc", desc, "responseData", data == null ? "" : data);
    }

    static Map<String, Object> ok(Object data) {
        return res("00", "Sukses", data);
    }

    static Map<String, Object> with(Map<String, Object> res, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) res.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        return res;
    }

    static Map<String, Object> map(Object... kv) {
        return with(new LinkedHashMap<>(), kv);
    }

    static Map<String, Object> pick(Map<String, Object> m, String... keys) {
        Map<String, Object> o = new LinkedHashMap<>();
        for (String k : keys) o.put(k, m.get(k) instanceof String || m.get(k) == null ? str(m, k) : m.get(k));
        return o;
    }

    static List<Object> pickAll(List<Map<String, Object>> rows, String... keys) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> m : rows) out.add(pick(m, keys));
        return out;
    }

    /** Every key: the sent value, else under an alias (PRIBADI_ALIAS), else the old value, else "". */
    static Map<String, Object> fill(String[] keys, Map<String, Object> old, Map<String, Object> src) {
        Map<String, Object> out = old == null ? new LinkedHashMap<>() : old;
        for (String k : keys) {
            String v = src.containsKey(k) ? str(src, k) : null;
            for (String[] a : PRIBADI_ALIAS) if (v == null && a[0].equals(k) && src.containsKey(a[1])) v = str(src, a[1]);
            if (v != null) out.put(k, v);
            else if (!out.containsKey(k)) out.put(k, "");
        }
        return out;
    }

    static String str(Map<String, Object> m, String k) {
        Object v = m == null ? null : m.get(k);
        return v == null ? "" : v instanceof Map || v instanceof List ? json(v) : v.toString();
    }

    static List<Object> list(Object o) {
        if (o instanceof String && ((String) o).trim().startsWith("[")) o = parse((String) o);
        return o instanceof List ? (List<Object>) o : new ArrayList<>();
    }

    static double num(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.ROOT).format(new Date());
    }

    static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ JSON (maps, lists, strings, numbers, booleans)

    static String json(Object o) {
        StringBuilder b = new StringBuilder();
        write(o, b);
        return b.toString();
    }

    private static void write(Object o, StringBuilder b) {
        if (o == null) {
            b.append("null");
        } else if (o instanceof Map) {
            b.append('{');
            Iterator<Map.Entry<String, Object>> it = ((Map<String, Object>) o).entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Object> e = it.next();
                write(e.getKey(), b);
                b.append(':');
                write(e.getValue(), b);
                if (it.hasNext()) b.append(',');
            }
            b.append('}');
        } else if (o instanceof List) {
            b.append('[');
            List<Object> l = (List<Object>) o;
            for (int i = 0; i < l.size(); i++) {
                if (i > 0) b.append(',');
                write(l.get(i), b);
            }
            b.append(']');
        } else if (o instanceof Number || o instanceof Boolean) {
            b.append(o);
        } else {
            b.append('"');
            for (char c : o.toString().toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20 || c == 0x2028 || c == 0x2029) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        }
    }

    static Object parse(String s) {
        int[] pos = {0};
        Object v = value(s, pos);
        ws(s, pos);
        if (pos[0] != s.length()) throw new IllegalArgumentException("JSON: trailing text at " + pos[0]);
        return v;
    }

    private static void ws(String s, int[] p) {
        while (p[0] < s.length() && Character.isWhitespace(s.charAt(p[0]))) p[0]++;
    }

    private static Object value(String s, int[] p) {
        ws(s, p);
        if (p[0] >= s.length()) throw new IllegalArgumentException("JSON: unexpected end");
        char c = s.charAt(p[0]);
        if (c == '{') {
            Map<String, Object> m = new LinkedHashMap<>();
            p[0]++;
            ws(s, p);
            if (s.charAt(p[0]) == '}') {
                p[0]++;
                return m;
            }
            while (true) {
                ws(s, p);
                String k = (String) value(s, p);
                ws(s, p);
                expect(s, p, ':');
                m.put(k, value(s, p));
                ws(s, p);
                if (s.charAt(p[0]) == ',') p[0]++;
                else {
                    expect(s, p, '}');
                    return m;
                }
            }
        }
        if (c == '[') {
            List<Object> l = new ArrayList<>();
            p[0]++;
            ws(s, p);
            if (s.charAt(p[0]) == ']') {
                p[0]++;
                return l;
            }
            while (true) {
                l.add(value(s, p));
                ws(s, p);
                if (s.charAt(p[0]) == ',') p[0]++;
                else {
                    expect(s, p, ']');
                    return l;
                }
            }
        }
        if (c == '"') {
            StringBuilder b = new StringBuilder();
            p[0]++;
            while (s.charAt(p[0]) != '"') {
                char ch = s.charAt(p[0]++);
                if (ch == '\\') {
                    char e = s.charAt(p[0]++);
                    switch (e) {
                        case 'n': b.append('\n'); break;
                        case 't': b.append('\t'); break;
                        case 'r': b.append('\r'); break;
                        case 'b': b.append('\b'); break;
                        case 'f': b.append('\f'); break;
                        case 'u': b.append((char) Integer.parseInt(s.substring(p[0], p[0] + 4), 16)); p[0] += 4; break;
                        default: b.append(e);
                    }
                } else {
                    b.append(ch);
                }
            }
            p[0]++;
            return b.toString();
        }
        for (String word : new String[]{"true", "false", "null"}) {
            if (s.startsWith(word, p[0])) {
                p[0] += word.length();
                return word.equals("null") ? null : Boolean.valueOf(word);
            }
        }
        int start = p[0];
        while (p[0] < s.length() && "+-0123456789.eE".indexOf(s.charAt(p[0])) >= 0) p[0]++;
        String n = s.substring(start, p[0]);
        if (n.isEmpty()) throw new IllegalArgumentException("JSON: unexpected '" + c + "' at " + start);
        return n.matches("-?\\d+") ? (Object) Long.valueOf(n) : (Object) Double.valueOf(n);
    }

    private static void expect(String s, int[] p, char c) {
        if (s.charAt(p[0]) != c) throw new IllegalArgumentException("JSON: expected '" + c + "' at " + p[0]);
        p[0]++;
    }

    private BackendStub() {
    }
}
