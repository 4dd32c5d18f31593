package server;

import static server.StubServer.*;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Chat rooms, messages, voice, emoji, favourites, files and sharing into chats. */
class Chats {

	/** Fixed rooms of each community besides the all-members room: type -> name. */
	static final String[][] FIXED = { { "4", "系统消息" }, { "7", "资料变更" }, { "10", "活动消息" }, { "11", "项目消息" } };

	static void routes() {
		on("GET /community/enter", q -> (map(fixed(q.cid()), c -> view(c, q.me))));
		on("GET /chat/fixed", q -> (map(fixed(q.cid()), c -> view(c, q.me))));
		on("GET /chat/logos", q -> (map(all("images", i -> "1".equals(i.getString("logo"))), i -> pick(i, "image_id,image_url"))));
		on("GET /chat/friend", q -> {
			return view(friend(q, q.need("member_id", "成员")), q.me);
		});
		on("GET /chat/sameChats", q -> (map(all("chats", c -> c.getJSONArray("members").contains(q.mid())
				&& c.getJSONArray("members").contains(q.p("member_id"))), c -> view(c, q.me))));
		on("POST /chat", q -> {
			List<String> ms = new ArrayList<>(List.of(q.mid()));
			for (String m : ids(q.p("member_ids")))
				if (!ms.contains(need("members", "member_id", m).getString("member_id")))
					ms.add(m);
			String type = q.p("model_type").isEmpty() ? "2" : q.p("model_type");
			JSONObject c = create(q, type, type.equals("8") || type.equals("9") ? q.p("model_id") : "", ms);
			system(c, q.me.getString("realname") + "发起了群聊", "10011");
			return view(c, q.me);
		});
		on("GET /chat/:id", q -> view(chat(q, q.v(0)), q.me));
		on("PUT /chat/:id", q -> {
			JSONObject c = chat(q, q.v(0));
			if (!q.p("name").isEmpty())
				c.put("name", q.p("name"));
			if (!q.p("logo_id").isEmpty())
				c.put("logo", imageUrl(q.p("logo_id")));
			system(c, q.me.getString("realname") + "修改了群资料", "10012");
			return new Out("群资料已修改", "");
		});
		on("GET /memberChat", q -> (map(all("chats", c -> c.getJSONArray("members").contains(q.mid()) && "1".equals(setting(c, q.mid()).getString("is_save"))), c -> view(c, q.me))));
		on("GET /memberChat/:id", q -> setting(chat(q, q.v(0)), q.mid()));
		on("PUT /memberChat/:id", q -> {
			setFrom(setting(chat(q, q.v(0)), q.mid()), q, "nickname,is_push,is_save,is_sticky");
			return new Out("设置成功", "");
		});
		on("GET /chatMember", q -> (map(chat(q, q.need("chat_id", "聊天")).getJSONArray("members"), m -> brief(member((String) m)))));
		on("POST /chatMember", q -> {
			JSONObject c = chat(q, q.need("chat_id", "聊天"));
			List<String> names = new ArrayList<>();
			for (String m : ids(q.p("member_ids")))
				if (!c.getJSONArray("members").contains(m)) {
					c.getJSONArray("members").add(need("members", "member_id", m).getString("member_id"));
					names.add(member(m).getString("realname"));
				}
			if (!names.isEmpty())
				system(c, q.me.getString("realname") + "邀请" + String.join("、", names) + "加入了群聊", "10011");
			return new Out("邀请成功", "");
		});
		on("DELETE /chatMember/:id", q -> {
			JSONObject c = chat(q, q.v(0));
			List<String> gone = ids(q.p("member_ids").isEmpty() ? q.mid() : q.p("member_ids"));
			if (!(gone.size() == 1 && gone.contains(q.mid())) && !q.mid().equals(c.getString("creator")))
				throw new Fail(403, "只有群主可以移除成员");
			for (String m : gone)
				if (c.getJSONArray("members").remove(m))
					system(c, member(m).getString("realname") + (m.equals(q.mid()) ? "退出了群聊" : "被移出了群聊"), "10002");
			return new Out("操作成功", "");
		});
		on("GET /chatMember/accept", q -> {
			JSONObject c = need("chats", "chat_id", q.need("chat_id", "聊天"));
			if (!c.getJSONArray("members").contains(q.mid())) {
				c.getJSONArray("members").add(q.mid());
				system(c, q.me.getString("realname") + "加入了群聊", "10011");
			}
			return new Out("已加入群聊", "");
		});
		on("POST /message", q -> {
			JSONObject c = q.p("chat_id").isEmpty() ? friend(q, q.need("member_id", "聊天")) : chat(q, q.p("chat_id"));
			if (!q.p("undo_msg_id").isEmpty()) {
				JSONObject old = need("messages", "msg_id", q.p("undo_msg_id"));
				if (!q.mid().equals(old.getString("member_id")))
					throw new Fail(403, "只能撤回自己的消息");
				old.put("undone", "1");
				JSONObject m = msg(c, q.me, "10001", "1", q.me.getString("realname") + "撤回了一条消息");
				m.put("data_id", old.getString("msg_id"));
				return new Out("已撤回", view(m));
			}
			String media = q.p("media_type").isEmpty() ? "1" : q.p("media_type");
			JSONObject m = msg(c, q.me, "10000", media, q.p("content"));
			m.put("at_list", q.p("at_list"));
			if (media.equals("2")) {
				m.put("image_id", imageUrl(q.need("image_id", "图片")));
				m.getJSONObject("data_content").put("logo", m.getString("image_id"));
			} else if (media.equals("3")) {
				JSONObject v = one("voices", "voice_id", q.need("voice_id", "语音"));
				m.put("voice_id", v == null ? q.p("voice_id") : v.getString("voice_url"));
				m.getJSONObject("data_content").put("time", v == null ? "0" : v.getString("time"));
			} else if (media.equals("7")) {
				JSONObject d = doc(q.need("file_id", "文件"));
				m.put("file_id", d.getString("url"));
				m.getJSONObject("data_content").putAll(o("title", d.getString("file_name"), "size", d.getString("size"), "logo", d.getString("logo")));
			} else if (q.p("content").isEmpty())
				throw new Fail(400, "消息内容不能为空");
			return new Out("发送成功", view(m));
		});
		on("POST /message/link", q -> {
			JSONObject m = msg(chat(q, q.need("chat_id", "聊天")), q.me, "10000", "101", q.p("title"));
			m.put("jump_url", q.need("link", "链接"));
			m.put("at_list", q.p("at_list"));
			m.getJSONObject("data_content").putAll(o("title", q.p("title"), "logo", q.p("logo"), "info", q.p("info")));
			return new Out("发送成功", view(m));
		});
		on("GET /message/unread", q -> {
			long last = num(q.p("last_message_id"), 0);
			q.me.put("fetched", last);
			List<JSONObject> ms = all("messages", m -> m.getLongValue("msg_id") > last && !q.mid().equals(m.getString("member_id"))
					&& sees(m, q.mid()) && in(need("chats", "chat_id", m.getString("chat_id")), q.mid()));
			// the phone takes them in order and asks for a room it lacks as it takes the room's first one
			for (int i = ms.size() - 1; i >= 0; i--)
				if (counts(ms.get(i)))
					setting(one("chats", "chat_id", ms.get(i).getString("chat_id")), q.mid()).put("fetched", ms.get(i).getLongValue("msg_id"));
			return map(ms, Chats::view);
		});
		on("GET /chatMessage/:id", q -> {
			JSONObject c = chat(q, q.v(0));
			long before = num(q.p("last_msg_id"), Integer.MAX_VALUE);
			List<JSONObject> ms = newest(all("messages", m -> m.getString("chat_id").equals(c.getString("chat_id")) && m.getLongValue("msg_id") < before
					&& sees(m, q.mid())), "msg_id");
			List<JSONObject> page = new ArrayList<>(ms.subList(0, Math.min(20, ms.size())));
			java.util.Collections.reverse(page);
			return map(page, Chats::view);
		});
		on("POST /voice", q -> {
			JSONObject v = add("voices", "voice_id", o("member_id", q.mid(), "time", num(q.p("time"), 0) + "", "form_api_secret", "stub-secret"));
			v.put("voice_path", "/voice/" + v.getString("voice_id") + ".spx");
			v.put("voice_url", FILES + "voice_" + v.getString("voice_id") + ".spx");
			return pick(v, "voice_id,form_api_secret,voice_url,voice_path");
		});
		on("GET /emoji", q -> page(map(t("emoji"), e -> pick(e, "group_name,text,url")), q));
		on("POST /favorite", q -> {
			JSONObject m = need("messages", "msg_id", q.need("model_id", "消息"));
			if (first(t("favorites"), f -> f.getString("owner").equals(q.mid()) && f.getString("msg_id").equals(m.getString("msg_id"))) != null)
				throw new Fail(400, "已收藏过该消息");
			JSONObject f = add("favorites", "favorite_id", o("owner", q.mid(), "msg_id", m.getString("msg_id"), "model_type", q.p("model_type"), "add_time", now()));
			JSONObject d = first(t("docs"), x -> x.getString("url").equals(m.getString("file_id")));
			if (d != null) {
				JSONObject copy = (JSONObject) d.clone();
				copy.put("owner", q.mid());
				copy.put("add_time", now());
				add("docs", "file_id", copy);
			}
			return new Out("收藏成功", f.getString("favorite_id"));
		});
		on("GET /favorite", q -> page(map(newest(all("favorites", f -> f.getString("owner").equals(q.mid()) && matches(f, q.p("keyword"))), "favorite_id"), f -> {
			JSONObject m = one("messages", "msg_id", f.getString("msg_id"));
			JSONObject d = first(t("docs"), x -> x.getString("url").equals(m.getString("file_id")));
			return o("favorite_id", f.getString("favorite_id"), "add_time", f.getString("add_time"), "member", brief(member(m.getString("member_id"))),
					"message", o("media_type", m.getString("media_type"), "content", s(m, "text"), "image_id", s(m, "image_id"), "file_id", d == null ? "" : d.getString("file_id"), "voice_id", s(m, "voice_id")),
					"image", o("url", s(m, "image_id")), "file", d == null ? null : o("url", d.getString("url"), "logo", d.getString("logo"), "title", d.getString("file_name"),
							"file_name", d.getString("file_name"), "size", d.getString("size")));
		}), q));
		on("DELETE /favorite/:id", q -> {
			if (!t("favorites").removeIf(f -> f.getString("favorite_id").equals(q.v(0)) && f.getString("owner").equals(q.mid())))
				throw new Fail(404, "收藏不存在");
			return new Out("已删除收藏", "");
		});
		on("GET /file", q -> page(map(newest(all("docs", d -> q.mid().equals(d.getString("owner"))), "file_id"), d -> pick(d, "file_id,file_name,file_type,logo,size,url,add_time")), q));
		on("DELETE /file/:id", q -> {
			if (!t("docs").removeIf(d -> d.getString("file_id").equals(q.v(0)) && q.mid().equals(d.getString("owner"))))
				throw new Fail(404, "文件不存在");
			return new Out("已删除文件", "");
		});
		on("POST /eventChat", q -> share(q, need("events", "event_id", q.need("event_id", "活动")), "4"));
		on("POST /projectChat", q -> share(q, need("projects", "project_id", q.need("project_id", "项目")), "5"));
		on("GET /eventJoin/chatMember/:id", q -> joined(need("events", "event_id", q.v(0)), "eventJoins", "event_id"));
		on("GET /projectJoin/chatMember/:id", q -> joined(need("projects", "project_id", q.v(0)), "projectJoins", "project_id"));
	}

	static boolean in(JSONObject c, String mid) {
		return c.getJSONArray("members").contains(mid);
	}

	/** Whether member mid is shown message m: not recalled, and a notice only to the member it is for. */
	static boolean sees(JSONObject m, String mid) {
		return !"1".equals(m.getString("undone")) && (!m.containsKey("to") || mid.equals(m.getString("to")));
	}

	/** Whether m counts in its room's unread number: a new bulletin (10060) only lights the home page's 动态 mark. */
	static boolean counts(JSONObject m) {
		return !"10060".equals(m.getString("msg_type"));
	}

	/** The all-members room of a community, made on first use. */
	static JSONObject allChat(String cid) {
		JSONObject c = first(t("chats"), x -> "1".equals(x.getString("type")) && cid.equals(x.getString("cid")));
		if (c == null) {
			c = add("chats", "chat_id", o("cid", cid, "type", "1", "name", community(cid).getString("name") + "全体成员", "logo", community(cid).getString("logo"),
					"creator", "", "model_id", "", "add_time", now(), "members", new JSONArray()));
			for (JSONObject m : members(cid))
				c.getJSONArray("members").add(m.getString("member_id"));
		}
		return c;
	}

	static List<JSONObject> fixed(String cid) {
		List<JSONObject> l = new ArrayList<>(List.of(allChat(cid)));
		for (String[] f : FIXED) {
			JSONObject c = first(t("chats"), x -> f[0].equals(x.getString("type")) && cid.equals(x.getString("cid")));
			if (c == null)
				c = add("chats", "chat_id", o("cid", cid, "type", f[0], "name", f[1], "logo", "", "creator", "", "model_id", "", "add_time", now(), "members", allChat(cid).getJSONArray("members")));
			l.add(c);
		}
		return l;
	}

	static JSONObject create(Req q, String type, String modelId, List<String> ms) {
		JSONObject c = add("chats", "chat_id", o("cid", q.cid(), "type", type, "name", "", "logo", "", "creator", q.mid(), "model_id", modelId,
				"add_time", now(), "members", new JSONArray(new ArrayList<>(ms))));
		JSONObject model = type.equals("8") ? one("events", "event_id", modelId) : type.equals("9") ? one("projects", "project_id", modelId) : null;
		if (model != null) {
			model.put("chat_id", c.getString("chat_id"));
			c.put("name", model.getString("title"));
		} else if (!type.equals("3")) {
			List<String> names = new ArrayList<>();
			for (String m : ms.subList(0, Math.min(3, ms.size())))
				names.add(member(m).getString("realname"));
			c.put("name", String.join("、", names));
		}
		return c;
	}

	/** The one-to-one room of the signed-in member and member other, made on first use. */
	static JSONObject friend(Req q, String other) {
		need("members", "member_id", other);
		JSONObject c = first(t("chats"), x -> "3".equals(x.getString("type")) && in(x, q.mid()) && in(x, other));
		return c != null ? c : create(q, "3", "", new ArrayList<>(List.of(q.mid(), other)));
	}

	/** A room the signed-in member may use. */
	static JSONObject chat(Req q, String id) {
		JSONObject c = need("chats", "chat_id", id);
		if (!in(c, q.mid()))
			throw new Fail(403, "您不在该聊天中");
		return c;
	}

	static JSONObject setting(JSONObject c, String mid) {
		JSONObject s = first(t("chatSettings"), x -> x.getString("chat_id").equals(c.getString("chat_id")) && x.getString("member_id").equals(mid));
		if (s == null) {
			s = o("chat_id", c.getString("chat_id"), "member_id", mid, "nickname", "", "is_push", "1", "is_save", "0", "is_sticky", "0");
			t("chatSettings").add(s);
		}
		return s;
	}

	/** A room as ChatRoom reads it, seen by member me. */
	static JSONObject view(JSONObject c, JSONObject me) {
		JSONObject o = pick(c, "chat_id,cid,type,name,logo,model_id");
		JSONArray ms = c.getJSONArray("members");
		o.put("member_id", c.getString("creator"));
		if ("3".equals(c.getString("type"))) {
			JSONObject other = member(String.valueOf(ms.get(ms.get(0).equals(me.getString("member_id")) ? 1 : 0)));
			o.putAll(o("name", other.getString("realname"), "logo", s(other, "avatar"), "member_id", other.getString("member_id"), "friend_id", other.getString("member_id")));
		}
		JSONObject last = first(newest(all("messages", m -> m.getString("chat_id").equals(c.getString("chat_id")) && sees(m, me.getString("member_id"))), "msg_id"), m -> true);
		JSONObject set = setting(c, me.getString("member_id"));
		// unread: the member's messages after the last one fetched
		long fetched = Math.max(me.getLongValue("fetched"), set.getLongValue("fetched"));
		int unread = all("messages", m -> m.getString("chat_id").equals(c.getString("chat_id")) && m.getLongValue("msg_id") > fetched && counts(m)
				&& sees(m, me.getString("member_id")) && !me.getString("member_id").equals(m.getString("member_id"))).size();
		o.putAll(o("num", ms.size() + "", "is_home", "1", "is_push", "1".equals(set.getString("is_push")) ? "true" : "false", "is_saved", set.getString("is_save"),
				"is_atme", "0", "unread_msg_num", unread + "", "last_msg_info", last == null ? "" : s(last, "text"), "last_msg_time", last == null ? c.getString("add_time") : last.getString("msg_time")));
		return o;
	}

	/** Stores a message of member from in room c. */
	static JSONObject msg(JSONObject c, JSONObject from, String msgType, String media, String text) {
		return add("messages", "msg_id", o("chat_id", c.getString("chat_id"), "cid", c.getString("cid"), "member_id", from.getString("member_id"), "msg_type", msgType,
				"media_type", media, "text", text, "image_id", "", "voice_id", "", "file_id", "", "at_list", "", "jump_url", "", "data_id", c.getString("chat_id"),
				"msg_time", now(), "data_content", o("realname", from.getString("realname"), "title", "", "logo", s(from, "avatar"), "size", "", "time", "0", "info", "")));
	}

	/** A notice in room c from nobody; it carries the room so that members new to it add it. */
	static void system(JSONObject c, String text, String type) {
		if (c.getJSONArray("members").isEmpty())
			return;
		JSONObject m = msg(c, o("member_id", "0", "realname", "系统", "avatar", ""), type, "1", text);
		m.getJSONObject("data_content").putAll(view(c, member(String.valueOf(c.getJSONArray("members").get(0)))));
	}

	/** A message as MessageInfoExtras reads it. */
	static JSONObject view(JSONObject m) {
		JSONObject dc = (JSONObject) m.getJSONObject("data_content").clone();
		for (String k : "msg_content,cid,name,subname,model_id,model_type,content,schedule_id,start_time".split(","))
			dc.putIfAbsent(k, "");
		return o("msg_type", m.getString("msg_type"), "chat_id", m.getString("chat_id"), "cid", m.getString("cid"), "data_id", m.getString("data_id"),
				"msg_time", m.getString("msg_time"), "title", s(dc, "title"), "jump_url", m.getString("jump_url"), "app_view", "", "at_list", m.getString("at_list"),
				"msg_status", -2, "msg_content", o("msg_id", m.getString("msg_id"), "member_id", m.getString("member_id"), "chat_id", m.getString("chat_id"),
						"media_type", m.getString("media_type"), "text", m.getString("text"), "image_id", m.getString("image_id"),
						"voice_id", m.getString("voice_id"), "file_id", m.getString("file_id")),
				"data_content", dc);
	}

	static JSONObject doc(String idOrUrl) {
		JSONObject d = first(t("docs"), x -> idOrUrl.equals(x.getString("file_id")) || idOrUrl.equals(x.getString("url")));
		if (d == null)
			throw new Fail(404, "文件不存在");
		return d;
	}

	static boolean matches(JSONObject fav, String keyword) {
		if (keyword.isEmpty())
			return true;
		JSONObject m = one("messages", "msg_id", fav.getString("msg_id"));
		return s(m, "text").contains(keyword) || s(m.getJSONObject("data_content"), "title").contains(keyword);
	}

	/** Shares an activity ("4") or project ("5") into the room chat_id, or into the all-members rooms of cids. */
	static Object share(Req q, JSONObject model, String media) {
		List<JSONObject> rooms = new ArrayList<>();
		if (!q.p("chat_id").isEmpty())
			rooms.add(chat(q, q.p("chat_id")));
		for (String cid : ids(q.p("cids")))
			rooms.add(allChat(need("communities", "cid", cid).getString("cid")));
		if (rooms.isEmpty())
			throw new Fail(400, "请选择分享的聊天");
		JSONObject first = null;
		for (JSONObject c : rooms) {
			JSONObject m = msg(c, q.me, "10000", media, model.getString("title"));
			m.put("data_id", model.getString(media.equals("4") ? "event_id" : "project_id"));
			m.getJSONObject("data_content").putAll(o("title", model.getString("title"), "logo", s(model, "cover"), "info", s(model, "intro"),
					"model_id", m.getString("data_id"), "model_type", media.equals("4") ? "1" : "2"));
			if (first == null)
				first = m;
		}
		return new Out("分享成功", view(first));
	}

	/** Who of the accepted sign-ups of an activity/project is already in its group chat. */
	static Object joined(JSONObject model, String joins, String key) {
		JSONObject c = one("chats", "chat_id", s(model, "chat_id"));
		return o("member_ids", c == null ? new JSONArray() : c.getJSONArray("members"),
				"success_members", map(all(joins, j -> j.getString(key).equals(model.getString(key)) && "1".equals(j.getString("status"))), j -> Events.joinView(j)));
	}
}
