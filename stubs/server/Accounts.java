package server;

import static server.StubServer.*;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.UUID;

/** Sign-in, accounts, members, contacts, titles, applications and settings. */
class Accounts {

	static final String INFO = "realname,sex,company_name,job_name,signature,email,assistant_name,assistant_mobile,contact_one,contact_two,liveplace,birthplace,tags,industry";

	static void routes() {
		on("*POST /auth/captcha", q -> {
			String mobile = q.need("mobile", "手机号");
			boolean known = one("users", "mobile", mobile) != null;
			// type 1: forgotten password, type 2: registering (FragmentForgotPassword)
			if ("2".equals(q.p("type")) && known)
				throw new Fail(400, "该手机号已注册");
			if ("1".equals(q.p("type")) && !known)
				throw new Fail(400, "该手机号尚未注册");
			String code = String.valueOf(100000 + (int) (Math.random() * 900000));
			captchas.put(mobile, code);
			System.out.println("[stub-server] 验证码 to " + mobile + ": " + code);
			return new Out("验证码已发送", "");
		});
		on("*POST /user", q -> {
			String mobile = captcha(q);
			if (one("users", "mobile", mobile) != null)
				throw new Fail(400, "该手机号已注册");
			String inviter = "";
			if (!q.p("invite_code").isEmpty()) {
				JSONObject by = one("users", "invite_code", q.p("invite_code"));
				if (by == null)
					throw new Fail(400, "邀请码无效");
				inviter = by.getString("uid");
				for (JSONObject m : all("members", m -> m.getString("uid").equals(by.getString("uid"))))
					points(m.getString("member_id"), "邀请好友注册", 10);
			}
			JSONObject u = add("users", "uid", o("mobile", mobile, "password", password(q), "is_change_password", "1", "inviter", inviter));
			u.put("invite_code", "YX" + u.getString("uid"));
			return new Out("注册成功", u.getString("uid"));
		});
		on("*POST /password/forget", q -> {
			JSONObject u = need("users", "mobile", captcha(q));
			u.put("password", password(q));
			return new Out("密码已重置", "");
		});
		on("POST /password/reset", q -> {
			if (!"0".equals(q.user.getString("is_change_password")) && !q.p("password").equals(q.user.getString("password")))
				throw new Fail(400, "原密码错误");
			if (q.need("new_password", "新密码").length() < 6 || !q.p("new_password").equals(q.p("new_password_2")))
				throw new Fail(400, "两次输入的新密码不一致或少于6位");
			q.user.put("password", q.p("new_password"));
			q.user.put("is_change_password", "1");
			return new Out("密码修改成功", "");
		});
		on("*POST /auth/login", q -> {
			JSONObject u = one("users", "mobile", q.p("mobile"));
			if (u == null || !u.getString("password").equals(q.p("password")))
				throw new Fail(400, "手机号或密码错误");
			List<JSONObject> ms = all("members", m -> m.getString("uid").equals(u.getString("uid")) && "ok".equals(m.getString("state")));
			if (ms.isEmpty())
				throw new Fail(400, one("applies", "uid", u.getString("uid")) == null ? "您尚未加入任何协会" : "您的入会申请正在审核中，审核通过后方可登录");
			String token = UUID.randomUUID().toString().replace("-", "");
			sessions.values().removeIf(s -> s.getString("uid").equals(u.getString("uid")));
			sessions.put(token, o("uid", u.getString("uid"), "cid", ms.get(0).getString("cid"), "status", "1"));
			JSONObject me = ms.get(0);
			if (all("points", p -> p.getString("member_id").equals(me.getString("member_id")) && p.getString("add_time").startsWith(now().substring(0, 10))).isEmpty())
				points(me.getString("member_id"), "每日登录", 1);
			return o("uid", u.getString("uid"), "token", token, "secret", UUID.randomUUID().toString().replace("-", ""),
					"is_change_password", u.getString("is_change_password"), "member", full(me), "setting", me.getJSONObject("setting"),
					"communities", map(ms, m -> {
						JSONObject c = community(m.getString("cid"));
						c.put("member_status", s(m, "member_status"));
						return c;
					}));
		});
		on("GET /auth/logout", q -> {
			sessions.remove(q.token);
			return new Out("已退出登录", "");
		});
		on("GET /auth/change", q -> {
			sessions.get(q.token).put("status", q.p("status"));
			return new Out("状态已更新", "");
		});
		on("POST /push/unbindBaiduId", q -> "");
		on("GET /user/inviteCode", q -> q.user.getString("invite_code"));
		on("GET /user/community/:cid", q -> {
			JSONObject m = first(t("members"), x -> x.getString("uid").equals(q.user.getString("uid")) && x.getString("cid").equals(q.v(0)) && "ok".equals(x.getString("state")));
			if (m == null)
				throw new Fail(400, "您不是该协会的成员");
			sessions.get(q.token).put("cid", q.v(0));
			return full(m);
		});
		on("GET /member/personalInfo", q -> full(q.me));
		on("PUT /member/:cid", q -> {
			JSONObject m = first(t("members"), x -> x.getString("uid").equals(q.user.getString("uid")) && x.getString("cid").equals(q.v(0)));
			if (m == null)
				m = q.me;
			JSONObject before = (JSONObject) m.clone();
			setFrom(m, q, INFO);
			if (!q.p("avatar").isEmpty()) {
				m.put("avatar_id", q.p("avatar"));
				m.put("avatar", imageUrl(q.p("avatar")));
			}
			if (!s(before, "realname").equals(s(m, "realname")))
				m.put("spell", q.p("realname").toLowerCase());
			m.put("member_status", "1");
			m.put("mtime", secs());
			StringBuilder changed = new StringBuilder();
			for (String k : (INFO + ",avatar").split(","))
				if (!s(before, k).equals(s(m, k)))
					changed.append(changed.length() > 0 ? "、" : "").append(k);
			if (changed.length() > 0)
				for (JSONObject a : members(m.getString("cid")))
					if (isAdmin(a) && a != m)
						notice(a.getString("member_id"), "change", "10054", m.getString("realname") + "修改了个人资料", "修改项：" + changed, m.getString("member_id"), s(m, "avatar"));
			return new Out("资料已保存", full(m));
		});
		on("GET /member/infoChangeList", q -> page(notices(q, "change"), q));
		on("GET /member/communities", q -> (map(all("members", m -> m.getString("uid").equals(q.user.getString("uid")) && "ok".equals(m.getString("state"))), m -> {
			JSONObject c = community(m.getString("cid"));
			c.put("member_status", s(m, "member_status"));
			return c;
		})));
		on("POST /member/setManagerAuth", q -> {
			admin(q);
			JSONObject m = need("members", "member_id", q.need("member_id", "成员"));
			m.put("member_type", "1".equals(q.p("member_type")) ? "1" : "0");
			m.put("mtime", secs());
			return new Out("1".equals(q.p("member_type")) ? "已设为管理员" : "已取消管理员", "");
		});
		on("GET /member/:id", q -> full(need("members", "member_id", q.v(0))));
		on("GET /member/:id/title", q -> {
			need("members", "member_id", q.v(0));
			return (titles(q));
		});
		on("PUT /member/:id/title/:tid", q -> {
			admin(q);
			JSONObject m = need("members", "member_id", q.v(0));
			m.put("title_id", need("titles", "title_id", q.v(1)).getString("title_id"));
			m.put("mtime", secs());
			return new Out("头衔已修改", "");
		});
		on("POST /member", q -> {
			admin(q);
			String mobile = q.need("mobile", "手机号");
			JSONObject u = one("users", "mobile", mobile);
			if (u == null) {
				u = add("users", "uid", o("mobile", mobile, "password", mobile.substring(Math.max(0, mobile.length() - 6)), "is_change_password", "0"));
				u.put("invite_code", "YX" + u.getString("uid"));
				System.out.println("[stub-server] 短信 to " + mobile + ": 您已被加入" + community(q.cid()).getString("name") + "，初始密码 " + u.getString("password"));
			}
			String uid = u.getString("uid");
			JSONObject m = first(t("members"), x -> x.getString("uid").equals(uid) && x.getString("cid").equals(q.cid()));
			if (m != null && "ok".equals(m.getString("state")))
				throw new Fail(400, "该手机号已是本协会成员");
			if (m == null)
				m = newMember(uid, mobile, q.cid(), "0");
			m.put("state", "ok");
			m.put("title_id", q.p("title_id").isEmpty() ? m.getString("title_id") : q.p("title_id"));
			m.put("mtime", secs());
			return new Out("添加成功", "");
		});
		on("GET /companyInfo/:mid", q -> company(need("members", "member_id", q.v(0))));
		on("POST /companyInfo/set", q -> {
			q.me.put("company_info", q.p("info"));
			q.me.put("company_images", q.p("image_ids"));
			q.me.put("mtime", secs());
			return new Out("企业信息已保存", company(q.me));
		});
		on("GET /friend", q -> (map(members(q.p("cid").isEmpty() ? q.cid() : q.p("cid")), Accounts::contact)));
		on("GET /friend/:time", q -> {
			long since = num(q.v(0), 0);
			return o("member_num", members(q.cid()).size() + "",
					"change", map(all("members", m -> m.getString("cid").equals(q.cid()) && "ok".equals(m.getString("state")) && m.getLongValue("mtime") > since), StubServer::full),
					"delete", map(all("members", m -> m.getString("cid").equals(q.cid()) && !"ok".equals(m.getString("state")) && m.getLongValue("mtime") > since), m -> m.getString("member_id")));
		});
		on("GET /specialFriend", q -> page(map(all("stars", x -> x.getString("owner").equals(q.mid())), x -> brief(member(x.getString("member_id")))), q));
		on("POST /specialFriend", q -> {
			String mid = need("members", "member_id", q.need("member_id", "成员")).getString("member_id");
			if (first(t("stars"), x -> x.getString("owner").equals(q.mid()) && x.getString("member_id").equals(mid)) == null)
				add("stars", "star_id", o("owner", q.mid(), "member_id", mid));
			return new Out("已设为星标好友", "");
		});
		on("DELETE /specialFriend/:mid", q -> {
			t("stars").removeIf(x -> x.getString("owner").equals(q.mid()) && x.getString("member_id").equals(q.v(0)));
			return new Out("已取消星标好友", "");
		});
		on("GET /title", q -> (titles(q)));
		on("POST /title", q -> {
			admin(q);
			add("titles", "title_id", o("cid", q.cid(), "title", q.need("title", "头衔名称"), "admin_level", num(q.p("admin_level"), 0) + "", "is_default", "0"));
			return new Out("头衔已添加", "");
		});
		on("PUT /title/:id", q -> {
			admin(q);
			JSONObject t = need("titles", "title_id", q.v(0));
			setFrom(t, q, "title,admin_level");
			for (JSONObject m : members(q.cid()))
				if (q.v(0).equals(m.getString("title_id")))
					m.put("mtime", secs());
			return new Out("头衔已修改", "");
		});
		on("DELETE /title/:id", q -> {
			admin(q);
			JSONObject t = need("titles", "title_id", q.v(0));
			if ("1".equals(t.getString("is_default")))
				throw new Fail(400, "默认头衔不能删除");
			JSONObject def = first(t("titles"), x -> x.getString("cid").equals(q.cid()) && "1".equals(x.getString("is_default")));
			for (JSONObject m : all("members", m -> q.v(0).equals(m.getString("title_id")))) {
				m.put("title_id", def.getString("title_id"));
				m.put("mtime", secs());
			}
			t("titles").remove(t);
			return new Out("头衔已删除", "");
		});
		on("POST /title/setDefault/:id", q -> {
			admin(q);
			need("titles", "title_id", q.v(0));
			for (JSONObject t : all("titles", x -> x.getString("cid").equals(q.cid())))
				t.put("is_default", q.v(0).equals(t.getString("title_id")) ? "1" : "0");
			return new Out("已设为默认头衔", "");
		});
		on("POST /memberSetting", q -> {
			setFrom(q.me.getJSONObject("setting"), q, "contact_one,contact_two,email");
			q.me.put("mtime", secs());
			return new Out("设置成功", "");
		});
		on("POST /memberApply", q -> {
			need("communities", "cid", q.need("cid", "协会"));
			return apply(q, q.user, q.p("cid"));
		});
		on("*POST /memberApply/join", q -> apply(q, need("users", "uid", q.need("uid", "用户")), app.getString("home_cid")));
		on("GET /memberApply", q -> {
			admin(q);
			JSONObject pg = page(map(pending(q), a -> {
				JSONObject o = pick(a, "apply_id,avatar,realname,sex,company_name,job_name,message,mobile,add_time");
				o.put("job", (s(a, "company_name") + " " + s(a, "job_name")).trim());
				o.put("member_id", a.getString("apply_id"));
				return o;
			}), q);
			pg.put("message", "暂无入会申请");
			return pg;
		});
		on("GET /memberAuth", q -> {
			admin(q);
			return page(map(pending(q), a -> {
				JSONObject o = pick(a, "avatar,realname,sex,company_name,job_name,mobile");
				o.put("member_id", a.getString("apply_id"));
				o.put("contact_one", a.getString("mobile"));
				o.put("job", (s(a, "company_name") + " " + s(a, "job_name")).trim());
				return o;
			}), q);
		});
		on("PUT /memberApply/:id", q -> {
			admin(q);
			JSONObject a = need("applies", "apply_id", q.v(0));
			if (!"0".equals(a.getString("status")))
				throw new Fail(400, "该申请已处理");
			boolean ok = "1".equals(q.p("type"));
			a.put("status", ok ? "1" : "2");
			a.put("reason", q.p("reason"));
			if (ok) {
				JSONObject m = first(t("members"), x -> x.getString("uid").equals(a.getString("uid")) && x.getString("cid").equals(a.getString("cid")));
				if (m == null)
					m = newMember(a.getString("uid"), a.getString("mobile"), a.getString("cid"), "1");
				for (String k : "avatar,avatar_id,realname,sex,company_name,job_name".split(","))
					m.put(k, s(a, k));
				m.put("spell", s(a, "realname").toLowerCase());
				m.put("state", "ok");
				m.put("mtime", secs());
			}
			System.out.println("[stub-server] 短信 to " + a.getString("mobile") + ": 您加入" + community(a.getString("cid")).getString("name")
					+ "的申请" + (ok ? "已通过" : "未通过 " + q.p("reason")));
			return new Out(ok ? "已通过认证" : "已拒绝申请", "");
		});
		on("GET /memberDelete", q -> o("list", map(all("members", m -> m.getString("cid").equals(q.cid()) && "deleted".equals(m.getString("state"))), m -> {
			JSONObject o = brief(m);
			o.put("contact_one", s(m, "contact_one"));
			return o;
		})));
		on("DELETE /memberDelete/:mid", q -> {
			JSONObject m = need("members", "member_id", q.v(0));
			if (m != q.me)
				admin(q);
			m.put("state", "deleted");
			m.put("mtime", secs());
			for (JSONObject c : t("chats"))
				c.getJSONArray("members").remove(m.getString("member_id"));
			return new Out(m == q.me ? "已退出协会" : "已删除该成员", "");
		});
		on("PUT /memberDelete/:mid", q -> {
			admin(q);
			JSONObject m = need("members", "member_id", q.v(0));
			m.put("state", "ok");
			m.put("mtime", secs());
			Chats.allChat(m.getString("cid")).getJSONArray("members").add(m.getString("member_id"));
			return new Out("已恢复该成员", "");
		});
		on("*POST /feedback", q -> {
			add("feedback", "feedback_id", o("member_id", q.me == null ? "" : q.mid(), "content", q.need("content", "内容"), "contact", q.p("contact"), "add_time", now()));
			System.out.println("[stub-server] 留言/反馈: " + q.p("content") + " (" + q.p("contact") + ")");
			return new Out("提交成功", "");
		});
		on("*POST /communityApply", q -> {
			add("communityApplies", "apply_id", o("name", q.need("name", "协会名称"), "mobile", q.need("mobile", "手机号"), "realname", q.p("realname"), "info", q.p("info"), "add_time", now()));
			return new Out("申请已提交，我们会尽快与您联系", "");
		});
		on("*GET /appData/:key", q -> o("key", q.v(0), "value", s(app, q.v(0))));
		on("*GET /app/version", q -> {
			int latest = app.getIntValue("version"), mine = num(q.p("version").isEmpty() ? q.p("v") : q.p("version"), latest);
			return o("version", latest + "", "update", mine < latest ? "1" : "0", "fupdate", mine < app.getIntValue("min_version") ? "1" : "0", "url", FILES + "association.apk");
		});
		on("*POST /upload/image", q -> {
			byte[] img = q.parts.get("image");
			if (img == null)
				throw new Fail(400, "没有收到图片");
			JSONObject i = add("images", "image_id", o("member_id", q.me == null ? "" : q.mid(), "type", q.p("type")));
			i.put("image_url", FILES + store(img, q.names.get("image")));
			return new Out("上传成功", o("img_id", i.getString("image_id"), "img_url", i.getString("image_url")));
		});
		on("*POST /upload", q -> {
			byte[] f = q.parts.get("file");
			if (f == null)
				throw new Fail(400, "没有收到文件");
			String key = "";
			try {
				// Only the save-key is read from the policy here; the signature, bucket and
				// expiration are never checked, unlike UpYun's form upload, which rejects a
				// request whose signature does not match or whose policy has expired. A policy
				// that fails to decode leaves key empty, so the name then comes from store.
				key = JSONObject.parseObject(new String(java.util.Base64.getDecoder().decode(q.p("policy")), "UTF-8")).getString("save-key");
			} catch (Exception e) {
			}
			String name = key == null || key.isEmpty() ? store(f, q.names.get("file")) : key.replaceAll("^/+", "").replaceAll("[^A-Za-z0-9._-]", "_");
			files.put(name, f);
			return new Out("ok", o("url", FILES + name));
		});
		on("*POST /testin/report", q -> {
			add("crashReports", "report_id", o("body", q.p("_json"), "add_time", now()));
			System.out.println("[stub-server] crash report: " + q.p("_json"));
			Raw accepted = new Raw();
			accepted.put("en", 0);
			return accepted;
		});
	}

	static String captcha(Req q) {
		String mobile = q.need("mobile", "手机号");
		if (!q.need("captcha", "验证码").equals(captchas.get(mobile)))
			throw new Fail(400, "验证码错误");
		captchas.remove(mobile);
		return mobile;
	}

	static String password(Req q) {
		if (q.need("password", "密码").length() < 6 || !q.p("password").equals(q.p("re_password")))
			throw new Fail(400, "两次输入的密码不一致或少于6位");
		return q.p("password");
	}

	static JSONObject newMember(String uid, String mobile, String cid, String status) {
		JSONObject def = first(t("titles"), x -> x.getString("cid").equals(cid) && "1".equals(x.getString("is_default")));
		JSONObject m = add("members", "member_id", o("uid", uid, "cid", cid, "mobile", mobile, "contact_one", mobile, "title_id", s(def, "title_id"),
				"member_type", "0", "member_status", status, "state", "ok", "add_time", now(), "expire_time", "", "mtime", secs(),
				"setting", o("contact_one", "0", "contact_two", "0", "email", "0")));
		Chats.allChat(cid).getJSONArray("members").add(m.getString("member_id"));
		return m;
	}

	static JSONObject contact(JSONObject m) {
		return pick(brief(m), "member_id,cid,realname,avatar,job,title_name,admin_level,spell,short_spell");
	}

	static JSONObject company(JSONObject m) {
		return o("member_id", m.getString("member_id"), "info", s(m, "company_info"), "images", imageInfos(s(m, "company_images")));
	}

	static List<Object> titles(Req q) {
		return map(all("titles", x -> x.getString("cid").equals(q.cid())), x -> {
			JSONObject o = pick(x, "title_id,title,admin_level,is_default");
			o.put("title_name", x.getString("title"));
			return o;
		});
	}

	static Object apply(Req q, JSONObject u, String cid) {
		if (first(t("members"), m -> m.getString("uid").equals(u.getString("uid")) && m.getString("cid").equals(cid) && "ok".equals(m.getString("state"))) != null)
			throw new Fail(400, "您已是该协会成员");
		t("applies").removeIf(a -> a.getString("uid").equals(u.getString("uid")) && a.getString("cid").equals(cid) && "0".equals(a.getString("status")));
		JSONObject a = add("applies", "apply_id", o("uid", u.getString("uid"), "cid", cid, "mobile", u.getString("mobile"), "avatar_id", q.p("avatar"),
				"avatar", imageUrl(q.p("avatar")), "status", "0", "add_time", now()));
		setFrom(a, q, "realname,sex,company_name,job_name,message");
		for (JSONObject m : members(cid))
			if (isAdmin(m))
				notice(m.getString("member_id"), "system", "10070", "入会申请", s(a, "realname") + "申请加入协会", a.getString("apply_id"), s(a, "avatar"));
		return new Out("申请已提交", "");
	}

	static List<JSONObject> pending(Req q) {
		return newest(all("applies", a -> a.getString("cid").equals(q.cid()) && "0".equals(a.getString("status"))), "apply_id");
	}

	static List<JSONObject> notices(Req q, String... kinds) {
		return newest(all("notices", n -> n.getString("to").equals(q.mid()) && List.of(kinds).contains(n.getString("kind"))), "notice_id");
	}

	static void points(String mid, String title, int n) {
		add("points", "point_id", o("member_id", mid, "title", title, "point", n + "", "add_time", now()));
	}
}
