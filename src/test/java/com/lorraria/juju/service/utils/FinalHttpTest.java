package com.lorraria.juju.service.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorraria.juju.pojo.utils.RequestParam;
import com.lorraria.juju.service.utils.http.AjaxParams;
import com.lorraria.juju.stubserver.ApiRequest;
import com.lorraria.juju.stubserver.BackendServer;
import com.lorraria.juju.stubserver.Endpoint;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.junit.Before;
import org.junit.Test;

import java.nio.charset.Charset;

/** FinalHttp's request styles against the backend stand-in. */
public class FinalHttpTest {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private String mBase;

    @Before
    public void setUp() {
        BackendServer.reset();
        mBase = BackendServer.baseUrl();
        // Answers what arrived: the scalars userId and name, and the inner params.
        BackendServer.start().any("test/echo", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) {
                JsonObject data = new JsonObject();
                data.addProperty("method", req.method);
                data.addProperty("userId", req.param("userId"));
                data.addProperty("name", req.param("name"));
                data.add("params", req.params());
                return data;
            }
        });
    }

    private static JsonObject envelope(String body) {
        return JsonParser.parseString(body).getAsJsonObject();
    }

    @Test
    public void getWithQueryArrivesIntact() throws Exception {
        // The hand-built query comes unencoded (spaces, Chinese); AjaxParams encodes its own.
        JsonObject raw = envelope(new FinalHttp().getSyncJson(mBase + "test/echo", "userId=7&name=张 三"));
        AjaxParams params = new AjaxParams();
        params.put("userId", "8");
        params.put("name", "a&b=c");
        JsonObject ajax = envelope(new FinalHttp().getSync(mBase + "maps1.1/test/echo", params));

        assertEquals(1, raw.get("code").getAsInt());
        assertEquals("GET", raw.getAsJsonObject("data").get("method").getAsString());
        assertEquals("张 三", raw.getAsJsonObject("data").get("name").getAsString());
        assertEquals("7", raw.getAsJsonObject("data").get("userId").getAsString());
        assertEquals("a&b=c", ajax.getAsJsonObject("data").get("name").getAsString());
    }

    @Test
    public void jsonPostCarriesTheRequestParam() throws Exception {
        RequestParam<JsonObject> rp = new RequestParam<JsonObject>();
        rp.setUserId("42");
        JsonObject inner = new JsonObject();
        inner.addProperty("groupName", "读书会");
        rp.setParams(inner);

        JsonObject env = envelope(new FinalHttp().postSyncJson(mBase + "test/echo",
                new com.google.gson.Gson().toJson(rp)));

        JsonObject data = env.getAsJsonObject("data");
        assertEquals("POST", data.get("method").getAsString());
        assertEquals("42", data.get("userId").getAsString());
        assertEquals("读书会", data.getAsJsonObject("params").get("groupName").getAsString());
    }

    @Test
    public void multipartUploadThenDownload() throws Exception {
        byte[] photo = new byte[3000];
        for (int i = 0; i < photo.length; i++) {
            photo[i] = (byte) (i * 31);
        }
        MultipartEntity entity = new MultipartEntity();
        entity.addPart("userId", new StringBody("42", UTF8));
        entity.addPart("file1", new ByteArrayBody(photo, "photo.jpg"));

        JsonObject env = envelope(new FinalHttp().postSyncAndFile(mBase + "utils/uploadfile/vb", entity));
        assertEquals(1, env.get("code").getAsInt());
        JsonObject vo = env.getAsJsonObject("data").getAsJsonArray("fileVoList").get(0).getAsJsonObject();
        assertEquals("photo.jpg", vo.get("fileUploadName").getAsString());
        String stored = vo.get("fileName").getAsString();

        // The client may add a resize hint before the extension; the stored bytes come back.
        String hinted = stored.replace(".jpg", "_TRUE_100x100.jpg");
        byte[] back = new FinalHttp().getSyncByte(mBase + "utils/downloadImg/" + hinted);
        assertArrayEquals(photo, back);
    }

    @Test
    public void unwrittenEndpointAnswersAnErrorEnvelope() throws Exception {
        JsonObject env = envelope(new FinalHttp().postSyncJson(mBase + "nobody/wrote/this", "{}"));

        assertTrue(env.get("code").getAsInt() != 1);
        assertTrue(env.get("message").getAsString().contains("nobody/wrote/this"));
    }
}
