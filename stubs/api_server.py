#!/usr/bin/env python3
"""Stand-in for the app's API server and the Rong IM server, on localhost only.
State lives in memory, seeded from api_data.json beside this file.
Usage: python3 stubs/api_server.py [port]   (default 8765, the port in src/main/assets/config.json)"""
import json, os, sys, uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "api_data.json"), encoding="utf-8") as f:
    DATA = json.load(f)
USERS = {u["memberId"]: u for u in DATA["users"]}
GROUPS = {g["id"]: g for g in DATA["groups"]}
RELATEME = {uid: [{"userName": w, "content": c, "createTime": t} for w, c, t in rows]
            for uid, rows in DATA["relateme"].items()}
ACCESS = {}  # access token -> memberId
IM = {}      # IM token -> memberId


class Refused(Exception):
    def __init__(self, code, msg):
        self.code, self.msg = code, msg


def user_of(p):
    uid = ACCESS.get(p.get("accessToken"))
    if uid is None:
        raise Refused(401, "请先登录")
    return uid


def group_of(p):
    if p.get("groupId") not in GROUPS:
        raise Refused(404, "群组不存在")
    return GROUPS[p["groupId"]]


def group_view(g, uid=None):
    return {"id": g["id"], "groupName": g["groupName"], "avatar": g["avatar"],
            "isJoin": 1 if uid in g["members"] else 0}


def login(p):
    name = p.get("name", "").strip()
    if not name:
        raise Refused(400, "用户名不能为空")
    user = next((u for u in USERS.values() if u["memberName"] == name), None)
    if user is None:
        uid = "u%d" % (len(USERS) + 1)
        user = USERS[uid] = {"memberId": uid, "memberName": name, "avatar": {"url": "http://localhost/img/%s.png" % uid}}
    token = uuid.uuid4().hex
    ACCESS[token] = user["memberId"]
    return dict(user, accessToken=token)


def get_token(p):
    uid = p.get("userId")
    if uid not in USERS:
        raise Refused(404, "用户不存在")
    if uid in DATA["blacklist"]:
        raise Refused(1, "您已被禁止使用聊天")
    token = uuid.uuid4().hex
    IM[token] = uid
    return {"token": token}


def join(p):
    uid, g = user_of(p), group_of(p)
    if uid in g["members"]:
        raise Refused(409, "已经是群成员")
    g["members"].append(uid)
    return group_view(g, uid)


def quit_group(p):
    uid, g = user_of(p), group_of(p)
    if uid not in g["members"]:
        raise Refused(403, "不是群成员")
    g["members"].remove(uid)
    return None


def detail(p):
    g = group_of(p)
    users = [{"userId": u, "userName": USERS[u]["memberName"], "userAvatar": USERS[u]["avatar"]} for u in g["members"]]
    return {"group_info": group_view(g), "users": users}


def relateme(p):
    rows = RELATEME.get(user_of(p), [])
    start, count = int(p.get("start", 0)), int(p.get("count", 10))
    return rows[start:start + count]


def clear(p):
    RELATEME[user_of(p)] = []
    return None


def group_list(p):
    uid = user_of(p)
    return [group_view(g, uid) for g in GROUPS.values()]


def conversations(p):
    uid = im_user(p)
    return [{"targetId": g["id"]} for g in GROUPS.values() if uid in g["members"]]


def im_user(p):
    if p.get("token") not in IM:
        raise Refused(31004, "TOKEN_INCORRECT")
    return IM[p["token"]]


ROUTES = {
    "member/login": login,
    "group/getToken": get_token,
    "group/list": group_list,
    "group/join": join,
    "group/quit": quit_group,
    "group/detail": detail,
    "seekhelp/relateme": relateme,
    "seekhelp/relateme/clear": clear,
    "im/connect": lambda p: {"userId": im_user(p)},
    "im/conversations": conversations,
}


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        route = ROUTES.get(self.path.split("?")[0].strip("/"))
        body = self.rfile.read(int(self.headers.get("Content-Length") or 0)).decode("utf-8")
        params = {k: v[0] for k, v in parse_qs(body).items()}
        try:
            if route is None:
                raise Refused(404, "no such endpoint")
            answer = {"code": 200, "msg": "", "data": route(params)}
        except Refused as e:
            answer = {"code": e.code, "msg": e.msg, "data": None}
        out = json.dumps(answer, ensure_ascii=False).encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(out)))
        self.end_headers()
        self.wfile.write(out)

    def log_message(self, *args):
        pass


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("api_server on port %d" % port, flush=True)
    server.serve_forever()
