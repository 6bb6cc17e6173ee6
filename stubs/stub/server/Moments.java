/*
 * Stand-in for the moments part of the app's server: posts (text, images, a video) by user, their likes
 * and views, comments and replies (a reply goes under the comment it answers), and the users' love
 * stories. Pages count from 0. A post's greet mark is the asker's like (greeting) of its author.
 */
package stub.server;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import stub.server.ApiServer.ApiError;
import stub.server.ApiServer.Call;
import stub.server.ApiServer.User;

public class Moments {
    public static class Moment {
        public long id;
        public String uid;
        public String content;
        public List<String> pics = new ArrayList<>();
        public String videoUrl;
        /** The author's live show the post points at, if any. */
        public String liveId;
        public String time;
        public final Set<String> likes = ConcurrentHashMap.newKeySet();
        public int views;
    }

    public static class Comment {
        public long id;
        public long momentId;
        public String uid;
        public String content;
        /** The comment it answers (0: the post itself) and the top comment it stands under (0: it is one). */
        public long replyId;
        public long topId;
        public String time;
    }

    private static final int PAGE_SIZE = 10;
    private static final int REPLIES_SHOWN = 3;

    private final ApiServer server;
    private final AtomicLong nextId = new AtomicLong(1);
    public final List<Moment> moments = new CopyOnWriteArrayList<>();
    public final List<Comment> comments = new CopyOnWriteArrayList<>();
    /** Each user's love story: its text and photos. */
    public final Map<String, Map<String, String>> stories = new ConcurrentHashMap<>();

    Moments(ApiServer server) {
        this.server = server;
        server.on("/mf/moment/list", call -> page(call, moments.stream()));
        server.on("/mf/moment/moments", call -> page(call, moments.stream().filter(m -> m.uid.equals(call.param("uid")))));
        server.on("/mf/moment/view", this::view);
        server.on("/mf/moment/like", this::like);
        server.on("/mf/momentReply/list", this::commentList);
        server.on("/mf/momentReply/replylist", this::replyList);
        server.on("/mf/momentReply/save", this::saveComment);
        server.on("/mf/momentReply/delete", this::deleteComment);
        server.on("/mf/loveStory/save", call -> {
            Map<String, String> story = new HashMap<>();
            story.put("content", call.param("content"));
            story.put("pics", call.params.getOrDefault("pics", ""));
            stories.put(call.user().id, story);
            return null;
        });
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
    }

    /** Posts a moment of the user, as the app's publishing does; videoUrl may be null. */
    public Moment post(String uid, String content, String videoUrl, String... pics) {
        Moment moment = new Moment();
        moment.id = nextId.getAndIncrement();
        moment.uid = uid;
        moment.content = content;
        moment.videoUrl = videoUrl;
        moment.pics.addAll(Arrays.asList(pics));
        moment.time = now();
        moments.add(moment);
        return moment;
    }

    private Moment moment(String id) {
        return moments.stream().filter(m -> String.valueOf(m.id).equals(id)).findFirst()
                .orElseThrow(() -> new ApiError(10012, "no such post"));
    }

    private Map<String, Object> author(Map<String, Object> row, String uid) {
        User user = server.users.get(uid);
        row.put("uid", uid);
        row.put("nickname", user == null ? "" : user.nickname);
        row.put("headPic", user == null ? "" : user.headPic);
        row.put("sex", user == null ? 0 : user.sex);
        row.put("age", user == null ? 0 : Friends.age(user));
        return row;
    }

    private Map<String, Object> row(Moment moment, User me) {
        Map<String, Object> row = author(new HashMap<>(), moment.uid);
        row.put("id", moment.id);
        row.put("content", moment.content);
        row.put("addTime", moment.time);
        row.put("likeNum", moment.likes.size());
        row.put("viewNum", moment.views);
        row.put("replyNum", comments.stream().filter(c -> c.momentId == moment.id).count());
        row.put("isLike", me != null && moment.likes.contains(me.id));
        row.put("isManualGreet", me != null && server.friends.likes.stream().anyMatch(l -> l.from.equals(me.id) && l.to.equals(moment.uid)));
        row.put("pic", moment.pics.stream().map(url -> {
            Map<String, String> pic = new HashMap<>();
            pic.put("imgUrl", url);
            return pic;
        }).collect(Collectors.toList()));
        if (moment.liveId != null) {
            row.put("live", Collections.singletonMap("liveId", moment.liveId));
        }
        if (moment.videoUrl != null) {
            Map<String, Object> video = new HashMap<>();
            video.put("videoUrl", moment.videoUrl);
            video.put("status", 1);
            row.put("videoInfo", video);
        }
        return row;
    }

    private Object page(Call call, Stream<Moment> selected) {
        int page = Integer.parseInt(call.param("page"));
        return selected.sorted(Comparator.comparingLong((Moment m) -> m.id).reversed())
                .skip((long) page * PAGE_SIZE).limit(PAGE_SIZE)
                .map(m -> row(m, call.user)).collect(Collectors.toList());
    }

    private Object view(Call call) {
        Moment moment = moment(call.param("id"));
        moment.views++;
        return row(moment, call.user);
    }

    /** Status 1 likes the post, 0 takes the like back. */
    private Object like(Call call) {
        User me = call.user();
        Moment moment = moment(call.param("id"));
        boolean like = "1".equals(call.param("status"));
        if (like) {
            moment.likes.add(me.id);
        } else {
            moment.likes.remove(me.id);
        }
        Map<String, Object> result = new HashMap<>();
        result.put("dynamicId", moment.id);
        result.put("status", like ? 1 : 0);
        result.put("likeNum", moment.likes.size());
        return result;
    }

    private Comment comment(long id) {
        return comments.stream().filter(c -> c.id == id).findFirst().orElseThrow(() -> new ApiError(10013, "no such comment"));
    }

    private List<Comment> newest(Stream<Comment> selected) {
        return selected.sorted(Comparator.comparingLong((Comment c) -> c.id).reversed()).collect(Collectors.toList());
    }

    private Map<String, Object> row(Comment comment) {
        Map<String, Object> row = author(new HashMap<>(), comment.uid);
        row.put("id", comment.id);
        row.put("content", comment.content);
        row.put("replyId", comment.replyId);
        row.put("addTime", comment.time);
        if (comment.replyId != 0) {
            User to = server.users.get(comment(comment.replyId).uid);
            row.put("replyUser", to == null ? "" : to.nickname);
        }
        return row;
    }

    /** A page of the post's top comments, newest first, each with its newest replies and their count. */
    private Object commentList(Call call) {
        long id = moment(call.param("id")).id;
        int page = Integer.parseInt(call.param("page"));
        return newest(comments.stream().filter(c -> c.momentId == id && c.topId == 0)).stream()
                .skip((long) page * PAGE_SIZE).limit(PAGE_SIZE)
                .map(top -> {
                    List<Comment> replies = newest(comments.stream().filter(c -> c.topId == top.id));
                    Map<String, Object> row = row(top);
                    row.put("totalReply", replies.size());
                    row.put("comment", replies.stream().limit(REPLIES_SHOWN).map(this::row).collect(Collectors.toList()));
                    return row;
                }).collect(Collectors.toList());
    }

    private Object replyList(Call call) {
        long id = comment(Long.parseLong(call.param("id"))).id;
        return newest(comments.stream().filter(c -> c.topId == id)).stream().map(this::row).collect(Collectors.toList());
    }

    /** The user comments on the post, or answers the comment replyId (then it goes under that comment's top comment). */
    public Comment comment(String uid, long momentId, String content, long replyId) {
        Comment comment = new Comment();
        comment.momentId = moment(String.valueOf(momentId)).id;
        comment.uid = uid;
        comment.content = content;
        comment.replyId = replyId;
        if (replyId != 0) {
            Comment answered = comment(replyId);
            comment.topId = answered.topId == 0 ? answered.id : answered.topId;
        }
        comment.time = now();
        comment.id = nextId.getAndIncrement();
        comments.add(comment);
        return comment;
    }

    private Object saveComment(Call call) {
        return row(comment(call.user().id, Long.parseLong(call.param("id")), call.param("content"),
                Long.parseLong(call.params.getOrDefault("replyId", "0"))));
    }

    /** Deletes the asker's own comment, with the replies under it. */
    private Object deleteComment(Call call) {
        Comment comment = comment(Long.parseLong(call.param("id")));
        if (!comment.uid.equals(call.user().id)) {
            throw new ApiError(10014, "not your comment");
        }
        comments.removeIf(c -> c.id == comment.id || c.topId == comment.id);
        return null;
    }
}
