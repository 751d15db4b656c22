/*
 * Common reply parser: checks the code, records the badge and point updates a successful reply may
 * carry, then hands the reply to parseSuccess for fields specific to a subclass. The static code()
 * is also called by parsers that do not extend this class, so every reply they read updates the
 * stored jsession.
 */
package com.torsazo.talktv2hd.net;

import com.torsazo.talktv2hd.data.BadgeData;
import com.torsazo.talktv2hd.user.UserModify;
import com.torsazo.talktv2hd.user.UserNow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用结果解析：成功返回 ""，否则返回服务器的 msg。
 * 成功时记下新获得的徽章 (content.newBadge) 和新的总积分 (content.newUserInfo.totalPoint)，再交给 parseSuccess。
 */
public class ResultParser extends JSONParser {

	@Override
	public String parse(String jsonResult) {
		try {
			JSONObject jAData = new JSONObject(jsonResult);
			// A non-zero code returns msg, and so does a reply with no code key at all, since
			// code() then gives 1. A missing msg throws and becomes the network-busy text.
			if (code(jAData) != 0) {
				return jAData.getString("msg");
			}
			JSONObject content = jAData.optJSONObject("content");
			if (content != null) {
				JSONArray jaBadge = content.optJSONArray("newBadge");
				if (jaBadge != null) {
					List<BadgeData> lbd = new ArrayList<BadgeData>();
					for (int i = 0; i < jaBadge.length(); i++) {
						JSONObject jbadge = jaBadge.getJSONObject(i);
						BadgeData b = new BadgeData();
						b.name = jbadge.optString("name");
						// The badge pic path is stored raw here, unlike BadgeParser, which
						// prepends the media base.
						b.picPath = jbadge.optString("pic");
						lbd.add(b);
					}
					// Called only when a newBadge array is present, so replies without one leave
					// the earlier value untouched.
					UserNow.current().setNewBadge(lbd);
				}
				JSONObject info = content.optJSONObject("newUserInfo");
				if (info != null && info.has("totalPoint")) {
					UserModify.current().totalPoint = info.getInt("totalPoint");
				}
			}
			// Runs after badges and points are recorded, so if a subclass throws, parse returns
			// the network-busy text but those updates remain.
			parseSuccess(jAData);
			return "";
		} catch (JSONException e) {
			return "网络繁忙，请稍后重试";
		}
	}

	/** 成功应答的其余内容，由子类读取；出错时 parse 返回 "网络繁忙，请稍后重试" */
	protected void parseSuccess(JSONObject reply) throws JSONException {
	}

	/** 应答的 code (或 errcode、errorCode，都没有时为 1)；带 jsession 时记入 UserNow */
	public static int code(JSONObject jAData) throws JSONException {
		// The first key found wins, in the order code, errcode, errorCode: {"errcode":0,"code":5}
		// gives 5.
		int errCode = 1;
		if (jAData.has("code")) {
			errCode = jAData.getInt("code");
		} else if (jAData.has("errcode")) {
			errCode = jAData.getInt("errcode");
		} else if (jAData.has("errorCode")) {
			errCode = jAData.getInt("errorCode");
		}
		// Stored even on failure replies, because this runs before any caller looks at the
		// returned code.
		if (jAData.has("jsession")) {
			UserNow.current().jsession = jAData.getString("jsession");
		}
		return errCode;
	}
}
