/*
 * Builds and sends server requests from key-value maps rather than one method per action.
 * buildRequest starts from an envelope with the same protocol layout and platform key as
 * ApiRequests, filled from GameView's user key and id, and copies the map's entries on top. send
 * posts the result to the url_fishgala resource, gunzips a 200 reply and parses it as JSON,
 * returning null on any failure.
 */
package com.alnenex.FishGame.net;

import android.util.Log;

import com.alnenex.FishGame.GameView;
import com.alnenex.FishGame.R;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetService {

    private JSONObject parseJson(String output) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(output);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    private JSONObject buildEnvelope(String _type, String _do) {
        JSONObject envelopeJson = new JSONObject();
        JSONArray protocol = new JSONArray();
        protocol.put(GameView.userKey);
        protocol.put(GameView.userId);
        protocol.put(GameView.clientVersion);
        // 1001 goes in as a number, while ApiRequests puts config[3] in this slot as a string.
        protocol.put(1001);
        protocol.put("YOUR_APP_SECRET");

        try {
            envelopeJson.put("protocol", protocol);
            envelopeJson.put("type", _type);
            envelopeJson.put("do", _do);
            //增加platform参数
            envelopeJson.put("platform", "qimi");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return envelopeJson;
    }

    private JSONObject parseResponseBytes(byte[] output) {
        JSONObject jsonObject = null;
        try {
            String jsonString = new String(output, "UTF-8");
            android.util.Log.e("NetService", "response string:" + jsonString);
            jsonObject = parseJson(jsonString);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public JSONObject buildRequest(String _type, String _do, HashMap param) {
        JSONObject paramJson = buildEnvelope(_type, _do);
        try {
            if (param != null) {
                // Entries are put after the envelope keys, so a map key named type, do or platform
                // replaces the envelope's value.
                Set<HashMap.Entry<String,String>> set = param.entrySet();
                for (Iterator it = set.iterator(); it.hasNext();) {
                    Map.Entry entry = (Map.Entry) it.next();
                    paramJson.put((String) entry.getKey(),
                            entry.getValue());
                }
            }
            // storeid is added after the map, so an initUser request always carries 03, even if
            // the map held its own storeid.
            if ("initUser".equals(_do)) {
                paramJson.put("storeid", "03");
            }
            Log.e("NetService", "request String:" + paramJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return paramJson;
    }
    
    /**
     * Returns the parsed reply only for status 200; any other status, an exception or a body that
     * isn't a JSON object gives null.
     */
    public JSONObject send(JSONObject request) {
        JSONObject response = null;
        int responseCode = 0;
        
        BasicHttpParams params = new BasicHttpParams();

        // Both timeouts are 30000 ms, much longer than the 3000 and 5000 ms used by ApiRequests.
        HttpConnectionParams.setConnectionTimeout(params, 30000);
        HttpConnectionParams.setSoTimeout(params, 30000);
        HttpClient httpClient = new DefaultHttpClient(params);

        String url = GameView.context.getString(R.string.url_fishgala);
        HttpPost postMethod = new HttpPost(url);
        Log.i("NetService", "request JSON:" + request);
        postMethod.addHeader("Accept-Encoding", "gzip");

        try {
            // The body is encoded as UTF-8, matching the UTF-8 decoding of the reply.
            StringEntity entity = new StringEntity(request.toString(), "UTF-8");
            postMethod.setEntity(entity);
            HttpResponse httpResponse = httpClient.execute(postMethod);
            responseCode = httpResponse.getStatusLine().getStatusCode();
            if (responseCode == 200) {
                
                InputStream is = httpResponse.getEntity().getContent();
                byte[] data = AppUtils.gunzip(is);
                response = parseResponseBytes(data);
                Log.i("NetService", "response JSON:" + response.toString());
                
            }
        }catch (Exception e) {
           e.printStackTrace();
        }

        return response;
    }
}
