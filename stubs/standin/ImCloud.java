// Stand-in cloud: the IM service's server side (profiles, friendships, groups, messages, images, online sessions).
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The IM server. Users are Cloud's accounts; a client logs in with a signature TlsCloud issued and gets a
 * Session, through which new messages and changes reach it. Tests and the start act as another user with
 * the public methods (profile, makeFriends, sendText, sendCustom, createGroup, ...), as a server API does.
 */
public final class ImCloud {

    public static final String MALE = "Gender_Type_Male";
    public static final String FEMALE = "Gender_Type_Female";
    public static final String UNKNOWN = "Gender_Type_Unknown";
    /** custom profile field holding the backend's numeric user id (bytes of its decimal text) */
    public static final String CUSTOM_USER_ID = "Tag_Profile_Custom_UserID";

    public static final String TEXT = "Text";
    public static final String CUSTOM = "Custom";
    public static final String IMAGE = "Image";
    /** prefix of a thumbnail's uuid; the stand-in keeps no scaled copy, the thumbnail is the image itself */
    public static final String THUMB = "thumb_";

    public static final String OWNER = "Owner";
    public static final String NORMAL = "Normal";
    public static final String RECEIVE_AND_NOTIFY = "ReceiveAndNotify";
    public static final String NOT_RECEIVE = "NotReceive";

    /** who may add a user as a friend (Profile.allowType) */
    public static final String ALLOW_ANY = "AllowType_Type_AllowAny";
    public static final String NEED_CONFIRM = "AllowType_Type_NeedConfirm";
    public static final String DENY_ANY = "AllowType_Type_DenyAny";
    /** results of a friend request */
    public static final int FRIEND_ADDED = 0;
    public static final int FRIEND_PENDING = 1;
    public static final int FRIEND_FORBIDDEN = 2;

    public static final int ERR_SIG = 7001;
    public static final int ERR_NOT_LOGGED_IN = 7002;
    public static final int ERR_NO_GROUP = 7003;
    public static final int ERR_NOT_MEMBER = 7004;
    public static final int ERR_NO_USER = 7005;
    public static final int ERR_NO_IMAGE = 7006;

    public static final class ImError extends Exception {
        public final int code;

        public ImError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public static final class Profile {
        public final String identifier;
        public String nick = "";
        public String faceUrl = "";
        public String gender = UNKNOWN;
        public String allowType = ALLOW_ANY;
        public final Map<String, byte[]> custom = new LinkedHashMap<>();

        Profile(String identifier) {
            this.identifier = identifier;
        }
    }

    /** One side of a friendship, as its owner sees it. */
    public static final class Friend {
        public final String identifier;
        public String remark = "";
        public final List<String> groups = new ArrayList<>();

        Friend(String identifier) {
            this.identifier = identifier;
        }
    }

    public static final class Member {
        public final String identifier;
        public String role = NORMAL;
        /** "ReceiveAndNotify", "ReceiveNotNotify" or "NotReceive" */
        public String receiveOpt = RECEIVE_AND_NOTIFY;

        Member(String identifier) {
            this.identifier = identifier;
        }
    }

    public static final class Group {
        public final String id;
        public String type;
        public String name;
        public String introduction = "";
        public String notification = "";
        public String owner;
        public long maxMembers;
        public final Map<String, Member> members = new LinkedHashMap<>();

        Group(String id) {
            this.id = id;
        }
    }

    /** One element of a message: text, custom data (with a description) or an image's uuid. */
    public static final class Element {
        public final String type;
        public String text;
        public byte[] data;
        public String desc = "";
        public String uuid;

        public Element(String type) {
            this.type = type;
        }

        public static Element text(String text) {
            Element e = new Element(TEXT);
            e.text = text;
            return e;
        }

        public static Element custom(byte[] data, String desc) {
            Element e = new Element(CUSTOM);
            e.data = data;
            e.desc = desc == null ? "" : desc;
            return e;
        }

        public static Element image(String uuid) {
            Element e = new Element(IMAGE);
            e.uuid = uuid;
            return e;
        }
    }

    /** A stored message; to is the receiver's identifier, or the group id when group is true. */
    public static final class Message {
        public final long seq;
        public final String from;
        public final String to;
        public final boolean group;
        /** milliseconds */
        public final long time;
        public final List<Element> elements;

        Message(long seq, String from, String to, boolean group, long time, List<Element> elements) {
            this.seq = seq;
            this.from = from;
            this.to = to;
            this.group = group;
            this.time = time;
            this.elements = Collections.unmodifiableList(new ArrayList<>(elements));
        }

        /** The conversation's peer as the user sees it: the group, or the other party. */
        public String peerFor(String identifier) {
            return group || !to.equals(identifier) ? to : from;
        }
    }

    /** A request waiting for an answer: to add a user as a friend (groupId null) or to join a group. */
    public static final class Request {
        public final String from;
        public final String to;
        public final String groupId;
        public final String wording;
        public final long time = System.currentTimeMillis();

        Request(String from, String to, String groupId, String wording) {
            this.from = from;
            this.to = to;
            this.groupId = groupId;
            this.wording = wording == null ? "" : wording;
        }
    }

    /** What a logged-in client is told; called on the server's thread. */
    public interface Client {
        void onMessage(Message message);

        void onFriendshipChanged();

        void onGroupChanged(String groupId);
    }

    /** A logged-in client. */
    public final class Session {
        public final String identifier;
        final Client client;

        Session(String identifier, Client client) {
            this.identifier = identifier;
            this.client = client;
        }

        /** Open until logout, or until the cloud is reset. */
        public boolean isOpen() {
            synchronized (ImCloud.this) {
                return ImCloud.get() == ImCloud.this && sessions.contains(this);
            }
        }

        public void close() {
            synchronized (ImCloud.this) {
                sessions.remove(this);
            }
        }
    }

    private static ImCloud instance;

    private final Cloud cloud;
    private final Map<String, Profile> profiles = new HashMap<>();
    private final Map<String, Map<String, Friend>> friends = new HashMap<>();
    private final Map<String, Group> groups = new LinkedHashMap<>();
    private final List<Message> messages = new ArrayList<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final List<Session> sessions = new ArrayList<>();
    private final List<Request> requests = new ArrayList<>();
    private long seq;
    private int nextGroup = 1;

    private ImCloud(Cloud cloud) {
        this.cloud = cloud;
    }

    /** The service of the current cloud (a new one after Cloud.reset()). */
    public static synchronized ImCloud get() {
        Cloud cloud = Cloud.get();
        if (instance == null || instance.cloud != cloud) {
            instance = new ImCloud(cloud);
        }
        return instance;
    }

    // ---- sessions ----

    public synchronized Session login(String identifier, String userSig, Client client) throws ImError {
        if (!TlsCloud.get().checkSig(identifier, userSig)) {
            throw new ImError(ERR_SIG, "签名无效或已过期，请重新登录");
        }
        profile(identifier);
        Session s = new Session(identifier, client);
        sessions.add(s);
        return s;
    }

    private List<Session> sessionsOf(String identifier) {
        List<Session> list = new ArrayList<>();
        for (Session s : sessions) {
            if (s.identifier.equals(identifier)) {
                list.add(s);
            }
        }
        return list;
    }

    // ---- profiles ----

    /** The profile of a user, made (with the user's account) if there is none. */
    public synchronized Profile profile(String identifier) {
        String id = Cloud.identifierOf(identifier);
        Profile p = profiles.get(id);
        if (p == null) {
            cloud.createAccount(id);
            p = new Profile(id);
            profiles.put(id, p);
        }
        return p;
    }

    /** The profile of an existing account, or null. */
    public synchronized Profile findProfile(String identifier) {
        return cloud.account(identifier) == null ? null : profile(identifier);
    }

    public synchronized void setProfile(String identifier, String nick, String gender) {
        Profile p = profile(identifier);
        p.nick = nick == null ? "" : nick;
        p.gender = gender == null ? UNKNOWN : gender;
        notifyFriendsOf(identifier);
    }

    // ---- friendships ----

    public synchronized List<Friend> friends(String owner) {
        Map<String, Friend> map = friends.get(owner);
        return map == null ? new ArrayList<Friend>() : new ArrayList<>(map.values());
    }

    /** owner's record of friend, or null when they are not friends. */
    public synchronized Friend friend(String owner, String friend) {
        Map<String, Friend> map = friends.get(owner);
        return map == null ? null : map.get(friend);
    }

    public synchronized void makeFriends(String a, String b) {
        profile(a);
        profile(b);
        addFriend(a, b);
        addFriend(b, a);
        for (String id : Arrays.asList(a, b)) {
            for (Session s : sessionsOf(id)) {
                s.client.onFriendshipChanged();
            }
        }
    }

    private void addFriend(String owner, String friend) {
        Map<String, Friend> map = friends.get(owner);
        if (map == null) {
            map = new LinkedHashMap<>();
            friends.put(owner, map);
        }
        if (!map.containsKey(friend)) {
            map.put(friend, new Friend(friend));
        }
    }

    private void notifyFriendsOf(String identifier) {
        for (Friend f : friends(identifier)) {
            for (Session s : sessionsOf(f.identifier)) {
                s.client.onFriendshipChanged();
            }
        }
    }

    /**
     * from asks to add to as a friend. As to's allowType says: the two become friends (from's record
     * gets remark and group), the request waits for to's answer, or it is refused.
     */
    public synchronized int addFriend(String from, String to, String remark, String group, String wording) throws ImError {
        Profile p = findProfile(to);
        if (p == null) {
            throw new ImError(ERR_NO_USER, "用户不存在：" + to);
        }
        if (friend(from, to) == null) {
            if (DENY_ANY.equals(p.allowType)) {
                return FRIEND_FORBIDDEN;
            }
            if (NEED_CONFIRM.equals(p.allowType)) {
                requests.add(new Request(from, to, null, wording));
                return FRIEND_PENDING;
            }
            makeFriends(from, to);
        }
        Friend f = friend(from, to);
        f.remark = remark == null ? "" : remark;
        if (group != null && !group.isEmpty() && !f.groups.contains(group)) {
            f.groups.add(group);
        }
        return FRIEND_ADDED;
    }

    // ---- groups ----

    /** The groups a user belongs to. */
    public synchronized List<Group> groupsOf(String member) {
        List<Group> list = new ArrayList<>();
        for (Group g : groups.values()) {
            if (g.members.containsKey(member)) {
                list.add(g);
            }
        }
        return list;
    }

    /** Requests waiting for a user's answer, newest first: join requests when groups is true, else friend requests. */
    public synchronized List<Request> requestsTo(String identifier, boolean groups) {
        List<Request> list = new ArrayList<>();
        for (Request r : requests) {
            if (r.to.equals(identifier) && (r.groupId != null) == groups) {
                list.add(0, r);
            }
        }
        return list;
    }

    /** Creates a group owned by its creator; the other members join as ordinary members. */
    public synchronized Group createGroup(String owner, String type, String name, List<String> members) throws ImError {
        for (String m : members) {
            if (cloud.account(m) == null) {
                throw new ImError(ERR_NO_USER, "用户不存在：" + m);
            }
        }
        Group g = new Group(String.format("G%06d", nextGroup++));
        g.type = type;
        g.name = name;
        g.owner = owner;
        Member o = new Member(owner);
        o.role = OWNER;
        g.members.put(owner, o);
        for (String m : members) {
            if (!g.members.containsKey(m)) {
                g.members.put(m, new Member(m));
            }
        }
        groups.put(g.id, g);
        notifyGroup(g);
        return g;
    }

    /** A group the user belongs to. */
    public synchronized Group group(String groupId, String member) throws ImError {
        Group g = groups.get(groupId);
        if (g == null) {
            throw new ImError(ERR_NO_GROUP, "群组不存在");
        }
        if (!g.members.containsKey(member)) {
            throw new ImError(ERR_NOT_MEMBER, "不是群成员");
        }
        return g;
    }

    /** Adds users to a group; answers each user's result: 1 added, 2 already a member, 0 no such user. */
    public synchronized Map<String, Integer> invite(String groupId, String inviter, List<String> users) throws ImError {
        Group g = group(groupId, inviter);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (String u : users) {
            if (g.members.containsKey(u)) {
                result.put(u, 2);
            } else if (cloud.account(u) == null) {
                result.put(u, 0);
            } else {
                g.members.put(u, new Member(u));
                result.put(u, 1);
            }
        }
        notifyGroup(g);
        return result;
    }

    public synchronized void setReceiveOpt(String groupId, String member, String opt) throws ImError {
        group(groupId, member).members.get(member).receiveOpt = opt;
    }

    private void notifyGroup(Group g) {
        for (String m : g.members.keySet()) {
            for (Session s : sessionsOf(m)) {
                s.client.onGroupChanged(g.id);
            }
        }
    }

    // ---- messages ----

    /** Stores a message and hands it to the receivers' open sessions (group members who receive); the sender is made a user if new. */
    public synchronized Message send(String from, String to, boolean group, List<Element> elements) throws ImError {
        profile(from);
        List<String> receivers = new ArrayList<>();
        if (group) {
            for (Member m : group(to, from).members.values()) {
                if (!m.identifier.equals(from) && !NOT_RECEIVE.equals(m.receiveOpt)) {
                    receivers.add(m.identifier);
                }
            }
        } else {
            if (cloud.account(to) == null) {
                throw new ImError(ERR_NO_USER, "用户不存在：" + to);
            }
            receivers.add(to);
        }
        Message msg = new Message(++seq, from, to, group, System.currentTimeMillis(), elements);
        messages.add(msg);
        for (String r : receivers) {
            for (Session s : sessionsOf(r)) {
                s.client.onMessage(msg);
            }
        }
        return msg;
    }

    public Message sendText(String from, String to, String text) throws ImError {
        return send(from, to, false, Collections.singletonList(Element.text(text)));
    }

    /** A custom message whose data is the UTF-8 bytes of json (e.g. {"type":"System_Group","content":"..."}). */
    public Message sendCustom(String from, String to, String json) throws ImError {
        return send(from, to, false, Collections.singletonList(Element.custom(utf8(json), "")));
    }

    // ---- conversations, as each user sees them ----

    /** per user and conversation: the seq read up to, and the seq a deletion hid the messages up to */
    private final Map<String, Long> readUpTo = new HashMap<>();
    private final Map<String, Long> clearedUpTo = new HashMap<>();

    private static String convKey(String user, boolean group, String peer) {
        return user + (group ? "|G|" : "|C|") + peer;
    }

    private static long upTo(Map<String, Long> map, String key) {
        Long seq = map.get(key);
        return seq == null ? 0 : seq;
    }

    private static boolean inConversation(Message m, String user, boolean group, String peer) {
        if (m.group != group) {
            return false;
        }
        return group ? m.to.equals(peer)
                : (m.from.equals(user) && m.to.equals(peer)) || (m.to.equals(user) && m.from.equals(peer));
    }

    /** The last message of each of the user's conversations, newest first; a deleted one shows again with a newer message. */
    public synchronized List<Message> lastMessages(String user) {
        List<Message> list = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            Message m = messages.get(i);
            Group g = m.group ? groups.get(m.to) : null;
            boolean mine = m.group ? g != null && g.members.containsKey(user) : m.from.equals(user) || m.to.equals(user);
            String key = convKey(user, m.group, m.peerFor(user));
            if (mine && seen.add(key) && m.seq > upTo(clearedUpTo, key)) {
                list.add(m);
            }
        }
        return list;
    }

    /** Up to count messages of a conversation older than beforeSeq (0: from the newest), newest first. */
    public synchronized List<Message> history(String user, boolean group, String peer, int count, long beforeSeq) {
        long cleared = upTo(clearedUpTo, convKey(user, group, peer));
        List<Message> list = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0 && list.size() < count; i--) {
            Message m = messages.get(i);
            if (m.seq > cleared && (beforeSeq == 0 || m.seq < beforeSeq) && inConversation(m, user, group, peer)) {
                list.add(m);
            }
        }
        return list;
    }

    /** Messages from others in the conversation that the user has not read. */
    public synchronized long unread(String user, boolean group, String peer) {
        String key = convKey(user, group, peer);
        long after = Math.max(upTo(readUpTo, key), upTo(clearedUpTo, key));
        long n = 0;
        for (Message m : messages) {
            if (m.seq > after && !m.from.equals(user) && inConversation(m, user, group, peer)) {
                n++;
            }
        }
        return n;
    }

    public synchronized void setRead(String user, boolean group, String peer) {
        readUpTo.put(convKey(user, group, peer), seq);
    }

    /** Hides the conversation's messages so far from the user (the others keep theirs). */
    public synchronized void deleteConversation(String user, boolean group, String peer) {
        clearedUpTo.put(convKey(user, group, peer), seq);
    }

    // ---- images ----

    /** Stores an image; answers its uuid. */
    public synchronized String putImage(byte[] data) {
        String uuid = UUID.randomUUID().toString();
        images.put(uuid, data);
        return uuid;
    }

    public synchronized byte[] image(String uuid) throws ImError {
        byte[] data = images.get(uuid.startsWith(THUMB) ? uuid.substring(THUMB.length()) : uuid);
        if (data == null) {
            throw new ImError(ERR_NO_IMAGE, "图片不存在");
        }
        return data;
    }

    private static byte[] utf8(String s) {
        return s.getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }
}
