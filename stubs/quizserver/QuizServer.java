/*
 * A stand-in for the quiz server the app talks to (net/Api.java's five calls under
 * Urls.BASE_URL_APP); not the real service. Every reply is computed from the seed data
 * (seed.json beside this file), the request and what earlier requests stored in memory.
 * It serves HTTPS: clients keep the app's https URLs and reach it through the proxy properties
 * https.proxyHost=127.0.0.1 / https.proxyPort=<port>. That port tunnels a CONNECT to the app's
 * host (HOST:443) to an HttpsServer on loopback and refuses any other (403). quiz.p12 beside this
 * file is a test keystore, password "changeit": a self-signed certificate for HOST (valid 100
 * years, made once with keytool) with its key, and the same certificate as a trusted entry, so
 * clients use it as their trust store (javax.net.ssl.trustStore, as pom.xml's tests do).
 *
 * Start it (from the project root, as it reads stubs/quizserver/quiz.p12; the gson jar is the
 * one on the app's class path):
 *   javac -d /tmp/qs -cp gson-2.8.9.jar stubs/quizserver/QuizServer.java
 *   java -cp /tmp/qs:gson-2.8.9.jar quizserver.QuizServer [port] [seed path]
 * It prints "Quiz stand-in server listening on port N" (port 0 = a free port).
 */
package quizserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Loads the seed with Gson and expands the Generated template into count papers; the n-th paper
 * takes each child's status at (n-1) modulo that child's cycle length, so with three statuses
 * paper 4 repeats the first. route strips the path through /api/v2/ (or just its leading slash),
 * splits it on slashes and dispatches by method and segments. Papers, answers and uploads live
 * only in memory. reply always sends HTTP 200 and puts the outcome in the JSON code field; only a
 * missing file gets a real 404. Each proxy connection pipes one direction per daemon thread, and
 * mTunnels lets stop close them.
 */
public final class QuizServer {
    // Status texts in their sort order (indexOf gives an Entry's position)
    private static final String[] STATUSES = {"待答题", "待讲课", "过期未提交", ""};
    private static final String PREFIX = "/api/v2/";
    private static final String CHOICE = "选择题";
    private static final String HOST = "quiz.edu-quiz.example";
    private static final String KEYSTORE = "stubs/quizserver/quiz.p12";
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    static class Question {
        String id, type, knowledge, key;
    }

    static class Ans {
        String questionId, childAnswer, voted;
        List<String> answerPics;
        boolean marked;
    }

    // One child's state for one paper
    static class Entry {
        String status;
        List<Ans> answers;
    }

    static class Paper {
        String paperId, courseId, courseName, paperName, paperType, difficulity, timeLimit,
                deliveryTime, createTime;
        List<Question> questions;
        Map<String, Entry> children = new LinkedHashMap<>();
    }

    // Template for repetitive papers: the id, name and time fields are format patterns
    static class Generated extends Paper {
        int count;
        String questionId;
        Map<String, List<String>> statusCycle;
    }

    static class Seed {
        List<JsonObject> children;
        List<Paper> papers;
        Generated generated;
    }

    private HttpsServer mServer;
    private ServerSocket mFront;
    private final Set<Socket> mTunnels = ConcurrentHashMap.newKeySet();
    private final List<JsonObject> mChildren;
    private final List<Paper> mPapers = new ArrayList<>();
    private final Map<String, byte[]> mFiles = new HashMap<>();

    private QuizServer(Seed seed) {
        mChildren = seed.children;
        mPapers.addAll(seed.papers);
        Generated g = seed.generated;
        if (g != null) {
            for (int n = 1; n <= g.count; n++) {
                Paper p = new Paper();
                p.paperId = String.format(g.paperId, n);
                p.paperName = String.format(g.paperName, n);
                p.deliveryTime = String.format(g.deliveryTime, n);
                p.createTime = String.format(g.createTime, n);
                p.courseId = g.courseId;
                p.courseName = g.courseName;
                p.paperType = g.paperType;
                p.difficulity = g.difficulity;
                p.timeLimit = g.timeLimit;
                p.questions = new ArrayList<>();
                for (int i = 0; i < g.questions.size(); i++) {
                    Question t = g.questions.get(i);
                    Question q = new Question();
                    q.id = String.format(g.questionId, n, i + 1);
                    q.type = t.type;
                    q.knowledge = t.knowledge;
                    q.key = t.key;
                    p.questions.add(q);
                }
                for (Map.Entry<String, List<String>> c : g.statusCycle.entrySet()) {
                    Entry e = new Entry();
                    e.status = c.getValue().get((n - 1) % c.getValue().size());
                    p.children.put(c.getKey(), e);
                }
                mPapers.add(p);
            }
        }
    }

    public static QuizServer start(int port, File seed) throws IOException {
        Seed s;
        try (Reader r = new InputStreamReader(new FileInputStream(seed), StandardCharsets.UTF_8)) {
            s = GSON.fromJson(r, Seed.class);
        }
        final QuizServer server = new QuizServer(s);
        server.mServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.mServer.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        server.mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    server.route(ex);
                } catch (RuntimeException e) {
                    reply(ex, 500, "服务器错误: " + e, null);
                }
            }
        });
        server.mServer.start();
        server.mFront = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        daemon(server::accept);
        return server;
    }

    private static SSLContext sslContext() throws IOException {
        char[] password = "changeit".toCharArray();
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, password);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            return ssl;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** The proxy port. */
    public int getPort() {
        return mFront.getLocalPort();
    }

    public void stop() {
        close(mFront);
        for (Socket s : mTunnels) {
            close(s);
        }
        mServer.stop(0);
    }

    private void accept() {
        while (!mFront.isClosed()) {
            try {
                Socket client = mFront.accept();
                daemon(() -> tunnel(client));
            } catch (IOException e) {
                // stopped
            }
        }
    }

    // Reads the proxy request; "CONNECT HOST:443" is answered 200 and piped to the HTTPS server
    private void tunnel(Socket client) {
        try {
            InputStream in = client.getInputStream();
            StringBuilder head = new StringBuilder();
            int c;
            while (head.length() < 8192 && head.indexOf("\r\n\r\n") < 0 && (c = in.read()) != -1) {
                head.append((char) c);
            }
            OutputStream out = client.getOutputStream();
            if (!head.toString().startsWith("CONNECT " + HOST + ":443 ") || head.indexOf("\r\n\r\n") < 0) {
                out.write("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                        .getBytes(StandardCharsets.ISO_8859_1));
                close(client);
                return;
            }
            Socket server = new Socket(InetAddress.getByName("127.0.0.1"), mServer.getAddress().getPort());
            mTunnels.add(client);
            mTunnels.add(server);
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            daemon(() -> pipe(server, client));
            pipe(client, server);
        } catch (IOException e) {
            close(client);
        }
    }

    // Copies bytes until either side ends, then closes both
    private void pipe(Socket from, Socket to) {
        byte[] buffer = new byte[8192];
        int n;
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                out.flush();
            }
        } catch (IOException e) {
            // closed
        }
        close(from);
        close(to);
    }

    private void close(Closeable c) {
        mTunnels.remove(c);
        try {
            c.close();
        } catch (IOException e) {
            // already closed
        }
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r);
        t.setDaemon(true);
        t.start();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File seed = new File(args.length > 1 ? args[1] : "stubs/quizserver/seed.json");
        QuizServer server = start(port, seed);
        System.out.println("Quiz stand-in server listening on port " + server.getPort());
    }

    private void route(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int i = path.indexOf(PREFIX);
        String route = i < 0 ? path.replaceFirst("^/", "") : path.substring(i + PREFIX.length());
        String[] seg = route.split("/");
        boolean post = "POST".equals(ex.getRequestMethod());
        byte[] body = readAll(ex.getRequestBody());

        if (post && route.equals("children/login")) {
            login(ex, params(new String(body, StandardCharsets.UTF_8)));
        } else if (!post && route.startsWith("public/files/")) {
            byte[] file = mFiles.get(route.substring(13).replaceFirst("\\.jpg$", ""));
            if (file == null) {
                send(ex, 404, "application/json;charset=utf-8", json(404, "文件不存在", null));
            } else {
                send(ex, 200, "image/jpeg", file);
            }
        } else if (post && route.equals("public/upload")) {
            if (authChild(ex) == null) {
                reply(ex, 401, "身份验证失败", null);
            } else {
                upload(ex, body);
            }
        } else if (seg.length >= 4 && seg[0].equals("children") && seg[2].equals("courses")) {
            JsonObject child = authChild(ex);
            if (child == null || !str(child, "userId").equals(seg[1])) {
                reply(ex, 401, "身份验证失败", null);
            } else if (!post && seg.length == 4 && seg[3].equals("papers")) {
                list(ex, child, params(ex.getRequestURI().getRawQuery()));
            } else if (seg.length == 6 && seg[4].equals("papers")) {
                Paper p = findPaper(seg[5]);
                if (p == null || !p.courseId.equals(seg[3]) || !p.children.containsKey(seg[1])) {
                    reply(ex, 404, "试卷不存在", null);
                } else if (post) {
                    submit(ex, p, p.children.get(seg[1]), body);
                } else {
                    List<String> view = params(ex.getRequestURI().getRawQuery()).get("view");
                    JsonObject content = new JsonObject();
                    content.add("content", paperJson(child, p, view == null ? "default" : view.get(0)));
                    reply(ex, 200, "成功", content);
                }
            } else {
                reply(ex, 404, "接口不存在", null);
            }
        } else {
            reply(ex, 404, "接口不存在", null);
        }
    }

    private void login(HttpExchange ex, Map<String, List<String>> form) throws IOException {
        JsonObject child = findChild(first(form, "username") + ":" + first(form, "password"));
        if (child == null) {
            reply(ex, 401, "用户名或密码错误", null);
        } else {
            JsonObject info = child.deepCopy();
            info.remove("password");
            reply(ex, 200, "登录成功", info);
        }
    }

    private void list(HttpExchange ex, JsonObject child, Map<String, List<String>> q) throws IOException {
        final String childId = str(child, "userId");
        String type = first(q, "paperType");
        int page = Integer.parseInt(first(q, "page"));
        int size = Integer.parseInt(first(q, "size"));
        final List<String> sorts = q.containsKey("sort") ? q.get("sort") : new ArrayList<String>();

        List<Paper> papers = new ArrayList<>();
        for (Paper p : mPapers) {
            if (p.paperType.equals(type) && p.children.containsKey(childId)) {
                papers.add(p);
            }
        }
        // Each sort "field,dir" applies in order
        Collections.sort(papers, new Comparator<Paper>() {
            @Override
            public int compare(Paper a, Paper b) {
                for (String sort : sorts) {
                    String[] f = sort.split(",");
                    int c = 0;
                    if (f[0].equals("status")) {
                        c = Integer.compare(indexOf(a.children.get(childId).status),
                                indexOf(b.children.get(childId).status));
                    } else if (f[0].equals("createTime")) {
                        c = a.createTime.compareTo(b.createTime);
                    }
                    if (f.length > 1 && f[1].equalsIgnoreCase("desc")) {
                        c = -c;
                    }
                    if (c != 0) {
                        return c;
                    }
                }
                return 0;
            }
        });

        JsonArray content = new JsonArray();
        for (int i = page * size; i < Math.min((page + 1) * size, papers.size()); i++) {
            JsonObject item = new JsonObject();
            item.add("content", paperJson(child, papers.get(i), null));
            content.add(item);
        }
        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("totalPages", (papers.size() + size - 1) / size);
        JsonObject result = new JsonObject();
        result.add("content", content);
        result.add("page", pageInfo);
        reply(ex, 200, "成功", result);
    }

    // view null: a list row; "default": the detail; "vip": the detail with answers and figures
    private JsonObject paperJson(JsonObject child, Paper p, String view) {
        String childId = str(child, "userId");
        Entry entry = p.children.get(childId);
        JsonObject o = new JsonObject();
        o.addProperty("paperName", p.paperName);
        o.addProperty("courseName", p.courseName);
        o.addProperty("childName", str(child, "username"));
        o.addProperty("dueTime", entry.status);
        o.addProperty("studentId", childId);
        o.addProperty("childId", childId);
        o.addProperty("courseId", p.courseId);
        o.addProperty("paperId", p.paperId);
        o.addProperty("questionCount", p.questions.size());
        o.addProperty("timeLimit", p.timeLimit);
        o.addProperty("deliveryTime", p.deliveryTime);
        if (view == null) {
            return o;
        }
        JsonArray knowledges = new JsonArray();
        JsonArray ids = new JsonArray();
        JsonArray types = new JsonArray();
        for (Question q : p.questions) {
            knowledges.add(q.knowledge);
            ids.add(q.id);
            types.add(q.type);
        }
        o.add("knowledges", knowledges);
        if (p.difficulity != null) {
            o.addProperty("difficulity", p.difficulity);
        }
        o.add("questionIds", ids);
        o.add("questionTypes", types);
        if (!view.equals("vip")) {
            return o;
        }

        JsonArray revised = new JsonArray();
        JsonArray notRevised = new JsonArray();
        if (entry.answers != null) {
            for (Ans a : entry.answers) {
                Question q = findQuestion(p, a.questionId);
                boolean choice = q != null && CHOICE.equals(q.type);
                JsonObject aj = new JsonObject();
                aj.addProperty("questionId", a.questionId);
                aj.addProperty("childAnswer", a.childAnswer);
                aj.addProperty("answerStatus", choice ? (isCorrect(q, a) ? "正确" : "错误") : "不统计");
                aj.addProperty("voted", a.voted);
                aj.addProperty("revised", choice || a.marked ? "已批改" : "待批改");
                aj.add("answerPictures", GSON.toJsonTree(a.answerPics));
                (choice || a.marked ? revised : notRevised).add(aj);
            }
        }
        o.add("childAnswerRevisedDetails", revised);
        o.add("childAnswerNotRevisedDetails", notRevised);

        // Figures over the children who submitted and have marked choice answers
        Double sum = null, high = null, low = null;
        int n = 0;
        for (Entry e : p.children.values()) {
            Double r = correctness(p, e);
            if (r != null) {
                sum = (sum == null ? 0 : sum) + r;
                high = high == null ? r : Math.max(high, r);
                low = low == null ? r : Math.min(low, r);
                n++;
            }
        }
        o.addProperty("childCorrectness", percent(correctness(p, entry)));
        o.addProperty("avgCorrectness", percent(sum == null ? null : sum / n));
        o.addProperty("highestCorrectness", percent(high));
        o.addProperty("lowestCorrectness", percent(low));
        return o;
    }

    // Correct choice answers / marked (choice) answers, null when none
    private static Double correctness(Paper p, Entry e) {
        if (e.answers == null) {
            return null;
        }
        int marked = 0, correct = 0;
        for (Ans a : e.answers) {
            Question q = findQuestion(p, a.questionId);
            if (q != null && CHOICE.equals(q.type)) {
                marked++;
                if (isCorrect(q, a)) {
                    correct++;
                }
            }
        }
        return marked == 0 ? null : (double) correct / marked;
    }

    private static boolean isCorrect(Question q, Ans a) {
        return a.childAnswer != null && a.childAnswer.trim().equals(q.key);
    }

    private static String percent(Double r) {
        return r == null ? null : Math.round(r * 100) + "%";
    }

    private void submit(HttpExchange ex, Paper p, Entry entry, byte[] body) throws IOException {
        JsonObject answers = GSON.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
        entry.answers = GSON.fromJson(answers.get("answers"), new TypeToken<List<Ans>>() {
        }.getType());
        entry.status = "待讲课";
        reply(ex, 200, "提交成功", null);
    }

    // multipart/form-data: the part named uploadFile holds the file bytes
    private void upload(HttpExchange ex, byte[] body) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String all = new String(body, StandardCharsets.ISO_8859_1);
        byte[] file = null;
        for (String part : all.split(Pattern.quote("--" + boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h >= 0 && part.substring(0, h).contains("name=\"uploadFile\"")) {
                String data = part.substring(h + 4);
                if (data.endsWith("\r\n")) {
                    data = data.substring(0, data.length() - 2);
                }
                file = data.getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        if (file == null) {
            reply(ex, 400, "没有上传文件", null);
            return;
        }
        String id = "f" + (mFiles.size() + 1);
        mFiles.put(id, file);
        String origin = "https://" + ex.getRequestHeaders().getFirst("Host");
        JsonElement url = GSON.toJsonTree(origin + PREFIX + "public/files/" + id + ".jpg");
        reply(ex, 200, "上传成功", url);
    }

    // Basic childCode:password against the seed's children
    private JsonObject authChild(HttpExchange ex) {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("Basic ")) {
            return null;
        }
        return findChild(new String(Base64.getDecoder().decode(header.substring(6).trim()),
                StandardCharsets.UTF_8));
    }

    // The child whose "childCode:password" these credentials are, or null
    private JsonObject findChild(String credentials) {
        for (JsonObject child : mChildren) {
            if (credentials.equals(str(child, "childCode") + ":" + str(child, "password"))) {
                return child;
            }
        }
        return null;
    }

    private Paper findPaper(String paperId) {
        for (Paper p : mPapers) {
            if (p.paperId.equals(paperId)) {
                return p;
            }
        }
        return null;
    }

    private static Question findQuestion(Paper p, String questionId) {
        for (Question q : p.questions) {
            if (q.id.equals(questionId)) {
                return q;
            }
        }
        return null;
    }

    private static int indexOf(String status) {
        for (int i = 0; i < STATUSES.length; i++) {
            if (STATUSES[i].equals(status)) {
                return i;
            }
        }
        throw new IllegalArgumentException("unknown status " + status);
    }

    private static String str(JsonObject o, String name) {
        return o.get(name).getAsString();
    }

    private static String first(Map<String, List<String>> params, String name) {
        List<String> values = params.get(name);
        return values == null ? null : values.get(0);
    }

    private static Map<String, List<String>> params(String raw) throws IOException {
        Map<String, List<String>> map = new HashMap<>();
        if (raw == null) {
            return map;
        }
        for (String kv : raw.split("&")) {
            if (kv.isEmpty()) {
                continue;
            }
            int i = kv.indexOf('=');
            String key = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
            List<String> values = map.get(key);
            if (values == null) {
                values = new ArrayList<>();
                map.put(key, values);
            }
            values.add(i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static byte[] json(int code, String message, JsonElement body) {
        JsonObject resp = new JsonObject();
        resp.addProperty("code", code);
        resp.addProperty("message", message);
        resp.add("body", body);
        return GSON.toJson(resp).getBytes(StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange ex, int code, String message, JsonElement body) throws IOException {
        send(ex, 200, "application/json;charset=utf-8", json(code, message, body));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
