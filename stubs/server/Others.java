package server;

import static server.StubServer.*;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** The bridge, charge bills and payment orders, services, themes, points, communities and their links, notices, sharing, schedule. */
class Others {

	static void routes() {
		// the bridge: members' business needs and resources
		on("GET /bridge", q -> o("mine", map(bridges(q, true), b -> bridge(b, q)), "other", map(bridges(q, false), b -> bridge(b, q))));
		on("GET /bridge/getList", q -> page(map(bridges(q, "1".equals(q.p("type"))), b -> bridge(b, q)), q));
		on("GET /bridge/link", q -> {
			String mid = q.need("member_id", "成员");
			return o("member_id", mid, "chat", Chats.view(Chats.friend(q, mid), q.me));
		});
		on("GET /bridge/:id", q -> {
			JSONObject b = need("bridges", "bridge_id", q.v(0));
			JSONObject o = bridge(b, q);
			List<String> names = new ArrayList<>();
			for (String tid : ids(s(b, "tag")))
				names.add(s(one("tags", "tag_id", tid), "tag_name"));
			o.put("bridge_member", map(all("members", m -> "ok".equals(m.getString("state")) && !m.getString("member_id").equals(b.getString("member_id"))
					&& ids(s(m, "tags")).stream().anyMatch(names::contains)), StubServer::full));
			return o;
		});
		on("POST /bridge", q -> {
			add("bridges", "bridge_id", o("cid", q.cid(), "member_id", q.mid(), "title", q.need("title", "标题"), "content", q.need("content", "内容"), "tag", q.p("tag"),
					"image_ids", q.p("image_ids"), "add_time", now()));
			return new Out("发布成功", "");
		});
		on("DELETE /bridge/:id", q -> {
			JSONObject b = need("bridges", "bridge_id", q.v(0));
			if (!q.mid().equals(b.getString("member_id")))
				admin(q);
			t("bridges").remove(b);
			return new Out("已删除", "");
		});
		on("GET /search", q -> page(map(all("members", m -> m.getString("cid").equals(q.cid()) && "ok".equals(m.getString("state")) && !q.p("keyword").isEmpty() && (s(m, "tags") + s(m, "realname")
				+ s(m, "company_name") + s(m, "industry")).contains(q.p("keyword"))), StubServer::brief), q));
		on("GET /hotTag", q -> (map(t("tags"), x -> o("tag_id", x.getString("tag_id"), "tag_name", x.getString("tag_name"), "checked", false))));
		on("POST /tag", q -> {
			String name = q.need("tag_name", "标签");
			JSONObject x = one("tags", "tag_name", name);
			return new Out("标签已创建", (x == null ? add("tags", "tag_id", o("tag_name", name)) : x).getString("tag_id"));
		});
		// charge bills and payment orders (orders stay unpaid)
		on("POST /bill", q -> {
			admin(q);
			List<String> ms = ids(q.need("member_ids", "缴费成员"));
			if (!q.p("fee").matches("\\d+(\\.\\d+)?"))
				throw new Fail(400, "请填写正确的金额");
			for (String mid : ms)
				add("bills", "bill_id", o("cid", q.cid(), "member_id", need("members", "member_id", mid).getString("member_id"), "creator", q.mid(), "type", q.p("type"),
						"fee", q.p("fee"), "expire_time", q.p("expire_time"), "reason", q.p("reason"), "model_id", q.p("model_id"), "status", "0", "add_time", now()));
			for (String mid : ms)
				notice(mid, "system", "10031", "您有一笔新的缴费账单", q.p("reason").isEmpty() ? "续缴会费 ¥" + q.p("fee") : q.p("reason") + " ¥" + q.p("fee"), "", "");
			return new Out("已向" + ms.size() + "位成员发出账单", "");
		});
		on("GET /bill/remind", q -> {
			admin(q);
			String soon = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000));
			return page(map(all("members", m -> m.getString("cid").equals(q.cid()) && "ok".equals(m.getString("state")) && !s(m, "expire_time").isEmpty()
					&& s(m, "expire_time").compareTo(soon) < 0), m -> pick(brief(m), "member_id,realname,avatar,job,title_name,expire_time").fluentPut("add_time", s(m, "expire_time"))), q);
		});
		on("GET /bill/months", q -> {
			List<String> months = new ArrayList<>();
			for (JSONObject b : newest(all("bills", b -> b.getString("cid").equals(q.cid())), "bill_id"))
				if (!months.contains(b.getString("add_time").substring(0, 7)))
					months.add(b.getString("add_time").substring(0, 7));
			if (months.isEmpty())
				months.add(now().substring(0, 7));
			return months;
		});
		on("GET /bill/overview", q -> {
			String month = q.p("month").isEmpty() ? now().substring(0, 7) : q.p("month");
			double[] fee = new double[4];
			for (JSONObject b : all("bills", b -> b.getString("cid").equals(q.cid()) && b.getString("add_time").startsWith(month))) {
				String t = b.getString("type");
				fee[t.equals("1") ? 0 : t.equals("3") ? 1 : t.equals("4") ? 2 : 3] += Double.parseDouble(b.getString("fee"));
			}
			double total = fee[0] + fee[1] + fee[2] + fee[3];
			List<Object> series = new ArrayList<>();
			for (double f : fee)
				series.add(o("fee", (float) f, "show_fee", "¥" + money(f), "percent", total == 0 ? "0%" : Math.round(f * 100 / total) + "%"));
			return o("month", month, "total_fee", money(total), "show_total_fee", "¥" + money(total), "series", series);
		});
		on("GET /bill/monthTotal", q -> money(all("bills", b -> b.getString("cid").equals(q.cid()) && b.getString("add_time").startsWith(now().substring(0, 7)))
				.stream().mapToDouble(b -> Double.parseDouble(b.getString("fee"))).sum()));
		on("GET /bill", q -> page(map(newest(all("bills", b -> "1".equals(q.p("type")) ? isAdmin(q.me) && b.getString("cid").equals(q.cid())
				: b.getString("member_id").equals(q.mid())), "bill_id"), Others::bill), q));
		on("GET /bill/:id", q -> {
			JSONObject b = myBill(q, q.v(0));
			JSONObject o = bill(b);
			JSONObject m = member(b.getString("member_id"));
			o.putAll(o("type", b.getString("type"), "member_fee", o("before_expire_time", s(m, "expire_time"), "expire_time", s(b, "expire_time")), "payment", b.get("payment")));
			return o;
		});
		on("DELETE /bill/:id", q -> {
			admin(q);
			JSONObject b = need("bills", "bill_id", q.v(0));
			if ("1".equals(b.getString("status")))
				throw new Fail(400, "已支付的账单不能删除");
			t("bills").remove(b);
			return new Out("账单已删除", "");
		});
		on("GET /payment/aliPay/:id", q -> {
			JSONObject ord = order(q, "alipay");
			return o("order_no", ord.getString("order_no"), "fee", ord.getString("fee"), "subject", ord.getString("subject"), "status", "0",
					"order_info", "partner=\"stub\"&out_trade_no=\"" + ord.getString("order_no") + "\"&subject=\"" + ord.getString("subject") + "\"&total_fee=\"" + ord.getString("fee") + "\"");
		});
		on("GET /payment/wxPay/:id", q -> {
			JSONObject ord = order(q, "wxpay");
			// The appid, partnerid and sign here are fixed or random strings, and prepayid is this
			// stub's own order number. With WeChat Pay, prepayid is issued by its order service
			// and sign is computed over the other fields with the merchant key.
			return o("appid", "wx-stub", "partnerid", "stub", "prepayid", ord.getString("order_no"), "package", "Sign=WXPay", "noncestr", UUID.randomUUID().toString().substring(0, 16),
					"timestamp", secs() + "", "sign", UUID.randomUUID().toString().replace("-", ""), "order_no", ord.getString("order_no"), "status", "0");
		});
		on("GET /payment/unionPay/:id", q -> {
			JSONObject ord = order(q, "unionpay");
			return o("tn", ord.getString("order_no"), "txnTime", new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date()));
		});
		// services, themes, points, sharing
		on("GET /service", q -> (map(t("services"), x -> pick(x, "title,info,logo,link,link_title"))));
		on("GET /theme", q -> (map(t("themes"), x -> x.getString("text"))));
		on("GET /point", q -> {
			List<JSONObject> ps = newest(all("points", p -> p.getString("member_id").equals(q.mid())), "point_id");
			JSONObject pg = page(map(ps, p -> pick(p, "title,point,add_time")), q);
			pg.put("total_point", ps.stream().mapToInt(p -> num(p.getString("point"), 0)).sum() + "");
			return pg;
		});
		on("GET /share", q -> {
			Accounts.points(q.mid(), "分享应用", 2);
			return new Out("分享成功", "");
		});
		// cities, communities and links between associations
		on("GET /city", q -> (map(t("cities"), c -> pick(c, "city_code,name"))));
		on("GET /community", q -> o("all", map(all("communities", c -> inCity(c, q) && !c.getString("cid").equals(q.cid()) && link(q.cid(), c.getString("cid")) == null), Others::comm),
				"connect_apply", map(all("communities", c -> inCity(c, q) && applied(c.getString("cid"), q.cid())), Others::comm)));
		on("GET /community/connect", q -> {
			JSONObject o = new JSONObject(true);
			for (String kind : "shangmeng,commerce,club".split(","))
				o.put(kind, map(all("communities", c -> inCity(c, q) && kind.equals(c.getString("kind"))), Others::comm));
			o.put("cooperate_communities", map(linked(q.cid()), Others::comm));
			o.put("joined_communities", map(all("members", m -> m.getString("uid").equals(q.user.getString("uid")) && "ok".equals(m.getString("state"))), m -> {
				JSONObject c = comm(one("communities", "cid", m.getString("cid")));
				c.put("member_status", s(m, "member_status"));
				return c;
			}));
			return o;
		});
		on("GET /community/getCooperateCommunity", q -> page(map(linked(q.cid()), Others::comm), q));
		on("GET /connect/pending", q -> page(map(all("communities", c -> applied(q.cid(), c.getString("cid")) || applied(c.getString("cid"), q.cid())), Others::comm), q));
		on("GET /connect/connected", q -> page(map(linked(q.cid()), Others::comm), q));
		on("GET /connect/unconnected", q -> page(map(all("communities", c -> !c.getString("cid").equals(q.cid()) && link(q.cid(), c.getString("cid")) == null), Others::comm), q));
		on("GET /relatedCommunity/:cid", q -> pick(need("communities", "cid", q.v(0)), "cid,name,subname,logo,intro,address,phone,city_code"));
		on("POST /connectApply", q -> {
			admin(q);
			String to = need("communities", "cid", q.need("cid", "协会")).getString("cid");
			if (link(q.cid(), to) != null)
				throw new Fail(400, "已申请或已互通");
			add("connects", "connect_id", o("from", q.cid(), "to", to, "status", "0", "add_time", now()));
			for (JSONObject m : members(to))
				if (isAdmin(m))
					notice(m.getString("member_id"), "system", "10056", community(q.cid()).getString("name") + "申请与贵会互通", "", q.cid(), community(q.cid()).getString("logo"));
			return new Out("申请已发送", "");
		});
		on("POST /connectApply/handle/:cid", q -> {
			admin(q);
			JSONObject c = first(t("connects"), x -> x.getString("from").equals(q.v(0)) && x.getString("to").equals(q.cid()) && "0".equals(x.getString("status")));
			if (c == null)
				throw new Fail(404, "没有待处理的互通申请");
			boolean ok = "1".equals(q.p("type"));
			if (ok)
				c.put("status", "1");
			else
				t("connects").remove(c);
			return new Out(ok ? "已同意互通" : "已拒绝互通", "");
		});
		on("POST /community/invite", q -> {
			JSONObject m = need("members", "member_id", q.need("member_id", "成员"));
			for (String cid : ids(q.need("cids", "协会"))) {
				JSONObject c = need("communities", "cid", cid);
				notice(m.getString("member_id"), "invite", "10073", q.me.getString("realname") + "邀请您加入" + c.getString("name"), s(c, "intro"), cid, s(c, "logo"));
			}
			return new Out("邀请已发送", "");
		});
		on("GET /message/inviteMessageList", q -> page(Accounts.notices(q, "invite"), q));
		on("POST /message/delInviteMessage", q -> {
			t("notices").removeIf(n -> n.getString("to").equals(q.mid()) && "invite".equals(n.getString("kind")) && n.getString("data_id").equals(q.p("cid")));
			return new Out("已删除", "");
		});
		on("GET /message/systemMessageList", q -> page(Accounts.notices(q, "system", "invite"), q));
		// schedule
		on("GET /schedule", q -> page(map(all("schedules", x -> x.getString("member_id").equals(q.mid())), x -> pick(x, "schedule_id,uid,title,start_time,content,model_type,model_id")), q));
		on("POST /schedule", q -> new Out("日程已添加", add("schedules", "schedule_id", o("member_id", q.mid(), "uid", q.user.getString("uid"), "title", q.need("title", "标题"),
				"start_time", q.need("start_time", "时间"), "content", q.p("content"), "model_type", "1", "model_id", "")).getString("schedule_id")));
		on("PUT /schedule/:id", q -> {
			setFrom(mine(q, "schedules", "schedule_id"), q, "title,start_time,content");
			return new Out("日程已修改", "");
		});
		on("DELETE /schedule/:id", q -> {
			t("schedules").remove(mine(q, "schedules", "schedule_id"));
			return new Out("日程已删除", "");
		});
	}

	static String money(double d) {
		return d == Math.floor(d) ? String.valueOf((long) d) : String.format("%.2f", d);
	}

	static JSONObject mine(Req q, String table, String key) {
		JSONObject x = need(table, key, q.v(0));
		if (!q.mid().equals(x.getString("member_id")))
			throw new Fail(403, "没有权限");
		return x;
	}

	static List<JSONObject> bridges(Req q, boolean mine) {
		return newest(all("bridges", b -> mine == q.mid().equals(b.getString("member_id")) && (mine || reach(q.cid()).contains(b.getString("cid")))), "bridge_id");
	}

	static JSONObject bridge(JSONObject b, Req q) {
		JSONObject o = pick(b, "bridge_id,title,content,add_time");
		o.put("images", imageUrls(s(b, "image_ids")));
		o.put("member", brief(member(b.getString("member_id"))));
		o.put("flag", q.mid().equals(b.getString("member_id")) ? "1" : "0");
		o.put("tag", map(ids(s(b, "tag")), id -> o("tag_id", id, "tag_name", s(one("tags", "tag_id", id), "tag_name"), "checked", false)));
		return o;
	}

	static JSONObject bill(JSONObject b) {
		JSONObject o = pick(b, "bill_id,fee,reason,status,add_time,type,model_id");
		o.put("member", brief(member(b.getString("member_id"))));
		return o;
	}

	/** A bill the signed-in member pays, or one of the community's when a manager asks. */
	static JSONObject myBill(Req q, String id) {
		JSONObject b = need("bills", "bill_id", id);
		if (!q.mid().equals(b.getString("member_id")) && !(isAdmin(q.me) && q.cid().equals(b.getString("cid"))))
			throw new Fail(403, "没有权限");
		return b;
	}

	/** Makes a payment order for a bill; it stays unpaid. */
	static JSONObject order(Req q, String channel) {
		JSONObject b = myBill(q, q.v(0));
		if (!"0".equals(b.getString("status")))
			throw new Fail(400, "该账单已支付");
		return add("orders", "order_id", o("bill_id", b.getString("bill_id"), "channel", channel, "order_no", "SO" + System.currentTimeMillis() + seq, "fee", b.getString("fee"),
				"subject", s(b, "reason").isEmpty() ? "续缴会费" : b.getString("reason"), "status", "unpaid", "add_time", now()));
	}

	static JSONObject comm(JSONObject c) {
		JSONObject o = pick(c, "cid,name,subname,logo,city_code,kind");
		o.put("member_status", "1");
		return o;
	}

	static boolean inCity(JSONObject c, Req q) {
		return q.p("city_code").isEmpty() || q.p("city_code").equals(c.getString("city_code"));
	}

	static JSONObject link(String a, String b) {
		return first(t("connects"), x -> x.getString("from").equals(a) && x.getString("to").equals(b) || x.getString("from").equals(b) && x.getString("to").equals(a));
	}

	static boolean applied(String from, String to) {
		return first(t("connects"), x -> x.getString("from").equals(from) && x.getString("to").equals(to) && "0".equals(x.getString("status"))) != null;
	}

	static List<JSONObject> linked(String cid) {
		return all("communities", c -> {
			JSONObject l = link(cid, c.getString("cid"));
			return l != null && "1".equals(l.getString("status"));
		});
	}

	/** A community and the ones linked with it. */
	static List<String> reach(String cid) {
		List<String> l = new ArrayList<>();
		l.add(cid);
		for (JSONObject c : linked(cid))
			l.add(c.getString("cid"));
		return l;
	}
}
