/*
 * Stand-in for the Week-Report app's backend (test scope): an in-memory HTTP server used by the
 * tests and the start example in place of the real service. Not part of the app.
 *
 * The report store: items per team, owner, form and week; likes on items;
 * happiness per team, user and week; weekly reviews; each user's badges and level. A week is
 * named by its first millisecond: 00:00 (the JVM's zone) of the team's week-start day
 * (Team.weekstart, Joda day of week), so a Monday team has StubServer.currentWeek(). Changed only
 * under the server's lock. ReportApi serves it; other groups of endpoints (comments, feed) may use
 * item(), canSee(), the likes methods and Item.comCount.
 */
package stubserver;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Reports {

	/** The five forms of a report, in the order the report lists them. */
	public static final List<String> FORM_IDS = Collections.unmodifiableList(
			Arrays.asList("plansOnHold", "progress", "plans", "problems", "nextWeekPlans"));
	public static final String FORM_ON_HOLD = "plansOnHold";
	public static final String FORM_PROGRESS = "progress";

	private static final Map<String, String> FORM_NAMES = new HashMap<String, String>();
	static {
		FORM_NAMES.put("plansOnHold", "延期工作");
		FORM_NAMES.put("progress", "本周进展");
		FORM_NAMES.put("plans", "本周工作计划");
		FORM_NAMES.put("problems", "问题和备注");
		FORM_NAMES.put("nextWeekPlans", "下周工作计划");
	}

	/** One entry of a form. */
	public static class Item {
		public String id;
		public String teamId;
		public String ownerId;
		public String formId;
		/** First millisecond of the report week the item belongs to. */
		public long weekStart;
		public String name;
		/** 0..3 */
		public int priority;
		public long createTime;
		/** Shown as delayed; the app offers no edit or delete for it. */
		public boolean isdelay;
		/** Carried over from last week. */
		public boolean isLastWeek;
		/** Written into another member's report: by whom. */
		public boolean isAssigned;
		public String assignid;
		public String assignName;
		public String taskId;
		public String projId;
		public String projName;
		public String belongTag = "";
		/** Number of comments (kept by the comment endpoints). */
		public int comCount;
	}

	/** A user's like on an item. */
	public static class Like {
		public String id;
		public String itemId;
		public String userId;
		public long time;
	}

	/** A weekly review of a member's report. */
	public static class Review {
		public String id;
		public String teamId;
		public String targetUserId;
		public long weekStart;
		public String text;
		public String authorId;
		public long time;
	}

	/** A badge as the app reads it (bean Reward: rewardId, isShow, isLight). */
	public static class Reward {
		public String rewardId;
		public boolean isShow = true;
		public boolean isLight;

		public Reward(String rewardId, boolean isLight) {
			this.rewardId = rewardId;
			this.isLight = isLight;
		}
	}

	private final StubServer server;
	private final Map<String, Item> items = new LinkedHashMap<String, Item>();
	private final Map<String, Like> likes = new LinkedHashMap<String, Like>();
	private final Map<String, Review> reviews = new LinkedHashMap<String, Review>();
	/** "teamId/userId/weekStart" → 0..5 */
	private final Map<String, Integer> happiness = new HashMap<String, Integer>();
	private final Map<String, List<Reward>> rewards = new HashMap<String, List<Reward>>();
	private final Map<String, Integer> levels = new HashMap<String, Integer>();

	Reports(StubServer server) {
		this.server = server;
	}

	public static boolean isFormId(String formId) {
		return FORM_IDS.contains(formId);
	}

	public static String formName(String formId) {
		return FORM_NAMES.get(formId);
	}

	/** The first ms of the team's report week that holds the instant. */
	public long weekStart(Team team, long at) {
		ZoneId zone = ZoneId.systemDefault();
		LocalDate day = Instant.ofEpochMilli(at).atZone(zone).toLocalDate();
		DayOfWeek first = DayOfWeek.of(((team.weekstart - 1) % 7 + 7) % 7 + 1);
		return day.with(TemporalAdjusters.previousOrSame(first)).atStartOfDay(zone).toInstant().toEpochMilli();
	}

	/** [first ms, last ms] of the team's current report week. */
	public long[] currentWeek(Team team) {
		long start = weekStart(team, server.now());
		ZoneId zone = ZoneId.systemDefault();
		long end = Instant.ofEpochMilli(start).atZone(zone).plusDays(7).toInstant().toEpochMilli() - 1;
		return new long[] { start, end };
	}

	// ---- items ------------------------------------------------------------------------------

	/** A new item in the owner's report of that team for the current week. */
	public Item addItem(Team team, StubUser owner, String formId, String name) {
		synchronized (server) {
			Item item = new Item();
			item.id = server.newId("item");
			item.teamId = team.id;
			item.ownerId = owner.userId;
			item.formId = formId;
			item.weekStart = currentWeek(team)[0];
			item.name = name;
			item.createTime = server.now();
			items.put(item.id, item);
			return item;
		}
	}

	/** A copy of the item in another report of the current week, written by the given user. */
	Item copyItem(Item from, Team team, StubUser owner, StubUser by) {
		synchronized (server) {
			Item item = new Item();
			item.id = server.newId("item");
			item.teamId = team.id;
			item.ownerId = owner.userId;
			item.formId = from.formId;
			item.weekStart = currentWeek(team)[0];
			item.name = from.name;
			item.priority = from.priority;
			item.createTime = server.now();
			markAssigned(item, by);
			items.put(item.id, item);
			return item;
		}
	}

	/** Marks the item as written by another user than its owner (nothing when it is the owner). */
	static void markAssigned(Item item, StubUser by) {
		if (!by.userId.equals(item.ownerId)) {
			item.isAssigned = true;
			item.assignid = by.userId;
			item.assignName = by.userName;
		}
	}

	public Item item(String id) {
		synchronized (server) {
			return id == null ? null : items.get(id);
		}
	}

	/** The owner's items in that team whose week starts within [from, to], in creation order. */
	public List<Item> itemsOf(String teamId, String ownerId, long from, long to) {
		synchronized (server) {
			List<Item> out = new ArrayList<Item>();
			for (Item item : items.values()) {
				if (item.teamId.equals(teamId) && item.ownerId.equals(ownerId) && item.weekStart >= from
						&& item.weekStart <= to) {
					out.add(item);
				}
			}
			return out;
		}
	}

	public List<Item> allItems() {
		synchronized (server) {
			return new ArrayList<Item>(items.values());
		}
	}

	/** Removes the item and the likes on it. */
	public void removeItem(Item item) {
		synchronized (server) {
			items.remove(item.id);
			for (Like like : new ArrayList<Like>(likes.values())) {
				if (like.itemId.equals(item.id)) {
					likes.remove(like.id);
				}
			}
		}
	}

	/**
	 * Whether the user may see the item: a member of its team, and for a team whose reports only
	 * managers see (visible 3) the owner or an admin/manager.
	 */
	public boolean canSee(StubUser user, Item item) {
		synchronized (server) {
			Team team = server.teams().byId(item.teamId);
			return team != null && team.isMember(user)
					&& (team.visible != 3 || team.isManager(user) || user.userId.equals(item.ownerId));
		}
	}

	// ---- likes ------------------------------------------------------------------------------

	/** The user likes the item (one like per user and item); returns the like. */
	public Like like(StubUser user, Item item) {
		synchronized (server) {
			if (likeOf(user.userId, item.id) != null) {
				throw new ApiException("你已经赞过了");
			}
			Like like = new Like();
			like.id = server.newId("like");
			like.itemId = item.id;
			like.userId = user.userId;
			like.time = server.now();
			likes.put(like.id, like);
			return like;
		}
	}

	public Like likeById(String likeId) {
		synchronized (server) {
			return likeId == null ? null : likes.get(likeId);
		}
	}

	/** The user's like on the item, or null. */
	public Like likeOf(String userId, String itemId) {
		synchronized (server) {
			for (Like like : likes.values()) {
				if (like.userId.equals(userId) && like.itemId.equals(itemId)) {
					return like;
				}
			}
			return null;
		}
	}

	public void unlike(Like like) {
		synchronized (server) {
			likes.remove(like.id);
		}
	}

	public List<Like> likesOf(String itemId) {
		synchronized (server) {
			List<Like> out = new ArrayList<Like>();
			for (Like like : likes.values()) {
				if (like.itemId.equals(itemId)) {
					out.add(like);
				}
			}
			return out;
		}
	}

	/** The names of the users who like the item, in liking order. */
	public List<String> likerNames(String itemId) {
		synchronized (server) {
			List<String> out = new ArrayList<String>();
			for (Like like : likesOf(itemId)) {
				StubUser u = server.users().byId(like.userId);
				out.add(u == null ? "" : u.userName);
			}
			return out;
		}
	}

	// ---- happiness, reviews, rewards ----------------------------------------------------------

	/** The user's happiness 0..5 in that team and week; 0 when not rated. */
	public int happiness(String teamId, String userId, long weekStart) {
		synchronized (server) {
			Integer v = happiness.get(teamId + "/" + userId + "/" + weekStart);
			return v == null ? 0 : v;
		}
	}

	public void setHappiness(String teamId, String userId, long weekStart, int value) {
		synchronized (server) {
			happiness.put(teamId + "/" + userId + "/" + weekStart, value);
		}
	}

	public Review addReview(String teamId, String targetUserId, long weekStart, StubUser author, String text) {
		synchronized (server) {
			Review r = new Review();
			r.id = server.newId("rev");
			r.teamId = teamId;
			r.targetUserId = targetUserId;
			r.weekStart = weekStart;
			r.authorId = author.userId;
			r.text = text;
			r.time = server.now();
			reviews.put(r.id, r);
			return r;
		}
	}

	public Review review(String id) {
		synchronized (server) {
			return id == null ? null : reviews.get(id);
		}
	}

	public void removeReview(Review review) {
		synchronized (server) {
			reviews.remove(review.id);
		}
	}

	/** Reviews of the user's report in that team whose week starts within [from, to], oldest first. */
	public List<Review> reviewsOf(String teamId, String targetUserId, long from, long to) {
		synchronized (server) {
			List<Review> out = new ArrayList<Review>();
			for (Review r : reviews.values()) {
				if (r.teamId.equals(teamId) && r.targetUserId.equals(targetUserId) && r.weekStart >= from
						&& r.weekStart <= to) {
					out.add(r);
				}
			}
			return out;
		}
	}

	/** The user's badges (empty unless set). */
	public List<Reward> rewardsOf(String userId) {
		synchronized (server) {
			List<Reward> list = rewards.get(userId);
			return list == null ? new ArrayList<Reward>() : new ArrayList<Reward>(list);
		}
	}

	/** The user's score level: 1 unless set. */
	public int levelOf(String userId) {
		synchronized (server) {
			Integer v = levels.get(userId);
			return v == null ? 1 : v;
		}
	}

	/** Holds the user's level and badges: data, like items, that no rule of the app earns. */
	public void setLevelAndBadges(String userId, int level, Reward... badges) {
		synchronized (server) {
			levels.put(userId, level);
			rewards.put(userId, Arrays.asList(badges));
		}
	}

	// ---- comments -------------------------------------------------------------------

	/** A user's comment on an item. */
	public static class Comment {
		public String id;
		public String itemId;
		public String senderId;
		public String content;
		public long time;
	}

	private final Map<String, Comment> comments = new LinkedHashMap<String, Comment>();

	/** A comment on the item by the user; the item's comCount goes up. */
	public Comment addComment(Item item, StubUser sender, String content) {
		synchronized (server) {
			Comment c = new Comment();
			c.id = server.newId("com");
			c.itemId = item.id;
			c.senderId = sender.userId;
			c.content = content;
			c.time = server.now();
			comments.put(c.id, c);
			item.comCount++;
			return c;
		}
	}

	public Comment comment(String id) {
		synchronized (server) {
			return id == null ? null : comments.get(id);
		}
	}

	/** Removes the comment; its item's comCount goes down. */
	public void removeComment(Comment c) {
		synchronized (server) {
			comments.remove(c.id);
			Item item = items.get(c.itemId);
			if (item != null && item.comCount > 0) {
				item.comCount--;
			}
		}
	}

	/** The comments on the item, oldest first. */
	public List<Comment> commentsOf(String itemId) {
		synchronized (server) {
			List<Comment> out = new ArrayList<Comment>();
			for (Comment c : comments.values()) {
				if (c.itemId.equals(itemId)) {
					out.add(c);
				}
			}
			return out;
		}
	}
}
