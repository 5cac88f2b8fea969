// Stand-in for the app's backend (the API server at Configs.BaseUrl): files (utils/...).
package com.lorraria.juju.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Files: upload (utils/uploadfile/vb, multipart, every file part is kept) and download
 * (utils/downloadImg/<stored name>, a "_TRUE_<w>x<h>" resize hint before the extension is
 * ignored). A name nobody uploaded answers HTTP 404, so image loaders show their fail image.
 */
public class UtilsArea implements Area {

    private static final Pattern SIZE_HINT = Pattern.compile("_TRUE_\\d+x\\d+(?=\\.[^.]*$|$)");

    @Override
    public void install(final BackendServer server) {
        server.post("utils/uploadfile/vb", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                if (req.files().isEmpty()) {
                    throw new ApiError("没有上传文件");
                }
                JsonArray list = new JsonArray();
                StringBuilder imgs = new StringBuilder();
                for (ApiRequest.FilePart part : req.files().values()) {
                    String stored = server.getStore().saveFile(part.fileName, part.bytes);
                    JsonObject vo = new JsonObject();
                    vo.addProperty("fileName", stored);
                    vo.addProperty("fileSize", String.valueOf(part.bytes.length));
                    vo.addProperty("fileUploadName", part.fileName);
                    list.add(vo);
                    imgs.append(imgs.length() > 0 ? "," : "").append(stored);
                }
                JsonObject data = new JsonObject();
                data.add("fileVoList", list);
                data.addProperty("imgs", imgs.toString());
                return data;
            }
        });
        server.get("utils/downloadImg/{name}", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                return download(server.getStore(), req.pathVar("name"));
            }
        });
    }

    /** The stored file's bytes (HTTP 404 when unknown). Other areas serving files can use it. */
    public static Raw download(Store store, String name) {
        String stored = name == null ? "" : name;
        try {
            stored = java.net.URLDecoder.decode(stored, "UTF-8");
        } catch (Exception e) {
            // keep as sent
        }
        Matcher m = SIZE_HINT.matcher(stored);
        stored = m.replaceFirst("");
        byte[] bytes = store.file(stored);
        if (bytes == null) {
            return new Raw(404, "text/plain;charset=UTF-8", ("no file " + stored).getBytes());
        }
        return new Raw(200, contentType(stored), bytes);
    }

    private static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) {
            return "image/png";
        }
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (n.endsWith(".gif")) {
            return "image/gif";
        }
        if (n.endsWith(".txt")) {
            return "text/plain;charset=UTF-8";
        }
        return "application/octet-stream";
    }
}
