/*
 * Sends requests to fixed server base addresses and wraps each response body in an AppResult. The
 * get path posts a JsonObject as URL-encoded form fields, reads the raw bytes, decodes them as
 * UTF-8 and catches every failure. The getEn path AES-encrypts the JsonObject under gkey and
 * Base64-encodes it. It prefixes an MD5 digest, posts the result and reads the reply line by line,
 * letting exceptions reach the caller. testcert probes the server by decrypting its reply with the
 * RSA public key.
 */
package apptools;

import android.util.Base64;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import hl.main.MainActivity;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Map;

import tools.AESUtil;
import tools.MD5Util;
import tools.RSAUtil;

public class AppUrlReadUtil {
    /**
     * Base64 key text passed to RSAUtil.decryptByBase64PubliceKey by testcert.
     */
    public static String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCuPpza3hnxxfz9pmtWqA2f+q1ugaiDVp0HSTXQKmZge3mVsJ1i7LY3S0ChzOTQQzItLhnmMSrSHPZ2EXozouh/ovR7vG5iorcqZS4KxR43P5h5KZjxxqiEPBvyLttnD9iMhacEUdzj4k/4QLyoR0tkDCn/k5lGG3Pl8SIoWaXS4QIDAQAB";
   /**
    * Prefix for getResult, getEnResult and testcert; method names are appended with no separator,
    * so the trailing slash is required.
    */
   public static String serverurl = "http://app.vendor.example/app/";
    public static String upload = "http://192.168.16.199:9009/upload/";
    public static String uploadPicture = "http://upload.vendor.example/upload/";
    public static String pictureURL = "http://upload.vendor.example";
    public static String chatURL = "http://api.vendor.example/router/";
    /**
     * Key passed to AESUtil.encrpt when getEnInputStream encrypts request bodies.
     */
    public static String gkey = "YOUR_AES_KEY_16B";
    public static String userkey = "YOUR_USER_KEY_16";

    public static String searchurl = "http://search.vendor.example/app/";
    public static String searchurlByNLST = "http://search.vendor.example/app/nlst/";
    public static String searchurlByJCH = "http://search.vendor.example/app/jch/";

    public static String imageUrl = "http://upload.vendor.example/";

    public static String imageSeller = "http://seller.vendor.example/";
    /**
     * 测试证书
     */
    public static boolean testcert() throws Exception {
        // No body is sent, so the URL goes out as a plain request. The result is true only when
        // the decrypted reply equals "test", and any network or decryption failure propagates as
        // an exception.
        boolean result = false;
        InputStream is = getInputStream(serverurl + "testcert");
        byte[] bytes = getBytesByInputStream(is);
        if (RSAUtil.decryptByBase64PubliceKey(publicKey, bytes).equals("test")) {
            result = true;
        }
        return result;
    }

    public static AppResult getResult(String method) {
        return get(serverurl + method, null);
    }
    public static AppResult getResultWithPicture(String method,JsonObject map) throws Exception {
        return get(uploadPicture + method, map);
    }
    public static AppResult getResult(String method, JsonObject map) {
        return get(serverurl + method, map);
    }

    public static AppResult getChatResult(String method, JsonObject map) {
        return get(chatURL + method, map);
    }

    public static AppResult getSearchResult(String method, JsonObject map) {
        return get(searchurl + method, map);
    }

    public static AppResult getSearchNLSTResult(String method, JsonObject map) {
        return get(searchurlByNLST + method, map);
    }

    public static AppResult getSearchJCHResult(String method, JsonObject map) {
        return get(searchurlByJCH + method, map);
    }

    public static AppResult get(String url) {
        return get(url, null);
    }

    /**
     * Never throws. On failure the stack trace is logged and the model is returned without
     * setSuccess(true) having been called and with no result set.
     */
    public static AppResult get(String url, JsonObject map) {
        AppResult model = new AppResult();
        try {
            InputStream is = getInputStream(url, map);
            byte[] bytes = getBytesByInputStream(is);
            model.setSuccess(true);
            model.setResult(new String(bytes, "utf-8"));
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("xxxxxxxxxxx", "网络连接失败");
        }
        return model;
    }

    public static AppResult getEnResult(String method) throws Exception {
        return getEn(serverurl + method);
    }
    public static AppResult getEnResult(String method, JsonObject map) throws Exception {
        return getEn(serverurl + method, map);
    }

    public static  AppResult getEn(String url) throws Exception  {
        return getEn(url, null);
    }

    /**
     * Unlike get, this lets exceptions escape and decodes with the platform default charset.
     * readLine drops line terminators, so a reply of "a\nb" becomes "ab".
     */
    public static AppResult getEn(String url, JsonObject map) throws Exception  {
        AppResult model = new AppResult();
        InputStream is = getEnInputStream(url, map);
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                is));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            sb.append(line);
        }
        model.setResult(sb.toString());
        model.setSuccess(true);
        return model;
    }

    private  static InputStream getInputStream(String url) throws IOException {
        return getInputStream(url, null);
    }

    public static  InputStream getEnInputStream(String url, JsonObject m) throws Exception {
        URL readUrl = new URL(url);
        URLConnection connection = readUrl.openConnection();
        // With a null map nothing is written and the connection is only read.
        if (m != null) {
            // Only maps that already contain a userid key are changed: userid is overwritten with
            // "-1", and token and deviceid are added from MainActivity. They are added before
            // encryption so they end up inside the encrypted body.
            if (m.has("userid")) {
                m.addProperty("userid", "-1");
                m.addProperty("token", MainActivity.getToken());
                m.addProperty("deviceid", MainActivity.getDeviceid());
            }

            // Base64.DEFAULT ends with a newline, which trim removes, but it also breaks lines
            // every 76 characters and those inner breaks stay in s.
            String s = Base64.encodeToString(AESUtil.encrpt(m.toString(), gkey), Base64.DEFAULT).trim();

            // MD5 signature of the encrypted body, followed by the body itself
            String v = MD5Util.encrpt(s.replace("\n", "")).toLowerCase() + s;


            // Output must be enabled before connect and getOutputStream; over HTTP this turns the
            // request into a POST.
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.connect();
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            // DataOutputStream.writeBytes将字符串中的16位的unicode字符以8位的字符形式写道流里面
            out.writeBytes(v);
            out.flush();
            out.close();
        }

        // For HTTP, this completes the exchange and throws IOException when the server answers
        // with an error status.
        return connection.getInputStream();
    }

    private  static InputStream getInputStream(String url, JsonObject m) throws IOException {
        URL readUrl = new URL(url);
        URLConnection connection = readUrl.openConnection();
        // Headers, the timeout and the body are applied only when a map is given; a null map
        // yields a bare request with default settings.
        if (m != null) {

            connection.setRequestProperty("accept", "*/*");
            connection.setRequestProperty("connection", "Keep-Alive");
            connection.setRequestProperty("user-agent",
                    "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
            connection.setDoOutput(true);
            connection.setDoInput(true);
            // Ten seconds covers connecting only; no read timeout is set.
            connection.setConnectTimeout(10000);

            String param = "";
            // Builds key=value pairs joined by "&", skipping JSON nulls and URL-encoding values
            // but not keys. For example, {"a":"x y","b":null,"c":1} gives "a=x+y&c=1". A nested
            // object value makes getAsString throw, which get then catches.
            for (Map.Entry<String, JsonElement> entry : m.entrySet()) {
                if (!entry.getValue().isJsonNull()) {
                    if (!param.equals("")) {
                        param += "&";
                    }
                    param += entry.getKey() + "=" + URLEncoder.encode(entry.getValue().getAsString(), "UTF-8");
                }
            }

            // The PrintWriter uses the default charset, which is fine for the already-encoded
            // values; the request is completed by the getInputStream call below.
            PrintWriter out = new PrintWriter(connection.getOutputStream());
            out.print(param);
            out.flush();
        }

        return connection.getInputStream();
    }


    /**
     * Copies the stream into memory in 100-byte chunks until read reports end of stream with -1.
     */
    private  static byte[] getBytesByInputStream(InputStream is) throws IOException {
        ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
        byte[] buff = new byte[100];
        int rc = 0;
        while ((rc = is.read(buff, 0, 100)) > 0) {
            swapStream.write(buff, 0, rc);
        }
        return swapStream.toByteArray();
    }
}
