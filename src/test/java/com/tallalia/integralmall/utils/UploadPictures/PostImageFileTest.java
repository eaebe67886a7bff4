package com.tallalia.integralmall.utils.UploadPictures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.tallalia.integralmall.network.IHttpResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The multipart upload of a comment or feedback (PostImageFile), against a server that keeps the body it got. */
public class PostImageFileTest {
    private HttpServer http;
    private String body;
    private final List<String> calls = new ArrayList<>();
    private final IHttpResult result = new IHttpResult() {
        @Override
        public void gethttpresult(String json, int status) {
            calls.add("result " + status);
        }

        @Override
        public void requestException(Exception e) {
            calls.add("exception " + e.getClass().getSimpleName());
        }

        @Override
        public void timeoutNotification() {
            calls.add("timeout");
        }
    };

    @Before
    public void startServer() throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", x -> {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            try (InputStream in = x.getRequestBody()) {
                in.transferTo(b);
            }
            body = b.toString("UTF-8");
            byte[] reply = "{\"code\":1}".getBytes(StandardCharsets.UTF_8);
            x.sendResponseHeaders(200, reply.length);
            x.getResponseBody().write(reply);
            x.close();
        });
        http.start();
    }

    @After
    public void stopServer() {
        http.stop(0);
    }

    private String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/api/index.php";
    }

    private PostImageFile upload(String url, List<File> files) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("op", "feedback");
        params.put("content", "很好");
        PostImageFile p = new PostImageFile();
        p.setURL(url);
        p.setParams(params.entrySet());
        p.setFiles(files);
        p.setiHttpResult(result);
        return p;
    }

    @Test
    public void bodyLinesEndWithCrLf() throws Exception {
        File pic = File.createTempFile("pic", ".jpg");
        pic.deleteOnExit();
        Files.write(pic.toPath(), new byte[]{1, 2, 3});
        upload(url(), Collections.singletonList(pic)).run();
        assertEquals(Collections.singletonList("result 200"), calls);
        assertTrue(body, body.contains("filename=\"" + pic.getName() + "\"\r\nContent-Type: application/octet-stream; charset=utf-8\r\n\r\n\u0001\u0002\u0003\r\n--"));
        assertTrue(body, body.contains("Content-Disposition: form-data; name=\"content\"\r\n\r\n很好\r\n--"));
        assertTrue(body, body.endsWith("--\r\n"));
        assertEquals(body.length() - body.replace("\r\n", "").length(), 2 * (body.length() - body.replace("\n", "").length()));
    }

    @Test
    public void unreadablePictureOrNoServerIsReportedNotThrown() throws Exception {
        PostImageFile p = upload(url(), Collections.singletonList(new File("/no/such/dir/pic.jpg")));
        p.run();
        assertEquals(Collections.singletonList("exception " + FileNotFoundException.class.getSimpleName()), calls);
        assertNull(body);

        calls.clear();
        int free;
        try (ServerSocket s = new ServerSocket(0)) {
            free = s.getLocalPort();
        }
        p = upload("http://127.0.0.1:" + free + "/api/index.php", null);
        p.run();
        assertEquals(1, calls.size());
        assertTrue(calls.get(0), calls.get(0).startsWith("exception "));
    }
}
