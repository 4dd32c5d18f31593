package server;

import static server.StubServer.*;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Activities ("events"), projects, sign-ups and their review, comments, bulletins and albums. */
class Events {

	static final String EVENT = "title,address,intro,is_official,invite_user_num,start_time,end_time,image_ids,cover_image_id,lat,lng,is_audit,link_name,link_url,is_charge,category_id";
	static final String PROJECT = "title,intro,is_official,invite_user_num,end_time,image_ids,file_id,cover_image_id,lat,lng,is_audit,link_name,link_url,is_charge";

	static void routes() {
		// activities
		on("GET /event/condition", q -> {
			List<Object> cats = list(o("", "全部")), comms = list(o("", "全部"));
			for (JSONObject c : t("categories"))
				cats.add(o(c.getString("category_id"), c.getString("name")));
			for (String cid : Others.reach(q.cid()))
				comms.add(o(cid, community(cid).getString("name")));
			return o("category", cats, "date_condition", list(o("", "全部"), o("1", "今天"), o("2", "本周"), o("3", "本月")), "community", comms,
					"categories", map(t("categories"), c -> pick(c, "category_id,name")));
		});
		on("GET /event/stat", q -> stat(q, "events", "eventJoins", "event_id"));
		on("GET /event/official", q -> page(map(official(q, "events"), e -> event(e, q)), q));
		on("GET /event", q -> {
			String[] type = (q.p("type").isEmpty() ? "0,0" : q.p("type")).split(",");
			boolean mine = "1".equals(type[0]), joined = type.length > 1 && "1".equals(type[1]);
			List<String> reach = Others.reach(q.cid());
			return page(map(newest(all("events", e -> (q.p("community").isEmpty() ? reach.contains(e.getString("cid")) : q.p("community").equals(e.getString("cid")))
					&& ("1".equals(e.getString("status")) || q.mid().equals(e.getString("member_id")))
					&& (q.p("category").isEmpty() || q.p("category").equals(e.getString("category_id")))
					&& within(e.getString("start_time"), q.p("date_condition")) && e.getString("title").contains(q.p("keyword"))
					&& (!mine && !joined || mine && q.mid().equals(e.getString("member_id")) || joined && join("eventJoins", "event_id", e, q.mid()) != null)), "event_id"),
					e -> event(e, q)), q);
		});
		on("GET /event/:id", q -> event(need("events", "event_id", q.v(0)), q));
		on("POST /event", q -> {
			JSONObject e = add("events", "event_id", created(q, EVENT));
			return new Out("活动已发布", event(e, q));
		});
		on("DELETE /event/:id", q -> new Out("活动已删除", event(remove(q, "events", "event_id"), q)));
		on("POST /event/handle/:id", q -> review(q, need("events", "event_id", q.v(0)), "10084", "event"));
		on("POST /eventJoin", q -> signUp(q, need("events", "event_id", q.need("event_id", "活动")), "eventJoins", "event_id", "10082"));
		on("GET /eventJoin", q -> joins(q, "eventJoins", "event_id"));
		on("GET /eventAudit/stat/:id", q -> auditStat(q, "eventJoins", "event_id"));
		on("POST /eventAudit/accept", q -> audit(q, need("events", "event_id", q.need("event_id", "活动")), "eventJoins", "event_id", "1"));
		on("POST /eventAudit/refuse", q -> audit(q, need("events", "event_id", q.need("event_id", "活动")), "eventJoins", "event_id", "-1"));
		on("GET /eventJoin/unBill/:id", q -> unbilled(need("events", "event_id", q.v(0)), "eventJoins", "event_id"));
		on("GET /message/eventMessageList", q -> page(Accounts.notices(q, "event"), q));
		// projects
		on("GET /project/stat", q -> stat(q, "projects", "projectJoins", "project_id"));
		on("GET /project/official", q -> page(map(official(q, "projects"), p -> project(p, q)), q));
		on("GET /project/pdf", q -> (page(map(all("docs", d -> s(d, "owner").isEmpty()), d -> o("pdf_id", d.getString("file_id"), "pdf_name", d.getString("file_name"),
				"pdf_logo", d.getString("logo"), "pdf_url", d.getString("url"))), q)));
		on("GET /project/getOrganProjectDetail", q -> organize(need("projects", "project_id", q.need("project_id", "项目"))));
		on("GET /project/getProJoinList", q -> page(map(newest(all("invests", i -> i.getString("project_id").equals(q.p("project_id"))), "invest_id"), i -> {
			JSONObject o = brief(member(i.getString("member_id")));
			o.put("intention_number", i.getString("intention_number"));
			return o;
		}), q));
		on("POST /project/joinInvest", q -> {
			JSONObject p = need("projects", "project_id", q.need("project_id", "项目"));
			if (num(q.p("intention_number"), 0) <= 0)
				throw new Fail(400, "请填写意向金额");
			add("invests", "invest_id", o("project_id", p.getString("project_id"), "member_id", q.mid(), "intention_number", q.p("intention_number"), "add_time", now()));
			return new Out("意向已提交", "");
		});
		on("GET /project", q -> {
			String type = q.p("type");
			if (type.equals("1"))
				return page(map(newest(all("projects", p -> "1".equals(p.getString("organize"))), "project_id"), Events::organize), q);
			return page(map(newest(all("projects", p -> !"1".equals(p.getString("organize")) && (type.equals("3")
					? q.mid().equals(p.getString("member_id")) || join("projectJoins", "project_id", p, q.mid()) != null
					: q.cid().equals(p.getString("cid")) && ("1".equals(p.getString("status")) || q.mid().equals(p.getString("member_id"))))), "project_id"),
					p -> project(p, q)), q);
		});
		on("GET /project/:id", q -> project(need("projects", "project_id", q.v(0)), q));
		on("POST /project", q -> {
			JSONObject p = add("projects", "project_id", created(q, PROJECT));
			return new Out("项目已发布", project(p, q));
		});
		on("DELETE /project/:id", q -> new Out("项目已删除", project(remove(q, "projects", "project_id"), q)));
		on("POST /project/handle/:id", q -> review(q, need("projects", "project_id", q.v(0)), "10093", "project"));
		on("POST /projectJoin", q -> signUp(q, need("projects", "project_id", q.need("project_id", "项目")), "projectJoins", "project_id", "10092"));
		on("GET /projectJoin", q -> joins(q, "projectJoins", "project_id"));
		on("GET /projectAudit/stat/:id", q -> auditStat(q, "projectJoins", "project_id"));
		on("POST /projectAudit/accept", q -> audit(q, need("projects", "project_id", q.need("project_id", "项目")), "projectJoins", "project_id", "1"));
		on("POST /projectAudit/refuse", q -> audit(q, need("projects", "project_id", q.need("project_id", "项目")), "projectJoins", "project_id", "-1"));
		on("GET /projectJoin/unBill/:id", q -> unbilled(need("projects", "project_id", q.v(0)), "projectJoins", "project_id"));
		on("GET /message/projectMessageList", q -> page(Accounts.notices(q, "project"), q));
		// comments
		on("GET /comment", q -> page(map(newest(all("comments", c -> c.getString("model_type").equals(q.p("model_type")) && c.getString("model_id").equals(q.p("model_id"))),
				"comment_id"), Events::comment), q));
		on("POST /comment", q -> {
			JSONObject c = add("comments", "comment_id", o("model_type", q.need("model_type", "类型"), "model_id", q.need("model_id", "内容"), "parent_id", q.p("parent_id"),
					"member_id", q.mid(), "content", q.need("content", "评论内容"), "add_time", now()));
			JSONObject model = model(c.getString("model_type"), c.getString("model_id"));
			if (model != null && !q.mid().equals(model.getString("member_id")))
				notice(model.getString("member_id"), model.containsKey("event_id") ? "event" : "project", model.containsKey("event_id") ? "10083" : "10091",
						q.me.getString("realname") + "评论了" + model.getString("title"), c.getString("content"), c.getString("model_id"), s(q.me, "avatar"));
			Accounts.points(q.mid(), "发表评论", 1);
			return new Out("评论成功", comment(c));
		});
		// bulletins
		on("GET /bulletin", q -> page(map(newest(all("bulletins", b -> b.getString("cid").equals(q.cid())), "bulletin_id"), Events::bulletin), q));
		on("POST /bulletin", q -> {
			admin(q);
			JSONObject b = add("bulletins", "bulletin_id", o("cid", q.cid(), "member_id", q.mid(), "title", q.need("title", "标题"), "content", q.need("content", "内容"),
					"image_ids", q.p("image_ids"), "add_time", now()));
			for (JSONObject m : members(q.cid()))
				if (m != q.me)
					notice(m.getString("member_id"), "system", "10060", "新公告：" + b.getString("title"), b.getString("content"), b.getString("bulletin_id"), "");
			return new Out("公告已发布", bulletin(b));
		});
		on("DELETE /bulletin/:id", q -> {
			admin(q);
			t("bulletins").remove(need("bulletins", "bulletin_id", q.v(0)));
			return new Out("公告已删除", "");
		});
		// albums
		on("GET /album", q -> page(map(newest(all("albums", a -> a.getString("cid").equals(q.cid())), "album_id"), Events::album), q));
		on("POST /album", q -> {
			JSONObject a = add("albums", "album_id", o("cid", q.cid(), "member_id", q.mid(), "title", q.need("title", "相册名称"), "model_type", q.p("model_type"),
					"model_id", q.p("model_id"), "add_time", now()));
			JSONObject model = model(q.p("model_type"), q.p("model_id"));
			if (model != null)
				model.put("album_id", a.getString("album_id"));
			return new Out("相册已创建", album(a));
		});
		on("PUT /album/:id", q -> {
			JSONObject a = need("albums", "album_id", q.v(0));
			a.put("title", q.need("title", "相册名称"));
			return new Out("相册已修改", album(a));
		});
		on("DELETE /album/:id", q -> {
			JSONObject a = need("albums", "album_id", q.v(0));
			if (!q.mid().equals(a.getString("member_id")))
				admin(q);
			t("albums").remove(a);
			t("photos").removeIf(p -> p.getString("album_id").equals(a.getString("album_id")));
			return new Out("相册已删除", "");
		});
		on("GET /album/:id/photo", q -> page(map(newest(all("photos", p -> p.getString("album_id").equals(q.v(0))), "id"), p -> pick(p, "id,image_id,image_url,add_time")), q));
		on("POST /album/:id/photo", q -> {
			need("albums", "album_id", q.v(0));
			for (String img : ids(q.p("image_ids")))
				add("photos", "id", o("album_id", q.v(0), "image_id", img, "image_url", imageUrl(img), "member_id", q.mid(), "add_time", now().substring(0, 10)));
			return new Out("照片已上传", "");
		});
		on("DELETE /albumPhoto/batchDelete/:id", q -> {
			List<String> gone = ids(q.p("image_ids"));
			t("photos").removeIf(p -> p.getString("album_id").equals(q.v(0)) && (gone.contains(p.getString("image_id")) || gone.contains(p.getString("id"))));
			return new Out("照片已删除", "");
		});
	}

	static List<Object> list(Object... xs) {
		return new ArrayList<>(List.of(xs));
	}

	/** A new activity/project from the request; official ones by non-managers wait for review. */
	static JSONObject created(Req q, String keys) {
		JSONObject e = o("cid", q.cid(), "member_id", q.mid(), "add_time", now(), "status", "1".equals(q.p("is_official")) && !isAdmin(q.me) ? "0" : "1",
				"chat_id", "", "album_id", "");
		for (String k : keys.split(","))
			e.put(k, q.p(k));
		if (e.getString("title").isEmpty())
			throw new Fail(400, "标题不能为空");
		String cover = q.p("cover_image_id").isEmpty() && !ids(q.p("image_ids")).isEmpty() ? ids(q.p("image_ids")).get(0) : q.p("cover_image_id");
		e.put("cover", imageUrl(cover));
		return e;
	}

	static JSONObject remove(Req q, String table, String key) {
		JSONObject e = need(table, key, q.v(0));
		if (!q.mid().equals(e.getString("member_id")))
			admin(q);
		t(table).remove(e);
		return e;
	}

	static List<JSONObject> official(Req q, String table) {
		return newest(all(table, e -> "1".equals(e.getString("is_official")) && e.getString("cid").equals(q.cid()) && (isAdmin(q.me) || "1".equals(e.getString("status")))),
				table.equals("events") ? "event_id" : "project_id");
	}

	static Object stat(Req q, String table, String joins, String key) {
		return o("create_num", all(table, e -> q.mid().equals(e.getString("member_id"))).size() + "",
				"join_num", all(joins, j -> q.mid().equals(j.getString("member_id")) && !"-1".equals(j.getString("status"))).size() + "",
				"total_num", all(table, e -> q.cid().equals(e.getString("cid")) && "1".equals(e.getString("status"))).size() + "");
	}

	/** Whether start ("yyyy-MM-dd HH:mm") falls in today (1), this week (2) or this month (3). */
	static boolean within(String start, String cond) {
		if (cond.isEmpty())
			return true;
		Calendar c = Calendar.getInstance();
		SimpleDateFormat d = new SimpleDateFormat("yyyy-MM-dd");
		String today = d.format(c.getTime());
		if (cond.equals("1"))
			return start.startsWith(today);
		if (cond.equals("3"))
			return start.startsWith(today.substring(0, 7));
		c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
		String from = d.format(c.getTime());
		c.add(Calendar.DATE, 7);
		return start.compareTo(from) >= 0 && start.compareTo(d.format(c.getTime())) < 0;
	}

	static JSONObject join(String table, String key, JSONObject model, String mid) {
		return first(t(table), j -> j.getString(key).equals(model.getString(key)) && j.getString("member_id").equals(mid) && !"-1".equals(j.getString("status")));
	}

	static JSONObject model(String type, String id) {
		return "100".equals(type) || "1".equals(type) || "8".equals(type) ? one("events", "event_id", id)
				: "101".equals(type) || "2".equals(type) || "9".equals(type) ? one("projects", "project_id", id) : null;
	}

	/** The fields activities and projects share, as seen by the signed-in member. */
	static JSONObject common(JSONObject e, Req q, String joins, String key) {
		JSONObject o = pick(e, "title,intro,is_official,invite_user_num,end_time,cover,lat,lng,is_audit,link_name,link_url,is_charge,status,chat_id,add_time,cover_image_id");
		o.put(key, e.getString(key));
		o.put("images", imageUrls(s(e, "image_ids")));
		o.put("member", brief(member(e.getString("member_id"))));
		o.put("community", community(e.getString("cid")));
		o.put("is_join", join(joins, key, e, q.mid()) == null ? "0" : "1");
		o.put("join_num", all(joins, j -> j.getString(key).equals(e.getString(key)) && "1".equals(j.getString("status"))).size() + "");
		o.put("comment_num", all("comments", c -> c.getString("model_id").equals(e.getString(key)) && model(c.getString("model_type"), c.getString("model_id")) == e).size() + "");
		JSONObject a = one("albums", "album_id", s(e, "album_id"));
		o.put("album", a == null ? null : album(a));
		JSONObject bill = first(newest(all("bills", b -> b.getString("model_id").equals(e.getString(key)) && b.getString("member_id").equals(q.mid())), "bill_id"), b -> true);
		o.put("bill", bill == null ? null : Others.bill(bill));
		return o;
	}

	static JSONObject event(JSONObject e, Req q) {
		JSONObject o = common(e, q, "eventJoins", "event_id");
		o.putAll(pick(e, "address,start_time,category_id"));
		o.put("category_name", s(one("categories", "category_id", s(e, "category_id")), "name"));
		return o;
	}

	static JSONObject project(JSONObject p, Req q) {
		JSONObject o = common(p, q, "projectJoins", "project_id");
		JSONObject d = one("docs", "file_id", s(p, "file_id"));
		o.put("file", d == null ? null : pick(d, "file_id,file_name,file_type,logo,size,url"));
		JSONObject m = o.getJSONObject("member");
		o.putAll(pick(m, "avatar,job,member_id,realname"));
		return o;
	}

	/** An institution's investment project as ProjectOrganizeItem reads it. */
	static JSONObject organize(JSONObject p) {
		List<JSONObject> inv = all("invests", i -> i.getString("project_id").equals(p.getString("project_id")));
		long raised = inv.stream().mapToLong(i -> num(i.getString("intention_number"), 0)).sum();
		long total = Math.max(1, num(s(p, "fnc_total_num"), 1));
		JSONObject o = pick(p, "project_id,title,intro,end_time,link_name,link_url,organization,fnc_total_num,pro_flag");
		JSONObject d = one("docs", "file_id", s(p, "file_id"));
		o.putAll(o("images", imageUrls(s(p, "image_ids")), "fnced_num", raised + "", "sp_num", s(p, "sp_num"), "percent", Math.min(100, raised * 100 / total) + "",
				"fnc_status_word", raised >= total ? "已完成融资" : "融资中", "join_num", inv.size() + "",
				"comment_num", all("comments", c -> "101".equals(c.getString("model_type")) && c.getString("model_id").equals(p.getString("project_id"))).size() + "",
				"file", d == null ? null : pick(d, "file_id,file_name,file_type,logo,size,url")));
		return o;
	}

	/** Manager review of an official activity/project: type 1 passes, -1 refuses (no type: pass). */
	static Object review(Req q, JSONObject e, String msgType, String kind) {
		admin(q);
		String st = q.p("type").isEmpty() ? "1" : q.p("type");
		e.put("status", st);
		notice(e.getString("member_id"), kind, msgType, e.getString("title") + (st.equals("1") ? "已通过审核" : "未通过审核"), "", e.getString(e.containsKey("event_id") ? "event_id" : "project_id"), s(e, "cover"));
		return new Out("审核完成", "");
	}

	static Object signUp(Req q, JSONObject e, String joins, String key, String msgType) {
		if (!"1".equals(e.getString("status")))
			throw new Fail(400, "该内容尚未通过审核");
		if (join(joins, key, e, q.mid()) != null)
			throw new Fail(400, "您已报名");
		int limit = num(s(e, "invite_user_num"), 0);
		if (limit > 0 && all(joins, j -> j.getString(key).equals(e.getString(key)) && "1".equals(j.getString("status"))).size() >= limit)
			throw new Fail(400, "报名人数已满");
		boolean audit = "1".equals(e.getString("is_audit"));
		JSONObject j = add(joins, "join_id", o(key, e.getString(key), "member_id", q.mid(), "status", audit ? "0" : "1", "add_time", now()));
		if (!audit)
			accepted(e, j);
		notice(e.getString("member_id"), key.equals("event_id") ? "event" : "project", msgType, q.me.getString("realname") + "报名了" + e.getString("title"),
				audit ? "等待您的审核" : "报名成功", e.getString(key), s(q.me, "avatar"));
		Accounts.points(q.mid(), "报名" + (key.equals("event_id") ? "活动" : "项目"), 5);
		String msg = audit ? "报名成功，请等待审核" : "报名成功";
		return new Out(msg, o("msg", msg));
	}

	/** An accepted activity sign-up goes into the member's schedule. */
	static void accepted(JSONObject e, JSONObject j) {
		if (e.containsKey("event_id"))
			add("schedules", "schedule_id", o("member_id", j.getString("member_id"), "uid", member(j.getString("member_id")).getString("uid"), "title", e.getString("title"),
					"start_time", s(e, "start_time"), "content", s(e, "address"), "model_type", "2", "model_id", e.getString("event_id")));
	}

	/** Sign-ups by status as the app asks: 0 waiting, 1 passed, 2 refused (stored as -1). */
	static Object joins(Req q, String table, String key) {
		String st = q.p("status").equals("2") ? "-1" : q.p("status");
		return page(map(newest(all(table, j -> j.getString(key).equals(q.p(key)) && (st.isEmpty() || st.equals(j.getString("status")))), "join_id"),
				Events::joinView), q);
	}

	static JSONObject joinView(JSONObject j) {
		JSONObject o = brief(member(j.getString("member_id")));
		o.put("status", j.getString("status"));
		return o;
	}

	static Object auditStat(Req q, String table, String key) {
		return o("accept_num", all(table, j -> j.getString(key).equals(q.v(0)) && "1".equals(j.getString("status"))).size() + "",
				"refuse_num", all(table, j -> j.getString(key).equals(q.v(0)) && "-1".equals(j.getString("status"))).size() + "",
				"wait_num", all(table, j -> j.getString(key).equals(q.v(0)) && "0".equals(j.getString("status"))).size() + "");
	}

	static Object audit(Req q, JSONObject e, String table, String key, String status) {
		if (!q.mid().equals(e.getString("member_id")))
			admin(q);
		boolean event = key.equals("event_id");
		for (String mid : ids(q.p("member_ids"))) {
			JSONObject j = first(t(table), x -> x.getString(key).equals(e.getString(key)) && x.getString("member_id").equals(mid) && "0".equals(x.getString("status")));
			if (j == null)
				continue;
			j.put("status", status);
			if (status.equals("1"))
				accepted(e, j);
			notice(mid, event ? "event" : "project", event ? (status.equals("1") ? "10080" : "10081") : (status.equals("1") ? "10090" : "10091"),
					"您报名的" + e.getString("title") + (status.equals("1") ? "已通过审核" : "未通过审核"), "", e.getString(key), s(e, "cover"));
		}
		return new Out(status.equals("1") ? "已通过" : "已拒绝", "");
	}

	static Object unbilled(JSONObject e, String table, String key) {
		return (map(all(table, j -> j.getString(key).equals(e.getString(key)) && "1".equals(j.getString("status"))
				&& first(t("bills"), b -> b.getString("model_id").equals(e.getString(key)) && b.getString("member_id").equals(j.getString("member_id"))) == null), Events::joinView));
	}

	static JSONObject comment(JSONObject c) {
		JSONObject m = member(c.getString("member_id"));
		return o("comment_id", c.getString("comment_id"), "parent_id", s(c, "parent_id"), "content", c.getString("content"), "add_time", c.getString("add_time"),
				"member", brief(m), "community", community(m.getString("cid")));
	}

	static JSONObject bulletin(JSONObject b) {
		JSONObject o = pick(b, "bulletin_id,title,content,add_time,member_id");
		o.put("images", imageUrls(s(b, "image_ids")));
		o.put("realname", s(member(b.getString("member_id")), "realname"));
		return o;
	}

	static JSONObject album(JSONObject a) {
		List<JSONObject> ps = newest(all("photos", p -> p.getString("album_id").equals(a.getString("album_id"))), "id");
		JSONObject o = pick(a, "album_id,title,add_time,model_type,model_id");
		o.put("cover", ps.isEmpty() ? "" : ps.get(0).getString("image_url"));
		o.put("total", ps.size() + "");
		return o;
	}
}
