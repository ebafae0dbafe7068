// Stand-in for the registration service (front/api.do, the uploads, the ect/ endpoints), which cannot be
// had: a small HTTP server on 127.0.0.1 at a free port, started in-process by the start and the tests. It reads
// requests as the app writes them and answers from its own data (seed.json beside this file).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Paths are answered by routes, front/api.do operations (the "method" of the request) by operations:
 * a later screen's call is one more entry in the constructor. An unknown path or operation gets 404, a
 * request that cannot be read 400, each with a line of text that names it.
 */
public class BackendServer {

    /** How the health check (connectFake) answers: the good reply or a bad one. */
    public enum Health { GOOD, BAD }

    /** Answers a request to a path with the reply's JSON text, or with a file's bytes. */
    public interface Route {
        Object answer(Request request) throws IOException;
    }

    /** Answers a front/api.do operation with the payload of the reply envelope, from the request's data. */
    public interface Operation {
        Object answer(JsonObject data);
    }

    public static class Request {
        public final Map<String, String> query;
        public final byte[] body;
        /** The front/api.do operation, for the log. */
        String operation;

        Request(Map<String, String> query, byte[] body) {
            this.query = query;
            this.body = body;
        }
    }

    /** An operation's refusal (a wrong password, a missing step): the envelope's status is "1", its msg this message. */
    private static class Refusal extends RuntimeException {
        Refusal(String message) {
            super(message);
        }
    }

    private static class Failure extends RuntimeException {
        final int status;

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static final Path SEED = Paths.get("stubs/server/stubserver/seed.json");
    private static final String AES_KEY = "YOUR_AES_KEY";
    private static final String SIGN = "==SIGN==";

    public volatile Health health = Health.GOOD;
    /** The newest version of the app; the version checks answer an older app with its APK's URL. */
    public volatile String releaseVersion;

    /** The path of the APK that the version checks hand out (download/<name> of the seed's downloads). */
    public volatile String releaseApk;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Operation> operations = new HashMap<>();
    private final Gson gson = new Gson();
    private HttpServer server;

    public BackendServer() throws IOException {
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(SEED), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject release = seed.getAsJsonObject("release");
        releaseVersion = release.get("version").getAsString();
        releaseApk = release.get("apk").getAsString();

        routes.put("front/api.do", this::api);
        routes.put("ect/interface/out/portal/connectFake.do", request -> connectFake());
        routes.put("ect/interface/out/portal/checkVersion.do",
                request -> gson.toJson(apkUrl(request.query.get("currentVersion"))));
        // The demo's liveness verdict: the public cloud's reply names it "data", the private cloud's "extInfo".
        routes.put("face/liveness", request -> {
            int verdict = faceVerdict(text(json(request), "params"));
            return gson.toJson(Map.of("data", verdict, "extInfo", verdict));
        });
        routes.put("ocr/idcard", request -> gson.toJson(idCardOcr(json(request))));

        Persons persons = new Persons(seed.getAsJsonArray("persons"));
        routes.put("ect/outer/file/identity/saveCertImg.do", request -> gson.toJson(
                Collections.singletonMap("data", persons.saveCard(new String(request.body, StandardCharsets.UTF_8)))));
        routes.put("ect/outer/file/identity/faceCompare.do", request -> gson.toJson(
                Collections.singletonMap("data", persons.compareFace(new String(request.body, StandardCharsets.UTF_8)))));
        // The photo uploads of the page's jobs: the hand-held ID photo answers the face check of the face it
        // shows, the licence photo (for review by hand) no code; a permit's or passport's pages are kept as a
        // card, whose face the face check of the other certificates (uiasImmiFaceImg) compares.
        routes.put("ect/outer/file/identity/uploadHandCert.do", request -> {
            JsonObject check = json(request);
            check.add("faceImg", check.remove("file"));
            return gson.toJson(Collections.singletonMap("data", persons.compareFace(check.toString())));
        });
        routes.put("ect/outer/file/identity/saveBlicImg.do", request -> "{}");
        routes.put("ect/outer/file/identity/saveCert55Img.do", request -> gson.toJson(
                Collections.singletonMap("data", persons.saveCard(new String(request.body, StandardCharsets.UTF_8)))));
        routes.put("ect/outer/file/identity/saveCert62Img.do", request -> gson.toJson(
                Collections.singletonMap("data", persons.saveCard(new String(request.body, StandardCharsets.UTF_8)))));
        routes.put("ect/outer/file/identity/uiasImmiFaceImg.do", request -> {
            JsonObject check = json(request);
            check.add("faceImg", check.remove("fileString"));
            return gson.toJson(Collections.singletonMap("data", persons.compareFace(check.toString())));
        });

        operations.put("ebaicVersionService.checkVersion", data -> apkUrl(text(data, "currentVersion")));
        // Business confirmation (the page's calls): the confirming person's face check, the self photo
        // and signature uploads (kept, each given an id), the seed's confirmations and businesses.
        routes.put("ect/outer/file/confirm/faceCompare.do", request -> gson.toJson(
                Collections.singletonMap("data", persons.compareFace(new String(request.body, StandardCharsets.UTF_8)))));
        Map<String, JsonObject> confirmFiles = new HashMap<>();
        Route confirmUpload = request -> {
            JsonObject upload = json(request);
            if (image(text(upload, "file")) == null) {
                throw new Failure(400, "no image in file");
            }
            String id = "confirm-file-" + (confirmFiles.size() + 1);
            confirmFiles.put(id, upload);
            return gson.toJson(Collections.singletonMap("data", id));
        };
        routes.put("ect/outer/file/confirm/uploadPhoto.do", confirmUpload);
        routes.put("ect/outer/file/confirm/uploadSign.do", confirmUpload);
        JsonObject confirmations = seed.getAsJsonObject("confirmations");
        Map<String, String> confirmed = new HashMap<>();
        for (String by : new String[]{"person", "cp"}) {
            String[] keys = by.equals("person") ? new String[]{"cerType", "cerNo"} : new String[]{"licType", "licNo"};
            operations.put("ebaicConfirmService." + by + "Confirm", data -> {
                String gid = text(data, "gid");
                JsonObject item = confirmations.getAsJsonObject(gid == null ? "" : gid);
                if (item == null || !item.has(keys[1])
                        || !text(item, keys[0]).equals(text(data, keys[0])) || !text(item, keys[1]).equals(text(data, keys[1]))) {
                    throw new Failure(400, "no business " + gid + " to confirm for " + text(data, keys[1]));
                }
                if (confirmed.putIfAbsent(gid, text(data, keys[1])) != null) {
                    throw new Failure(400, "business " + gid + " already confirmed");
                }
                return "业务" + gid + "已确认";
            });
        }
        JsonObject businesses = seed.getAsJsonObject("businesses");
        java.util.function.Function<JsonObject, JsonObject> business = data -> {
            String gid = text(data, "gid");
            JsonObject found = businesses.getAsJsonObject(gid == null ? "" : gid);
            if (found == null) {
                throw new Failure(404, "no business " + gid);
            }
            return found;
        };
        operations.put("ebaicMyBusiService.get", data -> business.apply(data).getAsJsonObject("detail"));
        operations.put("ebaicConfirmService.queryBackDeatil", data -> business.apply(data).getAsJsonObject("back"));
        // A business's materials are submitted again only while it is sent back or not yet submitted.
        operations.put("ebaicUploadFileService.submit", data -> {
            JsonObject detail = business.apply(data).getAsJsonObject("detail");
            boolean open = text(detail, "state").equals("退回修改") || text(detail, "state").equals("未提交");
            if (open) {
                detail.addProperty("state", "已提交");
            }
            Map<String, Object> state = new HashMap<>();
            state.put("status", open ? "0" : "1");
            state.put("msg", open ? "" : "业务" + text(data, "gid") + "当前不能提交材料");
            return state;
        });
        // The older native screens: logins against the seed's users and enterprises, SMS codes
        // (kept per mobile; sms/inbox?mobile= shows the last text sent, as the phone would), identity
        // authentications (pictures, contact, submit), the businesses awaiting confirmation with their stamp
        // pages, my businesses paged. Uploaded and made files are kept under the ids handed out and served
        // at that path.
        JsonArray users = seed.getAsJsonArray("users");
        JsonArray enterprises = seed.getAsJsonArray("enterprises");
        JsonObject identities = seed.getAsJsonObject("identities");
        Map<String, byte[]> files = new HashMap<>();
        java.util.function.Function<byte[], String> keep = bytes -> {
            String id = "F" + (10001 + files.size());
            files.put(id, bytes);
            routes.put(id, request -> bytes);
            return id;
        };
        java.util.function.BiFunction<JsonArray, String[], JsonObject> find = (list, pairs) -> {
            for (JsonElement element : list) {
                JsonObject entry = element.getAsJsonObject();
                boolean all = true;
                for (int i = 0; i < pairs.length; i += 2) {
                    all &= pairs[i + 1] != null && pairs[i + 1].equals(text(entry, pairs[i]));
                }
                if (all) {
                    return entry;
                }
            }
            return null;
        };
        java.util.function.BiFunction<JsonObject, String, Map<String, String>> user = (entry, refusal) -> {
            if (entry == null) {
                throw new Refusal(refusal);
            }
            return Collections.singletonMap("userId", text(entry, "userId"));
        };
        operations.put("ebaicUserService.login", data -> user.apply(find.apply(users,
                new String[]{"loginName", text(data, "loginName"), "password", text(data, "passWord")}), "用户名或密码错误"));
        operations.put("wdUserServiceImp.login", data -> user.apply(find.apply(users,
                new String[]{"loginName", text(data, "loginName"), "password", text(data, "passWord")}), "用户名或密码错误"));
        operations.put("ebaicLoginService.personLogin", data -> user.apply(find.apply(users,
                new String[]{"cerNo", text(data, "cerNo"), "password", text(data, "password")}), "证件号码或密码错误"));
        Map<String, String> smsCodes = new HashMap<>();
        Map<String, String> smsInbox = new HashMap<>();
        operations.put("ebaicCommonService.sendMobileVerCode", data -> {
            String mobile = text(data, "mobile");
            if (mobile == null || !mobile.matches("1\\d{10}")) {
                throw new Refusal("手机号码格式不正确");
            }
            String code = String.format("%06d", new Random().nextInt(1000000));
            smsCodes.put(mobile, code);
            smsInbox.put(mobile, "【企业登记】您的验证码是" + code + "，请勿告诉他人。");
            return true;
        });
        routes.put("sms/inbox", request -> smsInbox.getOrDefault(request.query.get("mobile"), ""));
        java.util.function.BiConsumer<String, String> checkCode = (mobile, code) -> {
            if (code == null || !code.equals(smsCodes.get(mobile))) {
                throw new Refusal("验证码错误");
            }
            smsCodes.remove(mobile);
        };
        operations.put("ebaicLoginService.eEntLogin", data -> {
            JsonObject found = find.apply(enterprises, new String[]{"entName", text(data, "entName"), "password", text(data, "password")});
            if (found == null) {
                throw new Refusal("企业名称或密码错误");
            }
            if (!text(found, "mobile").equals(text(data, "mobile"))) {
                throw new Refusal("手机号码不是该企业登记的手机号码");
            }
            checkCode.accept(text(data, "mobile"), text(data, "mobileValidateCode"));
            return user.apply(found, null);
        });
        java.util.function.BiFunction<JsonObject, String[], Map<String, String>> entry = (data, keys) -> {
            for (String id : identities.keySet()) {
                JsonObject identity = identities.getAsJsonObject(id);
                if (identity.has(keys[0]) && text(identity, keys[0]).equals(text(data, keys[0]))
                        && text(identity, keys[1]).equals(text(data, keys[1])) && text(identity, "mobile").equals(text(data, "mobile"))) {
                    checkCode.accept(text(data, "mobile"), text(data, "mobileVerCode"));
                    return Collections.singletonMap("identityId", id);
                }
            }
            throw new Refusal("未找到与所填信息相符的身份确认");
        };
        operations.put("ebaicLoginService.personEntry", data -> entry.apply(data, new String[]{"name", "cerNo"}));
        operations.put("ebaicLoginService.entEntry", data -> entry.apply(data, new String[]{"entName", "regNo"}));
        java.util.function.Function<JsonObject, JsonObject> identity = data -> {
            JsonObject found = identities.getAsJsonObject(String.valueOf(text(data, "identityId")));
            if (found == null) {
                throw new Failure(404, "no identity " + text(data, "identityId"));
            }
            if (!found.has("pictures")) {
                found.add("pictures", new JsonObject());
                found.addProperty("flag", -1);
            }
            return found;
        };
        operations.put("ebaicIdentityAuthService.get", data -> {
            JsonObject found = identity.apply(data);
            JsonObject bo = found.deepCopy();
            JsonArray pictures = new JsonArray();
            for (String type : found.getAsJsonObject("pictures").keySet()) {
                pictures.add(found.getAsJsonObject("pictures").get(type));
            }
            bo.add("pictures", pictures);
            bo.addProperty("identityId", text(data, "identityId"));
            return bo;
        });
        operations.put("ebaicIdentityAuthService.savePicture", data -> {
            JsonObject found = identity.apply(data);
            if (!files.containsKey(String.valueOf(text(data, "fileId")))) {
                throw new Refusal("图片" + text(data, "fileId") + "未上传");
            }
            JsonObject picture = new JsonObject();
            picture.addProperty("fileId", text(data, "fileId"));
            picture.addProperty("thumbFileId", text(data, "thumbFileId"));
            found.getAsJsonObject("pictures").add(text(data, "type"), picture);
            return true;
        });
        operations.put("ebaicIdentityAuthService.saveContact", data -> {
            JsonObject contact = data.deepCopy();
            contact.remove("identityId");
            identity.apply(data).add("contact", contact);
            return true;
        });
        operations.put("ebaicIdentityAuthService.submit", data -> {
            JsonObject found = identity.apply(data);
            boolean company = found.get("isCompany").getAsBoolean();
            StringBuilder missing = new StringBuilder();
            String[] steps = company ? new String[]{"company", "营业执照"} : new String[]{"face", "身份证正面", "back", "身份证反面", "hand", "手持身份证"};
            for (int i = 0; i < steps.length; i += 2) {
                if (!found.getAsJsonObject("pictures").has(steps[i])) {
                    missing.append(missing.length() == 0 ? "" : "、").append(steps[i + 1]);
                }
            }
            if (company && !found.has("contact")) {
                missing.append(missing.length() == 0 ? "" : "、").append("法定代表人信息");
            }
            if (missing.length() > 0) {
                throw new Refusal("请先完成：" + missing);
            }
            found.addProperty("flag", 0);
            found.addProperty("submitDate", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
            return true;
        });
        routes.put("front/upload.do", request -> {
            String body = new String(request.body, StandardCharsets.ISO_8859_1);
            java.util.List<Map<String, String>> items = new java.util.ArrayList<>();
            for (String part : body.split(java.util.regex.Pattern.quote(body.substring(0, Math.max(0, body.indexOf("\r\n")))))) {
                int start = part.indexOf("\r\n\r\n");
                if (start < 0 || !part.contains("name=\"uploadfile\"")) {
                    continue;
                }
                byte[] content = part.substring(start + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                Map<String, String> item = new HashMap<>();
                item.put("fileId", keep.apply(content));
                BufferedImage image = ImageIO.read(new ByteArrayInputStream(content));
                if (image != null) {
                    BufferedImage thumb = new BufferedImage(Math.max(1, image.getWidth() / 4), Math.max(1, image.getHeight() / 4), BufferedImage.TYPE_INT_RGB);
                    thumb.createGraphics().drawImage(image, 0, 0, thumb.getWidth(), thumb.getHeight(), null);
                    java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                    ImageIO.write(thumb, "jpg", out);
                    item.put("thumbFileId", keep.apply(out.toByteArray()));
                }
                items.add(item);
            }
            if (items.isEmpty()) {
                throw new Failure(400, "no uploadfile part");
            }
            return gson.toJson(items);
        });
        for (String by : new String[]{"Person", "Cp"}) {
            String[] keys = by.equals("Person") ? new String[]{"cerType", "cerNo"} : new String[]{"licType", "licNo"};
            operations.put("ebaicConfirmService.queryReqListBy" + by, data -> {
                JsonArray list = new JsonArray();
                for (String gid : confirmations.keySet()) {
                    JsonObject item = confirmations.getAsJsonObject(gid);
                    if (item.has(keys[1]) && text(item, keys[1]).equals(text(data, keys[1])) && !confirmed.containsKey(gid)
                            && (by.equals("Cp") || text(item, keys[0]).equals(text(data, keys[0])))) {
                        JsonObject idData = new JsonObject();
                        idData.addProperty("cerType", text(item, keys[0]));
                        idData.addProperty("cerNo", text(item, keys[1]));
                        idData.addProperty("isCompany", by.equals("Cp"));
                        JsonObject confirmation = new JsonObject();
                        confirmation.addProperty("gid", gid);
                        confirmation.add("idData", idData);
                        list.add(confirmation);
                    }
                }
                return list;
            });
        }
        java.util.function.BiFunction<String, String, JsonObject> confirmation = (gid, cerNo) -> {
            JsonObject item = confirmations.getAsJsonObject(String.valueOf(gid));
            if (item == null || cerNo == null || !(cerNo.equals(text(item, "cerNo")) || cerNo.equals(text(item, "licNo")))) {
                throw new Refusal("未找到业务" + gid + "的待确认信息");
            }
            return item;
        };
        Map<String, String> stampPages = new HashMap<>();
        operations.put("ebaicConfirmService.produceSingleStampPage", data -> {
            String gid = text(data, "gid");
            confirmation.apply(gid, text(data, "bLicNo"));
            return stampPages.computeIfAbsent(gid, k -> keep.apply(pdf("Stamp page of business " + gid + " (" + text(data, "bLicNo") + ")")));
        });
        operations.put("ebaicConfirmService.buildSelfPhotoSignRecord", data -> {
            JsonObject item = confirmation.apply(text(data, "gid"), text(data, "cerNo"));
            byte[] photo = files.get(String.valueOf(text(data, "fileId")));
            try {
                if (photo == null || ImageIO.read(new ByteArrayInputStream(photo)) == null) {
                    throw new Refusal("自拍照片未上传");
                }
            } catch (IOException e) {
                throw new Refusal("自拍照片无法读取");
            }
            item.addProperty("selfPhoto", text(data, "fileId"));
            return true;
        });
        operations.put("ebaicMyBusiService.getList", data -> {
            JsonObject owner = find.apply(users, new String[]{"userId", text(data, "userId")});
            if (owner == null) {
                throw new Refusal("请先登录");
            }
            JsonArray gids = owner.getAsJsonArray("businesses");
            int size = data.get("pageSize").getAsInt();
            JsonArray page = new JsonArray();
            for (int i = (data.get("pageIndex").getAsInt() - 1) * size; i >= 0 && i < gids.size() && page.size() < size; i++) {
                JsonObject key = new JsonObject();
                key.add("gid", gids.get(i));
                JsonObject item = business.apply(key).getAsJsonObject("detail").deepCopy();
                item.add("gid", gids.get(i));
                page.add(item);
            }
            return page;
        });
        JsonObject downloads = seed.getAsJsonObject("downloads");
        for (String name : downloads.keySet()) {
            byte[] file = file(name, downloads.getAsJsonObject(name));
            routes.put("download/" + name, request -> file);
        }

        // The name check (wdSelfNameServiceImp): its files, the industry terms that hold a text, each user's
        // name checks; a name is taken when a registered or submitted name has its trade name in its industry.
        // A saved name check gets an id and is submitted under it.
        JsonObject nameCheck = seed.getAsJsonObject("nameCheck");
        JsonObject nameFiles = nameCheck.getAsJsonObject("downloads");
        for (String name : nameFiles.keySet()) {
            byte[] file = file(name, nameFiles.getAsJsonObject(name));
            routes.put("download/" + name, request -> file);
        }
        operations.put("wdSelfNameServiceImp.getFilePath", data -> {
            JsonElement path = nameCheck.getAsJsonObject("files").get(String.valueOf(text(data, "fileType")));
            if (path == null) {
                throw new Failure(404, "no name-check file " + text(data, "fileType"));
            }
            return Collections.singletonMap("str", baseUrl() + path.getAsString());
        });
        JsonArray industries = nameCheck.getAsJsonArray("industries");
        operations.put("wdSelfNameServiceImp.querySelfNameIndCo", data -> {
            JsonArray found = new JsonArray();
            for (JsonElement industry : industries) {
                if (text(industry.getAsJsonObject(), "text").contains(String.valueOf(text(data, "text")))) {
                    found.add(industry);
                }
            }
            return Collections.singletonMap("list", found);
        });
        java.util.List<JsonObject> names = new java.util.ArrayList<>();
        nameCheck.getAsJsonArray("names").forEach(name -> names.add(name.getAsJsonObject()));
        operations.put("wdSelfNameServiceImp.getSelfNameList", data -> {
            JsonArray list = new JsonArray();
            names.stream().filter(name -> text(name, "userId").equals(text(data, "userId"))).forEach(list::add);
            Map<String, Object> state = new HashMap<>();
            state.put("status", "0");
            state.put("list", list);
            return state;
        });
        operations.put("wdSelfNameServiceImp.foundCheck", data -> {
            String industry = null;
            for (JsonElement element : industries) {
                if (text(element.getAsJsonObject(), "value").equals(text(data, "industryCo"))) {
                    industry = text(element.getAsJsonObject(), "text");
                }
            }
            if (industry == null) {
                throw new Refusal("行业表述不在行业表述列表中");
            }
            String stem = "北京" + text(data, "nameWord") + industry;
            java.util.List<String> taken = new java.util.ArrayList<>();
            nameCheck.getAsJsonArray("registered").forEach(name -> taken.add(name.getAsString()));
            names.stream().filter(name -> !text(name, "state").equals("已保存")).forEach(name -> taken.add(text(name, "entName")));
            Map<String, Object> result = new HashMap<>();
            String same = taken.stream().filter(name -> name.startsWith(stem)).findFirst().orElse(null);
            result.put("pass", same == null);
            result.put("msg", same == null ? text(data, "entName") + "可以使用"
                    : text(data, "entName") + "与" + same + "字号、行业相同，不能使用");
            return result;
        });
        java.util.function.Function<JsonObject, JsonObject> saved = data -> names.stream()
                .filter(name -> text(name, "transactId").equals(text(data, "transactId")) && text(name, "userId").equals(text(data, "userId")))
                .findFirst().orElseThrow(() -> new Refusal("请先保存名称"));
        operations.put("wdSelfNameServiceImp.saveName", data -> {
            JsonObject name = text(data, "transactId") == null ? null : saved.apply(data);
            if (name == null) {
                name = new JsonObject();
                name.addProperty("transactId", "N" + (4001 + names.size()));
                names.add(name);
            }
            for (String key : new String[]{"userId", "entName", "nameWord", "industryCo", "orgForm"}) {
                name.addProperty(key, text(data, key));
            }
            name.addProperty("state", "已保存");
            return Collections.singletonMap("transactId", text(name, "transactId"));
        });
        operations.put("wdSelfNameServiceImp.submit", data -> {
            JsonObject name = saved.apply(data);
            if (!text(name, "entName").equals(text(data, "entName"))) {
                throw new Refusal("请先保存名称");
            }
            name.addProperty("invStr", text(data, "invStr"));
            name.addProperty("nameType", text(data, "nameType"));
            name.addProperty("state", "已提交");
            return Collections.singletonMap("msg", text(name, "entName") + "已提交，请等待审查结果");
        });

        // The older native home: notices a page at a time and each in full, the guides (kinds of
        // business), their dictionary and their files by kind of business and of enterprise, each module's
        // user manual, a user's account information. The guide files and manuals are PDFs served at their ids.
        JsonArray notices = seed.getAsJsonArray("notices");
        operations.put("wdNoticeService.getNoticeList", data -> {
            int size = data.get("pageSize").getAsInt();
            JsonArray page = new JsonArray();
            for (int i = Math.max(0, (data.get("pageIdx").getAsInt() - 1) * size); i < notices.size() && page.size() < size; i++) {
                JsonObject item = new JsonObject();
                item.add("noticeId", notices.get(i).getAsJsonObject().get("noticeId"));
                item.add("title", notices.get(i).getAsJsonObject().get("title"));
                page.add(item);
            }
            return page;
        });
        operations.put("wdNoticeService.getDetailNotice", data -> {
            JsonObject notice = find.apply(notices, new String[]{"noticeId", text(data, "noticeId")});
            if (notice == null) {
                throw new Failure(404, "no notice " + text(data, "noticeId"));
            }
            return notice;
        });
        JsonObject guides = seed.getAsJsonObject("guides");
        operations.put("wdGuideServiceImp.getGuideList", data -> guides.get("list"));
        operations.put("wdGuideServiceImp.getGuideDict", data -> guides.get("dict"));
        JsonArray guideFiles = guides.getAsJsonArray("files");
        operations.put("wdGuideServiceImp.getGuideDownloadList", data -> {
            JsonArray found = new JsonArray();
            for (JsonElement element : guideFiles) {
                JsonObject file = element.getAsJsonObject();
                boolean match = true;
                for (String key : new String[]{"opType", "entType"}) {
                    String wanted = text(data, key);
                    match &= wanted == null || wanted.isEmpty() || wanted.equals(text(file, key));
                }
                if (match) {
                    JsonObject item = new JsonObject();
                    for (String key : new String[]{"fileId", "fileName", "entType"}) {
                        item.add(key, file.get(key));
                    }
                    found.add(item);
                }
            }
            return found;
        });
        for (JsonElement file : guideFiles) {
            byte[] bytes = pdf(text(file.getAsJsonObject(), "text"));
            routes.put(text(file.getAsJsonObject(), "fileId"), request -> bytes);
        }
        JsonObject manuals = seed.getAsJsonObject("manuals");
        for (String module : manuals.keySet()) {
            byte[] bytes = pdf(text(manuals.getAsJsonObject(module), "text"));
            routes.put(text(manuals.getAsJsonObject(module), "fileId"), request -> bytes);
        }
        operations.put("ebaicAboutMeService.getManual", data -> {
            JsonObject manual = manuals.getAsJsonObject(String.valueOf(text(data, "moduleId")));
            if (manual == null) {
                throw new Refusal("该模块暂无使用手册");
            }
            return text(manual, "fileId");
        });
        operations.put("ebaicAboutMeService.get", data -> {
            JsonObject found = find.apply(users, new String[]{"userId", text(data, "userId")});
            if (found == null) {
                throw new Failure(404, "no user " + text(data, "userId"));
            }
            JsonObject profile = found.deepCopy();
            profile.remove("password");
            return profile;
        });
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** http://127.0.0.1:port/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath().substring(1);
        Request request = new Request(query(uri.getRawQuery()), exchange.getRequestBody().readAllBytes());
        int status = 200;
        Object reply;
        try {
            Route route = routes.get(path);
            if (route == null) {
                throw new Failure(404, "no such path: " + path);
            }
            reply = route.answer(request);
        } catch (Failure e) {
            status = e.status;
            reply = "backend stand-in: " + e.getMessage();
        } catch (RuntimeException e) {
            status = 500;
            reply = "backend stand-in: " + e;
        }
        System.out.println("backend: " + exchange.getRequestMethod() + " " + path
                + (request.operation == null ? "" : " " + request.operation) + " -> "
                + status + " " + (reply instanceof byte[] ? ((byte[]) reply).length + " bytes" : reply));
        try {
            byte[] bytes = reply instanceof byte[] ? (byte[]) reply : ((String) reply).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", reply instanceof byte[] ? "application/octet-stream"
                    : status == 200 ? "application/json; charset=UTF-8" : "text/plain; charset=UTF-8");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } finally {
            exchange.close();
        }
    }

    /** front/api.do: the body is Base64(AES(json + "==SIGN==" + sha1hex(json))), json = {timestamp, method, data}. */
    private String api(Request request) {
        String signed = decrypt(new String(request.body, StandardCharsets.US_ASCII).trim());
        int at = signed.lastIndexOf(SIGN);
        if (at < 0 || !hex(digest("SHA-1", signed.substring(0, at))).equals(signed.substring(at + SIGN.length()))) {
            throw new Failure(400, "bad signature");
        }
        JsonObject req = JsonParser.parseString(signed.substring(0, at)).getAsJsonObject();
        request.operation = text(req, "method");
        Operation operation = operations.get(request.operation);
        if (operation == null) {
            throw new Failure(404, "no operation: " + request.operation);
        }
        JsonElement data = req.get("data");
        JsonObject envelope = new JsonObject();
        envelope.addProperty("status", "0");
        envelope.addProperty("msg", "");
        try {
            envelope.add("data", gson.toJsonTree(operation.answer(data != null && data.isJsonObject() ? data.getAsJsonObject() : new JsonObject())));
        } catch (Refusal e) {
            envelope.addProperty("status", "1");
            envelope.addProperty("msg", e.getMessage());
        }
        return envelope.toString();
    }

    private String connectFake() {
        switch (health) {
            case GOOD:
                return "{\"result\":\"success\"}";
            default:
                return "{\"result\":\"fail\",\"msg\":\"系统维护中\"}";
        }
    }

    /** {"data": the APK's URL when the release is newer than currentVersion, else ""} */
    private Map<String, String> apkUrl(String currentVersion) {
        return Collections.singletonMap("data", newer(releaseVersion, currentVersion) ? baseUrl() + releaseApk : "");
    }

    private static boolean newer(String version, String than) {
        String[] a = version.split("\\.");
        String[] b = than == null ? new String[0] : than.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int diff = Integer.compare(i < a.length ? Integer.parseInt(a[i]) : 0, i < b.length ? Integer.parseInt(b[i]) : 0);
            if (diff != 0) {
                return diff > 0;
            }
        }
        return false;
    }

    /**
     * A download made from its seed entry, by the name's extension: a PDF page showing the entry's text, an
     * Excel sheet (XML Spreadsheet 2003) of its rows, else (the APKs) the entry's size of generated bytes.
     */
    private static byte[] file(String name, JsonObject entry) {
        if (name.endsWith(".pdf")) {
            return pdf(entry.get("text").getAsString());
        }
        if (name.endsWith(".xls")) {
            return sheet(entry.getAsJsonArray("rows"));
        }
        byte[] bytes = new byte[entry.get("size").getAsInt()];
        new Random(bytes.length).nextBytes(bytes);
        return bytes;
    }

    /** A one-page PDF (A4) showing a line of ASCII text, with its cross-reference table. */
    private static byte[] pdf(String text) {
        String content = "BT /F1 18 Tf 72 770 Td (" + text + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }

    /** An Excel sheet in XML Spreadsheet 2003, one row per array of cell texts. */
    private static byte[] sheet(JsonArray rows) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<Workbook xmlns=\"urn:schemas-microsoft-com:office:spreadsheet\""
                + " xmlns:ss=\"urn:schemas-microsoft-com:office:spreadsheet\">\n<Worksheet ss:Name=\"Sheet1\"><Table>\n");
        for (JsonElement row : rows) {
            xml.append("<Row>");
            for (JsonElement cell : row.getAsJsonArray()) {
                xml.append("<Cell><Data ss:Type=\"String\">").append(cell.getAsString()).append("</Data></Cell>");
            }
            xml.append("</Row>\n");
        }
        return xml.append("</Table></Worksheet></Workbook>\n").toString().getBytes(StandardCharsets.UTF_8);
    }

    /** The request's JSON body (the SDK's HttpManager posts one). */
    private static JsonObject json(Request request) {
        return JsonParser.parseString(new String(request.body, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The image of a Base64 JPEG text; null when it is none. */
    private static BufferedImage image(String base64) throws IOException {
        return base64 == null ? null : ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(base64)));
    }

    /**
     * Liveness verdict on the faces the SDK sends ("image,info" per face, faces joined by "_", Base64 JPEG
     * images): 1 (live) when every image shows something (its 16x16 luminance thumbnail spans at least 40
     * levels) and all are alike (thumbnails at most 16 levels apart on average), else 2.
     */
    private static int faceVerdict(String params) throws IOException {
        int[] first = null;
        for (String face : (params == null ? "" : params).split("_")) {
            BufferedImage image = image(face.split(",")[0]);
            if (image == null) {
                return 2;
            }
            int[] thumb = new int[256];
            int[] count = new int[256];
            for (int y = 0; y < image.getHeight(); y++) {
                for (int x = 0; x < image.getWidth(); x++) {
                    int c = image.getRGB(x, y);
                    int cell = y * 16 / image.getHeight() * 16 + x * 16 / image.getWidth();
                    thumb[cell] += (77 * (c >> 16 & 255) + 150 * (c >> 8 & 255) + 29 * (c & 255)) >> 8;
                    count[cell]++;
                }
            }
            int min = 255, max = 0, diff = 0;
            for (int i = 0; i < 256; i++) {
                thumb[i] /= Math.max(1, count[i]);
                min = Math.min(min, thumb[i]);
                max = Math.max(max, thumb[i]);
                diff += first == null ? 0 : Math.abs(thumb[i] - first[i]);
            }
            if (max - min < 40 || diff > 16 * 256) {
                return 2;
            }
            first = first == null ? thumb : first;
        }
        return 1;
    }

    /**
     * Server OCR of an ID card (Base64 JPEG "image"): reads the "key=value" lines of the QR code the card
     * carries and answers the fields of the side asked for (1 the portrait side, 0 the emblem side) under
     * the reply's names.
     */
    private static Map<String, String> idCardOcr(JsonObject body) throws IOException {
        BufferedImage image = image(text(body, "image"));
        if (image == null) {
            throw new Failure(400, "no card image");
        }
        int w = image.getWidth();
        int h = image.getHeight();
        Map<DecodeHintType, Object> hints = new HashMap<>();
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        String text;
        try {
            text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(w, h, image.getRGB(0, 0, w, h, null, 0, w)))), hints).getText();
        } catch (ReaderException e) {
            throw new Failure(400, "no card text in the image");
        }
        Map<String, String> card = new HashMap<>();
        for (String line : text.split("\n")) {
            int eq = line.indexOf('=');
            if (eq > 0) {
                card.put(line.substring(0, eq), line.substring(eq + 1));
            }
        }
        String[] names = "1".equals(text(body, "side"))
                ? new String[]{"name", "name", "sex", "gender", "folk", "race", "birthday", "birth", "address", "address", "cardno", "id"}
                : new String[]{"authority", "authority", "validdate1", "validdate1", "validdate2", "validdate2"};
        Map<String, String> reply = new HashMap<>();
        for (int i = 0; i < names.length; i += 2) {
            reply.put(names[i], card.get(names[i + 1]));
        }
        return reply;
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    /** The CipherUtil stand-in's enCode undone: AES/ECB/PKCS5Padding, key = first 16 bytes of SHA-256(key). */
    private static String decrypt(String base64) {
        try {
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(digest("SHA-256", AES_KEY), 16), "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new Failure(400, "cannot decrypt the body: " + e);
        }
    }

    private static byte[] digest(String algorithm, String text) {
        try {
            return MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
