/*
 * Stand-in for the institute's REST server, which cannot be reached from here: a small program of
 * its own (JDK HttpServer + Jackson). It loads eisserver/seed.json from the class path and computes
 * every answer from that data and the request; "today" is the day it starts, and the seed gives
 * dates as day offsets from it.
 * Start: java -cp <classes>:<jackson jars> eisserver.EisServer <port> (binds 127.0.0.1), or in
 * process EisServer.start(port) (0 = any free port), getPort(), stop().
 * App: HttpUtil.EISC_URL = "http://127.0.0.1:<port>/ecr", EISC_UPLOAD_ACCESS_ROOT = ".../eiscuploads".
 * Requests: /ecr/rest/<role>/<action>, form parameters, "authorization: bearer <jwtToken>" (401
 * without a valid one); refusals are "ERROR: ..." texts.
 * Users (name / password, role): admin / admin123 Admin, manager / manager123 Manager (institute
 * SLV and its branch SLVN), operator / operator123 Operator, faculty / faculty123 Faculty,
 * employee / employee123 Employee, student / student123 Student (SLV); also north / north123
 * Operator and vikram / vikram123 Faculty (SLVN), bright / bright123 Admin (BRT), students sneha,
 * arjun, pooja, kiran (password: name + "123"), neha (blocked).
 */
package eisserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class EisServer {
	static final ObjectMapper MAPPER = new ObjectMapper();
	static final List<String> ROLES = Arrays.asList("Admin", "Manager", "Operator", "Faculty", "Employee", "Student");
	static final String[] OFFICE = {"Admin", "Manager", "Operator"}, STAFF = {"Admin", "Manager", "Operator", "Faculty", "Employee"};
	static final String LOGO = "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR42mMQTT1AEmIY1TCqYfhqAABEMDoQhp4czQAAAABJRU5ErkJggg==";
	static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("yyyy-MM-dd"), DMY = DateTimeFormatter.ofPattern("dd-MM-yyyy");

	final ObjectNode db;
	final LocalDate today = LocalDate.now();
	final Map<String, Session> sessions = new HashMap<>();
	final Map<String, byte[]> files = new HashMap<>();
	HttpServer server;
	ExecutorService pool;
	int seq = 5000;

	/** A logged-in caller: role, its seed record (staff user or student) and the institute it works in. */
	static class Session {
		String token, role;
		ObjectNode who;
		int inst;
	}

	static class Refuse extends RuntimeException {
		Refuse(String msg) { super(msg); }
	}

	EisServer() throws IOException {
		try (InputStream in = EisServer.class.getResourceAsStream("/eisserver/seed.json")) {
			db = (ObjectNode) MAPPER.readTree(in);
		}
		for (ObjectNode i : rows("institutes")) files.put(id(i) + "/logo.png", Base64.getDecoder().decode(LOGO));
	}

	public static void main(String[] args) throws IOException {
		EisServer s = start(Integer.parseInt(args.length > 0 ? args[0] : "8089"));
		System.out.println("Institute server stand-in: http://127.0.0.1:" + s.getPort() + "/ecr , uploads /eiscuploads");
	}

	public static EisServer start(int port) throws IOException {
		EisServer s = new EisServer();
		s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
		s.pool = Executors.newCachedThreadPool(r -> { Thread th = new Thread(r, "eis-server"); th.setDaemon(true); return th; });
		s.server.setExecutor(s.pool);
		s.server.createContext("/", s::handle);
		s.server.start();
		return s;
	}

	public int getPort() { return server.getAddress().getPort(); }

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	// -- HTTP

	void handle(HttpExchange ex) throws IOException {
		int code = 200;
		Object out;
		try {
			String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
			Map<String, String> p = new HashMap<>();
			form(ex.getRequestURI().getRawQuery(), p);
			form(new BufferedReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)).lines().collect(Collectors.joining()), p);
			if (!path.startsWith("/ecr/rest/")) {
				byte[] f;
				synchronized (this) { f = files.get(path.replaceFirst("^/(eiscuploads/)?", "")); }
				send(ex, f == null ? 404 : 200, path.endsWith(".png") ? "image/png" : "image/jpeg", f == null ? new byte[0] : f);
				return;
			}
			String[] rest = path.substring(10).split("/", 2);
			String role = rest[0].toLowerCase(), op = rest.length > 1 ? rest[1] : "";
			synchronized (this) {
				try {
					String auth = ex.getRequestHeaders().getFirst("authorization");
					Session s = auth != null && auth.toLowerCase().startsWith("bearer ") ? sessions.get(auth.substring(7).trim()) : null;
					if (op.equals("login")) out = login(role, p);
					else if (s == null) { code = 401; out = "ERROR: Please login again, the session is not valid."; }
					else {
						if (!role.equals(s.role.toLowerCase()) && !(role.equals("admin") && s.role.equals("Manager")))
							throw new Refuse("This request is not allowed for the role " + s.role + ".");
						out = call(op, s, p, ex.getRequestHeaders().getFirst("Host"));
						if (out == null) { code = 404; out = "ERROR: Unknown request " + op; }
					}
				} catch (Refuse r) {
					out = "ERROR: " + r.getMessage();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			out = "ERROR: " + e;
		}
		boolean text = out instanceof String;
		send(ex, code, text ? "text/plain; charset=UTF-8" : "application/json; charset=UTF-8",
				(text ? (String) out : MAPPER.writeValueAsString(out)).getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream os = ex.getResponseBody()) { os.write(body); }
	}

	static void form(String raw, Map<String, String> p) throws IOException {
		if (raw != null && !raw.isEmpty())
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
	}

	Object call(String op, Session s, Map<String, String> p, String host) {
		int inst = s.inst;
		switch (op) {
			case "loadPermissionApp":
				if (num(p, "userId") != id(s.who)) throw new Refuse("Permissions can be loaded only for yourself.");
				return modules(s, access(s, num(p, "instituteId")));
			case "fcm/deleteUserToken": return deleteToken(s, p.get("fcmUserToken"));
			case "getBranchSwitchContext":
				return obj("empBranches", insts(s).stream().map(i -> get("institutes", i)).map(i -> obj("instituteId", id(i), "instCode", textOf(i, "code"),
						"instituteName", textOf(i, "name"), "isMainBranch", !i.has("parentId"), "isCurrent", id(i) == s.inst)).collect(Collectors.toList()));
			case "branchSwitchAction":
				need(s, STAFF);
				s.who.put("curInst", s.inst = access(s, num(p, "switchToInstId")));
				return loginDto(s, "true".equalsIgnoreCase(p.get("isPermissionRequired")));
			case "enquiry/bulkSave": return bulkSave(s, p);
			case "getCollegeList": return select("colleges", c -> intOf(c, "instId") == inst, c -> obj("collegeId", id(c), "name", textOf(c, "name"), "shortName", textOf(c, "short")));
			case "getCourseList":
				return select("courses", c -> intOf(c, "instId") == inst, c -> obj("courseId", id(c), "name", textOf(c, "name"), "fees", doubleOf(c, "fees"), "studRegPrefix", textOf(c, "prefix"),
						"duration", intOf(c, "duration"), "durationType", "Month", "status", c.path("status").asText("Active")));
			case "getMediumList": return db.path("mediums").path("" + inst);
			case "getBatchList": return select("batches", b -> intOf(b, "instId") == inst, this::batch);
			case "getEnqSourceList": return select("sources", c -> intOf(c, "instId") == inst, c -> obj("enquirySourceId", id(c), "name", textOf(c, "name")));
			case "getLeadStatusList": return select("leadStatus", c -> intOf(c, "instId") == inst, c -> obj("leadStatusId", id(c), "name", textOf(c, "name"), "instituteId", inst));
			case "getDataForDashboard":
				if (s.role.equals("Operator")) return obj("enqRegList", enqReg(inst), "expIncList", expectedIncome(inst));
				need(s, "Admin", "Manager");
				return insts(s).stream().map(this::branchRow).collect(Collectors.toList());
			case "videoLibrary":
				need(s, "Student");
				return obj("vidLibUrl", "http://" + host + "/eisvideouploads/" + textOf(get("institutes", inst), "code") + "/library", "studentId", id(s.who), "role", s.role);
			case "getStudentBatchList": need(s, "Student"); return select("batches", b -> ints(s.who, "batches").contains(id(b)), this::batch);
			case "studentSelfProfileDetails": need(s, "Student"); return profile(s.who);
			case "getMyScheduledBatches": return schedules(s, p, true);
			case "getAllScheduledBatches": need(s, STAFF); return schedules(s, p, false);
			case "addLectureDetail": need(s, "Admin", "Manager", "Operator", "Faculty"); return lecture(s, p, true);
			case "getLectureAttList": return lecture(s, p, false);
			case "getAllTestByRole": need(s, "Student"); return select("otAssigns", a -> intOf(a, "studentId") == id(s.who)
					&& (a.hasNonNull("resultId") || intOf(a, "used") < intOf(test(a), "attempts")), a -> obj("ottest", obj("ottestId", intOf(a, "testId"), "name", textOf(test(a), "name")),
					"ottestResultId", a.get("resultId"), "ottestassign", obj("otTestAssignId", id(a)), "configId", intOf(test(a), "configId")));
			case "checkAssignTestCount": need(s, "Student"); return checkTest(s, p);
			case "finishTest": need(s, "Student"); return finishTest(s, p);
			case "viewScheduleReport": return feeReport(s, p);
			case "getDynamicFieldsData": return moreFields(s, p);
			case "saveDynamicFieldsData": return saveMoreFields(s, p);
			case "savePayment": need(s, OFFICE); return savePayment(s, p);
			case "updateUserProfilePicture": need(s, OFFICE); return savePicture(s, p);
			case "getActiveShifts": need(s, OFFICE); return select("shifts", x -> intOf(x, "instId") == inst && x.path("active").asBoolean(true), x -> obj("id", id(x), "name", textOf(x, "name")));
			case "getCurrentBatches": need(s, OFFICE); return select("batches", x -> intOf(x, "instId") == inst && !x.has("status"), x -> obj("id", id(x), "name", textOf(x, "name")));
			case "searchUserForProfile": need(s, OFFICE); return searchUsers(s, p);
			case "studentList":
			case "enquiryFollowupList":
				need(s, OFFICE);
				int in = p.containsKey("instituteId") ? access(s, num(p, "instituteId")) : inst;
				LocalDate[] r = range(p, 0);
				if (op.equals("studentList"))
					return select("students", x -> intOf(x, "instId") == in && within(r, intOf(x, "regDay")), x -> obj("studentId", id(x), "name", name(x), "regNo", textOf(x, "regNo"),
							"contactNo", textOf(x, "mobile"), "regDate", today.plusDays(intOf(x, "regDay")).format(DMY), "courseName",
							x.withArray("subs").findValues("courseId").stream().map(c -> textOf(get("courses", c.asInt()), "name")).collect(Collectors.joining(", "))));
				return select("followups", f -> intOf(enquiry(f), "instId") == in && within(r, intOf(f, "day")), f -> obj("followupId", id(f), "enquiryId", intOf(f, "enquiryId"),
						"name", name(enquiry(f)), "contactNo", textOf(enquiry(f), "mobile"), "followupDate", today.plusDays(intOf(f, "day")).format(DMY), "status", textOf(f, "status"),
						"remark", textOf(f, "remark"), "courseName", textOf(get("courses", intOf(enquiry(f), "courseId")), "name")));
			default: return null;
		}
	}

	// -- session, menus, push tokens

	Object login(String role, Map<String, String> p) {
		String user = p.getOrDefault("userName", "").trim(), pass = p.getOrDefault("password", "");
		String r = ROLES.stream().filter(x -> x.equalsIgnoreCase(role)).findFirst().orElse(null);
		if (user.isEmpty() || pass.isEmpty()) return obj("errorMsg", "User name and password are required.");
		if (r == null) return obj("errorMsg", "Unknown role " + role + ".");
		ObjectNode who = r.equals("Student") ? find("students", x -> user.equalsIgnoreCase(textOf(x, "loginId")))
				: find("users", x -> user.equalsIgnoreCase(textOf(x, "userName")) && r.equals(textOf(x, "role")));
		if (who == null || !pass.equals(textOf(who, "password"))) return obj("errorMsg", "Invalid user name or password for the role " + r + ".");
		if ("Block".equals(textOf(who, "status"))) return obj("errorMsg", "Your account is blocked, please contact the institute.");
		Session s = new Session();
		s.token = UUID.randomUUID().toString().replace("-", "");
		s.role = r;
		s.who = who;
		s.inst = who.path("curInst").asInt(intOf(who, "instId"));
		sessions.put(s.token, s);
		return loginDto(s, true);
	}

	Map<String, Object> loginDto(Session s, boolean menus) {
		ObjectNode i = get("institutes", s.inst);
		return obj("jwtToken", s.token, "loggedInInstId", s.inst, "loggedInUserId", id(s.who), "loggedInInstCode", textOf(i, "code"),
				"instituteName", textOf(i, "name"), "instituteTag", textOf(i, "tag"), "logoPath", "/" + s.inst + "/logo.png", "instAppBGColor", textOf(i, "color"),
				"currencyCode", textOf(i, "currency"), "instBranchCount", insts(s).size() - 1, "instModuleApps", menus ? modules(s, s.inst) : null, "errorMsg", null);
	}

	/** The menus the caller's role may use in an institute, as InstModuleApp rows with their PermissionApps. */
	List<Object> modules(Session s, int inst) {
		List<Object> out = new ArrayList<>();
		List<ObjectNode> mods = rows("modules");
		for (int i = 0; i < mods.size(); i++) {
			if (!strs(mods.get(i), "roles").contains(s.role)) continue;
			int mid = inst * 100 + i + 1, j = 0;
			List<Object> apps = new ArrayList<>();
			for (JsonNode a : mods.get(i).get("apps"))
				apps.add(obj("permissionAppId", mid * 100 + ++j, "instModuleAppId", mid, "instituteId", inst, "name", a.get(1).asText(), "restAction", a.get(0).asText()));
			out.add(obj("instModuleAppId", mid, "instituteId", inst, "name", textOf(mods.get(i), "name"), "restAction", textOf(mods.get(i), "name").toLowerCase(), "permissionApps", apps));
		}
		return out;
	}

	List<Integer> insts(Session s) { return s.role.equals("Student") ? Collections.singletonList(intOf(s.who, "instId")) : ints(s.who, "branches"); }

	int access(Session s, int inst) {
		if (!insts(s).contains(inst)) throw new Refuse("You have no access to the institute " + inst + ".");
		return inst;
	}

	String deleteToken(Session s, String token) {
		ArrayNode tokens = db.withArray("pushTokens");
		for (int i = 0; i < tokens.size(); i++)
			if (tokens.get(i).path("token").asText().equals(token)) {
				if (!(s.role + "-" + id(s.who)).equals(tokens.get(i).path("who").asText())) throw new Refuse("The token belongs to another user.");
				tokens.remove(i);
				return "Token deleted.";
			}
		return "No such token is registered, nothing to delete.";
	}

	// -- masters, enquiries, dashboards

	Object batch(ObjectNode b) {
		return obj("batchId", id(b), "batchName", textOf(b, "name"), "courseId", intOf(b, "courseId"), "status", b.path("status").asText("Active"), "instituteId", intOf(b, "instId"));
	}

	ObjectNode enquiry(JsonNode followup) { return get("enquiries", intOf(followup, "enquiryId")); }

	List<Object> bulkSave(Session s, Map<String, String> p) {
		need(s, "Admin", "Manager", "Operator", "Employee");
		List<Object> out = new ArrayList<>();
		for (JsonNode e : json(p, "enquiryList")) {
			String mobile = e.path("mobileNo").asText("").trim(), msg = null;
			int inst = e.path("instituteId").asInt(s.inst), course = intOf(e, "courseId");
			if (e.path("firstName").asText("").trim().isEmpty()) msg = "First name is required.";
			else if (!mobile.matches("\\+?[0-9]{10,13}")) msg = "Mobile number '" + mobile + "' is not valid.";
			else if (!insts(s).contains(inst)) msg = "No access to the institute " + inst + ".";
			else if (course != 0 && find("courses", c -> id(c) == course && intOf(c, "instId") == inst) == null) msg = "Course " + course + " is not offered by the institute.";
			else db.withArray("enquiries").addObject().put("id", ++seq).put("instId", inst).put("first", e.path("firstName").asText())
						.put("last", e.path("lastName").asText("")).put("mobile", mobile).put("courseId", course).put("sourceId", intOf(e, "enquirySourceId"))
						.put("day", e.hasNonNull("enquiryDate") ? dayOffset(date(e.get("enquiryDate").asText(), "enquiryDate")) : 0).put("status", "Open");
			out.add(obj("id", e.path("id").asText(), "status", msg == null, "message", msg == null ? "Saved as enquiry " + seq : msg));
		}
		return out;
	}

	Object branchRow(int inst) {
		ObjectNode i = get("institutes", inst);
		return obj("instituteId", inst, "instCode", textOf(i, "code"), "branchName", i.has("parentId") ? textOf(i, "name") : "",
				"todaysEnquiry", count("enquiries", e -> intOf(e, "instId") == inst && intOf(e, "day") == 0),
				"todaysRegistration", count("students", x -> intOf(x, "instId") == inst && intOf(x, "regDay") == 0),
				"followupCount", count("followups", f -> intOf(f, "day") == 0 && intOf(enquiry(f), "instId") == inst),
				"incExpList", days(-6, 0, d -> obj("date", today.plusDays(d).getDayOfMonth(), "income", rows("students").stream().filter(x -> intOf(x, "instId") == inst)
						.flatMap(x -> rows(x, "payments").stream()).filter(x -> intOf(x, "day") == d).mapToDouble(x -> doubleOf(x, "amount")).sum(),
						"expenses", rows("expenses").stream().filter(x -> intOf(x, "instId") == inst && intOf(x, "day") == d).mapToDouble(x -> doubleOf(x, "amount")).sum())),
				"expIncList", expectedIncome(inst), "enqRegList", enqReg(inst));
	}

	List<Object> enqReg(int inst) {
		return days(-6, 0, d -> obj("date", today.plusDays(d).getDayOfMonth(), "enquiry", count("enquiries", e -> intOf(e, "instId") == inst && intOf(e, "day") == d),
				"registration", count("students", x -> intOf(x, "instId") == inst && intOf(x, "regDay") == d)));
	}

	/** Unpaid instalments falling due on each of the next seven days. */
	List<Object> expectedIncome(int inst) {
		return days(0, 6, d -> obj("date", today.plusDays(d).getDayOfMonth(), "income", rows("students").stream().filter(x -> intOf(x, "instId") == inst)
				.flatMap(x -> emis(x).stream()).filter(e -> e[0] == d).mapToDouble(e -> e[1]).sum()));
	}

	List<Object> days(int from, int to, Function<Integer, Object> f) {
		List<Object> out = new ArrayList<>();
		for (int d = from; d <= to; d++) out.add(f.apply(d));
		return out;
	}

	// -- schedules, lectures

	/** dateFrom..dateTo, or today..today+days when neither is given. */
	LocalDate[] range(Map<String, String> p, int days) {
		LocalDate from = p.containsKey("dateFrom") ? date(p.get("dateFrom"), "dateFrom") : today;
		LocalDate to = p.containsKey("dateTo") ? date(p.get("dateTo"), "dateTo") : p.containsKey("dateFrom") ? from : today.plusDays(days);
		if (to.isBefore(from)) throw new Refuse("dateFrom must not be after dateTo.");
		return new LocalDate[] {from, to};
	}

	boolean within(LocalDate[] r, int day) { return dayOffset(r[0]) <= day && day <= dayOffset(r[1]); }

	/** "My" schedules: a faculty's own lectures, a student's batches, other staff every branch; "all": the current institute. */
	List<Object> schedules(Session s, Map<String, String> p, boolean mine) {
		LocalDate[] r = range(p, 6);
		boolean faculty = mine && s.role.equals("Faculty");
		List<Integer> scope = mine && !faculty ? insts(s) : Collections.singletonList(s.inst);
		List<Object> out = new ArrayList<>();
		for (int day = dayOffset(r[0]); day <= dayOffset(r[1]); day++) {
			int d = day;
			List<ObjectNode> bs = rows("batches").stream().filter(b -> scope.contains(intOf(b, "instId")) && ints(b, "days").contains(d)
					&& (!s.role.equals("Student") || ints(s.who, "batches").contains(id(b)))).sorted(Comparator.comparing(b -> textOf(b, "in"))).collect(Collectors.toList());
			for (ObjectNode b : bs) {
				List<Object> lects = new ArrayList<>();
				for (int i = 0; i < b.get("lectures").size(); i++) {
					JsonNode l = b.get("lectures").get(i);
					String st = status(b, d, i);
					if (!faculty || intOf(l, "facultyId") == id(s.who))
						lects.add(obj("batchLectureScheduleDailyId", id(b) * 100000 + (d + 500) * 10 + i, "batchlecture", obj("lectureName", textOf(l, "name")),
								"facultyName", textOf(get("users", intOf(l, "facultyId")), "name"), "strStimeFrom", textOf(l, "from"), "strStimeTo", textOf(l, "to"),
								"status", st, "attendanceLecturesCount", st.equals("Marked") && d < 0 ? studentsOf(b).size() : 0));
				}
				if (faculty && lects.isEmpty()) continue;
				out.add(obj("scheduleDate", today.plusDays(d).format(YMD), "scheduleStatus", ints(b, "cancel").contains(d) ? "Cancel" : d < 0 ? "Marked" : "OnSchedule",
						"triggerInTime", textOf(b, "in"), "triggerOutTime", textOf(b, "out"), "instCode", textOf(get("institutes", intOf(b, "instId")), "code"), "scheduleFor", textOf(b, "name"),
						"isFuture", d > 0, "instituteId", intOf(b, "instId"), "batchLectures", lects, "testWithSubjectsDto",
						select("exams", x -> intOf(x, "batchId") == id(b) && intOf(x, "day") == d, x -> obj("testName", textOf(x, "name"), "timeFrom", textOf(x, "from"), "timeTo", textOf(x, "to"),
								"subjectName", String.join("@@", strs(x, "subjects"))))));
			}
		}
		return out;
	}

	/** Past lectures are Marked with attendance; today's first is Marked with none taken yet; the rest OnSchedule. */
	static String status(JsonNode b, int day, int i) {
		return ints(b, "cancel").contains(day) ? "Cancel" : day < 0 || (day == 0 && i == 0) ? "Marked" : "OnSchedule";
	}

	/** addLectureDetail (detail=true) or getLectureAttList of the lecture a batchLectureScheduleDailyId encodes. */
	Object lecture(Session s, Map<String, String> p, boolean detail) {
		int lid = num(p, "batchLectureScheduleDailyId"), day = lid % 100000 / 10 - 500, i = lid % 10;
		ObjectNode b = get("batches", lid / 100000);
		if (b == null || !ints(b, "days").contains(day) || i >= b.get("lectures").size()) throw new Refuse("Lecture " + lid + " not found.");
		if (p.containsKey("instituteId") && num(p, "instituteId") != intOf(b, "instId")) throw new Refuse("Lecture " + lid + " is not of the institute " + p.get("instituteId") + ".");
		access(s, intOf(b, "instId"));
		if (s.role.equals("Student") && !ints(s.who, "batches").contains(id(b))) throw new Refuse("Lecture " + lid + " is not of your batch.");
		String st = status(b, day, i);
		if (st.equals("Cancel")) throw new Refuse("The lecture is cancelled.");
		if (!detail) return studentsOf(b).stream().filter(x -> !s.role.equals("Student") || x == s.who).map(x -> obj("studentId", id(x), "studentName", name(x),
				"regNo", textOf(x, "regNo"), "status", st.equals("OnSchedule") || day == 0 ? "" : (id(x) + day) % 4 == 0 ? "Absent" : "Present")).collect(Collectors.toList());
		if (day > 0) throw new Refuse("Lecture details can be added on or after the lecture day.");
		if (day < 0) throw new Refuse("Attendance of this lecture is already added.");
		return obj();
	}

	List<ObjectNode> studentsOf(JsonNode b) { return rows("students").stream().filter(x -> ints(x, "batches").contains(id(b))).collect(Collectors.toList()); }

	// -- online tests

	ObjectNode test(JsonNode assign) { return get("otTests", intOf(assign, "testId")); }

	ObjectNode assign(Session s, Predicate<ObjectNode> f, String what) {
		ObjectNode a = find("otAssigns", x -> intOf(x, "studentId") == id(s.who) && f.test(x));
		if (a == null) throw new Refuse(what + " is not assigned to you.");
		return a;
	}

	String checkTest(Session s, Map<String, String> p) {
		int aid = num(p, "otassigntestId"), cfg = num(p, "configId");
		ObjectNode a = assign(s, x -> id(x) == aid, "The test"), t = test(a);
		if (intOf(t, "configId") != cfg) return "The test settings have changed, please refresh the list.";
		if (a.hasNonNull("resultId")) return "This test is paused; continue it from the paused entry.";
		if (intOf(a, "used") >= intOf(t, "attempts")) return "You have used all " + intOf(t, "attempts") + " attempt(s) of this test.";
		return intOf(t, "day") > 0 ? "This test opens on " + today.plusDays(intOf(t, "day")).format(DMY) + "." : "";
	}

	Object finishTest(Session s, Map<String, String> p) {
		JsonNode dto = json(p, "finishTestDtoJSON");
		int rid = dto.path("ottestResultId").asInt(-1), tid = intOf(dto, "ottestId");
		ObjectNode a = rid > 0 ? assign(s, x -> x.path("resultId").asInt(-1) == rid, "Test result " + rid)
				: assign(s, x -> intOf(x, "testId") == tid && !x.hasNonNull("resultId"), "The test " + tid), t = test(a);
		if (rid <= 0 && intOf(a, "used") >= intOf(t, "attempts")) throw new Refuse("All attempts of this test are used.");
		if (intOf(t, "day") > 0) throw new Refuse("The test opens on " + today.plusDays(intOf(t, "day")).format(DMY) + ".");
		a.put("used", intOf(a, "used") + 1).putNull("resultId");
		return obj();
	}

	// -- students, fees, payments

	/** The student a request is about: the caller itself for a student, else studentId (or enquiryId) within the caller's institutes. */
	ObjectNode student(Session s, Map<String, String> p) {
		if (s.role.equals("Student")) {
			if (p.containsKey("studentId") && num(p, "studentId") != id(s.who)) throw new Refuse("You can see only your own record.");
			return s.who;
		}
		need(s, OFFICE);
		ObjectNode st;
		if (p.containsKey("studentId")) { int sid = num(p, "studentId"); st = get("students", sid); }
		else if (p.containsKey("enquiryId")) { int eid = num(p, "enquiryId"); st = find("students", x -> intOf(x, "enquiryId") == eid); }
		else throw new Refuse("studentId is required.");
		if (st == null || !insts(s).contains(intOf(st, "instId"))) throw new Refuse("Student not found.");
		return st;
	}

	double paid(JsonNode st, JsonNode sub) {
		return rows(st, "payments").stream().filter(x -> intOf(x, "subId") == id(sub) && x.path("type").asText("Fees").equals("Fees")).mapToDouble(x -> doubleOf(x, "amount")).sum();
	}

	double remaining(JsonNode st) { return rows(st, "subs").stream().mapToDouble(x -> doubleOf(x, "committed") - paid(st, x)).sum(); }

	/** The remaining fee split evenly over the student's instalment days: {day, amount} each. */
	List<double[]> emis(JsonNode st) {
		List<Integer> days = ints(st, "emiDays");
		double rem = remaining(st), each = Math.floor(rem / Math.max(1, days.size()));
		List<double[]> out = new ArrayList<>();
		for (int i = 0; i < days.size() && rem > 0; i++) out.add(new double[] {days.get(i), i == days.size() - 1 ? rem - each * i : each});
		return out;
	}

	Object profile(ObjectNode st) {
		double committed = rows(st, "subs").stream().mapToDouble(x -> doubleOf(x, "committed")).sum(), rem = remaining(st);
		return obj("studentId", id(st), "name", name(st), "photoPath", textOf(st, "photo"), "enquiryStatus", "Register", "contactNo", textOf(st, "mobile"),
				"contactNoType", "Mobile", "email", textOf(st, "email"), "guardianName", textOf(st, "guardian"), "retationWith", textOf(st, "relation"),
				"guardianNo", textOf(st, "guardianNo"), "gender", textOf(st, "gender"), "dob", textOf(st, "dob"), "locAddress", textOf(st, "local"), "permanentAddress", textOf(st, "permanent"),
				"feesStatus", rem <= 0 ? "Full Paid" : rem == committed ? "Unpaid" : "Partially Paid", "committedFeesStatus", "Normal",
				"userStatus", st.path("status").asText("Active"), "loginId", textOf(st, "loginId"), "password", textOf(st, "password"), "committedAmount", committed,
				"paidAmount", committed - rem, "refundAmount", 0.0, "remainingAmount", rem);
	}

	Object feeReport(Session s, Map<String, String> p) {
		ObjectNode st = student(s, p);
		ObjectNode in = get("institutes", intOf(st, "instId"));
		if (p.containsKey("instituteId") && num(p, "instituteId") != id(in) || p.containsKey("instCode") && !p.get("instCode").equalsIgnoreCase(textOf(in, "code")))
			throw new Refuse("The student is not of the institute " + p.getOrDefault("instCode", p.get("instituteId")) + ".");
		List<Object> rows = new ArrayList<>();
		for (JsonNode x : rows(st, "payments")) {
			String type = x.path("type").asText("Fees");
			double tax = doubleOf(x, "tax");
			rows.add(obj("incomeType", type.equals("Fees") ? "Student" : type, "recieptId", textOf(x, "receipt"), "installmentDate", millis(intOf(x, "day")),
					"installmentAmount", doubleOf(x, "amount"), "paymentyStatus", x.path("cleared").asBoolean(true) ? "Paid" : "", "paymentMode", textOf(x, "mode"),
					"details", x.path("details").asText(textOf(get("courses", intOf(sub(st, intOf(x, "subId")), "courseId")), "name")),
					"taxAmount", tax == 0 ? null : Math.round(doubleOf(x, "amount") * tax / (100 + tax) * 100) / 100.0, "taxPercentage", tax == 0 ? null : tax));
		}
		List<double[]> emis = emis(st);
		for (int i = 0; i < emis.size(); i++)
			rows.add(obj("incomeType", "Student", "installmentDate", millis((int) emis.get(i)[0]), "installmentAmount", emis.get(i)[1],
					"paymentyStatus", "Unpaid (EMI)", "details", "Instalment " + (i + 1) + " of " + emis.size()));
		return obj("studentDetails", obj("firstName", textOf(st, "first"), "lastName", textOf(st, "last")),
				"student", obj("studentId", id(st), "regNo", textOf(st, "regNo"), "regDate", millis(intOf(st, "regDay")),
						"committedFee", rows(st, "subs").stream().mapToDouble(x -> doubleOf(x, "committed")).sum(), "remainingFee", remaining(st)),
				"stdPhoto", textOf(st, "photo"), "contact", obj("mobileNo", textOf(st, "mobile"), "ralationWith", textOf(st, "relation"), "contactPerson", textOf(st, "guardian"),
						"contactPersonNo", textOf(st, "guardianNo")), "batches", ints(st, "batches").stream().map(b -> textOf(get("batches", b), "name")).collect(Collectors.joining(", ")),
				"configcourse_wise_emi", in.path("courseWiseEmi").asBoolean(),
				"subCourses", rows(st, "subs").stream().map(x -> obj("courseSubscriptionId", id(x), "course", obj("courseId", intOf(x, "courseId"),
						"name", textOf(get("courses", intOf(x, "courseId")), "name"), "fees", doubleOf(get("courses", intOf(x, "courseId")), "fees")), "grossFees", doubleOf(x, "gross"),
						"committedFees", doubleOf(x, "committed"), "remainingFees", doubleOf(x, "committed") - paid(st, x))).collect(Collectors.toList()),
				"discount", rows(st, "subs").stream().mapToDouble(x -> doubleOf(x, "gross") - doubleOf(x, "committed")).sum(), "scheduleCommandList", rows);
	}

	ObjectNode sub(JsonNode st, int subId) { return rows(st, "subs").stream().filter(x -> id(x) == subId).findFirst().orElse(null); }

	/** Records a payment; Fees lower the remaining fee of the given subscription, or of the subscriptions in order when none is given. */
	String savePayment(Session s, Map<String, String> p) {
		JsonNode c = json(p, "jsonPaymentCommand");
		ObjectNode st = student(s, Collections.singletonMap("studentId", c.path("studentId").asText("")));
		double amount = doubleOf(c, "paidAmount");
		String type = c.path("paymentType").asText("Fees"), mode = c.path("paymentMode").asText("Cash"), ref = c.path("referenceNo").asText("").trim();
		List<ObjectNode> subs = c.hasNonNull("courseSubscriptionId") ? Collections.singletonList(sub(st, intOf(c, "courseSubscriptionId"))) : rows(st, "subs");
		if (subs.contains(null) || subs.isEmpty()) throw new Refuse("Course subscription " + c.get("courseSubscriptionId") + " of the student not found.");
		double left = subs.stream().mapToDouble(x -> doubleOf(x, "committed") - paid(st, x)).sum();
		LocalDate d = c.hasNonNull("paymentDate") ? date(c.get("paymentDate").asText(), "paymentDate") : today;
		if (amount <= 0) throw new Refuse("The paid amount must be more than 0.");
		if (!type.matches("Fees|Penalty|Additional")) throw new Refuse("Unknown payment type " + type + ".");
		if (type.equals("Fees") && amount > left + 0.001) throw new Refuse("The paid amount " + amount + " is more than the remaining fee " + left + ".");
		if (d.isAfter(today)) throw new Refuse("The payment date must not be in the future.");
		if (!mode.equals("Cash") && ref.isEmpty()) throw new Refuse("The reference (cheque or transaction) number is required for " + mode + ".");
		if (c.hasNonNull("companyId") && find("companies", x -> id(x) == intOf(c, "companyId") && intOf(x, "instId") == intOf(st, "instId")) == null)
			throw new Refuse("Company " + c.get("companyId") + " not found.");
		String receipt = textOf(get("institutes", intOf(st, "instId")), "code") + "-" + ++seq, details = (mode + " " + ref + " " + c.path("bankName").asText("")).trim()
				+ (c.path("remark").asText("").isEmpty() ? "" : ", " + c.get("remark").asText());
		double rest = amount;
		for (ObjectNode sub : subs) {
			double part = type.equals("Fees") ? Math.min(rest, doubleOf(sub, "committed") - paid(st, sub)) : rest;
			if (part <= 0) continue;
			ObjectNode pay = st.withArray("payments").addObject().put("subId", id(sub)).put("day", dayOffset(d)).put("amount", part).put("mode", mode)
					.put("receipt", receipt).put("type", type).put("cleared", !mode.equals("Cheque"));
			if (!details.equals(mode)) pay.put("details", details);
			if ((rest -= part) <= 0.001) break;
		}
		return "Payment of " + amount + " saved, receipt " + receipt + ". Remaining fee: " + remaining(st);
	}

	// -- extra fields

	/** The student or enquiry whose extra fields are asked for: {record, "student"|"enquiry"}. */
	Object[] owner(Session s, Map<String, String> p) {
		if (p.containsKey("studentId") || s.role.equals("Student"))
			return new Object[] {student(s, p.containsKey("studentId") ? Collections.singletonMap("studentId", p.get("studentId")) : Collections.emptyMap()), "student"};
		need(s, OFFICE);
		if (!p.containsKey("enquiryId")) return null;
		ObjectNode e = get("enquiries", num(p, "enquiryId"));
		if (e == null || !insts(s).contains(intOf(e, "instId"))) throw new Refuse("Enquiry " + p.get("enquiryId") + " not found.");
		return new Object[] {e, "enquiry"};
	}

	List<ObjectNode> fields(JsonNode who, String kind) {
		return rows("moreFields").stream().filter(f -> intOf(f, "instId") == intOf(who, "instId") && (textOf(f, "for").equals("Both") || textOf(f, "for").equalsIgnoreCase(kind))).collect(Collectors.toList());
	}

	ObjectNode value(JsonNode who, String kind, int field) { return find("moreValues", x -> intOf(x, "fieldId") == field && intOf(x, kind + "Id") == id(who)); }

	List<Object> moreFields(Session s, Map<String, String> p) {
		Object[] o = owner(s, p);
		if (o == null) return new ArrayList<>();
		JsonNode who = (JsonNode) o[0];
		return fields(who, (String) o[1]).stream().map(f -> obj("value", textOf(value(who, (String) o[1], id(f)), "value"), "morefields", obj("moreFieldsId", id(f),
				"fieldType", textOf(f, "type"), "fieldName", textOf(f, "name"), "fieldValue", textOf(f, "options"), "isRequired", f.path("required").asBoolean()))).collect(Collectors.toList());
	}

	String saveMoreFields(Session s, Map<String, String> p) {
		Object[] o = owner(s, p);
		if (o == null) throw new Refuse("studentId or enquiryId is required.");
		JsonNode who = (JsonNode) o[0];
		String kind = (String) o[1];
		Map<Integer, String> given = new HashMap<>();
		for (JsonNode v : json(p, "moreFieldsValuesJSON")) {
			if (v.hasNonNull(kind) && intOf(v.get(kind), kind + "Id") != id(who)) throw new Refuse("A value belongs to another " + kind + ".");
			given.put(intOf(v.path("morefields"), "moreFieldsId"), v.path("value").asText("").trim());
		}
		List<ObjectNode> fields = fields(who, kind);
		for (int f : given.keySet()) if (fields.stream().noneMatch(x -> id(x) == f)) throw new Refuse("Unknown field " + f + ".");
		for (ObjectNode f : fields) {
			String v = given.get(id(f)), n = textOf(f, "name"), type = textOf(f, "type");
			if (v == null || v.isEmpty()) {
				if (f.path("required").asBoolean() && (v != null || value(who, kind, id(f)) == null)) throw new Refuse(n + " is required.");
			} else if (type.equals("Dropdown") && !Arrays.asList(textOf(f, "options").split("##")).contains(v)) throw new Refuse(n + ": '" + v + "' is not one of the options.");
			else if (type.equals("Number") && !v.matches("[0-9]+(\\.[0-9]+)?") || type.equals("Amount") && !v.matches("[0-9]+")) throw new Refuse(n + " must be a number.");
			else if (type.equals("Mobile") && !v.matches("\\+?[0-9]{10,13}")) throw new Refuse(n + " must be a mobile number.");
			else if (type.equals("Email") && !v.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Refuse(n + " must be an e-mail address.");
			else if (type.equals("Date")) date(v, n);
		}
		int changed = 0;
		for (Map.Entry<Integer, String> e : given.entrySet()) {
			ObjectNode v = value(who, kind, e.getKey());
			if (v == null) v = db.withArray("moreValues").addObject().put("fieldId", e.getKey()).put(kind + "Id", id(who));
			changed += e.getValue().equals(textOf(v, "value")) ? 0 : 1;
			v.put("value", e.getValue());
		}
		return "Extra fields saved (" + changed + " changed).";
	}

	// -- pictures, user search

	List<Object> searchUsers(Session s, Map<String, String> p) {
		String text = p.getOrDefault("freetext", "").trim().toLowerCase(), role = p.getOrDefault("role", "");
		int group = num(p, "batchShiftId");
		boolean stud = role.equalsIgnoreCase("Student");
		if (!stud && !role.equalsIgnoreCase("Employee")) throw new Refuse("role must be Student or Employee.");
		ObjectNode g = get(stud ? "batches" : "shifts", group);
		if (g == null || intOf(g, "instId") != s.inst) throw new Refuse((stud ? "Batch " : "Shift ") + group + " not found.");
		return select(stud ? "students" : "users", u -> (stud ? ints(u, "batches").contains(group) : intOf(u, "shiftId") == group && ints(u, "branches").contains(s.inst))
				&& (name(u).toLowerCase().contains(text) || textOf(u, "mobile").contains(text)), u -> obj("userId", id(u), "role", stud ? "Student" : textOf(u, "role"),
				"name", name(u), "mobile", textOf(u, "mobile"), "profPic", u.has("photo") ? "/" + textOf(u, "photo") : null));
	}

	String savePicture(Session s, Map<String, String> p) {
		int uid = num(p, "userId");
		String role = p.getOrDefault("role", "");
		boolean stud = role.equalsIgnoreCase("Student");
		ObjectNode u = get(stud ? "students" : "users", uid);
		if (u == null || !stud && !textOf(u, "role").equalsIgnoreCase(role) && !role.equals("Employee")
				|| (stud ? Collections.singletonList(intOf(u, "instId")) : ints(u, "branches")).stream().noneMatch(insts(s)::contains)) throw new Refuse(role + " " + uid + " not found.");
		byte[] img;
		try {
			img = Base64.getMimeDecoder().decode(p.getOrDefault("imageData", ""));
		} catch (IllegalArgumentException e) {
			throw new Refuse("imageData is not Base64.");
		}
		String head = new String(img, 0, Math.min(4, img.length), StandardCharsets.ISO_8859_1);
		if (!head.matches("(?s)(\u0089PNG|\u00ff\u00d8).*")) throw new Refuse("imageData is not a picture.");
		String path = intOf(u, "instId") + "/profile/" + (stud ? "student-" : "user-") + uid + "-" + ++seq + (head.startsWith("\u0089") ? ".png" : ".jpg");
		files.remove(textOf(u, "photo"));
		files.put(path, img);
		u.put("photo", path);
		return "Profile picture of " + name(u) + " updated.";
	}

	// -- helpers

	List<ObjectNode> rows(JsonNode n, String k) {
		List<ObjectNode> l = new ArrayList<>();
		n.path(k).forEach(x -> l.add((ObjectNode) x));
		return l;
	}

	List<ObjectNode> rows(String table) { return rows(db, table); }

	List<Object> select(String table, Predicate<ObjectNode> f, Function<ObjectNode, Object> g) { return rows(table).stream().filter(f).map(g).collect(Collectors.toList()); }

	ObjectNode find(String table, Predicate<ObjectNode> f) { return rows(table).stream().filter(f).findFirst().orElse(null); }

	ObjectNode get(String table, int id) { return find(table, n -> id(n) == id); }

	int count(String table, Predicate<ObjectNode> f) { return (int) rows(table).stream().filter(f).count(); }

	static int id(JsonNode n) { return n.path("id").asInt(); }

	static int intOf(JsonNode n, String k) { return n.path(k).asInt(); }

	static double doubleOf(JsonNode n, String k) { return n.path(k).asDouble(); }

	static String textOf(JsonNode n, String k) { return n == null || !n.hasNonNull(k) ? null : n.get(k).asText(); }

	static String name(JsonNode x) { return x.has("name") ? textOf(x, "name") : textOf(x, "first") + " " + textOf(x, "last"); }

	static List<Integer> ints(JsonNode n, String k) {
		List<Integer> l = new ArrayList<>();
		n.path(k).forEach(x -> l.add(x.asInt()));
		return l;
	}

	static List<String> strs(JsonNode n, String k) {
		List<String> l = new ArrayList<>();
		n.path(k).forEach(x -> l.add(x.asText()));
		return l;
	}

	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> r = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
		return r;
	}

	static void need(Session s, String... roles) {
		if (!Arrays.asList(roles).contains(s.role)) throw new Refuse("This request is not allowed for the role " + s.role + ".");
	}

	static int num(Map<String, String> p, String k) {
		String v = p.getOrDefault(k, "").trim();
		if (v.isEmpty()) throw new Refuse(k + " is required.");
		try {
			return Integer.parseInt(v);
		} catch (NumberFormatException e) {
			throw new Refuse(k + " must be a number, not '" + v + "'.");
		}
	}

	static JsonNode json(Map<String, String> p, String k) {
		try {
			JsonNode n = MAPPER.readTree(p.getOrDefault(k, ""));
			if (n != null && n.isContainerNode()) return n;
		} catch (IOException ignored) {
		}
		throw new Refuse(k + " is missing or not valid JSON.");
	}

	int dayOffset(LocalDate d) { return (int) (d.toEpochDay() - today.toEpochDay()); }

	long millis(int day) { return today.plusDays(day).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli(); }

	/** Reads the forms of a date the app sends: yyyy-MM-dd (database), dd-MM-yyyy (display), a few others, epoch millis. */
	static LocalDate date(String v, String what) {
		String t = v == null ? "" : v.trim();
		if (t.matches("\\d{11,}")) return new Date(Long.parseLong(t)).toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
		for (String f : new String[] {"yyyy-MM-dd", "dd-MM-yyyy", "dd/MM/yyyy", "dd MMM yyyy", "d-M-yyyy", "d/M/yyyy"})
			try {
				return LocalDate.parse(f.startsWith("y") && t.length() > 10 ? t.substring(0, 10) : t, DateTimeFormatter.ofPattern(f, Locale.ENGLISH));
			} catch (Exception ignored) {
			}
		throw new Refuse(what + ": '" + t + "' is not a date.");
	}
}
