/*
 * Builds HTTP request bodies: multipart entities that attach local files, UTF-8 string entities
 * carrying a JSON or XML body, and URL-encoded form entities. The multipart builders take a single
 * path String, a HashMap of paths or, for images only, an ArrayList of maps. Each existing file
 * becomes one FileBody part, whose part name comes from FileManager.getFileDir and whose file name
 * comes from getFileName. The string builders turn the parameter into text with
 * generateJsonRequestBody or generateXmlRequestBody, log it with Utils.D and encode it as UTF-8.
 * An unsupported parameter type makes the multipart builders return null, so callers must check
 * for it.
 */
package com.valtario.net;

import android.text.TextUtils;

import com.valtario.common.util.FileManager;
import com.valtario.common.util.Utils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequestFactory {

    /**
     * Search and replacement pairs, read two at a time by wrapText. "&" must stay first; otherwise
     * the "&" in each inserted entity would be escaped again, e.g. "<" would become "&amp;lt;".
     */
    private static final String[] REPLACE = new String[]{
            "&", "&amp;",
            "\"", "&quot;",
            "'", "&apos;",
            "<", "&lt;",
            ">", "&gt;"
    };

    // 将图片文件封装为 multipart 实体
    static MultipartEntity getImageEntity(Object mParameter) {
        // The entity is created up front so that the branches can add parts to it, and it is
        // replaced by null when a single path is missing or the type is not handled.
        MultipartEntity mpEntity = new MultipartEntity();
        if (mParameter instanceof String) {
            String path = mParameter.toString();
            File filePath = new File(path);
            // A missing single path gives null, while missing entries in a list or a map are
            // skipped and the entity is still returned.
            if (!filePath.exists()) {
                mpEntity = null;
            } else {
                mpEntity.addPart(FileManager.getFileManager().getFileDir(path), new FileBody(filePath, FileManager.getFileManager().getFileName(path), "image/jpeg", "UTF-8"));
            }
        } else if (mParameter instanceof ArrayList) {
            // Unchecked cast: a list element that is not a HashMap throws ClassCastException when
            // the loop reaches it.
            ArrayList<HashMap<String, String>> imageList = (ArrayList<HashMap<String, String>>) mParameter;
            for (HashMap<String, String> imageMap : imageList) {
                Iterator iter = imageMap.entrySet().iterator();
                // 每个 map 只取第一项
                if (iter.hasNext()) {
                    // The entry that comes first follows HashMap iteration order, so with two or
                    // more entries in one map the chosen file is not fixed by insertion order.
                    Map.Entry entry = (Map.Entry) iter.next();
                    File imageFile = new File(entry.getValue().toString());
                    if (!imageFile.exists() || !imageFile.isFile()) {
                        continue;
                    }
                    mpEntity.addPart(FileManager.getFileManager().getFileDir(entry.getValue().toString()), new FileBody(imageFile, FileManager.getFileManager().getFileName(entry.getValue().toString()).toString(), "image/jpeg", "UTF-8"));
                }
            }
        } else if (mParameter instanceof HashMap) {
            // Only the map values (file paths) are read and the keys are ignored; an empty map
            // yields an empty entity, not null.
            Iterator iter = ((HashMap) mParameter).entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                File imageFile = new File(entry.getValue().toString());
                if (imageFile.exists() && imageFile.isFile()) {
                    mpEntity.addPart(FileManager.getFileManager().getFileDir(entry.getValue().toString()), new FileBody(imageFile, FileManager.getFileManager().getFileName(entry.getValue().toString()).toString(), "image/jpeg", "UTF-8"));
                }
            }
        } else {
            // For example, a null parameter or an Integer lands here.
            mpEntity = null;
        }
        return mpEntity;
    }

    //发送附件流
    static MultipartEntity getFileEntity(Object mParameter) {
        // The MIME type comes from Utils.getMIMEType. Unlike getImageEntity, a missing String
        // path gives an empty entity, not null, and an ArrayList is not accepted and gives null.
        MultipartEntity mpEntity = new MultipartEntity();
        if (mParameter instanceof String) {
            String path = mParameter.toString();
            File mFile = new File(path);
            // The MIME type is derived from each File, so files of different types in one map can
            // carry different content types.
            String mime_type = Utils.getMIMEType(mFile);
            if(mFile.exists() && mFile.isFile()){
                mpEntity.addPart(FileManager.getFileManager().getFileDir(path), new FileBody(mFile, FileManager.getFileManager().getFileName(path).toString(), mime_type, "UTF-8"));
            }

        } else if (mParameter instanceof HashMap) {
            Iterator iter = ((HashMap) mParameter).entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                File mFile = new File(entry.getValue().toString());
                String mime_type = Utils.getMIMEType(mFile);
                if(mFile.exists() && mFile.isFile()){
                    mpEntity.addPart(FileManager.getFileManager().getFileDir(entry.getValue().toString()), new FileBody(mFile, FileManager.getFileManager().getFileName(entry.getValue().toString()).toString(), mime_type, "UTF-8"));
                }
            }
        }else{
            // An ArrayList parameter lands here too, so attachments accept only a String or a
            // HashMap.
            mpEntity = null;
        }
        return mpEntity;
    }


    /**
     * The checked exception comes from the charset-taking StringEntity constructor.
     */
    private static StringEntity getXmlRequest(Object params) throws UnsupportedEncodingException {

        String body = generateXmlRequestBody(params);
        Utils.D("generate XML request body is : " + body);
        return new StringEntity(body, "UTF-8");
    }

    /**
     * The body comes from generateJsonRequestBody, so only a HashMap gives a JSON object; null or
     * any other type sends an empty body.
     */
    private static StringEntity getJsonRequest(int action, Object params) throws UnsupportedEncodingException {
        String body = generateJsonRequestBody(params);
        Utils.D("generate JSON request body is : " + body);
        return new StringEntity(body, "UTF-8");
    }

    /**
     * The parameter is sent exactly as its toString() reads, e.g. a JSONObject or a ready JSON
     * string; a null parameter throws NullPointerException here.
     */
    private static StringEntity getJsonRequest2(int action, Object params) throws UnsupportedEncodingException {
        String body = params.toString();
        Utils.D("generate JSON request body is : " + body);
        return new StringEntity(body, "UTF-8");
    }


    /**
     * An ArrayList must hold NameValuePairs and is encoded as name=value pairs joined by "&". For
     * any other input the JSON body is built and logged, but the form that is sent holds only an
     * action pair with a null value and a cno pair of "03".
     */
    private static UrlEncodedFormEntity getFormRequest(int action, Object params) throws UnsupportedEncodingException {
        UrlEncodedFormEntity entity;

        if (params instanceof ArrayList) {
            entity = new UrlEncodedFormEntity((ArrayList<? extends NameValuePair>) params, "UTF-8");
        } else {
            String body = generateJsonRequestBody(params);
            Utils.D("generate JSON request body is : " + body);
            String actionMethod = null;
            String cno = "03";
            ArrayList<NameValuePair> params_app = new ArrayList<NameValuePair>(4);
            params_app.add(new BasicNameValuePair("action", actionMethod));
            params_app.add(new BasicNameValuePair("cno", cno));
            entity = new UrlEncodedFormEntity(params_app, "UTF-8");
        }
        return entity;
    }

    /**
     * Generate XML request body. Returns an empty request element for
     * null or non-map params, and an empty string for a HashMap.
     *
     * @param params
     * @return
     */
    private static String generateXmlRequestBody(Object params) {
        String s;
        if (params == null) {
            // The int 2 is concatenated into the attribute, giving <request
            // version="2"></request>.
            s = "<request version=\"" + 2 + "\">" + "</request>";
        } else if (params instanceof HashMap) {

            HashMap map = (HashMap) params;
            StringBuilder buf = new StringBuilder();
            s = buf.toString();
        } else {
            s = "<request version=\"" + 2 + "\">" + "</request>";
        }
        return s;
    }

    /**
     * Generate JSON formatted string from the entries of a HashMap,
     * e.g. <code>{"name":"a","age":"3"}</code>. Returns an empty string
     * for any other params.
     *
     * @param params
     * @return
     */
    private static String generateJsonRequestBody(Object params) {
        String s;
        if (params == null) {
            s = "";
        } else if (params instanceof HashMap) {
            // Keys must be Strings, or a ClassCastException is thrown while iterating. JSONObject
            // keeps value types, so an Integer 3 is written as "age":3, unquoted, and a null value
            // leaves the key out. Key order follows HashMap iteration.
            HashMap<String, Object> requestParams = (HashMap<String, Object>) params;
            Iterator<String> keySet = requestParams.keySet().iterator();
            JSONObject jsonObject = new JSONObject();
            try {
                while (keySet.hasNext()) {
                    String key = keySet.next();
                    jsonObject.put(key, requestParams.get(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Any JSONException drops every key already added, and the request carries an
                // empty body.
                return "";
            }

            s = jsonObject.toString();
        } else {
            s = "";
        }
        return s;
    }

    /**
     * Escapes XML special characters; null or empty input gives "". Example: Tom & "Jerry" becomes
     * Tom &amp; &quot;Jerry&quot;.
     */
    private static String wrapText(String input) {
        if (!TextUtils.isEmpty(input)) {
            // i steps by 2 so REPLACE[i] is the search text and REPLACE[i + 1] its replacement;
            // the ten strings give five passes over the whole input.
            for (int i = 0, length = REPLACE.length; i < length; i += 2) {
                input = input.replace(REPLACE[i], REPLACE[i + 1]);
            }

            return input;
        }
        return "";
    }
}
