/*
 * Stand-in for the Week-Report app's backend (test scope): an in-memory HTTP server used by the
 * tests and the start example in place of the real service. Not part of the app.
 *
 * Project and task endpoints and the store they work on: projects, their
 * tasks and the tasks' subtasks, each with creator, deadline, priority and done flag; tasks and
 * subtasks also with their manager (the "duty" user), the manager's team and a weight.
 *
 * What a user sees and may do:
 * - A project is listed to its creator, to members of the creator's teams and to anyone who
 *   manages one of its tasks or subtasks.
 * - opt (the rights the app reads): "add,edit,del" for the creator of the item or of an item
 *   above it; "edit" for the item's manager; "" otherwise. The endpoints check the same rights:
 *   add a task/subtask under it or finish it (add), edit it, its priority and weights (edit),
 *   delete it (del).
 * - state: projects and tasks 1 open, 0 done (the app sets 0 after "done"); subtasks use the
 *   subtask list's colours: 1 in progress, 2 delayed (past its deadline), 3 done.
 * - curProgress: 100 when done, else the children's progress weighted by their weights (a
 *   project's children are its tasks, a task's its subtasks; an open item without children 0).
 *   planProgress: the share of the time from start (a task's: when it was added) to deadline
 *   gone by. delay: open and past the deadline.
 * - The priority endpoints take no value: each tap moves 0 → 1 → 2 → 3 → 0 and answers the new one.
 * - Deadlines: not before today (when set or changed), a task's not after its project's, a
 *   subtask's not after its task's.
 *
 * The subtask list and the subtask delete follow the task calls, as SubTasksActivity sends them: GET /rest/subtask/{taskId} beside
 * POST /rest/subtask (as GET /rest/projtask/{projectId} beside POST /rest/projtask), and
 * DELETE /rest/tasks/{id} for both tasks and subtasks (as /rest/taskinfo edits both).
 */
package stubserver;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ProjectApi {

	/** Where an item stands: a project, a task of a project, a subtask of a task. */
	public enum Kind {
		PROJECT, TASK, SUBTASK
	}

	/** A project, task or subtask as the server keeps it. */
	public static class Item {
		public Kind kind;
		public String id;
		public String name;
		public long startTime;
		public long deadline;
		public String creatorId;
		public int priority;
		public boolean done;
		/** Tasks and subtasks: the responsible user ("duty"), the team picked with him, the weight. */
		public String managerId;
		public String teamId;
		public int weight = 5;
		public Item parent;
		public final List<Item> children = new ArrayList<Item>();
		/** Order of creation, the tie-break of equal deadlines. */
		long seq;
	}

	/** A project as the app's Project bean reads it. */
	static class ProjectJson {
		String id;
		String name;
		long startTime;
		long deadlineTime;
		String creatorName;
		String creatorId;
		String opt;
		int planProgress;
		int curProgress;
		int state;
		boolean delay;
		int priority;
	}

	/** A task or subtask as the app's Task bean reads it. */
	static class TaskJson extends ProjectJson {
		String managerId;
		String managerName;
		int weight;
	}


	private final StubServer server;
	private final List<Item> projects = new ArrayList<Item>();
	private long nextSeq;

	ProjectApi(StubServer server) {
		this.server = server;
		server.route("GET", "/rest/projects/{deadlineTime}/{pageSize}", this::listProjects);
		server.route("POST", "/rest/projects", this::addProject);
		server.route("POST", "/rest/projects/modifyinfo", this::editProject);
		server.route("DELETE", "/rest/projects/{id}", this::deleteProject);
		server.route("POST", "/rest/projects/projectfinish", this::finishProject);
		server.route("POST", "/rest/projects/modifypriority", this::projectPriority);
		server.route("GET", "/rest/projtask/{projectId}", this::listTasks);
		server.route("POST", "/rest/projtask", this::addTask);
		server.route("GET", "/rest/subtask/{taskId}", this::listSubtasks);
		server.route("POST", "/rest/subtask", this::addSubtask);
		server.route("POST", "/rest/taskinfo", this::editTask);
		server.route("DELETE", "/rest/tasks/{taskId}", this::deleteTask);
		server.route("POST", "/rest/taskfinish", this::finishTask);
		server.route("POST", "/rest/taskweight", this::setWeights);
		server.route("POST", "/rest/taskpriority", this::taskPriority);
	}

	/** The project store of a server. */
	public static ProjectApi of(StubServer server) {
		return server.projectApi;
	}

	// ---- store ------------------------------------------------------------------------------

	/** Adds a project as POST /rest/projects does (checks included). */
	public Item addProject(StubUser creator, String name, long startTime, long deadline) {
		synchronized (server) {
			checkName(name, "请输入项目名称");
			if (startTime > deadline) {
				throw new ApiException("开始日期不能晚于截止日期");
			}
			checkNotPast(deadline);
			Item p = newItem(Kind.PROJECT, null, creator, name, deadline);
			p.startTime = startTime;
			projects.add(p);
			return p;
		}
	}

	/** Adds a task (parent a project) or subtask (parent a task) as POST /rest/projtask or /rest/subtask. */
	public Item addTask(StubUser creator, Item parent, String name, long deadline, int weight, String managerId,
			String teamId) {
		synchronized (server) {
			if (parent.kind == Kind.SUBTASK) {
				throw new ApiException("子任务下不能再添加任务");
			}
			require(creator, parent, "add");
			if (parent.done) {
				throw new ApiException(parent.kind == Kind.PROJECT ? "项目已完成" : "任务已完成");
			}
			checkName(name, "请输入任务名称");
			Item t = newItem(parent.kind == Kind.PROJECT ? Kind.TASK : Kind.SUBTASK, parent, creator, name, deadline);
			setDuty(t, managerId, teamId);
			checkDeadline(t, deadline);
			t.startTime = server.now();
			t.weight = checkWeight(weight);
			parent.children.add(t);
			return t;
		}
	}

	/** The item with this id (project, task or subtask), or null. */
	public Item byId(String id) {
		synchronized (server) {
			for (Item p : projects) {
				Item found = find(p, id);
				if (found != null) {
					return found;
				}
			}
			return null;
		}
	}

	public List<Item> projects() {
		synchronized (server) {
			return new ArrayList<Item>(projects);
		}
	}

	/** 100 when done, else the children's progress weighted by their weights. */
	public int progress(Item item) {
		synchronized (server) {
			if (item.done) {
				return 100;
			}
			long sum = 0;
			long weighted = 0;
			for (Item c : item.children) {
				sum += c.weight;
				weighted += (long) c.weight * progress(c);
			}
			return sum == 0 ? 0 : (int) (weighted / sum);
		}
	}

	/** The rights the user has on the item: "add,edit,del", "edit" or "". */
	public String opt(StubUser user, Item item) {
		synchronized (server) {
			for (Item i = item; i != null; i = i.parent) {
				if (i.creatorId.equals(user.userId)) {
					return "add,edit,del";
				}
			}
			return user.userId.equals(item.managerId) ? "edit" : "";
		}
	}

	private Item newItem(Kind kind, Item parent, StubUser creator, String name, long deadline) {
		Item i = new Item();
		i.kind = kind;
		i.id = server.newId(kind == Kind.PROJECT ? "p" : kind == Kind.TASK ? "task" : "sub");
		i.name = name.trim();
		i.deadline = deadline;
		i.creatorId = creator.userId;
		i.parent = parent;
		i.seq = ++nextSeq;
		return i;
	}

	private static Item find(Item item, String id) {
		if (item.id.equals(id)) {
			return item;
		}
		for (Item c : item.children) {
			Item found = find(c, id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static Item projectOf(Item item) {
		Item p = item;
		while (p.parent != null) {
			p = p.parent;
		}
		return p;
	}

	private boolean canSee(StubUser user, Item project) {
		if (project.creatorId.equals(user.userId) || manages(user, project)) {
			return true;
		}
		StubUser creator = server.users().byId(project.creatorId);
		for (Team team : server.teams().of(user)) {
			if (team.isMember(creator)) {
				return true;
			}
		}
		return false;
	}

	private static boolean manages(StubUser user, Item item) {
		if (user.userId.equals(item.managerId)) {
			return true;
		}
		for (Item c : item.children) {
			if (manages(user, c)) {
				return true;
			}
		}
		return false;
	}

	private void require(StubUser user, Item item, String right) {
		if (!opt(user, item).contains(right)) {
			throw new ApiException("你没有权限进行此操作");
		}
	}

	/** The item the user may see, else a business error. */
	private Item visible(StubUser user, String id, Kind... kinds) {
		Item item = id == null ? null : byId(id);
		boolean kindFits = false;
		for (Kind k : kinds) {
			kindFits |= item != null && item.kind == k;
		}
		if (!kindFits || !canSee(user, projectOf(item))) {
			throw new ApiException(kinds[0] == Kind.PROJECT ? "项目不存在或已删除" : "任务不存在或已删除");
		}
		return item;
	}

	private static void checkName(String name, String message) {
		if (name == null || name.trim().isEmpty()) {
			throw new ApiException(message);
		}
	}

	/** A deadline before today is refused. */
	private void checkNotPast(long deadline) {
		ZoneId zone = ZoneId.systemDefault();
		LocalDate today = ZonedDateTime.ofInstant(java.time.Instant.ofEpochMilli(server.now()), zone).toLocalDate();
		if (deadline < today.atStartOfDay(zone).toInstant().toEpochMilli()) {
			throw new ApiException("截止日期不能早于今天");
		}
	}

	private void checkDeadline(Item t, long deadline) {
		if (deadline <= 0) {
			throw new ApiException("请选择截止日期");
		}
		if (deadline > t.parent.deadline) {
			throw new ApiException(t.kind == Kind.TASK ? "截止日期不能晚于项目的截止日期" : "截止日期不能晚于任务的截止日期");
		}
		if (deadline != t.deadline || t.startTime == 0) {
			checkNotPast(deadline);
		}
		t.deadline = deadline;
	}

	private static int checkWeight(int weight) {
		if (weight < 1) {
			throw new ApiException("权重不能小于1");
		}
		return weight;
	}

	/** The manager ("duty"); with a team, he must be one of its members. */
	private void setDuty(Item t, String managerId, String teamId) {
		StubUser manager = managerId == null ? null : server.users().byId(managerId);
		if (manager == null) {
			throw new ApiException("请选择负责人");
		}
		if (teamId != null) {
			Team team = server.teams().byId(teamId);
			if (team == null || !team.isMember(manager)) {
				throw new ApiException("负责人不是该团队的成员");
			}
			t.teamId = teamId;
		}
		t.managerId = managerId;
	}

	// ---- replies ----------------------------------------------------------------------------

	private ProjectJson json(StubUser user, Item item) {
		ProjectJson j;
		if (item.kind == Kind.PROJECT) {
			j = new ProjectJson();
		} else {
			TaskJson t = new TaskJson();
			t.managerId = item.managerId;
			StubUser manager = server.users().byId(item.managerId);
			t.managerName = manager == null ? "" : manager.userName;
			t.weight = item.weight;
			j = t;
		}
		long now = server.now();
		j.id = item.id;
		j.name = item.name;
		j.startTime = item.startTime;
		j.deadlineTime = item.deadline;
		StubUser creator = server.users().byId(item.creatorId);
		j.creatorId = item.creatorId;
		j.creatorName = creator == null ? "" : creator.userName;
		j.opt = opt(user, item);
		j.curProgress = progress(item);
		long span = item.deadline - item.startTime;
		j.planProgress = now >= item.deadline ? 100 : now <= item.startTime || span <= 0 ? 0
				: (int) ((now - item.startTime) * 100 / span);
		j.delay = !item.done && now > item.deadline;
		if (item.kind == Kind.SUBTASK) {
			j.state = item.done ? 3 : j.delay ? 2 : 1;
		} else {
			j.state = item.done ? 0 : 1;
		}
		j.priority = item.priority;
		return j;
	}

	private List<ProjectJson> json(StubUser user, List<Item> items) {
		List<ProjectJson> out = new ArrayList<ProjectJson>();
		for (Item i : items) {
			out.add(json(user, i));
		}
		return out;
	}

	// ---- endpoints --------------------------------------------------------------------------

	/** The user's projects, latest deadline first; a cursor gives those with an earlier deadline. */
	private Object listProjects(Call c) {
		StubUser user = c.requireUser();
		long cursor;
		int size;
		try {
			cursor = Long.parseLong(c.pathParam("deadlineTime"));
			size = Integer.parseInt(c.pathParam("pageSize"));
		} catch (NumberFormatException e) {
			throw new ApiException("参数格式错误");
		}
		List<Item> mine = new ArrayList<Item>();
		for (Item p : projects) {
			if (canSee(user, p) && (cursor == -1 || p.deadline < cursor)) {
				mine.add(p);
			}
		}
		Collections.sort(mine, new Comparator<Item>() {
			@Override
			public int compare(Item a, Item b) {
				int byDeadline = Long.compare(b.deadline, a.deadline);
				return byDeadline != 0 ? byDeadline : Long.compare(b.seq, a.seq);
			}
		});
		return json(user, mine.subList(0, Math.min(Math.max(size, 0), mine.size())));
	}

	private Object addProject(Call c) {
		addProject(c.requireUser(), c.param("projectName"), c.longParam("startTime", 0), c.longParam("goalTime", 0));
		return null;
	}

	private Object editProject(Call c) {
		StubUser user = c.requireUser();
		Item p = visible(user, c.param("projectId"), Kind.PROJECT);
		require(user, p, "edit");
		String name = c.param("projectName");
		long start = c.longParam("startTime", p.startTime);
		long deadline = c.longParam("goalTime", p.deadline);
		checkName(name, "请输入项目名称");
		if (start > deadline) {
			throw new ApiException("开始日期不能晚于截止日期");
		}
		if (deadline != p.deadline) {
			checkNotPast(deadline);
		}
		p.name = name.trim();
		p.startTime = start;
		p.deadline = deadline;
		return null;
	}

	private Object deleteProject(Call c) {
		StubUser user = c.requireUser();
		Item p = visible(user, c.pathParam("id"), Kind.PROJECT);
		require(user, p, "del");
		projects.remove(p);
		return null;
	}

	private Object finishProject(Call c) {
		StubUser user = c.requireUser();
		Item p = visible(user, c.param("projectId"), Kind.PROJECT);
		require(user, p, "edit");
		if (p.done) {
			throw new ApiException("项目已完成");
		}
		p.done = true;
		return null;
	}

	private Object projectPriority(Call c) {
		StubUser user = c.requireUser();
		Item p = visible(user, c.param("projectId"), Kind.PROJECT);
		require(user, p, "edit");
		p.priority = (p.priority + 1) % 4;
		return p.priority;
	}

	private Object listTasks(Call c) {
		StubUser user = c.requireUser();
		return json(user, visible(user, c.pathParam("projectId"), Kind.PROJECT).children);
	}

	/** Subtasks of a task (the task list's pattern, see the header). */
	private Object listSubtasks(Call c) {
		StubUser user = c.requireUser();
		return json(user, visible(user, c.pathParam("taskId"), Kind.TASK).children);
	}

	private Object addTask(Call c) {
		StubUser user = c.requireUser();
		Item p = visible(user, c.param("projectId"), Kind.PROJECT);
		addTask(user, p, c.param("taskName"), c.longParam("deadline", 0), c.intParam("weight", 5), c.param("duty"),
				c.param("teamId"));
		return null;
	}

	private Object addSubtask(Call c) {
		StubUser user = c.requireUser();
		Item t = visible(user, c.param("FtaskId"), Kind.TASK);
		addTask(user, t, c.param("taskName"), c.longParam("deadline", 0), c.intParam("weight", 5), c.param("duty"),
				c.param("teamId"));
		return null;
	}

	/** A task or subtask; it stays where it is. */
	private Object editTask(Call c) {
		StubUser user = c.requireUser();
		Item t = visible(user, c.param("taskId"), Kind.TASK, Kind.SUBTASK);
		require(user, t, "edit");
		String name = c.param("taskName");
		checkName(name, "请输入任务名称");
		int weight = checkWeight(c.intParam("weight", t.weight));
		String oldManager = t.managerId;
		String oldTeam = t.teamId;
		long oldDeadline = t.deadline;
		try {
			setDuty(t, c.param("duty", t.managerId), c.param("teamId"));
			checkDeadline(t, c.longParam("deadline", t.deadline));
		} catch (ApiException e) {
			t.managerId = oldManager;
			t.teamId = oldTeam;
			t.deadline = oldDeadline;
			throw e;
		}
		t.name = name.trim();
		t.weight = weight;
		return null;
	}

	/** Also for subtasks. */
	private Object deleteTask(Call c) {
		StubUser user = c.requireUser();
		Item t = visible(user, c.pathParam("taskId"), Kind.TASK, Kind.SUBTASK);
		require(user, t, "del");
		t.parent.children.remove(t);
		return null;
	}

	/** Done is offered with "add" in opt. */
	private Object finishTask(Call c) {
		StubUser user = c.requireUser();
		Item t = visible(user, c.param("taskId"), Kind.TASK, Kind.SUBTASK);
		require(user, t, "add");
		if (t.done) {
			throw new ApiException("任务已完成");
		}
		t.done = true;
		return null;
	}

	/** "id:weight;id:weight", all or none. */
	private Object setWeights(Call c) {
		StubUser user = c.requireUser();
		String all = c.requireParam("weight");
		List<Item> items = new ArrayList<Item>();
		List<Integer> weights = new ArrayList<Integer>();
		for (String pair : all.split(";")) {
			int colon = pair.lastIndexOf(':');
			if (colon < 0) {
				throw new ApiException("参数格式错误：weight");
			}
			Item t = visible(user, pair.substring(0, colon), Kind.TASK, Kind.SUBTASK);
			require(user, t, "edit");
			try {
				weights.add(checkWeight(Integer.parseInt(pair.substring(colon + 1).trim())));
			} catch (NumberFormatException e) {
				throw new ApiException("参数格式错误：weight");
			}
			items.add(t);
		}
		for (int i = 0; i < items.size(); i++) {
			items.get(i).weight = weights.get(i);
		}
		return null;
	}

	private Object taskPriority(Call c) {
		StubUser user = c.requireUser();
		Item t = visible(user, c.param("taskId"), Kind.TASK, Kind.SUBTASK);
		require(user, t, "edit");
		t.priority = (t.priority + 1) % 4;
		return t.priority;
	}
}
