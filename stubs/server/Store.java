// A stand-in for the app's server, written from the app's client code (com.em.org.http.*, http/result and the screens
// that parse the answers): the in-memory data and every answer of the API. It replaces the real backend behind BaseHttp.URL.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Users, tokens, organisations, events, discussions, relations, squares, notices (with their votes and counts)
 * and push messages, kept in memory.
 * Every answer is {errorId, message, data}; errorId 1000 is success (ResultModel.SUCCESS).
 * The "user" key of a user is the string the client sends as "user" (the app sends SecretUtil.encrypt(phone)).
 */
class Store {
    static final int SUCCESS = 1000;
    static final int TOKEN_EXPIRE = 994;        // HttpResultModel.TOKEN_EXPIRE: missing or unknown token on /auth/*
    static final int WRONG_CODE = 1001;         // verification code wrong or never sent
    static final int NOT_BIND = 1002;           // /login/thirdlogin: the third-party id has no phone yet (QQLoginActivity, WXEntryActivity)
    static final int PHONE_REGISTERED = 1003;   // phone already registered
    static final int WRONG_PASSWORD = 1004;
    static final int UNKNOWN_USER = 1005;
    static final int BAD_REQUEST = 1006;        // a field is missing or malformed
    static final int NO_PERMISSION = 1007;
    static final int ALREADY_DONE = 1008;       // already a member / already joined / already praised
    static final int NOT_FOUND = 1009;          // discussion, scene, square or schedule entry not found
    static final int ORG_NOT_EXIST = 1012;      // HttpResultModel.ORGANIZATION_NOT_EXIST
    static final int EVENT_NOT_EXIST = 1014;    // HttpResultModel.ACTIVITY_NOT_EXIST
    static final int PAGE_SIZE = 10;

    static class Fail extends RuntimeException {
        final int errorId;

        Fail(int errorId, String message) {
            super(message);
            this.errorId = errorId;
        }
    }

    static class User {
        String user, password, name = "", profile = "", gender = "", motto = "", birthday = "", school = "", star = "", email = "", career = "", third;
        long ctime;
        final Set<String> focus = new LinkedHashSet<>();
        final Map<String, String> remarks = new HashMap<>();
        final Map<String, String> contacts = new LinkedHashMap<>();
        final Set<String> collects = new LinkedHashSet<>();
        final Set<String> effectFrom = new HashSet<>();
        final List<JSONObject> pushes = new ArrayList<>();
    }

    static class Member {
        String user, role, gremark, joinWay;
        long ctime;
    }

    static class Org {
        String orgId, title, content, poster, gid, builder;
        int showId, sendMessage, sendUser;
        long ctime;
        final Map<String, Member> members = new LinkedHashMap<>();
        final Map<String, JSONObject> applies = new LinkedHashMap<>();
    }

    static class Part {
        String user, remark = "", status = "Running", endtime = "";
        JSONArray remind = new JSONArray();
        long ctime;
    }

    static class Scene {
        String sceneId, title, link, user;
        long ctime;
    }

    static class Event {
        String eventId, type, title, content, poster, address, builder, orgId, square, code;
        JSONArray position;
        Boolean feedback;
        Integer minute;
        long ctime;
        int visitCount;
        final Set<String> praises = new LinkedHashSet<>();
        final Map<String, Part> parts = new LinkedHashMap<>();
        /** Who forwarded the event (/auth/event/transmit) to whom: sender -> the people it reached. */
        final Map<String, Set<String>> shares = new HashMap<>();
        final List<Scene> scenes = new ArrayList<>();
    }

    static class Discuss {
        String discussId, eventId, user, content, targetId;
        JSONArray photos, about;
        long ctime;
    }

    static class Square {
        String name, content = "";
        long ctime;
    }

    /** A notice: its targets' answers are status 1 (none yet), 2 (attending) or 3 (absent, with a reason). */
    static class Notice {
        int notifyId;
        String title, content, begintime, endtime, address, sender;
        Integer fromId, fromType, voteId, countId;
        long ctime;
        final Map<String, Integer> status = new LinkedHashMap<>();
        final Map<String, String> reasons = new HashMap<>();
    }

    /** A notice's vote: options by itemId, and each voter's picked itemIds. */
    static class Poll {
        int voteId, notifyId, choose;
        String title;
        final Map<Integer, String> items = new LinkedHashMap<>();
        final Map<String, List<Integer>> ballots = new LinkedHashMap<>();
    }

    /** A notice's count: what is asked by itemId, and each user's answers by itemId. */
    static class Tally {
        int countId, notifyId;
        String title;
        final Map<Integer, String> items = new LinkedHashMap<>();
        final Map<String, Map<Integer, String>> answers = new LinkedHashMap<>();
    }

    private final String baseUrl;
    private final SecureRandom random = new SecureRandom();
    private long counter;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> thirds = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final Map<String, Org> orgs = new LinkedHashMap<>();
    private final Map<String, Event> events = new LinkedHashMap<>();
    private final Map<String, Discuss> discusses = new LinkedHashMap<>();
    private final Map<String, Square> squares = new LinkedHashMap<>();
    private final Map<Integer, Notice> notices = new LinkedHashMap<>();
    private final Map<Integer, Poll> polls = new LinkedHashMap<>();
    private final Map<Integer, Tally> tallies = new LinkedHashMap<>();
    /** notifyId, voteId, countId and item ids are numbers in the app (Integer). */
    private int lastNumber;
    /** The release /version/check reports; -Dstub.version=N makes the app see a newer one. */
    private final int versionCode = Integer.getInteger("stub.version", 1);

    Store(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    // ---------------------------------------------------------------- entry points

    /** The answer to one API call, or null when the path is not one of the API. */
    synchronized JSONObject call(String path, String token, Object body) {
        JSONObject in = body instanceof JSONObject ? (JSONObject) body : new JSONObject();
        JSONArray list = body instanceof JSONArray ? (JSONArray) body : new JSONArray();
        try {
            Object data;
            if (path.startsWith("/auth/")) {
                User me = token == null ? null : users.get(tokens.get(token));
                // A guest (no token) may read the public activity list: the app opens a guest on the find tab.
                boolean guest = token == null || token.isEmpty();
                if (me == null && !(guest && path.equals("/auth/discover/event/all"))) throw new Fail(TOKEN_EXPIRE, "登录已失效，请重新登录");
                data = auth(path, me, in, list);
            } else {
                data = open(path, token, in);
            }
            if (data == null) return null;
            JSONObject answer = answer(SUCCESS, "成功");
            answer.put("data", data);
            return answer;
        } catch (Fail f) {
            return answer(f.errorId, f.getMessage());
        }
    }

    static JSONObject answer(int errorId, String message) {
        JSONObject a = new JSONObject(true);
        a.put("errorId", errorId);
        a.put("message", message);
        return a;
    }

    /** The last SMS / voice code handed out for this user key (or for the phone the app would encode into it). */
    synchronized String lastCode(String phone) {
        String code = lastCodes.get(phone);
        return code != null ? code : lastCodes.get(encode(phone));
    }

    private static String encode(String phone) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(phone.getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- paths without a token

    private Object open(String path, String token, JSONObject in) {
        String u = in.getString("user");
        switch (path) {
            case "/register/getCode":
            case "/register/getVoiceCode":
                check(!users.containsKey(u), PHONE_REGISTERED, "该手机号已注册");
                return sendCode(u, path.endsWith("VoiceCode"));
            case "/retrpass/getCode":
            case "/retrpass/getVoiceCode":
                userOf(u);
                return sendCode(u, path.endsWith("VoiceCode"));
            case "/login/third/getCode":
            case "/login/third/getVoiceCode":
                return sendCode(u, path.endsWith("VoiceCode"));
            case "/register": {
                check(!users.containsKey(u), PHONE_REGISTERED, "该手机号已注册");
                check(!empty(in.getString("password")), BAD_REQUEST, "请输入密码");
                checkCode(u, in.getString("code"));
                User user = newUser(u, in.getString("password"), in);
                return session(user, false);
            }
            case "/retrpass": {
                User user = userOf(u);
                check(!empty(in.getString("password")), BAD_REQUEST, "请输入密码");
                checkCode(u, in.getString("code"));
                user.password = in.getString("password");
                return new JSONObject();
            }
            case "/login": {
                User user = userOf(u);
                check(user.password != null && user.password.equals(in.getString("password")), WRONG_PASSWORD, "密码错误");
                return session(user, false);
            }
            case "/logout":
                if (token != null) tokens.remove(token);
                return new JSONObject();
            case "/login/thirdlogin": {
                String key = in.getString("third") == null ? null : thirds.get(in.getString("third"));
                check(key != null, NOT_BIND, "该账号尚未绑定手机号");
                return session(users.get(key), true);
            }
            case "/login/third/create": {
                String third = in.getString("third");
                check(!empty(third), BAD_REQUEST, "缺少第三方账号");
                checkCode(u, in.getString("code"));
                User user = users.get(u);
                if (user == null) user = newUser(u, u, in);
                if (user.third != null) thirds.remove(user.third);
                user.third = third;
                thirds.put(third, u);
                return session(user, true);
            }
            case "/version/check": {
                JSONObject v = new JSONObject(true);
                v.put("version", String.valueOf(versionCode));
                v.put("url", baseUrl + "/apk/" + versionCode + ".apk");
                v.put("backupUrl", baseUrl + "/apk/" + versionCode + ".apk");
                v.put("showName", "版本 " + versionCode);
                v.put("changes", List.of("版本 " + versionCode));
                v.put("force", false);
                return v;
            }
            case "/user/effect": {
                User user = u != null ? userOf(u) : userOf(token == null ? null : tokens.get(token));
                JSONObject e = new JSONObject(true);
                e.put("user", user.user);
                e.put("effectCount", user.effectFrom.size());
                return e;
            }
            default:
                return null;
        }
    }

    private JSONObject sendCode(String u, boolean voice) {
        check(!empty(u), BAD_REQUEST, "请输入手机号");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(u, code);
        lastCodes.put(u, code);
        // No text message or voice call is sent here: each code is only printed to standard output
        // and kept in lastCodes, from which lastCode(phone) reads it back.
        System.out.println("[stub-server] " + (voice ? "voice" : "SMS") + " code for " + u + ": " + code);
        JSONObject data = new JSONObject();
        // The app's FindPwdActivity and BindPhoneActivity compare the typed code with this one before sending it back.
        data.put("code", code);
        return data;
    }

    private void checkCode(String u, String code) {
        check(u != null && code != null && code.equals(codes.get(u)), WRONG_CODE, "验证码错误");
        codes.remove(u);
    }

    private User newUser(String u, String password, JSONObject in) {
        check(!empty(u), BAD_REQUEST, "请输入手机号");
        User user = new User();
        user.user = u;
        user.password = password;
        user.name = or(in.getString("name"), "");
        user.profile = or(in.getString("profile"), "");
        user.gender = or(in.getString("gender"), "");
        user.ctime = System.currentTimeMillis();
        users.put(u, user);
        return user;
    }

    private JSONObject session(User user, boolean withPassword) {
        String token = hex(16);
        tokens.put(token, user.user);
        JSONObject data = account(user);
        data.put("token", token);
        if (withPassword) data.put("password", user.password);
        return data;
    }

    // ---------------------------------------------------------------- paths under /auth/

    private Object auth(String path, User me, JSONObject in, JSONArray list) {
        if (path.startsWith("/auth/org/")) return org(path.substring(10), me, in);
        if (path.startsWith("/auth/event/")) return event(path.substring(12), me, in);
        if (path.startsWith("/auth/discuss/")) return discuss(path.substring(14), me, in);
        if (path.startsWith("/auth/square/")) return square(path.substring(13), me, in);
        if (path.startsWith("/auth/notify/")) return notify(path.substring(13), me, in);
        if (path.startsWith("/auth/vote/")) return vote(path.substring(11), me, in);
        if (path.startsWith("/auth/count/")) return count(path.substring(12), me, in);
        switch (path) {
            case "/auth/init/v2":
                return init(me);
            case "/auth/user/points":
                return points(me.user);
            case "/auth/user/modify": {
                check(in.getString("password") == null || me.password.equals(in.getString("oldPassword")),
                        WRONG_PASSWORD, "您输入的原密码有误");
                boolean shown = false;
                for (String key : new String[]{"name", "profile", "motto", "birthday", "school", "star", "gender", "email", "career", "password"}) {
                    String value = in.getString(key);
                    if (value == null) continue;
                    switch (key) {
                        case "name": me.name = value; shown = true; break;
                        case "profile": me.profile = value; shown = true; break;
                        case "motto": me.motto = value; break;
                        case "birthday": me.birthday = value; break;
                        case "school": me.school = value; break;
                        case "star": me.star = value; break;
                        case "email": me.email = value; break;
                        case "career": me.career = value; break;
                        case "gender": me.gender = value; break;
                        default: me.password = value; break;
                    }
                }
                if (shown) {
                    for (User other : users.values()) {
                        if (other.focus.contains(me.user)) push(other.user, "UserInfo", "user", brief(me));
                    }
                }
                return account(me);
            }
            case "/auth/relation/focus": {
                String target = in.getString("target");
                User t = userOf(target);
                check(t != me, BAD_REQUEST, "不能添加自己");
                // A new request to someone who does not follow me yet reaches them as a friend request, a push (from
                // /auth/push/ask) of the shape {id, recv: the target's user key, pushType: "FriendApply",
                // user: {user, name, profile, gender} of the requester, ctime}; PushHelper stores it as a FriendApply.
                if (me.focus.add(t.user) && !t.focus.contains(me.user)) push(t.user, "FriendApply", "user", brief(me));
                return userDetail(me, t.user);
            }
            case "/auth/relation/remove":
                check(!empty(in.getString("target")), BAD_REQUEST, "缺少用户");
                me.focus.remove(in.getString("target"));
                return new JSONObject();
            case "/auth/relation/remark":
                check(!empty(in.getString("target")), BAD_REQUEST, "缺少用户");
                me.remarks.put(in.getString("target"), or(in.getString("remark"), ""));
                return new JSONObject();
            case "/auth/relation/query":
                check(!empty(in.getString("target")), BAD_REQUEST, "缺少用户");
                return userDetail(me, in.getString("target"));
            case "/auth/relation/upload": {
                JSONArray result = new JSONArray();
                for (int i = 0; i < list.size(); i++) {
                    JSONObject c = list.getJSONObject(i);
                    String key = c == null ? null : c.getString("user");
                    if (empty(key)) continue;
                    me.contacts.put(key, or(c.getString("name"), ""));
                    User t = users.get(key);
                    if (t != null) result.add(relationUser(me, t));
                }
                return result("result", result);
            }
            case "/auth/search/orguser": {
                String search = or(in.getString("search"), "").trim();
                check(!search.isEmpty(), BAD_REQUEST, "请输入搜索内容");
                JSONArray foundUsers = new JSONArray();
                for (User t : users.values()) {
                    if (t.user.equals(search) || t.user.equals(encode(search)) || t.name.contains(search)) {
                        foundUsers.add(relationUser(me, t));
                    }
                }
                JSONArray foundOrgs = new JSONArray();
                for (Org o : orgs.values()) {
                    if (o.title.contains(search) || String.valueOf(o.showId).equals(search) || o.orgId.equals(search)) {
                        foundOrgs.add(orgJson(o, me.user));
                    }
                }
                JSONObject data = new JSONObject(true);
                data.put("users", foundUsers);
                data.put("orgs", foundOrgs);
                return data;
            }
            case "/auth/discover/event/all":
                return page(eventsWhere(e -> "Discover".equals(e.type)), in, this::eventItem);
            case "/auth/discover/event/collect":
                return page(eventsWhere(e -> "Discover".equals(e.type) && e.square != null && me.collects.contains(e.square)), in, this::eventItem);
            case "/auth/discover/event/near": {
                JSONArray at = in.getJSONArray("position");
                check(at != null && at.size() == 2, BAD_REQUEST, "缺少位置");
                double lat = at.getDoubleValue(0), lng = at.getDoubleValue(1);
                List<Event> near = eventsWhere(e -> "Discover".equals(e.type) && hasPosition(e) && km(e, lat, lng) <= 50);
                near.sort(Comparator.comparingDouble(e -> km(e, lat, lng)));
                return page(near, in, this::eventItem);
            }
            case "/auth/push/ask":
                return result("result", new JSONArray(new ArrayList<>(me.pushes)));
            case "/auth/push/ack": {
                Set<String> ids = new HashSet<>();
                for (int i = 0; i < list.size(); i++) ids.add(list.getString(i));
                me.pushes.removeIf(p -> ids.contains(p.getString("id")));
                return new JSONObject();
            }
            default:
                return null;
        }
    }

    private JSONObject init(User me) {
        JSONObject data = new JSONObject(true);
        data.put("account", account(me));
        JSONArray myOrgs = new JSONArray();
        for (Org o : orgs.values()) {
            if (o.members.containsKey(me.user)) myOrgs.add(orgJson(o, me.user));
        }
        data.put("orgs", myOrgs);
        JSONArray friends = new JSONArray();
        for (String key : me.focus) {
            if (users.containsKey(key)) friends.add(relationUser(me, users.get(key)));
        }
        data.put("users", friends);
        JSONArray mine = new JSONArray();
        for (Event e : events.values()) {
            if (e.parts.containsKey(me.user)) mine.add(eventBrief(e, me.user));
        }
        data.put("events", mine);
        data.put("squares", new JSONArray(new ArrayList<>(me.collects)));
        return data;
    }

    // ---------------------------------------------------------------- organisations

    private Object org(String op, User me, JSONObject in) {
        if (op.equals("create")) {
            check(!empty(in.getString("title")), BAD_REQUEST, "请输入组织名称");
            Org o = new Org();
            o.orgId = newId();
            o.showId = 10000 + orgs.size() + 1;
            o.gid = String.valueOf(100000000L + o.showId);
            o.title = in.getString("title");
            o.content = or(in.getString("content"), "");
            o.poster = or(in.getString("poster"), "");
            o.builder = me.user;
            o.ctime = System.currentTimeMillis();
            addMember(o, me.user, "Builder", me.name, "Build");
            orgs.put(o.orgId, o);
            return orgJson(o, me.user);
        }
        Org o = orgs.get(in.getString("orgId"));
        check(o != null, ORG_NOT_EXIST, "组织不存在");
        String myRole = o.members.containsKey(me.user) ? o.members.get(me.user).role : null;
        boolean admin = "Builder".equals(myRole) || "Admin".equals(myRole);
        switch (op) {
            case "query":
                return orgJson(o, me.user);
            case "modify":
                check(admin, NO_PERMISSION, "没有权限");
                if (in.getString("title") != null) o.title = in.getString("title");
                if (in.getString("content") != null) o.content = in.getString("content");
                if (in.getString("poster") != null) o.poster = in.getString("poster");
                for (String m : o.members.keySet()) {
                    if (!m.equals(me.user)) push(m, "OrgModify", "orgId", o.orgId, "org", orgJson(o, m), "user", brief(me));
                }
                return orgJson(o, me.user);
            case "getMember": {
                JSONArray result = new JSONArray();
                for (Member m : o.members.values()) result.add(memberJson(me, m));
                return result("result", result);
            }
            case "getMemberInfo": {
                JSONArray result = new JSONArray();
                int admins = 0;
                for (Member m : o.members.values()) {
                    if (!"Normal".equals(m.role)) admins++;
                    if (result.size() < 8) result.add(memberJson(me, m));
                }
                JSONObject data = new JSONObject(true);
                data.put("orgId", o.orgId);
                data.put("memberCount", o.members.size());
                data.put("adminCount", admins);
                data.put("result", result);
                return data;
            }
            case "addMember": {
                check(admin, NO_PERMISSION, "没有权限");
                JSONArray added = new JSONArray();
                for (String t : targets(in)) {
                    if (!users.containsKey(t) || o.members.containsKey(t)) continue;
                    addMember(o, t, "Normal", users.get(t).name, "AdminAdd");
                    push(t, "OrgAdd", "orgId", o.orgId, "org", orgJson(o, t), "user", brief(me), "joinWay", "AdminAdd");
                    added.add(t);
                }
                return result("result", added);
            }
            case "removeMember": {
                check(admin, NO_PERMISSION, "没有权限");
                JSONArray removed = new JSONArray();
                for (String t : targets(in)) {
                    Member m = o.members.get(t);
                    if (m == null || "Builder".equals(m.role) || ("Admin".equals(m.role) && !"Builder".equals(myRole))) continue;
                    o.members.remove(t);
                    push(t, "OrgRemove", "orgId", o.orgId, "org", orgJson(o, t), "user", brief(me));
                    removed.add(t);
                }
                return result("result", removed);
            }
            case "setAdmin": {
                check("Builder".equals(myRole), NO_PERMISSION, "只有创建者可以设置管理员");
                JSONArray changed = new JSONArray();
                for (String t : targets(in)) {
                    Member m = o.members.get(t);
                    if (m == null || !"Normal".equals(m.role)) continue;
                    m.role = "Admin";
                    push(t, "OrgRoleModify", "orgId", o.orgId, "role", "Admin", "user", brief(me));
                    changed.add(t);
                }
                return result("result", changed);
            }
            case "apply": {
                check(myRole == null, ALREADY_DONE, "您已是该组织成员");
                JSONObject apply = new JSONObject(true);
                apply.put("user", me.user);
                apply.put("message", or(in.getString("message"), ""));
                apply.put("gremark", me.name);
                apply.put("joinWay", "UserApply");
                apply.put("ctime", String.valueOf(System.currentTimeMillis()));
                o.applies.put(me.user, apply);
                for (Member m : o.members.values()) {
                    if ("Normal".equals(m.role)) continue;
                    push(m.user, "OrgApply", "orgId", o.orgId, "org", orgJson(o, m.user), "user", brief(me),
                            "message", apply.getString("message"), "gremark", me.name, "joinWay", "UserApply");
                }
                return new JSONObject();
            }
            case "agreeApply": {
                check(admin, NO_PERMISSION, "没有权限");
                String t = in.getString("target");
                User applicant = userOf(t);
                check(!o.members.containsKey(t), ALREADY_DONE, "该用户已是组织成员");
                String joinWay = or(in.getString("joinWay"), "UserApply");
                addMember(o, t, "Normal", or(in.getString("gremark"), applicant.name), joinWay);
                o.applies.remove(t);
                push(t, "OrgAdd", "orgId", o.orgId, "org", orgJson(o, t), "user", brief(me), "joinWay", joinWay);
                return new JSONObject();
            }
            case "quit":
                check(myRole != null, NO_PERMISSION, "您不是该组织成员");
                if ("Builder".equals(myRole)) {
                    // The builder leaving dissolves the organisation.
                    for (String m : o.members.keySet()) {
                        if (!m.equals(me.user)) push(m, "OrgRemove", "orgId", o.orgId, "org", orgJson(o, m), "user", brief(me));
                    }
                    orgs.remove(o.orgId);
                    for (Event e : events.values()) {
                        if (o.orgId.equals(e.orgId)) e.orgId = null;
                    }
                } else {
                    o.members.remove(me.user);
                }
                return new JSONObject();
            case "unlink": {
                Event e = events.get(in.getString("eventId"));
                check(e != null && o.orgId.equals(e.orgId), EVENT_NOT_EXIST, "活动不存在");
                check(admin || me.user.equals(e.builder), NO_PERMISSION, "没有权限");
                e.orgId = null;
                return new JSONObject();
            }
            case "gremark":
                check(myRole != null, NO_PERMISSION, "您不是该组织成员");
                o.members.get(me.user).gremark = or(in.getString("gremark"), "");
                return new JSONObject();
            case "getEvent":
                return page(eventsWhere(e -> o.orgId.equals(e.orgId)), in, e -> {
                    JSONObject item = eventItem(e);
                    item.put("buildWay", "BuildInApp");
                    return item;
                });
            default:
                return null;
        }
    }

    private void addMember(Org o, String user, String role, String gremark, String joinWay) {
        Member m = new Member();
        m.user = user;
        m.role = role;
        m.gremark = gremark;
        m.joinWay = joinWay;
        m.ctime = System.currentTimeMillis();
        o.members.put(user, m);
    }

    private JSONObject memberJson(User me, Member m) {
        JSONObject item = new JSONObject(true);
        item.put("user", relationUser(me, users.get(m.user)));
        item.put("role", m.role);
        item.put("gremark", m.gremark);
        item.put("joinWay", m.joinWay);
        item.put("ctime", String.valueOf(m.ctime));
        return item;
    }

    // ---------------------------------------------------------------- events

    private Object event(String op, User me, JSONObject in) {
        switch (op) {
            case "private/create":
                return created(newEvent(me, "Private", in));
            case "discover/create": {
                Event e = newEvent(me, "Discover", in);
                String name = in.getString("square");
                if (!empty(name)) {
                    e.square = name;
                    if (!squares.containsKey(name)) {
                        Square s = new Square();
                        s.name = name;
                        s.ctime = System.currentTimeMillis();
                        squares.put(name, s);
                    }
                }
                return created(e);
            }
            case "org/create": {
                Org o = orgs.get(in.getString("orgId"));
                check(o != null, ORG_NOT_EXIST, "组织不存在");
                check(o.members.containsKey(me.user), NO_PERMISSION, "您不是该组织成员");
                Event e = newEvent(me, "Org", in);
                e.orgId = o.orgId;
                e.feedback = in.getBoolean("feedback");
                e.minute = in.getInteger("minute");
                JSONArray remind = e.parts.get(me.user).remind;
                for (String m : o.members.keySet()) {
                    if (m.equals(me.user)) continue;
                    addPart(e, m, remind);
                    push(m, "EventAdd", "eventId", e.eventId, "event", eventBrief(e, m), "user", brief(me));
                }
                o.sendMessage++;
                o.sendUser += o.members.size() - 1;
                return created(e);
            }
            case "search": {
                String search = or(in.getString("search"), "").trim();
                check(!search.isEmpty(), BAD_REQUEST, "请输入搜索内容");
                return page(eventsWhere(e -> visible(e, me) && (e.title.contains(search) || e.content.contains(search)
                        || (e.square != null && e.square.contains(search)))), in, this::eventItem);
            }
            case "queryByCode": {
                String code = or(in.getString("code"), "").trim();
                for (Event e : events.values()) {
                    if (code.equalsIgnoreCase(e.code)) return detailOf(e, me);
                }
                throw new Fail(EVENT_NOT_EXIST, "活动不存在");
            }
            default:
                break;
        }
        if (op.equals("removeScene")) {
            String sceneId = in.getString("sceneId");
            for (Event e : events.values()) {
                for (Iterator<Scene> it = e.scenes.iterator(); it.hasNext(); ) {
                    Scene s = it.next();
                    if (!s.sceneId.equals(sceneId)) continue;
                    check(me.user.equals(s.user) || me.user.equals(e.builder), NO_PERMISSION, "没有权限");
                    it.remove();
                    return new JSONObject();
                }
            }
            throw new Fail(NOT_FOUND, "场景不存在");
        }
        Event e = events.get(in.getString("eventId"));
        check(e != null, EVENT_NOT_EXIST, "活动不存在");
        Part mine = e.parts.get(me.user);
        switch (op) {
            case "query":
                return detailOf(e, me);
            case "points": {
                check(visible(e, me), NO_PERMISSION, "没有权限");
                int sum = 0;
                for (String p : e.parts.keySet()) sum += points(p).getIntValue("points");
                JSONObject data = new JSONObject(true);
                data.put("points", sum);
                data.put("members", e.parts.size());
                return data;
            }
            case "users": {
                JSONArray result = new JSONArray();
                for (Part p : e.parts.values()) {
                    JSONObject item = relationUser(me, users.get(p.user));
                    item.put("ctime", String.valueOf(p.ctime));
                    result.add(item);
                }
                return result("result", result);
            }
            case "modify": {
                check(me.user.equals(e.builder), NO_PERMISSION, "只有创建者可以修改");
                if (in.getString("title") != null) {
                    check(!in.getString("title").trim().isEmpty(), BAD_REQUEST, "标题不能为空");
                    e.title = in.getString("title");
                }
                if (in.getString("content") != null) e.content = in.getString("content");
                if (in.getString("poster") != null) e.poster = in.getString("poster");
                if (in.getString("address") != null) e.address = in.getString("address");
                if (in.getJSONArray("position") != null) e.position = in.getJSONArray("position");
                if (in.getJSONArray("remind") != null && mine != null) mine.remind = in.getJSONArray("remind");
                for (String m : e.parts.keySet()) {
                    if (!m.equals(me.user)) push(m, "EventModify", "eventId", e.eventId, "title", e.title, "content", e.content, "user", brief(me));
                }
                return detail(e, me.user);
            }
            case "praise":
                check(e.praises.add(me.user), ALREADY_DONE, "您已经赞过了");
                if (!me.user.equals(e.builder)) {
                    push(e.builder, "EventPraise", "eventId", e.eventId, "event", eventBrief(e, e.builder), "user", brief(me));
                    effect(e, me);
                }
                return result("praiseCount", e.praises.size());
            case "transmit": {
                Set<String> recv = new LinkedHashSet<>();
                for (String t : targets(in)) {
                    Org o = orgs.get(t);
                    if (o == null) {
                        for (Org g : orgs.values()) if (t.equals(g.gid)) o = g;
                    }
                    if (o != null && o.members.containsKey(me.user)) recv.addAll(o.members.keySet());
                    else if (users.containsKey(t)) recv.add(t);
                }
                recv.remove(me.user);
                e.shares.computeIfAbsent(me.user, k -> new LinkedHashSet<>()).addAll(recv);
                for (String t : recv) push(t, "EventInvite", "eventId", e.eventId, "event", eventBrief(e, t), "user", brief(me));
                return result("count", recv.size());
            }
            case "addScene": {
                check(mine != null, NO_PERMISSION, "加入日程后才能添加场景");
                check(!empty(in.getString("title")) && !empty(in.getString("link")), BAD_REQUEST, "名称和链接不能为空");
                Scene s = new Scene();
                s.sceneId = newId();
                s.title = in.getString("title");
                s.link = in.getString("link");
                s.user = me.user;
                s.ctime = System.currentTimeMillis();
                e.scenes.add(s);
                return result("sceneId", s.sceneId);
            }
            case "private/addEvent":
                check(mine == null, ALREADY_DONE, "您已加入该日程");
                addPart(e, me.user, or(in.getJSONArray("remind"), new JSONArray()));
                if (!me.user.equals(e.builder)) effect(e, me);
                return new JSONObject();
            case "private/end":
                check(mine != null, NOT_FOUND, "日程不存在");
                mine.status = "End";
                mine.endtime = String.valueOf(System.currentTimeMillis());
                return eventBrief(e, me.user);
            case "private/remark":
                check(mine != null, NOT_FOUND, "日程不存在");
                mine.remark = or(in.getString("remark"), "");
                return eventBrief(e, me.user);
            case "private/remind":
                check(mine != null, NOT_FOUND, "日程不存在");
                mine.remind = or(in.getJSONArray("remind"), new JSONArray());
                return eventBrief(e, me.user);
            case "private/remove":
                if ("Private".equals(e.type) && me.user.equals(e.builder)) {
                    events.remove(e.eventId);
                    discusses.values().removeIf(d -> d.eventId.equals(e.eventId));
                } else {
                    e.parts.remove(me.user);
                }
                return new JSONObject();
            default:
                return null;
        }
    }

    private Event newEvent(User me, String type, JSONObject in) {
        String title = in.getString("title");
        check(title != null && !title.trim().isEmpty(), BAD_REQUEST, "标题不能为空");
        Event e = new Event();
        e.eventId = newId();
        e.type = type;
        e.title = title;
        e.content = or(in.getString("content"), "");
        e.poster = or(in.getString("poster"), "");
        e.address = or(in.getString("address"), "");
        e.position = in.getJSONArray("position");
        e.builder = me.user;
        e.ctime = System.currentTimeMillis();
        do {
            e.code = hex(3).toUpperCase();
        } while (codeTaken(e.code));
        addPart(e, me.user, or(in.getJSONArray("remind"), new JSONArray()));
        events.put(e.eventId, e);
        return e;
    }

    private boolean codeTaken(String code) {
        for (Event e : events.values()) if (code.equals(e.code)) return true;
        return false;
    }

    private void addPart(Event e, String user, JSONArray remind) {
        Part p = new Part();
        p.user = user;
        p.remind = remind;
        p.ctime = System.currentTimeMillis();
        e.parts.put(user, p);
    }

    private JSONObject created(Event e) {
        JSONObject data = new JSONObject(true);
        data.put("eventId", e.eventId);
        data.put("code", e.code);
        data.put("shortUrl", baseUrl + "/b/e/" + e.eventId);
        return data;
    }

    /** Someone else joined or praised e: its builder's effect grows by one person the first time. */
    private void effect(Event e, User actor) {
        User builder = users.get(e.builder);
        if (builder != null && builder.effectFrom.add(actor.user)) {
            push(builder.user, "Effect", "effectCount", builder.effectFrom.size(), "incrCount", 1, "user", brief(actor));
        }
    }

    /**
     * A user's points {points, sign, share, active, rule}, computed from what is stored each time they are asked for
     * (no number is kept, so removing an event or a comment takes its points away again):
     * sign   2 for each event built by someone else that the user is a participant of (joined, or added as an org member);
     * share  1 for each distinct person an event reached through the user's /auth/event/transmit;
     * active 1 for each comment the user wrote (/auth/discuss/create) and 1 for each event the user praised;
     * rule   5 for each event the user built, and 1 for each other participant of those events;
     * points the sum of the four.
     * /auth/event/points answers {points: the sum of its participants' points, members: how many they are}.
     */
    private JSONObject points(String user) {
        int sign = 0, share = 0, active = 0, rule = 0;
        for (Event e : events.values()) {
            boolean built = user.equals(e.builder);
            if (built) rule += 5 + e.parts.size() - (e.parts.containsKey(user) ? 1 : 0);
            else if (e.parts.containsKey(user)) sign += 2;
            Set<String> reached = e.shares.get(user);
            if (reached != null) share += reached.size();
            if (e.praises.contains(user)) active++;
        }
        for (Discuss d : discusses.values()) if (user.equals(d.user)) active++;
        JSONObject j = new JSONObject(true);
        j.put("points", sign + share + active + rule);
        j.put("sign", sign);
        j.put("share", share);
        j.put("active", active);
        j.put("rule", rule);
        return j;
    }

    private boolean visible(Event e, User me) {
        return "Discover".equals(e.type) || e.parts.containsKey(me.user)
                || (e.orgId != null && orgs.containsKey(e.orgId) && orgs.get(e.orgId).members.containsKey(me.user));
    }

    private JSONObject detailOf(Event e, User me) {
        e.visitCount++;
        return detail(e, me.user);
    }

    // ---------------------------------------------------------------- discussions

    private Object discuss(String op, User me, JSONObject in) {
        switch (op) {
            case "create": {
                Event e = events.get(in.getString("eventId"));
                check(e != null, EVENT_NOT_EXIST, "活动不存在");
                JSONArray photos = or(in.getJSONArray("photos"), new JSONArray());
                check(!empty(in.getString("content")) || !photos.isEmpty(), BAD_REQUEST, "请输入内容");
                Discuss d = new Discuss();
                d.discussId = newId();
                d.eventId = e.eventId;
                d.user = me.user;
                d.content = or(in.getString("content"), "");
                d.photos = photos;
                d.about = or(in.getJSONArray("about"), new JSONArray());
                d.ctime = System.currentTimeMillis();
                String targetId = in.getString("targetId");
                Discuss target = empty(targetId) ? null : discusses.get(targetId);
                check(empty(targetId) || (target != null && target.eventId.equals(e.eventId)), NOT_FOUND, "回复的评论不存在");
                d.targetId = target == null ? null : target.discussId;
                discusses.put(d.discussId, d);
                Set<String> recv = new LinkedHashSet<>();
                recv.add(e.builder);
                if (target != null) recv.add(target.user);
                for (int i = 0; i < d.about.size(); i++) if (users.containsKey(d.about.getString(i))) recv.add(d.about.getString(i));
                recv.remove(me.user);
                for (String r : recv) {
                    push(r, "EventDiscuss", "eventId", e.eventId, "event", eventBrief(e, r), "user", brief(me),
                            "discussId", d.discussId, "content", d.content, "photos", d.photos,
                            "targetId", d.targetId, "targetContent", target == null ? null : target.content,
                            "targetPhotos", target == null ? null : target.photos);
                }
                return result("discussId", d.discussId);
            }
            case "query": {
                String eventId = in.getString("eventId");
                check(events.containsKey(eventId), EVENT_NOT_EXIST, "活动不存在");
                return page(discussWhere(d -> d.eventId.equals(eventId)), in, d -> discussJson(d, false));
            }
            case "queryRecive":
                return page(discussWhere(d -> !d.user.equals(me.user) && (me.user.equals(builderOf(d)) || d.about.contains(me.user)
                        || (d.targetId != null && discusses.containsKey(d.targetId) && me.user.equals(discusses.get(d.targetId).user)))),
                        in, d -> discussJson(d, true));
            case "querySend":
                return page(discussWhere(d -> d.user.equals(me.user)), in, d -> discussJson(d, true));
            case "remove": {
                Discuss d = discusses.get(in.getString("discussId"));
                check(d != null, NOT_FOUND, "评论不存在");
                check(me.user.equals(d.user) || me.user.equals(builderOf(d)), NO_PERMISSION, "没有权限");
                discusses.remove(d.discussId);
                return new JSONObject();
            }
            default:
                return null;
        }
    }

    private String builderOf(Discuss d) {
        Event e = events.get(d.eventId);
        return e == null ? null : e.builder;
    }

    private List<Discuss> discussWhere(Predicate<Discuss> p) {
        List<Discuss> found = new ArrayList<>();
        for (Discuss d : discusses.values()) if (p.test(d)) found.add(0, d);
        return found;
    }

    /**
     * One comment. target/targetName name the author of the comment replied to; on the "mine" lists a comment
     * on the event itself names the event's builder and its title instead (CommentFragment shows "@name:content").
     */
    private JSONObject discussJson(Discuss d, boolean mine) {
        JSONObject item = new JSONObject(true);
        item.put("discussId", d.discussId);
        item.put("eventId", d.eventId);
        item.put("targetId", d.targetId);
        item.put("content", d.content);
        item.put("photos", d.photos);
        item.put("ctime", String.valueOf(d.ctime));
        item.put("user", brief(users.get(d.user)));
        Discuss target = d.targetId == null ? null : discusses.get(d.targetId);
        Event e = events.get(d.eventId);
        if (target != null) {
            item.put("target", target.user);
            item.put("targetName", users.get(target.user).name);
            item.put("targetContent", target.content);
            item.put("targetPhotos", target.photos);
        } else if (mine && e != null) {
            item.put("target", e.builder);
            item.put("targetName", users.get(e.builder).name);
            item.put("targetContent", e.title);
        }
        if (e != null) item.put("eventTitle", e.title);
        return item;
    }

    // ---------------------------------------------------------------- notices, votes and counts

    private Object notify(String op, User me, JSONObject in) {
        if (op.equals("create")) {
            String title = in.getString("title");
            check(title != null && !title.trim().isEmpty(), BAD_REQUEST, "请输入通知标题");
            Set<String> recv = new LinkedHashSet<>();
            for (String t : targets(in)) if (users.containsKey(t)) recv.add(t);
            check(!recv.isEmpty(), BAD_REQUEST, "请选择通知对象");
            JSONObject voteIn = in.getJSONObject("vote");
            JSONObject countIn = in.getJSONObject("count");
            List<String> voteItems = texts(voteIn == null ? null : voteIn.getJSONArray("items"));
            List<String> countItems = texts(countIn == null ? null : countIn.getJSONArray("items"));
            int choose = 0;
            if (voteIn != null) {
                check(!empty(voteIn.getString("title")), BAD_REQUEST, "请输入投票标题");
                check(voteItems.size() >= 2, BAD_REQUEST, "投票至少需要两个选项");
                try {
                    choose = Integer.parseInt(or(voteIn.getString("choose"), "").trim());
                } catch (NumberFormatException e) {
                    choose = 0;
                }
                check(choose >= 1 && choose <= voteItems.size(), BAD_REQUEST, "可选项数不正确");
            }
            if (countIn != null) {
                check(!empty(countIn.getString("title")), BAD_REQUEST, "请输入统计标题");
                check(!countItems.isEmpty(), BAD_REQUEST, "统计至少需要一项");
            }
            Notice n = new Notice();
            n.notifyId = ++lastNumber;
            n.title = title;
            n.content = or(in.getString("content"), "");
            n.begintime = or(in.getString("begintime"), "");
            n.endtime = or(in.getString("endtime"), "");
            n.address = or(in.getString("address"), "");
            n.sender = me.user;
            n.fromId = in.getInteger("fromId");
            n.fromType = in.getInteger("fromType");
            n.ctime = System.currentTimeMillis();
            for (String t : recv) n.status.put(t, 1);
            if (voteIn != null) {
                Poll v = new Poll();
                v.voteId = ++lastNumber;
                v.notifyId = n.notifyId;
                v.title = voteIn.getString("title");
                v.choose = choose;
                for (String item : voteItems) v.items.put(++lastNumber, item);
                polls.put(v.voteId, v);
                n.voteId = v.voteId;
            }
            if (countIn != null) {
                Tally c = new Tally();
                c.countId = ++lastNumber;
                c.notifyId = n.notifyId;
                c.title = countIn.getString("title");
                for (String item : countItems) c.items.put(++lastNumber, item);
                tallies.put(c.countId, c);
                n.countId = c.countId;
            }
            notices.put(n.notifyId, n);
            return result("notifyId", n.notifyId);
        }
        Notice n = noticeOf(in.getInteger("notifyId"), me);
        Integer mine = n.status.get(me.user);
        switch (op) {
            case "query": {
                JSONObject data = new JSONObject(true);
                data.put("title", n.title);
                data.put("content", n.content);
                data.put("begintime", n.begintime);
                data.put("endtime", n.endtime);
                data.put("address", n.address);
                User sender = users.get(n.sender);
                data.put("sender", sender == null ? "" : sender.name);
                data.put("status", mine == null ? 0 : mine);
                data.put("showSendMsg", mine != null && mine == 1 ? 1 : 0);
                data.put("voteId", n.voteId);
                data.put("countId", n.countId);
                return data;
            }
            case "answer": {
                check(mine != null, NO_PERMISSION, "您不是该通知的接收人");
                Integer status = in.getInteger("status");
                check(status != null && (status == 2 || status == 3), BAD_REQUEST, "状态不正确");
                n.status.put(me.user, status);
                if (status == 3) n.reasons.put(me.user, or(in.getString("reason"), ""));
                else n.reasons.remove(me.user);
                return new JSONObject();
            }
            case "feedback": {
                JSONArray result = new JSONArray();
                for (Map.Entry<String, Integer> s : n.status.entrySet()) {
                    User u = users.get(s.getKey());
                    JSONObject item = new JSONObject(true);
                    item.put("user", s.getKey());
                    item.put("name", u == null ? "" : u.name);
                    item.put("profile", u == null ? "" : u.profile);
                    item.put("status", s.getValue());
                    item.put("reason", or(n.reasons.get(s.getKey()), ""));
                    result.add(item);
                }
                return result("result", result);
            }
            default:
                return null;
        }
    }

    private Object vote(String op, User me, JSONObject in) {
        Integer voteId = in.getInteger("voteId");
        Poll v = voteId == null ? null : polls.get(voteId);
        check(v != null, NOT_FOUND, "投票不存在");
        noticeOf(v.notifyId, me);
        List<Integer> mine = v.ballots.get(me.user);
        switch (op) {
            case "query": {
                JSONObject data = new JSONObject(true);
                data.put("title", v.title);
                JSONArray items = new JSONArray();
                for (Map.Entry<Integer, String> item : v.items.entrySet()) {
                    int num = 0;
                    for (List<Integer> ballot : v.ballots.values()) if (ballot.contains(item.getKey())) num++;
                    JSONObject j = new JSONObject(true);
                    j.put("itemId", item.getKey());
                    j.put("content", item.getValue());
                    j.put("num", num);
                    items.add(j);
                }
                data.put("items", items);
                data.put("voteUser", v.ballots.size());
                data.put("choose", v.choose);
                data.put("hasVote", mine == null ? 0 : 1);
                return data;
            }
            case "submit": {
                check(mine == null, ALREADY_DONE, "您已经投过票了");
                JSONArray picked = in.getJSONArray("items");
                Set<Integer> ids = new LinkedHashSet<>();
                if (picked != null) {
                    for (int i = 0; i < picked.size(); i++) {
                        Integer id = picked.getInteger(i);
                        check(id != null && v.items.containsKey(id), BAD_REQUEST, "选项不存在");
                        ids.add(id);
                    }
                }
                check(!ids.isEmpty(), BAD_REQUEST, "请至少选择一项");
                check(ids.size() <= v.choose, BAD_REQUEST, "最多只能选择" + v.choose + "项");
                v.ballots.put(me.user, new ArrayList<>(ids));
                return new JSONObject();
            }
            default:
                return null;
        }
    }

    private Object count(String op, User me, JSONObject in) {
        Integer countId = in.getInteger("countId");
        Tally c = countId == null ? null : tallies.get(countId);
        check(c != null, NOT_FOUND, "统计不存在");
        Notice n = noticeOf(c.notifyId, me);
        Map<Integer, String> mine = c.answers.get(me.user);
        switch (op) {
            case "query": {
                JSONObject data = new JSONObject(true);
                data.put("title", c.title);
                JSONArray items = new JSONArray();
                for (Map.Entry<Integer, String> item : c.items.entrySet()) {
                    JSONObject j = new JSONObject(true);
                    j.put("itemId", item.getKey());
                    j.put("title", item.getValue());
                    j.put("content", mine == null ? "" : or(mine.get(item.getKey()), ""));
                    items.add(j);
                }
                data.put("items", items);
                data.put("countUser", c.answers.size());
                data.put("hasCount", mine == null ? 0 : 1);
                data.put("showSend", me.user.equals(n.sender) ? 1 : 0);
                return data;
            }
            case "submit": {
                check(mine == null, ALREADY_DONE, "您已经提交过了");
                JSONArray given = in.getJSONArray("items");
                Map<Integer, String> answers = new LinkedHashMap<>();
                if (given != null) {
                    for (int i = 0; i < given.size(); i++) {
                        JSONObject a = given.getJSONObject(i);
                        Integer id = a == null ? null : a.getInteger("itemId");
                        check(id != null && c.items.containsKey(id), BAD_REQUEST, "统计项不存在");
                        answers.put(id, or(a.getString("content"), ""));
                    }
                }
                check(!answers.isEmpty(), BAD_REQUEST, "请填写统计内容");
                c.answers.put(me.user, answers);
                return new JSONObject();
            }
            case "send": {
                check(me.user.equals(n.sender), NO_PERMISSION, "只有发送人可以发送统计结果");
                check(!empty(me.email), BAD_REQUEST, "请先绑定邮箱");
                // No mail leaves this stand-in: the mail it would send is printed.
                StringBuilder mail = new StringBuilder(c.title).append('\n');
                for (Map.Entry<String, Map<Integer, String>> a : c.answers.entrySet()) {
                    User u = users.get(a.getKey());
                    mail.append(u == null ? a.getKey() : u.name).append(':');
                    for (Map.Entry<Integer, String> item : c.items.entrySet()) {
                        mail.append(' ').append(item.getValue()).append('=').append(or(a.getValue().get(item.getKey()), ""));
                    }
                    mail.append('\n');
                }
                System.out.println("[stub-server] mail to " + me.email + ":\n" + mail);
                JSONObject data = new JSONObject(true);
                data.put("email", me.email);
                data.put("countUser", c.answers.size());
                return data;
            }
            default:
                return null;
        }
    }

    /** The notice, if the caller is its sender or one of its targets. */
    private Notice noticeOf(Integer notifyId, User me) {
        Notice n = notifyId == null ? null : notices.get(notifyId);
        check(n != null, NOT_FOUND, "通知不存在");
        check(me.user.equals(n.sender) || n.status.containsKey(me.user), NO_PERMISSION, "没有权限");
        return n;
    }

    /** The non-empty texts of a JSON array. */
    private static List<String> texts(JSONArray array) {
        List<String> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                String s = array.getString(i);
                if (!empty(s) && !s.trim().isEmpty()) list.add(s);
            }
        }
        return list;
    }

    // ---------------------------------------------------------------- squares

    private Object square(String op, User me, JSONObject in) {
        switch (op) {
            case "hot":
                return result("result", hotSquares());
            case "search": {
                String search = or(in.getString("search"), "").trim();
                JSONArray names = new JSONArray();
                for (String name : squares.keySet()) if (name.contains(search)) names.add(name);
                return result("result", names);
            }
            default:
                break;
        }
        String name = in.getString("square");
        Square s = name == null ? null : squares.get(name);
        check(s != null, NOT_FOUND, "广场不存在");
        switch (op) {
            case "query": {
                JSONObject data = new JSONObject(true);
                data.put("square", s.name);
                data.put("content", s.content);
                data.put("hot", hotSquares().contains(s.name));
                data.put("hasCollect", me.collects.contains(s.name));
                Set<String> builders = new LinkedHashSet<>();
                for (Event e : events.values()) if (s.name.equals(e.square)) builders.add(e.builder);
                JSONArray contributes = new JSONArray();
                for (String b : builders) contributes.add(brief(users.get(b)));
                data.put("contributes", contributes);
                return data;
            }
            case "queryEvent":
                return page(eventsWhere(e -> "Discover".equals(e.type) && s.name.equals(e.square)), in, this::eventItem);
            case "collect":
                me.collects.add(s.name);
                return new JSONObject();
            case "removeCollect":
                me.collects.remove(s.name);
                return new JSONObject();
            default:
                return null;
        }
    }

    /** The ten squares with the most events. */
    private JSONArray hotSquares() {
        Map<String, Integer> count = new HashMap<>();
        for (Event e : events.values()) if (e.square != null && squares.containsKey(e.square)) count.merge(e.square, 1, Integer::sum);
        List<String> names = new ArrayList<>(count.keySet());
        names.sort((a, b) -> count.get(b) - count.get(a));
        return new JSONArray(new ArrayList<>(names.subList(0, Math.min(10, names.size()))));
    }

    // ---------------------------------------------------------------- JSON shapes

    /** {user, name, profile, gender}: a user as the lists and pushes carry it. */
    private JSONObject brief(User u) {
        JSONObject j = new JSONObject(true);
        if (u == null) return j;
        j.put("user", u.user);
        j.put("name", u.name);
        j.put("profile", u.profile);
        j.put("gender", u.gender);
        return j;
    }

    /** A user as seen by me: brief plus imaccount, registerType, relationType and my remark for them. */
    private JSONObject relationUser(User me, User u) {
        JSONObject j = brief(u);
        j.put("imaccount", u.user);
        j.put("registerType", "HasReg");
        j.put("relationType", me.focus.contains(u.user) ? "Focus" : "NoRelation");
        j.put("remark", or(me.remarks.get(u.user), ""));
        return j;
    }

    /** The signed-in user's own data (the Account entity). */
    private JSONObject account(User u) {
        JSONObject j = brief(u);
        j.put("motto", u.motto);
        j.put("birthday", u.birthday);
        j.put("school", u.school);
        j.put("star", u.star);
        j.put("email", u.email);
        j.put("career", u.career);
        j.put("imaccount", u.user);
        j.put("registerType", "HasReg");
        j.put("effectCount", u.effectFrom.size());
        int count = 0;
        for (Event e : events.values()) if (e.parts.containsKey(u.user)) count++;
        j.put("eventCount", count);
        j.put("ctime", String.valueOf(u.ctime));
        return j;
    }

    /** UserDetailResult.DataEntity: another user's card as seen by me, also for a phone that is not registered. */
    private JSONObject userDetail(User me, String key) {
        User t = users.get(key);
        JSONObject j;
        JSONArray recent = new JSONArray();
        if (t == null) {
            j = new JSONObject(true);
            j.put("user", key);
            j.put("name", or(me.contacts.get(key), ""));
            j.put("registerType", "NotReg");
            j.put("relationType", me.focus.contains(key) ? "Focus" : "NoRelation");
            j.put("remark", or(me.remarks.get(key), ""));
            j.put("effectCount", 0);
            j.put("eventCount", 0);
        } else {
            j = account(t);
            j.remove("ctime");
            j.remove("email");
            j.put("relationType", me.focus.contains(key) ? "Focus" : "NoRelation");
            j.put("remark", or(me.remarks.get(key), ""));
            for (Event e : eventsWhere(e -> key.equals(e.builder) && visible(e, me))) {
                if (recent.size() == 3) break;
                JSONObject r = new JSONObject(true);
                r.put("eventId", e.eventId);
                r.put("title", e.title);
                r.put("poster", e.poster);
                r.put("time", String.valueOf(e.ctime));
                recent.add(r);
            }
        }
        j.put("recentEvents", recent);
        return j;
    }

    /** OrgQueryResult.DataEntity / the Org entity, with the viewer's role (null when not a member). */
    private JSONObject orgJson(Org o, String viewer) {
        JSONObject j = new JSONObject(true);
        j.put("orgId", o.orgId);
        j.put("title", o.title);
        j.put("content", o.content);
        j.put("poster", o.poster);
        j.put("gid", o.gid);
        j.put("showId", o.showId);
        j.put("ctime", String.valueOf(o.ctime));
        Member m = o.members.get(viewer);
        j.put("role", m == null ? null : m.role);
        j.put("gremark", m == null ? null : m.gremark);
        j.put("shortUrl", baseUrl + "/b/o/" + o.orgId);
        j.put("sendMessage", o.sendMessage);
        j.put("sendUser", o.sendUser);
        j.put("memberCount", o.members.size());
        return j;
    }

    /** An event in a list (find, square, search, organisation): FindResult / OrgEventResult items. */
    private JSONObject eventItem(Event e) {
        JSONObject j = new JSONObject(true);
        j.put("eventId", e.eventId);
        j.put("type", e.type);
        j.put("title", e.title);
        j.put("poster", e.poster);
        j.put("address", e.address);
        j.put("square", e.square);
        j.put("orgId", e.orgId);
        j.put("praiseCount", e.praises.size());
        j.put("addCount", e.parts.size());
        j.put("visitCount", e.visitCount);
        j.put("ctime", String.valueOf(e.ctime));
        j.put("user", brief(users.get(e.builder)));
        return j;
    }

    /** An event in the viewer's own schedule (the Event entity; push "event" objects). */
    private JSONObject eventBrief(Event e, String viewer) {
        JSONObject j = new JSONObject(true);
        j.put("eventId", e.eventId);
        j.put("title", e.title);
        j.put("poster", e.poster);
        Part p = e.parts.get(viewer);
        j.put("remind", p == null ? new JSONArray() : p.remind);
        j.put("status", p == null ? "Running" : p.status);
        j.put("endtime", p == null ? "" : p.endtime);
        j.put("remark", p == null ? "" : p.remark);
        j.put("ctime", String.valueOf(e.ctime));
        return j;
    }

    /** {result: EventDetailResult.DataEntity.ResultEntity} as seen by viewer. */
    private JSONObject detail(Event e, String viewer) {
        JSONObject j = eventItem(e);
        j.put("content", e.content);
        JSONArray none = new JSONArray();
        none.add(0.0);
        none.add(0.0);
        // Always two numbers: EventEditActivity compares both entries of the position it was given.
        j.put("position", hasPosition(e) ? e.position : none);
        Part mine = e.parts.get(viewer);
        Part builder = e.parts.get(e.builder);
        // The viewer's own reminders once joined, else the builder's as the default to join with.
        j.put("remind", mine != null ? mine.remind : builder != null ? builder.remind : new JSONArray());
        j.put("status", mine == null ? "Running" : mine.status);
        j.put("endtime", mine == null ? "" : mine.endtime);
        j.put("remark", mine == null ? "" : mine.remark);
        j.put("hasAdd", mine != null);
        j.put("hasPraise", e.praises.contains(viewer));
        j.put("builder", brief(users.get(e.builder)));
        Org o = e.orgId == null ? null : orgs.get(e.orgId);
        j.put("orgTitle", o == null ? null : o.title);
        j.put("feedback", e.feedback);
        j.put("minute", e.minute);
        j.put("code", e.code);
        j.put("shortUrl", baseUrl + "/b/e/" + e.eventId);
        JSONArray scenes = new JSONArray();
        for (Scene s : e.scenes) {
            JSONObject sj = new JSONObject(true);
            sj.put("sceneId", s.sceneId);
            sj.put("title", s.title);
            sj.put("link", s.link);
            sj.put("ctime", String.valueOf(s.ctime));
            sj.put("user", brief(users.get(s.user)));
            scenes.add(sj);
        }
        j.put("scenes", scenes);
        return result("result", j);
    }

    // ---------------------------------------------------------------- HTML pages (share, barcode, event body, help)

    /** The HTML of a page path, or null when the path is not a page. */
    synchronized String page(String path) {
        // NavigationFragment's Help entry opens AppConfig.serverUrl (= BaseHttp.URL) + "/sample-control-web/single/app/help".
        if (path.equals("/app/help") || path.equals("/sample-control-web/single/app/help")) {
            return html("帮助中心", "<p>在“日程”里创建和查看自己的活动；在“发现”里浏览广场上的活动；在“联系人”里管理组织和好友。</p>");
        }
        if (path.equals("/app/agreement")) {
            return html("用户协议", "<p>本服务为测试环境，数据只保存在内存中，服务停止后全部清除。</p>");
        }
        String id = null, kind = null;
        for (String prefix : new String[]{"/event/", "/share/e/", "/b/e/", "/b/o/", "/b/u/"}) {
            if (path.startsWith(prefix) && path.length() > prefix.length()) {
                kind = prefix;
                id = path.substring(prefix.length());
            }
        }
        if (kind == null) return null;
        if (kind.equals("/b/o/")) {
            Org o = orgs.get(id);
            if (o == null) return html("组织不存在", "");
            return html(esc(o.title), "<p>" + esc(o.content) + "</p><p>组织号：" + o.showId + "　成员：" + o.members.size() + "</p>");
        }
        if (kind.equals("/b/u/")) {
            User u = users.get(id);
            if (u == null) return html("用户不存在", "");
            return html(esc(u.name), "<p>" + esc(u.motto) + "</p>");
        }
        Event e = events.get(id);
        if (e == null) return html("活动不存在", "");
        if (kind.equals("/event/")) {
            // The event's body as the app's rich editor wrote it (HTML).
            return html(esc(e.title), e.content);
        }
        User b = users.get(e.builder);
        return html(esc(e.title), "<p>发起人：" + esc(b == null ? "" : b.name) + "　已加入：" + e.parts.size() + "人</p>"
                + (e.address.isEmpty() ? "" : "<p>地点：" + esc(e.address) + "</p>") + "<div>" + e.content + "</div>"
                + "<p>邀请码：" + e.code + "</p>");
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---------------------------------------------------------------- small helpers

    private void push(String recv, String type, Object... fields) {
        User u = users.get(recv);
        if (u == null) return;
        JSONObject p = new JSONObject(true);
        p.put("id", newId());
        p.put("recv", recv);
        p.put("pushType", type);
        for (int i = 0; i < fields.length; i += 2) p.put((String) fields[i], fields[i + 1]);
        p.put("ctime", String.valueOf(System.currentTimeMillis()));
        u.pushes.add(p);
    }

    /** Newest first. */
    private List<Event> eventsWhere(Predicate<Event> p) {
        List<Event> found = new ArrayList<>();
        for (Event e : events.values()) if (p.test(e)) found.add(0, e);
        return found;
    }

    /** {result: [...]} for page pageNo (from 1) of PAGE_SIZE items. */
    private <T> JSONObject page(List<T> all, JSONObject in, java.util.function.Function<T, JSONObject> shape) {
        int pageNo = Math.max(1, in.getIntValue("pageNo"));
        JSONArray result = new JSONArray();
        for (int i = (pageNo - 1) * PAGE_SIZE; i < Math.min(all.size(), pageNo * PAGE_SIZE); i++) result.add(shape.apply(all.get(i)));
        JSONObject data = result("result", result);
        data.put("pageNo", pageNo);
        data.put("total", all.size());
        return data;
    }

    private static JSONObject result(String key, Object value) {
        JSONObject j = new JSONObject(true);
        j.put(key, value);
        return j;
    }

    private List<String> targets(JSONObject in) {
        JSONArray t = in.getJSONArray("targets");
        List<String> list = new ArrayList<>();
        if (t != null) for (int i = 0; i < t.size(); i++) list.add(t.getString(i));
        return list;
    }

    private User userOf(String key) {
        User u = key == null ? null : users.get(key);
        check(u != null, UNKNOWN_USER, "用户不存在");
        return u;
    }

    private static boolean hasPosition(Event e) {
        return e.position != null && e.position.size() == 2
                && (Math.abs(e.position.getDoubleValue(0)) > 0.00001 || Math.abs(e.position.getDoubleValue(1)) > 0.00001);
    }

    /** Distance in km from e to (lat, lng); positions are [lat, lng]. */
    private static double km(Event e, double lat, double lng) {
        double la1 = Math.toRadians(e.position.getDoubleValue(0)), la2 = Math.toRadians(lat);
        double dLa = la2 - la1, dLo = Math.toRadians(lng - e.position.getDoubleValue(1));
        double a = Math.sin(dLa / 2) * Math.sin(dLa / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dLo / 2) * Math.sin(dLo / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static void check(boolean ok, int errorId, String message) {
        if (!ok) throw new Fail(errorId, message);
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static <T> T or(T value, T otherwise) {
        return value != null ? value : otherwise;
    }

    /** 24 hex digits, like the ids the app expects (e.g. "56d950690cf290b357d7eeda"). */
    private String newId() {
        return String.format("%08x%016x", System.currentTimeMillis() / 1000, ++counter);
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }
}
