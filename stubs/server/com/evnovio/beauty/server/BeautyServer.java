/*
 * Stand-in for the app's server, which can't be had here: a JDK HttpServer that answers the
 * app's URLs on every host (api.service.example, api.beauty.example, img.example) from data held
 * in memory and loaded from seed.json beside it. Runs reach it through the JVM's proxy setting.
 * Answers follow the app's model classes: accounts and validate codes (registration and password
 * reset take the code last sent to the phone), areas, designers (filtered, sorted, paged ten to a
 * page), works and likes, follows, collects, comments and pictures.
 */
package com.evnovio.beauty.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BeautyServer {

	static final int PAGE_SIZE = 10;

	static class Seed {
		int defaultOrderBy;
		List<Province> provinces;
		List<Account> accounts;
		List<Production> productions;
		List<Comment> comments;
		List<Careful> careful;
		List<Collect> collect;
	}

	static class Area {
		int id;
		String name;
	}

	static class City extends Area {
		List<Area> districts;
	}

	static class Province extends Area {
		List<City> cities;
	}

	static class Account {
		int id, type, sex, provinceId, city, districtId, rate, visits;
		String mobilePhone, password, name, iconUrl, address, salonName, summary;
		float lat, lng;
		boolean showMobilePhone;
		List<String> salonPictures = new ArrayList<String>();
	}

	static class Production {
		int id, userId;
		String name;
		long createDate;
		List<String> images;
		int[] fiveOrganStyle, feature, hairQuality, hairVolume, naturalCurl;
		List<Integer> agrees = new ArrayList<Integer>();
	}

	static class Comment {
		int id, productId, parentId, userId, replyUserId, minutesAgo;
		long time;
		String content;
		List<String> imgs = new ArrayList<String>();
	}

	static class Careful {
		int userId, designerId;
	}

	static class Collect {
		int userId, productId;
	}

	private final Gson mGson = new Gson();
	private final HttpServer mServer;
	private final SecureRandom mRandom = new SecureRandom();
	private final Map<String, String> mCodes = new HashMap<String, String>();
	private final Map<String, byte[]> mUploads = new ConcurrentHashMap<String, byte[]>();
	private Seed mData;
	private int mNextId;

	public BeautyServer(int port) throws IOException {
		reset();
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		mServer.createContext("/", this::handle);
		mServer.start();
	}

	public int getPort() {
		return mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
	}

	/** Drops every change and loads the seed data again. */
	public synchronized void reset() {
		try (InputStream in = BeautyServer.class.getResourceAsStream("/seed.json")) {
			mData = mGson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		long now = System.currentTimeMillis();
		for (Comment comment : mData.comments) {
			comment.time = now - comment.minutesAgo * 60000L;
		}
		for (Production production : mData.productions) {
			production.createDate = now - (100 - production.id) * 60000L;
		}
		mNextId = 1000;
		mCodes.clear();
		mUploads.clear();
	}

	/** The validate code last sent to a phone, as the phone's owner would read it. */
	public synchronized String getSentCode(String phone) {
		return mCodes.get(phone);
	}

	private void handle(HttpExchange exchange) throws IOException {
		byte[] body = readAll(exchange.getRequestBody());
		String path = exchange.getRequestURI().getPath();
		Object answer;
		int status = 200;
		try {
			if (path.startsWith("/pictures/") || path.startsWith("/upload/")) {
				sendPicture(exchange, path);
				return;
			}
			String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
			if (contentType != null && contentType.startsWith("multipart/form-data")) {
				answer = upload(body);
			} else {
				Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
				params.putAll(parse(new String(body, StandardCharsets.UTF_8)));
				synchronized (this) {
					answer = dispatch(path, params);
				}
			}
		} catch (RuntimeException e) {
			answer = code(1, "服务器错误: " + e);
			status = 500;
		}
		if (answer == null) {
			answer = code(1, "未找到: " + path);
			status = 404;
		}
		byte[] json = mGson.toJson(answer).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, json.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(json);
		}
	}

	private Object dispatch(String path, Map<String, String> p) {
		String[] parts = path.substring(1).split("/");
		switch (path) {
		case "/mobile/get_validate_code":
			return validateCode(p.get("mobilePhone"), integer(p, "type"));
		case "/check_validate_code":
			return sentTo(p) ? code(0, "验证成功") : code(1, "验证码错误");
		case "/member/mobile/register":
			return register(p, 0);
		case "/designer/mobile/register":
			return register(p, 1);
		case "/mobile/login":
			return login(p.get("mobilePhone"), p.get("password"));
		case "/mobile/password/forget":
			Account owner = accountByPhone(p.get("mobilePhone"));
			if (owner == null) {
				return code(1, "该手机号未注册");
			}
			if (!sentTo(p)) {
				return code(1, "验证码错误");
			}
			owner.password = p.get("password");
			return code(0, "密码修改成功");
		case "/area/province":
			return areas(mData.provinces);
		case "/area/city":
			for (Province province : mData.provinces) {
				if (province.id == integer(p, "provinceId")) {
					return areas(province.cities);
				}
			}
			return new ArrayList<Object>();
		case "/area/district":
			City city = city(integer(p, "cityId"));
			return city == null ? new ArrayList<Object>() : areas(city.districts);
		case "/designer/list/json":
			return designerList(p);
		case "/designer/mobile/getOrderby":
			return map("orderby", mData.defaultOrderBy);
		case "/designer/mobile/my":
			Account me = account(integer(p, "userId"));
			return me == null ? null : map("iconUrl", me.iconUrl, "name", me.name, "mobilePhone", me.mobilePhone, "address", me.address);
		case "/production/mobile/add":
			return addProduction(p);
		case "/careful/addCareful":
		case "/careful/cancelCareful":
			return follow(integer(p, "userId"), integer(p, "designerId"), parts[1].startsWith("add"));
		case "/careful/carefulStatus":
			return map("result", carefulOf(integer(p, "userId"), integer(p, "designerId")) != null);
		case "/careful/listCareful/json":
			return carefulList(integer(p, "userId"), integer(p, "index"));
		case "/collect/addCollect":
		case "/collect/cancelCollect":
			return collect(integer(p, "userId"), integer(p, "productId"), parts[1].startsWith("add"));
		case "/collect/collectStatus":
			return map("result", collectOf(integer(p, "userId"), integer(p, "productId")) != null);
		case "/collect/listCollect/json":
			return collectList(integer(p, "userId"), integer(p, "index"));
		case "/production/mobile/listComment/json":
			return commentList(integer(p, "productId"), integer(p, "index"));
		case "/production/mobile/addComment":
			return addComment(p);
		case "/production/comment/delete":
			return deleteComment(integer(p, "id"));
		case "/designer/findProductByComment":
			return commentedProductions(integer(p, "userId"), integer(p, "index"));
		default:
			break;
		}
		if (parts.length == 2 && parts[0].equals("designer")) {
			return designerDetail(Integer.parseInt(parts[1]));
		}
		if (parts.length == 4 && path.startsWith("/designer/mobile/edit/")) {
			return editDesigner(Integer.parseInt(parts[3]), p);
		}
		if (parts.length == 4 && path.startsWith("/production/mobile/details/")) {
			return productionDetail(Integer.parseInt(parts[3]), integer(p, "userId"));
		}
		if (parts.length == 4 && path.startsWith("/production/agree/mobile/")) {
			return agree(Integer.parseInt(parts[3]), integer(p, "userId"));
		}
		if (parts.length == 3 && path.startsWith("/production/mobile/")) {
			return deleteProduction(Integer.parseInt(parts[2]), integer(p, "userId"));
		}
		return null;
	}

	// ---- accounts ----

	private Object validateCode(String phone, int type) {
		boolean known = accountByPhone(phone) != null;
		if (type == 1 && known) {
			return code(1, "该手机号已注册");
		}
		if (type == 2 && !known) {
			return code(1, "该手机号未注册");
		}
		String code = String.format("%06d", mRandom.nextInt(1000000));
		mCodes.put(phone, code);
		Map<String, Object> answer = code(0, "验证码已发送");
		answer.put("data", code);
		return answer;
	}

	/** Whether the form's validateCode is the one last sent to its mobilePhone. */
	private boolean sentTo(Map<String, String> p) {
		String sent = mCodes.get(p.get("mobilePhone"));
		return sent != null && sent.equals(p.get("validateCode"));
	}

	private Object register(Map<String, String> p, int type) {
		if (empty(p.get("mobilePhone")) || empty(p.get("password"))) {
			return code(1, "手机号和密码不能为空");
		}
		if (accountByPhone(p.get("mobilePhone")) != null) {
			return code(1, "该手机号已注册");
		}
		if (!sentTo(p)) {
			return code(1, "验证码错误");
		}
		Account account = new Account();
		account.id = mNextId++;
		account.type = type;
		account.mobilePhone = p.get("mobilePhone");
		account.password = p.get("password");
		account.name = p.get("name");
		account.sex = integer(p, "sex");
		account.iconUrl = p.get("iconUrl") == null ? "" : p.get("iconUrl");
		account.address = p.get("salonAddress") == null ? "" : p.get("salonAddress");
		account.salonName = p.get("salonName");
		account.summary = p.get("summary");
		if (!empty(p.get("salonPictures"))) {
			account.salonPictures.addAll(Arrays.asList(p.get("salonPictures").split("#")));
		}
		mData.accounts.add(account);
		return code(0, "注册成功");
	}

	private Object login(String phone, String password) {
		Account account = accountByPhone(phone);
		if (account == null || !account.password.equals(password)) {
			return code(1, "手机号或密码错误");
		}
		Map<String, Object> answer = code(0, "登录成功");
		answer.put("data", map("id", account.id, "type", account.type, "name", account.name,
				"address", account.address, "sex", account.sex, "iconUrl", account.iconUrl,
				"lat", account.lat, "lng", account.lng, "provinceId", account.provinceId,
				"city", account.city, "districtId", account.districtId));
		return answer;
	}

	// ---- designers ----

	private Object designerList(Map<String, String> p) {
		int provinceId = integer(p, "provinceId"), city = integer(p, "city"), districtId = integer(p, "districtId");
		String keyword = p.get("keyword") == null ? "" : p.get("keyword").trim();
		List<Account> designers = new ArrayList<Account>();
		for (Account a : mData.accounts) {
			if (a.type == 1 && (provinceId == 0 || a.provinceId == provinceId) && (city == 0 || a.city == city)
					&& (districtId == 0 || a.districtId == districtId)
					&& (keyword.isEmpty() || a.name.contains(keyword) || (a.salonName != null && a.salonName.contains(keyword)))) {
				designers.add(a);
			}
		}
		Comparator<Account> order;
		switch (integer(p, "orderBy")) {
		case 2:
			order = Comparator.comparingInt((Account a) -> a.rate).reversed();
			break;
		case 3:
			order = Comparator.comparingInt((Account a) -> productionsOf(a.id).size()).reversed();
			break;
		case 4:
			order = Comparator.comparingInt((Account a) -> a.id).reversed();
			break;
		default:
			order = Comparator.comparingInt((Account a) -> a.visits).reversed();
			break;
		}
		designers.sort(order);
		List<Object> items = new ArrayList<Object>();
		for (Account a : designers) {
			List<Production> works = productionsOf(a.id);
			items.add(map("userId", a.id, "name", a.name, "iconUrl", a.iconUrl, "salonName", a.salonName,
					"district", district(a), "rate", a.rate, "productionCount", works.size(),
					"agreeCount", agreeCount(works), "visits", a.visits,
					"productionImage", works.isEmpty() ? a.iconUrl : works.get(0).images.get(0)));
		}
		return page(items, integer(p, "index"));
	}

	private Object designerDetail(int id) {
		Account a = account(id);
		if (a == null || a.type != 1) {
			return null;
		}
		a.visits++;
		List<Production> works = productionsOf(id);
		List<Object> productions = new ArrayList<Object>();
		for (Production work : works) {
			productions.add(productionItem(work, false));
		}
		return map("userId", a.id, "iconUrl", a.iconUrl, "name", a.name, "salonName", a.salonName,
				"salonAddress", a.address, "agreeCount", agreeCount(works), "rate", a.rate, "visits", a.visits,
				"summary", a.summary, "productionCount", works.size(), "showMobilePhone", a.showMobilePhone,
				"mobilePhone", a.mobilePhone, "lat", a.lat, "lng", a.lng, "district", district(a),
				"salonPictures", a.salonPictures, "productions", productions);
	}

	private Object editDesigner(int id, Map<String, String> p) {
		Account a = account(id);
		if (a == null) {
			return code(1, "用户不存在");
		}
		a.name = keep(a.name, p.get("name"));
		a.iconUrl = keep(a.iconUrl, p.get("iconUrl"));
		a.address = keep(a.address, p.get("salonAddress"));
		a.salonName = keep(a.salonName, p.get("salonName"));
		a.summary = keep(a.summary, p.get("summary"));
		if (!empty(p.get("salonPictures"))) {
			a.salonPictures = new ArrayList<String>(Arrays.asList(p.get("salonPictures").split("#")));
		}
		a.sex = integer(p, "sex");
		a.provinceId = integer(p, "provinceId");
		a.city = integer(p, "city");
		a.districtId = integer(p, "districtId");
		a.lat = Float.parseFloat(p.getOrDefault("lat", "0"));
		a.lng = Float.parseFloat(p.getOrDefault("lng", "0"));
		a.showMobilePhone = Boolean.parseBoolean(p.get("showMobilePhone"));
		return code(0, "修改成功");
	}

	// ---- works ----

	private Object addProduction(Map<String, String> p) {
		if (account(integer(p, "userId")) == null || empty(p.get("image"))) {
			return code(1, "作品信息不完整");
		}
		Production work = new Production();
		work.id = mNextId++;
		work.userId = integer(p, "userId");
		work.name = p.get("name");
		work.createDate = p.get("createDate") == null ? System.currentTimeMillis() : Long.parseLong(p.get("createDate"));
		work.images = new ArrayList<String>(Arrays.asList(p.get("image").split(",")));
		work.fiveOrganStyle = flags(p.get("fiveOrganStyle"));
		work.feature = flags(p.get("feature"));
		work.hairQuality = flags(p.get("hairQuality"));
		work.hairVolume = flags(p.get("hairVolume"));
		work.naturalCurl = flags(p.get("naturalCurl"));
		mData.productions.add(work);
		return code(0, "作品添加成功");
	}

	private Object deleteProduction(int id, int userId) {
		Production work = production(id);
		if (work == null || work.userId != userId) {
			return code(1, "无权删除该作品");
		}
		mData.productions.remove(work);
		mData.comments.removeIf(c -> c.productId == id);
		mData.collect.removeIf(c -> c.productId == id);
		return code(0, "删除成功");
	}

	private Object productionDetail(int id, int userId) {
		Production w = production(id);
		if (w == null) {
			return null;
		}
		return map("name", w.name, "feature", w.feature, "fiveOrganStyle", w.fiveOrganStyle,
				"hairQuality", w.hairQuality, "hairVolume", w.hairVolume, "naturalCurl", w.naturalCurl,
				"agreen", w.agrees.contains(userId), "image", w.images);
	}

	private Object agree(int id, int userId) {
		Production work = production(id);
		if (work == null || account(userId) == null) {
			return code(1, "作品或用户不存在");
		}
		if (work.agrees.contains(userId)) {
			return code(1, "您已经赞过了");
		}
		work.agrees.add(userId);
		return code(0, "点赞成功");
	}

	// ---- follows and collects ----

	private Object follow(int userId, int designerId, boolean add) {
		Careful careful = carefulOf(userId, designerId);
		if (add) {
			if (careful != null || account(designerId) == null) {
				return code(1, "已关注或设计师不存在");
			}
			careful = new Careful();
			careful.userId = userId;
			careful.designerId = designerId;
			mData.careful.add(0, careful);
		} else if (!mData.careful.remove(careful)) {
			return code(1, "尚未关注");
		}
		return code(0, "操作成功");
	}

	private Careful carefulOf(int userId, int designerId) {
		for (Careful c : mData.careful) {
			if (c.userId == userId && c.designerId == designerId) {
				return c;
			}
		}
		return null;
	}

	private Object carefulList(int userId, int index) {
		List<Object> items = new ArrayList<Object>();
		for (Careful c : mData.careful) {
			Account d = account(c.designerId);
			if (c.userId == userId && d != null) {
				items.add(map("designerId", d.id, "designerName", d.name, "designerIconUrl", d.iconUrl));
			}
		}
		return page(items, index);
	}

	private Object collect(int userId, int productId, boolean add) {
		Collect collect = collectOf(userId, productId);
		if (add) {
			if (collect != null || production(productId) == null) {
				return code(1, "已收藏或作品不存在");
			}
			collect = new Collect();
			collect.userId = userId;
			collect.productId = productId;
			mData.collect.add(0, collect);
		} else if (!mData.collect.remove(collect)) {
			return code(1, "尚未收藏");
		}
		return code(0, "操作成功");
	}

	private Collect collectOf(int userId, int productId) {
		for (Collect c : mData.collect) {
			if (c.userId == userId && c.productId == productId) {
				return c;
			}
		}
		return null;
	}

	private Object collectList(int userId, int index) {
		List<Object> items = new ArrayList<Object>();
		for (Collect c : mData.collect) {
			Production w = production(c.productId);
			if (c.userId == userId && w != null) {
				items.add(map("productId", w.id, "productName", w.name, "producImages", w.images.get(0)));
			}
		}
		return page(items, index);
	}

	// ---- comments ----

	private Object commentList(int productId, int index) {
		List<Object> items = new ArrayList<Object>();
		List<Comment> comments = new ArrayList<Comment>(mData.comments);
		comments.sort(Comparator.comparingLong((Comment c) -> c.time).reversed());
		for (Comment c : comments) {
			if (c.productId == productId && c.parentId == 0) {
				List<Object> replies = new ArrayList<Object>();
				for (int i = comments.size() - 1; i >= 0; i--) {
					if (comments.get(i).parentId == c.id) {
						replies.add(commentItem(comments.get(i)));
					}
				}
				Map<String, Object> item = commentItem(c);
				item.put("listCommentSecondLevel", replies);
				items.add(item);
			}
		}
		return page(items, index);
	}

	private Map<String, Object> commentItem(Comment c) {
		Account user = account(c.userId);
		Account replied = account(c.replyUserId);
		return map("id", c.id, "parentId", c.parentId, "userId", c.userId,
				"userName", user == null ? "" : user.name, "userImg", user == null ? "" : user.iconUrl,
				"replyUserName", replied == null ? "" : replied.name, "content", c.content,
				"timeMsg", timeMsg(c.time), "commentImgs", c.imgs);
	}

	private Object addComment(Map<String, String> p) {
		if (production(integer(p, "productId")) == null || empty(p.get("content"))) {
			return code(1, "评论内容不完整");
		}
		Comment c = new Comment();
		c.id = mNextId++;
		c.productId = integer(p, "productId");
		c.parentId = integer(p, "parentId");
		c.userId = integer(p, "userId");
		c.replyUserId = p.get("replyUserId") == null ? -1 : integer(p, "replyUserId");
		c.content = p.get("content");
		c.time = System.currentTimeMillis();
		if (!empty(p.get("commentImgs"))) {
			c.imgs.addAll(Arrays.asList(p.get("commentImgs").split(",")));
		}
		mData.comments.add(c);
		return code(0, "发布成功");
	}

	private Object deleteComment(int id) {
		if (!mData.comments.removeIf(c -> c.id == id)) {
			return code(1, "评论不存在");
		}
		mData.comments.removeIf(c -> c.parentId == id);
		return code(0, "删除成功");
	}

	private Object commentedProductions(int userId, int index) {
		List<Object> items = new ArrayList<Object>();
		for (Production w : mData.productions) {
			long mine = -1, others = -1;
			for (Comment c : mData.comments) {
				if (c.productId == w.id) {
					if (c.userId == userId) {
						mine = Math.max(mine, c.time);
					} else {
						others = Math.max(others, c.time);
					}
				}
			}
			if (mine >= 0) {
				Map<String, Object> item = productionItem(w, others > mine);
				items.add(item);
			}
		}
		return page(items, index);
	}

	// ---- pictures ----

	private Object upload(byte[] body) {
		// The part's content starts after the first blank line and ends before the closing boundary.
		int start = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0) + 4;
		int end = lastIndexOf(body, "\r\n--".getBytes(StandardCharsets.ISO_8859_1));
		if (start < 4 || end < start) {
			return code(1, "图片上传失败");
		}
		String path = "/upload/" + (mNextId++) + ".jpg";
		mUploads.put(path, Arrays.copyOfRange(body, start, end));
		Map<String, Object> answer = code(0, "图片上传成功");
		answer.put("data", path);
		return answer;
	}

	/** The bytes stored for an uploaded picture's path. */
	public byte[] getUpload(String path) {
		return mUploads.get(path);
	}

	private void sendPicture(HttpExchange exchange, String path) throws IOException {
		byte[] picture = mUploads.get(path);
		if (picture == null && path.startsWith("/pictures/")) {
			try (InputStream in = BeautyServer.class.getResourceAsStream(path)) {
				picture = in == null ? null : readAll(in);
			}
		}
		if (picture == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", path.endsWith(".png") ? "image/png" : "image/jpeg");
		exchange.sendResponseHeaders(200, picture.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(picture);
		}
	}

	// ---- helpers ----

	private Map<String, Object> productionItem(Production w, boolean hasNewComment) {
		return map("id", w.id, "name", w.name, "images", w.images, "agreeCount", w.agrees.size(),
				"hasNewComment", hasNewComment);
	}

	private Map<String, Object> page(List<Object> items, int index) {
		int pageCount = (items.size() + PAGE_SIZE - 1) / PAGE_SIZE;
		int from = Math.min(Math.max(index - 1, 0) * PAGE_SIZE, items.size());
		return map("index", index, "pageCount", pageCount,
				"datas", items.subList(from, Math.min(from + PAGE_SIZE, items.size())));
	}

	private List<Object> areas(List<? extends Area> areas) {
		List<Object> list = new ArrayList<Object>();
		for (Area area : areas) {
			list.add(map("id", area.id, "name", area.name));
		}
		return list;
	}

	private City city(int id) {
		for (Province province : mData.provinces) {
			for (City city : province.cities) {
				if (city.id == id) {
					return city;
				}
			}
		}
		return null;
	}

	private Object district(Account a) {
		for (Province province : mData.provinces) {
			for (City city : province.cities) {
				for (Area district : city.districts) {
					if (province.id == a.provinceId && city.id == a.city && district.id == a.districtId) {
						return map("provinceName", province.name, "cityName", city.name, "districtName", district.name);
					}
				}
			}
		}
		return null;
	}

	private Account account(int id) {
		for (Account a : mData.accounts) {
			if (a.id == id) {
				return a;
			}
		}
		return null;
	}

	private Account accountByPhone(String phone) {
		for (Account a : mData.accounts) {
			if (a.mobilePhone.equals(phone)) {
				return a;
			}
		}
		return null;
	}

	private Production production(int id) {
		for (Production w : mData.productions) {
			if (w.id == id) {
				return w;
			}
		}
		return null;
	}

	/** A designer's works, newest first. */
	private List<Production> productionsOf(int userId) {
		List<Production> works = new ArrayList<Production>();
		for (Production w : mData.productions) {
			if (w.userId == userId) {
				works.add(w);
			}
		}
		works.sort(Comparator.comparingLong((Production w) -> w.createDate).reversed());
		return works;
	}

	private static int agreeCount(List<Production> works) {
		int count = 0;
		for (Production w : works) {
			count += w.agrees.size();
		}
		return count;
	}

	private static String timeMsg(long time) {
		long minutes = (System.currentTimeMillis() - time) / 60000;
		if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (minutes < 24 * 60) {
			return minutes / 60 + "小时前";
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}

	private static int[] flags(String joined) {
		return empty(joined) ? new int[0] : Arrays.stream(joined.split(",")).mapToInt(Integer::parseInt).toArray();
	}

	private static String keep(String old, String sent) {
		return empty(sent) ? old : sent;
	}

	private static boolean empty(String text) {
		return text == null || text.isEmpty();
	}

	private static int integer(Map<String, String> p, String key) {
		String value = p.get(key);
		return empty(value) ? 0 : Integer.parseInt(value);
	}

	private static Map<String, Object> code(int code, String msg) {
		return map("code", code, "msg", msg);
	}

	private static Map<String, Object> map(Object... keyValues) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i < keyValues.length; i += 2) {
			map.put((String) keyValues[i], keyValues[i + 1]);
		}
		return map;
	}

	private static Map<String, String> parse(String form) {
		Map<String, String> params = new HashMap<String, String>();
		if (form != null && !form.isEmpty()) {
			for (String pair : form.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return params;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	private static int indexOf(byte[] data, byte[] part, int from) {
		outer: for (int i = from; i <= data.length - part.length; i++) {
			for (int j = 0; j < part.length; j++) {
				if (data[i + j] != part[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static int lastIndexOf(byte[] data, byte[] part) {
		int found = -1;
		for (int i = indexOf(data, part, 0); i >= 0; i = indexOf(data, part, i + 1)) {
			found = i;
		}
		return found;
	}
}
