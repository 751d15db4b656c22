/*
 * Fetches the recommendation page and stores its sections in the shared RecommendPageData object.
 * onPreExecute tells the listener the load has started. doInBackground builds a request carrying
 * the current session, sends it through NetUtils, and parses the reply into column, focus, mix and
 * program lists. onPostExecute hands the listener a numeric result code and any server message.
 * The session token in UserNow is read for the request and overwritten whenever a reply carries a
 * new one.
 */
package com.torsazo.talktv2hd.task;

import android.content.Context;
import android.os.AsyncTask;

import com.torsazo.talktv2hd.data.ColumnData;
import com.torsazo.talktv2hd.data.FocusData;
import com.torsazo.talktv2hd.data.MixData;
import com.torsazo.talktv2hd.data.RecomProgData;
import com.torsazo.talktv2hd.data.RecommendPageData;
import com.torsazo.talktv2hd.net.JSONMessageType;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.net.NetUtils;
import com.torsazo.talktv2hd.user.UserNow;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>推荐页数据</p>
 */
public class RecommandDetailTask extends AsyncTask<Object, Integer, Integer> {

    /**
     * May be null; both listener callbacks check it before calling.
     */
    private NetConnectionListenerNew listener = null;
    /**
     * Only set when the server reports an error (result 4); for every other outcome onNetEnd
     * receives null.
     */
    private String errMsg = null;
    /**
     * Passed unchanged to both listener callbacks so the receiver can tell a first load from a
     * load-more.
     */
    private boolean isLoadMore = false; // 是否是加载更多
    /**
     * Sent as the request's method field and also reported to the listener as the call's name.
     */
    private String method = "recommendDetail"; // 方法名
    
    public RecommandDetailTask(NetConnectionListenerNew listener, boolean isLoadMore) {
        this.listener = listener;
        this.isLoadMore = isLoadMore;
    }

    // UI线程开启前
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (null != this.listener) {
            this.listener.onNetBegin(method, isLoadMore);
        }
    }

    // 后台线程
    @Override
    protected Integer doInBackground(Object[] params) {

        // Result codes: 0 means the request could not be built, 1 a JSON parse error, 2 success, 3
        // no reply from NetUtils, and 4 a server error whose text is in errMsg.
        Integer result = 0; // 请求串生成失败

        // params[0] must be a Context; calling execute() with no arguments throws an
        // ArrayIndexOutOfBoundsException here.
        Context context = (Context) params[0];
        String requestJson = generateRequest();

        if (null != requestJson) {
            String resultStr = NetUtils.execute(context, requestJson, null);
            if (null == resultStr) {
                // 网路超时或连接中断
                result = 3;
            } else {
                // parse returns null on success, the sentinel "parseErr" on a JSONException, and
                // otherwise the server's msg. A server message that is literally "parseErr" would
                // therefore be reported as code 1.
                String errmsg = parse(resultStr);
                if (null == errmsg) {
                    result = 2;
                } else if ("parseErr".equals(errmsg)) {
                    // JSON 解析错误
                    result = 1;
                } else {
                    errMsg = errmsg;
                    // 服务器返回错误
                    result = 4;
                }
            }
        }

        return result;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);

        if (null != this.listener) {
            // Runs on the UI thread after doInBackground; errMsg is non-null only when result is
            // 4.
            this.listener.onNetEnd(result, errMsg, method, isLoadMore);
        }
    }

    // 生成请求串
    private String generateRequest() {
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("method", method);
            jsonRequest.put("version", JSONMessageType.APP_VERSION);
            jsonRequest.put("client", 10);
            // Reads the session token that earlier replies may have refreshed through parse.
            jsonRequest.put("jsession", UserNow.current().jsession);
            return jsonRequest.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached only after a JSONException; doInBackground then returns 0 without touching the
        // network.
        return null;
    }

    // 解析返回内容
    private String parse(String result) {

        // Shadows the errMsg field; doInBackground copies the return value into the field only for
        // result 4.
        String errMsg = null; // 成功时为 null

        try {
            JSONObject json = new JSONObject(result);
            // Defaults to 1 so a reply with none of the three code keys takes the error branch.
            // There, a missing "msg" throws and the result becomes "parseErr".
            int code = 1;

            // The first key present wins, in this order: code, errcode, errorCode. For example,
            // {"errcode":0,"errorCode":5} yields 0.
            if (json.has("code")) {
                code = json.getInt("code");
            } else if (json.has("errcode")) {
                code = json.getInt("errcode");
            } else if (json.has("errorCode")) {
                code = json.getInt("errorCode");
            }

            // The token is refreshed before the code check, so error replies update the session
            // too.
            if (json.has("jsession")) {
                UserNow.current().jsession = json.getString("jsession");
            }

            // Success requires a "content" object; if it is missing, getJSONObject throws and the
            // result is "parseErr".
            if (0 == code) { // 请求成功

                // 成功则接着解析
                JSONObject content = json.getJSONObject("content");
                ArrayList<ColumnData> cdl = new ArrayList<ColumnData>();
                ArrayList<FocusData> fdl = new ArrayList<FocusData>();
                ArrayList<RecomProgData> rpdl = new ArrayList<RecomProgData>();
                ArrayList<MixData> mxl = new ArrayList<MixData>();

                // Each section is optional. An absent section leaves the previously stored list
                // untouched, while a present but empty array replaces it with an empty list.
                if(content.has("columns")){
	                JSONArray column = content.getJSONArray("columns");
	
	                 for (int i = 0; i < column.length(); i++) {
	                 JSONObject columnData = column.getJSONObject(i);
	                 ColumnData cd = new ColumnData();
	                 // The opt getters give 0 or "" for missing fields instead of throwing, but an
	                 // array element that is not an object makes getJSONObject throw.
	                 cd.id = columnData.optInt("id");
	                 cd.name =  columnData.optString("name");
	                 cdl.add(cd);
                 }
                 // A list is stored only after its loop finishes. If a later section throws,
                 // sections already stored stay updated and the rest keep their old lists.
                 RecommendPageData.current().setColumn(cdl); 
                }
                 if(content.has("focus")){
                 JSONArray focus = content.getJSONArray("focus");
                 for (int i = 0; i < focus.length(); i++) {
                 JSONObject focusdata = focus.getJSONObject(i);
                 FocusData fd = new FocusData();
                 fd.id = focusdata.optInt("objectId");
                 fd.name = focusdata.optString("name");
                 fd.topicId = focusdata.optLong("topicId");
                 fd.type = focusdata.optInt("type");
                 fd.url = focusdata.optString("url");
                 // The pic value is appended to a fixed prefix with no separator added; a missing
                 // pic leaves just the bare prefix.
                 fd.pic = "http://media.example/resource" + focusdata.optString("pic");
                 fdl.add(fd);
                   }
                  RecommendPageData.current().setFocus(fdl); 
               }
                if(content.has("mix")){
                  JSONArray mix = content.getJSONArray("mix");
                 for (int i = 0; i < mix.length(); i++) {
                 JSONObject mixdata = mix.getJSONObject(i);
                 MixData mx = new MixData();
                 mx.id = mixdata.optInt("id");
                 mx.type = mixdata.optInt("type");
                 mx.pic = "http://media.example/resource" + mixdata.optString("pic");
                 mxl.add(mx);
              }
               RecommendPageData.current().setMix(mxl);
               }
               if(content.has("program")){
               JSONArray program = content.getJSONArray("program");
               for (int i = 0; i < program.length(); i++) {
               JSONObject programdata = program.getJSONObject(i);
               RecomProgData rpd = new RecomProgData();
               rpd.id = programdata.optInt("id");
               rpd.name = programdata.optString("name");
               // The reply's doubanPoint key is kept as a string in the doublePoint field.
               rpd.doublePoint = programdata.optString("doubanPoint");
               rpd.pcount = programdata.optInt("pcount");
               rpd.shortIntro = programdata.optString("shortIntro");
               rpd.updateName = programdata.optString("updateName");
               rpd.pic = "http://media.example/resource" + programdata.optString("pic");
               rpdl.add(rpd);
           }
          RecommendPageData.current().setProgram(rpdl);
              }
            } else {
                // 请求错误
                errMsg = json.getString("msg");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            errMsg = "parseErr";
        }
        return errMsg;
    }
}
