#!/usr/bin/env python3
"""Stand-in game server for the fish-tank client.

The game's real server can't be had here, so this is a small local stand-in
for it. It is not the real server and it has none of that server's code. It
follows the wire protocol that the client's own code uses (see
notes/network.md, sections 4 and 5):

  POST http://127.0.0.1:<port>/platform   (user centre: accounts, weibo, feeds)
  POST http://127.0.0.1:<port>/fishgala   (the game: fish, cash, exp, routine)
  GET  http://127.0.0.1:<port>/avatar/<relative path>   (uploaded avatars)

Each POST body is JSON text:
  {"protocol":[P0,P1,VERSION,1001,SECRET],"type":T,"do":D,...fields}
Each reply is HTTP 200 with a gzip-compressed UTF-8 JSON body
(Content-Encoding: gzip) holding an integer "status" (100 = OK). An unknown
type/do gets {"status":103}. The caller is whoever's key is in P0 or P1
(callers disagree on the order); slots 2-4 are ignored, except that
"min_version" in the state can ask for 202 (client too old).

It keeps its own state, one JSON document (--state FILE), written after each
change under a lock, and answers every action from that state and the request.
Top-level keys of the state: "users" (by id: account, key, profile, game data,
fish, bag, monsters, visits, weibo flags and tokens), "next_uid", "next_fid",
"feeds", "fishlog", "memoirs", "password_resets", "notice" ({msgid, message}:
the login notice the client shows once per msgid), "maintenance" (a non-empty
text makes every action answer 201 with it), "min_version", and "catalogue"
(small seeded tables: level thresholds, starter fish, level presents, weibo
flags). Edit the file while the server is stopped to set up a case.

Usage: python3 stubs/gameserver/server.py --port 28080 --state <file.json>
Python 3 standard library only; binds 127.0.0.1.
"""
import argparse
import email.parser
import gzip
import json
import os
import re
import secrets
import sys
import threading
import time
import urllib.parse
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

# Status codes the client tests (ServiceBean.java:44-86 lists them).
OK, FAIL, EXISTS, UNKNOWN_ACTION, NO_PERMISSION, NO_USER = 100, 101, 102, 103, 104, 105
NO_MONEY, NOT_REGISTERED, NO_ITEM = 106, 110, 120
MAINTENANCE, TOO_OLD, ALREADY_DONE = 201, 202, 203


class Refuse(Exception):
    """Raised by an action to answer with an error status (and extra fields)."""

    def __init__(self, status, **extra):
        super().__init__(status)
        self.reply = dict(status=status, **extra)


# --------------------------------------------------------------------------- state

def seed_state():
    return {
        "users": {}, "next_uid": 1, "next_fid": 1, "next_feed": 1,
        "feeds": [], "fishlog": [], "memoirs": [], "password_resets": [],
        "notice": {"msgid": 1, "message": "Welcome to the fish tank! Feed your fish and collect the jewels."},
        "maintenance": "", "min_version": "",
        "catalogue": {
            # total exp needed to leave level n (index n-1); level 1 -> 10, as the client assumes
            "levels": [10 * n * (n + 1) // 2 for n in range(1, 61)],
            "starter_fish": {"cate": 1, "name": "Bubbles", "gender": 1, "growspeed": 60000,
                             "jewelspeed": 5, "fulllevel": 100},
            "level_present_cash": 10,      # jewels per level reached, given by Present/leveladd
            "new_user": {"cash": 20, "mcash": 100, "boxmax": 50, "bg": "401"},
            "weibo": {"sina": {"ison": "1", "isshow": "1"}, "qq": {"ison": "1", "isshow": "1"}},
        },
    }


class Store:
    def __init__(self, path):
        self.path = path
        self.lock = threading.Lock()
        if os.path.exists(path):
            with open(path, encoding="utf-8") as f:
                self.data = json.load(f)
            for k, v in seed_state().items():
                self.data.setdefault(k, v)
        else:
            self.data = seed_state()
            self.save()

    def save(self):
        tmp = self.path + ".tmp"
        with open(tmp, "w", encoding="utf-8") as f:
            json.dump(self.data, f, ensure_ascii=False, indent=1)
        os.replace(tmp, self.path)


# --------------------------------------------------------------------------- helpers

def now():
    return int(time.time())


def to_int(v, default=0):
    try:
        return int(float(v)) if not isinstance(v, bool) else int(v)
    except (TypeError, ValueError):
        return default


def text(v):
    """A field the client URL-encodes (URLEncoder.encode, UTF-8, '+' for space)."""
    return urllib.parse.unquote_plus("" if v is None else str(v))


def norm_email(v):
    return str(v or "").strip().lower()


def age_of(birthday):
    if not re.fullmatch(r"\d{8}", birthday or ""):
        return 0
    t = time.localtime()
    y, m, d = int(birthday[:4]), int(birthday[4:6]), int(birthday[6:])
    return max(0, t.tm_year - y - ((t.tm_mon, t.tm_mday) < (m, d)))


def next_score(st, level):
    levels = st["catalogue"]["levels"]
    return levels[min(max(level, 1), len(levels)) - 1]


def level_for(st, exp):
    level = 1
    for need in st["catalogue"]["levels"]:
        if exp < need:
            break
        level += 1
    return min(level, len(st["catalogue"]["levels"]))


def find_user(st, uid):
    return st["users"].get(str(to_int(uid, -1)))


def user_by_name(st, username):
    name = norm_email(username)
    return next((u for u in st["users"].values() if u["username"] == name), None)


def caller(st, req):
    """The user whose key is in protocol[0] or protocol[1], else None."""
    proto = req.get("protocol") or []
    keys = {str(p) for p in proto[:2] if p not in (None, "")}
    return next((u for u in st["users"].values() if u["key"] in keys), None)


def public_user(st, u):
    """The superset user object every list/detail reply carries (network.md 9.2)."""
    return {
        "user_id": u["id"], "user_username": u["username"], "user_name": u["name"],
        "user_gender": u["gender"], "user_age": age_of(u["birthday"]),
        "user_birthday": u["birthday"], "user_country": u["country"],
        "user_province": u["province"], "user_city": u["city"], "user_level": u["level"],
        "user_score": u["exp"], "user_exp": u["exp"], "nextscore": next_score(st, u["level"]),
        "user_applist": u["applist"], "user_avatar": u["avatar"], "user_lovetag": u["lovetag"],
        "user_boxmax": u["boxmax"], "user_boxnum": u["boxnum"], "user_bg": u["bg"],
        "user_decoration": u["decoration"], "user_dateline": u["created"],
    }


def game_info(st, u):
    """The caller's own game data (routine, initUser)."""
    info = public_user(st, u)
    info.update(uid=u["id"], user_cash=u["cash"], user_mcash=u["mcash"],
                user_seriatelogin=u["seriatelogin"], user_todaytag=u["todaytag"],
                user_dayexp=u["dayexp"], user_achieve=u["achieve"])
    return info


def fish_out(f):
    """A fish as ApiRequests.parseFishes reads it (numbers as strings, as it uses getString)."""
    out = {"fish_" + k: str(f[k]) for k in (
        "id", "uid", "cate", "growstage", "createtime", "growspeed", "jewelspeed", "growlevel",
        "fulllevel", "lovevalue", "gender", "angry", "disease", "producejewel", "pid")}
    out["fish_name"] = f["name"]
    return out


def account_reply(st, u):
    """Reply for User/login (both kinds) and User/reg: the union of what
    UserService.parseUserInfo, requestUserInfo and requestWeiboInfo read."""
    data = public_user(st, u)
    data["user_key"] = u["key"]              # requestUserInfo reads it inside data
    friends = [public_user(st, f) for f in (find_user(st, i) for i in u["friends"]) if f]
    notice = st["notice"]
    return {
        "status": OK, "user_key": u["key"], "data": data,
        "isuser": "1" if (u["fish"] or u["initialised"]) else "0",
        "nextscore": next_score(st, u["level"]),
        "weibo": u["weibo"], "userweibo": u["userweibo"],
        "message": notice.get("message", ""), "msgid": to_int(notice.get("msgid")),
        # a JSON text: SplashActivity.syncFriends re-parses getString("friendList")
        "friendList": json.dumps({"status": OK, "data": friends}, ensure_ascii=False),
    }


def new_fish(st, u, cate, name, gender, growspeed, jewelspeed, pid=0, fulllevel=100):
    fid = st["next_fid"]
    st["next_fid"] += 1
    f = {"id": fid, "uid": u["id"], "cate": cate, "name": name, "gender": gender,
         "growstage": 0, "growlevel": 0, "fulllevel": fulllevel, "growspeed": growspeed,
         "jewelspeed": jewelspeed, "lovevalue": 0, "angry": 0, "disease": 0,
         "lastdisease": 0, "lastangry": 0, "lastaction": now(), "producejewel": 0,
         "day": 0, "hour": 0, "pid": pid, "createtime": now()}
    u["fish"].append(f)
    return f


def give_starter_fish(st, u):
    if not u["fish"]:
        s = st["catalogue"]["starter_fish"]
        new_fish(st, u, s["cate"], s["name"], s["gender"], s["growspeed"], s["jewelspeed"],
                 fulllevel=s["fulllevel"])
    u["initialised"] = True


def version_tuple(v):
    return tuple(to_int(p) for p in re.findall(r"\d+", str(v or "")))


# --------------------------------------------------------------------------- actions

ACTIONS = {}


def action(type_, do, auth=True, mutates=True):
    """Register fn(st, req, me) for type/do; me is the caller (None when auth is False)."""
    def register(fn):
        ACTIONS[(type_, do)] = (fn, auth, mutates)
        return fn
    return register


# ---- accounts (SplashActivity, UserService; platform URL)

@action("User", "reg", auth=False)
def user_reg(st, req, me):
    username = norm_email(req.get("username"))
    password = str(req.get("password") or "")
    name = text(req.get("name")).strip()
    if not username or "@" not in username or not password or not name:
        raise Refuse(FAIL)
    if user_by_name(st, username):
        raise Refuse(EXISTS)
    birthday = str(req.get("birthday") or "")
    gender = 1 if to_int(req.get("gender")) == 1 else 0
    start = st["catalogue"]["new_user"]
    uid = st["next_uid"]
    st["next_uid"] += 1
    u = {
        "id": uid, "username": username, "password": password, "name": name, "gender": gender,
        "birthday": birthday if re.fullmatch(r"\d{8}", birthday) else "",
        "country": 0, "province": 0, "city": 0, "applist": "", "avatar": "1" if gender else "2",
        "key": secrets.token_hex(16), "level": 1, "exp": 0, "cash": start["cash"],
        "mcash": start["mcash"], "boxmax": start["boxmax"], "boxnum": 0, "bg": start["bg"],
        "decoration": "", "lovetag": 0, "seriatelogin": 1, "todaytag": 0, "dayexp": 0,
        "achieve": "", "presents": [], "initialised": False,
        "weibo": json.loads(json.dumps(st["catalogue"]["weibo"])), "userweibo": [],
        "friends": [], "fish": [], "bag": {}, "monsters": [], "visits": [],
        "created": now(), "lastseen": now(),
    }
    st["users"][str(uid)] = u
    give_starter_fish(st, u)        # the tank after registering shows the player's fish
    return account_reply(st, u)


@action("User", "login", auth=False)
def user_login(st, req, me):
    if "username" in req:           # password login (RegisterTask -> buildPasswordLoginRequest)
        u = user_by_name(st, req.get("username"))
        if u is None:
            raise Refuse(NO_USER)
        if str(req.get("password") or "") != u["password"]:
            raise Refuse(FAIL)
    else:                           # quick login with the saved key: protocol [key, id]
        u = caller(st, req)
        if u is None:
            proto = req.get("protocol") or []
            known = any(find_user(st, p) for p in proto[:2] if p not in (None, ""))
            raise Refuse(NO_PERMISSION if known else NO_USER)
    u["lastseen"] = now()
    return account_reply(st, u)


@action("User", "forgetpwd", auth=False)
def user_forgetpwd(st, req, me):
    u = user_by_name(st, req.get("username"))
    if u is None:
        raise Refuse(NOT_REGISTERED)
    # No mail goes out: the request is recorded and the password is left as it was.
    st["password_resets"].append({"uid": u["id"], "username": u["username"], "time": now()})
    return {"status": OK}


@action("Weibo", "add")
def weibo_add(st, req, me):
    mark = str(req.get("weibo") or "")
    if mark not in me["weibo"]:
        raise Refuse(FAIL)
    me["userweibo"] = [w for w in me["userweibo"] if w["weibo"] != mark]
    me["userweibo"].append({"weibo": mark, "token": str(req.get("token") or ""),
                            "tokensecret": str(req.get("tokensecret") or "")})
    return {"status": OK}


@action("Feed", "add")
def feed_add(st, req, me):
    to = find_user(st, req.get("toid"))
    if to is None:
        raise Refuse(NO_USER)
    feed = {"feed_id": st["next_feed"], "feed_cate": to_int(req.get("cate")),
            "feed_dataline": now(), "feed_fromid": me["id"], "feed_toid": to["id"],
            "feed_fromfid": to_int(req.get("fromfid")), "feed_tofid": to_int(req.get("tofid")),
            "feed_soncate": to_int(req.get("soncate"))}
    st["next_feed"] += 1
    st["feeds"].append(feed)
    return {"status": OK, "feed_id": feed["feed_id"]}


# ---- the home tank (GameView threads; fishgala URL)

@action("Friend", "getUser", mutates=False)
def friend_get_user(st, req, me):
    who = find_user(st, req.get("fid")) if req.get("fid") not in (None, "") else me
    if who is None:
        raise Refuse(NO_USER)
    return {"status": OK, "data": [fish_out(f) for f in who["fish"]],
            "user": public_user(st, who)}


@action("Friend", "getFriends", mutates=False)
def friend_get_friends(st, req, me):
    friends = [find_user(st, i) for i in me["friends"]]
    return {"status": OK, "data": [public_user(st, f) for f in friends if f]}


@action("User", "changeCash")
def user_change_cash(st, req, me):
    cash = me["cash"] + to_int(req.get("cash"))
    if cash < 0:
        raise Refuse(NO_MONEY, usercash=me["cash"])
    me["cash"] = cash
    return {"status": OK, "usercash": cash}


@action("User", "changeExp")
def user_change_exp(st, req, me):
    me["exp"] = max(0, me["exp"] + to_int(req.get("exp")))
    # The client works out level-ups itself and sends its level; without one, use the table.
    level = to_int(req.get("level"))
    me["level"] = level if level >= 1 else level_for(st, me["exp"])
    return {"status": OK, "userexp": me["exp"], "userlevel": me["level"],
            "nextscore": next_score(st, me["level"])}


@action("Present", "leveladd")
def present_level_add(st, req, me):
    level = to_int(req.get("level"))
    if level < 2 or level in me["presents"]:
        raise Refuse(FAIL)
    me["level"] = max(me["level"], level)
    gift = st["catalogue"]["level_present_cash"] * level
    me["presents"].append(level)
    me["cash"] += gift
    # The client's DialogBox cuts a text every 12 characters and shows 3 rows: each row is one.
    return {"status": OK, "usercash": me["cash"],
            "message": "%-12s%-12s%d jewels!" % ("Level %d!" % level, "A present of", gift)}


@action("User", "addAchieve")
def user_add_achieve(st, req, me):
    n = to_int(req.get("achieve_number"))
    if n < 1:
        raise Refuse(FAIL)
    flags = me["achieve"].ljust(n, "0")
    if flags[n - 1] == "1":
        raise Refuse(ALREADY_DONE)
    sent = str(req.get("achieve") or "")
    # Keep the client's flag string when it is one; set the achievement's flag in any case.
    flags = sent if re.fullmatch(r"[01]+", sent) and len(sent) >= n else flags
    me["achieve"] = flags[:n - 1] + "1" + flags[n:]
    return {"status": OK, "achieve": me["achieve"]}


@action("Fish", "add")
def fish_add(st, req, me):
    t = req.get("target")
    if isinstance(t, str):
        try:
            t = json.loads(t)
        except ValueError:
            t = None
    if not isinstance(t, dict):
        raise Refuse(FAIL)
    fid = to_int(t.get("fid"), -1)
    if any(f["id"] == fid for f in me["fish"]):
        return {"status": FAIL, "data": str(fid)}   # already in the tank (StatusCheckThread takes 101)
    cate = to_int(t.get("cate"))
    if cate < 1:
        raise Refuse(FAIL)
    pid = to_int(t.get("pid"))
    if me["bag"].get(str(pid), 0) > 0:              # a fish bought earlier leaves the bag
        me["bag"][str(pid)] -= 1
    f = new_fish(st, me, cate, text(t.get("name")), to_int(t.get("gender")),
                 to_int(t.get("growspeed"), 60000), to_int(t.get("jewelspeed"), 5), pid)
    me["initialised"] = True
    return {"status": OK, "data": str(f["id"])}


@action("Fish", "log")
def fish_log(st, req, me):
    fid = to_int(req.get("fishid"), -1)
    if not any(f["id"] == fid for f in me["fish"]):
        raise Refuse(FAIL)
    st["fishlog"].append({"uid": me["id"], "fid": fid, "time": now()})
    return {"status": OK}


@action("Fish", "del")
def fish_del(st, req, me):
    fid = to_int(req.get("fid"), -1)
    fish = next((f for f in me["fish"] if f["id"] == fid), None)
    if fish is None:
        raise Refuse(NO_ITEM)
    me["fish"].remove(fish)
    st["memoirs"].append({"uid": me["id"], "fish": fish, "time": now(),
                          "otherinfo": text(req.get("otherinfo")),
                          "jewelnumber": to_int(req.get("jewelnumber"))})
    return {"status": OK}


@action("Prog", "routine")
def prog_routine(st, req, me):
    info = req.get("userinfo") if isinstance(req.get("userinfo"), dict) else {}
    for k in ("boxnum", "seriatelogin", "todaytag", "dayexp"):
        if k in info:
            me[k] = to_int(info[k])
    for k in ("bg", "decoration"):
        if k in info:
            me[k] = str(info[k])
    by_id = {f["id"]: f for f in me["fish"]}
    for sent in req.get("fishinfo") or []:
        f = by_id.get(to_int(sent.get("fid"), -1)) if isinstance(sent, dict) else None
        if f is None:
            continue                 # not the caller's fish: ignored
        for k in ("gender", "growspeed", "jewelspeed", "growlevel", "growstage", "fulllevel",
                  "disease", "lastdisease", "angry", "lastangry", "lastaction", "producejewel",
                  "day", "hour", "pid"):
            if k in sent:
                f[k] = to_int(sent[k], f[k])
        if "name" in sent:
            f["name"] = text(sent["name"])
    me["lastseen"] = now()
    return {"status": OK, "userinfo": game_info(st, me),
            "fishinfo": [fish_out(f) for f in me["fish"]],
            "monsterinfo": me["monsters"], "visitinfo": me["visits"][-20:],
            "feeds": [f for f in st["feeds"] if f["feed_toid"] == me["id"]][-20:], **uc_news(st, me),
            "loves": love_info(st, me), "taskinfo": task_info(st, me)}


@action("Monster", "add")
def monster_add(st, req, me):
    to = find_user(st, req.get("mfriendid"))
    if to is None:
        raise Refuse(NO_USER)
    to["monsters"].append({"uid": me["id"], "type": to_int(req.get("mtype")),
                           "username": text(req.get("username")) or me["name"], "time": now()})
    return {"status": OK}


@action("Monster", "clean")
def monster_clean(st, req, me):
    cleaned = len(me["monsters"])
    me["monsters"] = []
    return {"status": OK, "cleaned": cleaned}


@action("User", "addVisit")
def user_add_visit(st, req, me):
    to = find_user(st, req.get("friendid"))
    if to is None:
        raise Refuse(NO_USER)
    to["visits"] = (to["visits"] + [{"uid": me["id"], "username": text(req.get("username")),
                                      "avatar": str(req.get("avatar") or ""), "time": now()}])[-50:]
    return {"status": OK}


@action("Bag", "getMyBag", mutates=False)
def bag_get(st, req, me):
    return {"status": OK, "data": [{"bag_pid": to_int(p), "bag_num": n}
                                    for p, n in sorted(me["bag"].items()) if n > 0]}


# ---- the mini-games (GameScene, FishCatchScene; fishgala URL)

@action("User", "pk")
def user_pk(st, req, me):
    """A round's end (AddFriendJewelThread, AddFriendJewelThread2): the friend who played the
    rival gets the jewels the rival won. gametype "1" is the catch game, "2" the bubble game."""
    friend = find_user(st, req.get("frienduid"))
    cash = to_int(req.get("cash"))
    if friend is None or friend is me:
        raise Refuse(NO_USER)
    if cash < 0:
        raise Refuse(FAIL)
    friend["cash"] += cash
    return {"status": OK}


# ---- the shop and the bag (PurchaseDialog, UseItemThread*, BagEditThread, GameView.reloadData)
# Optional catalogue entries: "gold_goods" (pids paid in gold, "mcash"; the rest in jewels,
# "cash") and "store" ({version, fish, des}: what Store/update offers to download; none here).

@action("Trading", "order")
def trading_order(st, req, me):
    pid, num, price = to_int(req.get("pid")), to_int(req.get("num")), to_int(req.get("price"))
    if pid < 1 or num < 1 or price < 0:
        raise Refuse(FAIL)
    purse = "mcash" if pid in st["catalogue"].get("gold_goods", []) else "cash"
    if me[purse] < num * price:
        raise Refuse(NO_MONEY)
    me[purse] -= num * price
    me["bag"][str(pid)] = me["bag"].get(str(pid), 0) + num
    return {"status": OK, "cash": me["cash"], "mcash": me["mcash"]}


@action("Bag", "check", mutates=False)
def bag_check(st, req, me):
    if me["bag"].get(str(to_int(req.get("pid"))), 0) < 1:
        raise Refuse(NO_ITEM)
    return {"status": OK}


@action("Bag", "edit")
def bag_edit(st, req, me):
    """con "u": one use (or "num") of the pid leaves the bag."""
    pid, num = str(to_int(req.get("pid"))), max(1, to_int(req.get("num"), 1))
    if req.get("con") != "u":
        raise Refuse(FAIL)
    if me["bag"].get(pid, 0) < num:
        raise Refuse(NO_ITEM)
    me["bag"][pid] -= num
    return {"status": OK, "num": me["bag"][pid]}


@action("Store", "update", mutates=False)
def store_update(st, req, me):
    store = st["catalogue"].get("store", {})
    return {"status": OK, "store_version": store.get("version", 1),
            "updatefish": store.get("fish", []), "updateDes": store.get("des", [])}


def init_user(st, req, me):
    """*/initUser (NetService forces storeid "03"; no caller names its type): the player's
    game data on the server, a starter fish if the tank is empty."""
    give_starter_fish(st, me)
    return {"status": OK, "userinfo": game_info(st, me),
            "data": [fish_out(f) for f in me["fish"]]}


# ---- the user centre (GameActivity: friends, finding players, charts, apps, messages)
#
# Messages between players are kept in st["messages"] as {mid, pid, fromid, toid, cate, title,
# content, dateline, delivered}: cate 6 is a player's mail, 0 a notice (the server's login
# notice once a player, a friend's from sendMultMsg, a love request), 7 a prize of the
# catalogue (each once a player, its mark in fromid), 2 a friend request and 3 the answer that
# it was accepted. The routine hands each player what has not been delivered
# yet; autoTouch marks what the client received. Each user keeps "friends" and "banned" ids.
# State keys added here: "messages", "next_mid", "apps" (the app catalogue of User/getAppList).

PAGE = 16       # players per page of User/find
NOT_FRIEND, BLOCKED = 114, 115


def uc_init(st):
    st.setdefault("messages", [])
    st.setdefault("next_mid", 1)
    # Every player has this game (app 1); user_applist may name more of the catalogue's apps.
    st.setdefault("apps", [{"app_id": 1, "app_name": "Fish Tank", "app_avatar": "null"}])
    for u in st["users"].values():
        u.setdefault("banned", [])
        u.setdefault("notices", [])
    return st


def post_message(st, fromid, toid, cate, title="", content="", pid=0):
    m = {"mid": st["next_mid"], "pid": pid, "fromid": fromid, "toid": toid, "cate": cate,
         "title": title, "content": content, "dateline": now(), "delivered": False}
    st["next_mid"] += 1
    st["messages"].append(m)
    return m


def other_user(st, req, field, me):
    uc_init(st)
    u = find_user(st, req.get(field))
    if u is None or u is me:
        raise Refuse(NO_USER)
    return u


def uc_news(st, me):
    """The routine's part for the user centre: undelivered messages and requests, news newest
    first, and the friends (parseUsers reads them as "data")."""
    uc_init(st)
    notice = st["notice"]
    if notice.get("message") and notice.get("msgid") not in me["notices"]:
        me["notices"].append(notice.get("msgid"))
        post_message(st, 0, me["id"], 0, "Notice", notice["message"])
    sent = me.setdefault("prizes_sent", [])
    # Each prize once to each player, its mark in fromid; the last first, as the tank offers the
    # newest one first.
    for mark, prize in reversed(list(st["catalogue"].get("prizes", PRIZES).items())):
        if mark not in sent:
            sent.append(mark)
            post_message(st, to_int(mark), me["id"], 7, prize["title"], "Claim it in your tank")
    mine = [m for m in st["messages"] if m["toid"] == me["id"] and not m["delivered"]]
    requests = []
    for m in mine:
        sender = find_user(st, m["fromid"])
        if m["cate"] in (2, 3) and sender:
            requests.append(dict(public_user(st, sender), mid=m["mid"], cate=m["cate"], dateline=m["dateline"]))
    friends = [find_user(st, i) for i in me["friends"]]
    return {"messages": [m for m in mine if m["cate"] not in (2, 3)], "friendreqs": requests,
            "feeds": [f for f in st["feeds"] if f["feed_toid"] == me["id"]][::-1][:20],
            "data": [public_user(st, f) for f in friends if f]}


@action("Prog", "autoTouch")
def prog_auto_touch(st, req, me):
    mids = {to_int(m, -1) for m in req.get("midlist") or []}
    for m in uc_init(st)["messages"]:
        if m["toid"] == me["id"] and m["mid"] in mids:
            m["delivered"] = True
    return {"status": OK}


@action("User", "get", mutates=False)
def user_get(st, req, me):
    u = find_user(st, req.get("userid"))
    if u is None:
        raise Refuse(NO_USER)
    return {"status": OK, "data": public_user(st, u)}


@action("User", "find", mutates=False)
def user_find(st, req, me):
    """cate 1: by name (part of the name or e-mail); cate 2: by age range, gender (2 any),
    region levels country/province/city (0 any), online (seen in the last 10 minutes) and
    apponly (with an uploaded photo). Pages of 16, the caller left out."""
    found = [u for u in sorted(st["users"].values(), key=lambda u: u["id"]) if u is not me]
    if to_int(req.get("cate")) == 1:
        key = text(req.get("username")).strip().lower()
        found = [u for u in found if key and (key in u["name"].lower() or key in u["username"])]
    else:
        ages = req.get("age") or []
        if len(ages) == 2:
            found = [u for u in found if to_int(ages[0]) <= age_of(u["birthday"]) <= to_int(ages[1])]
        gender = to_int(req.get("gender"), 2)
        for field in ("country", "province", "city"):
            want = to_int(req.get(field))
            found = [u for u in found if not want or u[field] == want]
        found = [u for u in found if gender not in (0, 1) or u["gender"] == gender]
    if to_int(req.get("online")) == 1:
        found = [u for u in found if now() - u["lastseen"] < 600]
    if to_int(req.get("apponly")) == 1:
        found = [u for u in found if "/" in str(u["avatar"])]
    page = max(1, to_int(req.get("page"), 1))
    return {"status": OK, "data": [public_user(st, u) for u in found[(page - 1) * PAGE:page * PAGE]]}


@action("User", "getAppList", mutates=False)
def user_get_app_list(st, req, me):
    u = find_user(st, req.get("uid")) or me
    ids = {1} | {to_int(i) for i in str(u["applist"]).split(",") if i.strip()}
    return {"status": OK, "data": [a for a in uc_init(st)["apps"] if a["app_id"] in ids]}


def charts(st, users, me):
    ranked = sorted(users, key=lambda u: (-u["exp"], u["id"]))
    return {"status": OK, "data": [public_user(st, u) for u in ranked[:50]],
            "mycharts": next((i + 1 for i, u in enumerate(ranked) if u is me), 0)}


@action("Charts", "getFriendList", mutates=False)
def charts_friends(st, req, me):
    return charts(st, [me] + [u for u in (find_user(st, i) for i in me["friends"]) if u], me)


@action("Charts", "getList", mutates=False)
def charts_all(st, req, me):
    return charts(st, list(st["users"].values()), me)


@action("Message", "add")
def message_add(st, req, me):
    """A friend request: 109 already friends, 115 blocked by the other player."""
    to = other_user(st, req, "toid", me)
    if to["id"] in me["friends"]:
        raise Refuse(109)
    if me["id"] in to["banned"]:
        raise Refuse(BLOCKED)
    if not any(m["cate"] == 2 and m["fromid"] == me["id"] and m["toid"] == to["id"] for m in st["messages"]):
        post_message(st, me["id"], to["id"], 2)
    return {"status": OK}


@action("Message", "respFriend")
def message_resp_friend(st, req, me):
    """Answers the request mid from fid: cate 1 accepts (the asker hears of it), else refuses."""
    uc_init(st)
    asked = next((m for m in st["messages"] if m["mid"] == to_int(req.get("mid")) and m["cate"] == 2
                  and m["toid"] == me["id"] and m["fromid"] == to_int(req.get("fid"))), None)
    if asked is None:
        raise Refuse(112)
    st["messages"].remove(asked)
    asker = find_user(st, asked["fromid"])
    if to_int(req.get("cate")) == 1 and asker:
        if asker["id"] in me["friends"]:
            raise Refuse(109)
        me["friends"].append(asker["id"])
        asker["friends"].append(me["id"])
        post_message(st, me["id"], asker["id"], 3)
    return {"status": OK}


@action("Banlist", "add")
def banlist_add(st, req, me):
    """Blocks toid: its requests to the caller go, and it can't ask again."""
    them = other_user(st, req, "toid", me)
    if them["id"] not in me["banned"]:
        me["banned"].append(them["id"])
    st["messages"] = [m for m in st["messages"]
                      if not (m["cate"] == 2 and m["fromid"] == them["id"] and m["toid"] == me["id"])]
    return {"status": OK}


@action("Friend", "delFriend")
def friend_del(st, req, me):
    them = other_user(st, req, "toid", me)
    if them["id"] not in me["friends"]:
        raise Refuse(NOT_FRIEND)
    me["friends"].remove(them["id"])
    if me["id"] in them["friends"]:
        them["friends"].remove(me["id"])
    return {"status": OK}


@action("Message", "sendMsg")
def message_send(st, req, me):
    """Mail to a player (pid: the mail it answers); 101 to an unknown or blocking player."""
    to = find_user(uc_init(st), req.get("toid"))
    if to is None or to is me or me["id"] in to["banned"]:
        raise Refuse(FAIL)
    m = post_message(st, me["id"], to["id"], 6, text(req.get("title")), text(req.get("content")),
                     to_int(req.get("pid")))
    return {"status": OK, "mid": m["mid"], "dateline": m["dateline"]}


@action("Message", "sendMultMsg")
def message_send_mult(st, req, me):
    """A notice to each of the caller's friends in toid (comma-separated)."""
    uc_init(st)
    for i in str(req.get("toid") or "").split(","):
        if to_int(i, -1) in me["friends"]:
            post_message(st, me["id"], to_int(i), 0, me["name"], "%s asks you to come and see the tank" % me["name"])
    return {"status": OK}


# ---- love and breeding (love/LoveView, ReceivePanel, LoveView2)
# st["loves"] keeps each request and pair: {loveid, mid, fromuid, fromfid, touid, tofid, state
# ("asked", "refused", "loved", "parted", "born"), lovevalue (up to 200), persent (luck), soncate}.
# A request reaches the asked player as a notice (message cate 0; cate 7 is a prize) that carries it under "love";
# the routine hands both players their pairs in love under "loves" (a pair whose love is over is
# no longer there: the other player learns it at the next Love/updloveval, by its soncate).
FISH_GONE, FISH_TAKEN, IN_LOVE, LOVE_FULL = 107, 108, 119, 124


def love_fish(u, fid):
    return next((f for f in u["fish"] if f["id"] == to_int(fid, -1)), None)


def in_love(st, fid):
    """The pair the fish is in, if any."""
    return next((l for l in st.setdefault("loves", []) if l["state"] == "loved" and fid in (l["fromfid"], l["tofid"])), None)


def set_love_value(st, love, value):
    love["lovevalue"] = min(200, value)
    for uid, fid in ((love["fromuid"], love["fromfid"]), (love["touid"], love["tofid"])):
        f = love_fish(find_user(st, uid) or {"fish": []}, fid)
        if f:
            f["lovevalue"] = love["lovevalue"] if love["state"] in ("loved", "born") else 0


@action("Love", "notice")
def love_notice(st, req, me):
    """fishid (the caller's) asks tofid of toid: 114 not a friend, 107 that fish is gone, 108 it
    is in love, 119 the caller's is, 101 not two grown fish of two genders."""
    to = find_user(st, req.get("toid", req.get("touid")))
    if to is None or to["id"] not in me["friends"]:
        raise Refuse(NOT_FRIEND)
    mine, theirs = love_fish(me, req.get("fishid", req.get("fromfid"))), love_fish(to, req.get("tofid"))
    if theirs is None:
        raise Refuse(FISH_GONE)
    if in_love(st, theirs["id"]):
        raise Refuse(FISH_TAKEN)
    if mine is None or in_love(st, mine["id"]):
        raise Refuse(IN_LOVE)
    if mine["growstage"] != 3 or theirs["growstage"] != 3 or mine["gender"] == theirs["gender"]:
        raise Refuse(FAIL)
    m = post_message(uc_init(st), me["id"], to["id"], 0, me["name"],
                     "%s's %s sends love to your %s" % (me["name"], mine["name"], theirs["name"]))
    m["love"] = {"fromuid": str(me["id"]), "fromfid": str(mine["id"]), "tofid": str(theirs["id"]), "fish": fish_out(mine)}
    st["loves"].append({"loveid": 0, "mid": m["mid"], "fromuid": me["id"], "fromfid": mine["id"], "touid": to["id"],
                        "tofid": theirs["id"], "state": "asked", "lovevalue": 0, "persent": 0, "soncate": 0})
    return {"status": OK}


ACTIONS[("LoveNew", "sendLove")] = ACTIONS[("Love", "notice")]


@action("Love", "receipt")
def love_receipt(st, req, me):
    """The asked player answers request mid (cont "1" yes, else no): 107 the asker's fish is
    gone, 108 it is in love, 119 the caller's is; a yes makes the pair, data: its loveid."""
    love = next((l for l in st.setdefault("loves", []) if l["mid"] == to_int(req.get("mid"))
                 and l["touid"] == me["id"] and l["state"] == "asked"), None)
    if love is None:
        raise Refuse(FAIL)
    asker = find_user(st, love["fromuid"])
    if love_fish(asker or {"fish": []}, love["fromfid"]) is None:
        love["state"] = "refused"
        raise Refuse(FISH_GONE)
    if in_love(st, love["fromfid"]):
        love["state"] = "refused"
        raise Refuse(FISH_TAKEN)
    if in_love(st, love["tofid"]):
        raise Refuse(IN_LOVE)
    if str(req.get("cont")) != "1":
        love["state"] = "refused"
        return {"status": OK}
    st["next_loveid"] = st.get("next_loveid", 0) + 1
    love.update(loveid=st["next_loveid"], state="loved")
    set_love_value(st, love, 1)
    return {"status": OK, "data": str(love["loveid"])}


def my_love(st, req, me):
    love = next((l for l in st.setdefault("loves", []) if l["loveid"] == to_int(req.get("loveid"), -1)
                 and me["id"] in (l["fromuid"], l["touid"]) and l["state"] in ("loved", "born")), None)
    if love is None:
        raise Refuse(FAIL)
    return love


@action("Love", "updloveval")
def love_update(st, req, me):
    """value adds to the pair's love (at most 200); pid 206 is a love potion from the bag (120
    none, 124 the love is full); another pid, once the love is full, is the offspring's cate.
    A plain value that fills the love (a caress) gets an offspring of one of the pair's types."""
    love, pid = my_love(st, req, me), str(req.get("pid") or "")
    if pid == "206":
        if me["bag"].get(pid, 0) < 1:
            raise Refuse(NO_ITEM)
        me["bag"][pid] -= 1
    before = love["lovevalue"]
    if love["state"] == "loved":
        set_love_value(st, love, love["lovevalue"] + max(0, to_int(req.get("value"))))
    if pid == "" and before < 200 <= love["lovevalue"]:
        parents = [love_fish(find_user(st, uid) or {"fish": []}, fid)
                   for uid, fid in ((love["fromuid"], love["fromfid"]), (love["touid"], love["tofid"]))]
        cates = [f["cate"] for f in parents if f]
        pid = str(secrets.choice(cates)) if cates else pid
    reply = {"loveid": str(love["loveid"]), "lovevalue": str(love["lovevalue"]), "soncate": str(love["soncate"])}
    if pid == "206" and love["lovevalue"] >= 200 and not love["soncate"]:
        raise Refuse(LOVE_FULL, **reply)
    if pid not in ("", "206") and love["lovevalue"] >= 200 and not love["soncate"]:
        love.update(soncate=to_int(pid), state="born")
        reply["soncate"] = str(love["soncate"])
    return dict(reply, status=OK)


_bag_edit = ACTIONS[("Bag", "edit")][0]


@action("Bag", "edit")
def bag_edit_love(st, req, me):
    """With a loveid, the prop is used on that pair: 207 (water of forgetting) parts it, 208
    (lucky charm) gives it 20 luck, up to 100."""
    love = my_love(st, req, me) if req.get("loveid") not in (None, "") else None
    reply = _bag_edit(st, req, me)
    if love and str(req.get("pid")) == "207":
        love["state"] = "parted"
        set_love_value(st, love, 0)
    elif love and str(req.get("pid")) == "208":
        love["persent"] = min(100, love["persent"] + 20)
    return reply


def love_info(st, me):
    """The pairs in love that the player's fish belong to, as the love scene reads them."""
    return [{"loveid": str(l["loveid"]), "fromuid": str(l["fromuid"]), "touid": str(l["touid"]),
             "fromfid": str(l["fromfid"]), "tofid": str(l["tofid"]), "lovelevel": str(l["lovevalue"]),
             "persent": str(l["persent"])} for l in st.setdefault("loves", [])
            if l["state"] == "loved" and me["id"] in (l["fromuid"], l["touid"])]


# ---- tasks and prizes (TaskPanel, CancelTaskThread, PrizeRedeemThread, Prog/routine's taskinfo)
# The catalogue's "tasks" (each counts one thing about the player: "fish" owned, "cash" held,
# "level", "achieve" achievements unlocked; open from a level) and "prizes" (by mark: the items
# they put in the bag and the last day they can be claimed) can be set in the state file; these
# are the defaults. A player's "tasks" holds what became of each: "done" or "cancelled".

TASKS = [
    {"id": "4", "type": 1, "level": 1, "counts": "achieve", "goal": 1, "cash": 10, "exp": 5,
     "title": "First achievement", "desc": "Unlock an achievement: feed a hungry fish.",
     "award": "10 jewels, 5 exp"},
    {"id": "1", "type": 1, "level": 1, "counts": "fish", "goal": 2, "cash": 20, "exp": 10,
     "title": "A new friend", "desc": "Buy a fish in the shop and name it.", "award": "20 jewels, 10 exp"},
    {"id": "2", "type": 2, "level": 1, "counts": "cash", "goal": 100, "cash": 0, "exp": 30,
     "title": "Jewel keeper", "desc": "Have 100 jewels.", "award": "30 exp"},
    {"id": "3", "type": 1, "level": 2, "counts": "level", "goal": 3, "cash": 50, "exp": 0,
     "title": "Growing up", "desc": "Reach level 3.", "award": "50 jewels"},
]
PRIZES = {
    "1": {"title": "A welcome prize!", "items": {"201": 2, "203": 1}, "until": "2099-12-31"},
    "2": {"title": "A spring prize!", "items": {"202": 1}, "until": "2000-04-30"},
}


def task_progress(me, task):
    counts = task["counts"]
    if counts == "fish":
        return len(me["fish"])
    if counts == "achieve":
        return me["achieve"].count("1")
    return me[counts]                       # "cash", "level"


def open_tasks(st, me):
    """The player's tasks: open at their level, neither done nor given up."""
    gone = me.setdefault("tasks", {})
    return [t for t in st["catalogue"].get("tasks", TASKS)
            if t["level"] <= me["level"] and t["id"] not in gone]


def task_info(st, me):
    """A task as GameView.refreshTasks reads it; "task_left" is what remains to do."""
    return [{"task_id": t["id"], "task_title": t["title"], "task_desc": t["desc"],
             "task_award": t["award"], "task_left": str(max(0, t["goal"] - task_progress(me, t))),
             "task_type": str(t["type"]), "task_goal": str(t["goal"]),
             "task_reward": json.dumps({"cash": str(t["cash"]), "exp": str(t["exp"])})}
            for t in open_tasks(st, me)]


@action("Task", "finishTask")
def task_finish(st, req, me):
    """cancel "0": a task whose goal is reached is done and its jewels paid (its exp comes with
    User/changeExp); cancel "1": the task is given up."""
    tid = str(req.get("taskid"))
    task = next((t for t in st["catalogue"].get("tasks", TASKS) if t["id"] == tid), None)
    if task is None:
        raise Refuse(NO_ITEM)
    gone = me.setdefault("tasks", {})
    if tid in gone:
        raise Refuse(ALREADY_DONE)
    if str(req.get("cancel")) == "1":
        gone[tid] = "cancelled"
        return {"status": OK}
    if task not in open_tasks(st, me) or task_progress(me, task) < task["goal"]:
        raise Refuse(FAIL)
    gone[tid] = "done"
    me["cash"] += task["cash"]
    return {"status": OK, "usercash": me["cash"]}


@action("Present", "get")
def present_get(st, req, me):
    """The prize with this mark, sent to the player, goes into the bag, once, until its last day
    (130 after it)."""
    mark = str(req.get("mark"))
    prize = st["catalogue"].get("prizes", PRIZES).get(mark)
    claimed = me.setdefault("prizes", [])
    if prize is None or mark not in me.get("prizes_sent", []) or mark in claimed:
        raise Refuse(FAIL)
    if time.strftime("%Y-%m-%d") > prize["until"]:
        raise Refuse(130)
    claimed.append(mark)
    for pid, num in prize["items"].items():
        me["bag"][pid] = me["bag"].get(pid, 0) + num
    return {"status": OK, "userbag": [{"bag_pid": to_int(p), "bag_num": n}
                                      for p, n in sorted(me["bag"].items()) if n > 0]}
# ---- the profile, the avatar and suggestions (GameActivity's profile page)
# User/edit is a JSON action. The avatar and the suggestion come as plain HTTP posts
# (HttpClient2): a form or multipart/form-data, answered 200, or 400 (bad field), 403 (not the
# player's key), 413 (picture too large) or 415 (not a PNG or JPEG picture).
# State keys added here: "suggestions" ([{subject, message, time}]); catalogue "avatars" (how
# many built-in avatars the client has) and "avatar_max_bytes" (the largest picture taken).

FORMS = {}


def form(path):
    """Register fn(store, fields, files) for a plain post to path; Refuse(code) answers code."""
    def register(fn):
        FORMS[path] = fn
        return fn
    return register


@action("User", "edit")
def user_edit(st, req, me):
    t = req.get("target") if isinstance(req.get("target"), dict) else {}
    name, birthday = text(t.get("user_name")).strip(), str(t.get("user_birthday") or "")
    if not name or not re.fullmatch(r"\d{8}", birthday) or birthday > time.strftime("%Y%m%d"):
        raise Refuse(FAIL)
    me.update(name=name, birthday=birthday, gender=to_int(t.get("user_gender")),
              country=to_int(t.get("user_country")), province=to_int(t.get("user_province")),
              city=to_int(t.get("user_city")))
    return {"status": OK}


def form_user(st, fields):
    u = find_user(st, fields.get("uid"))
    if u is None or u["key"] != fields.get("key"):
        raise Refuse(403)
    return u


@form("/upload")
def avatar_upload(store, fields, files):
    """The player's picture (the post's file part) becomes the avatar, served under /avatar/."""
    st = store.data
    u = form_user(st, fields)
    data = next(iter(files.values()), b"")
    if len(data) > st["catalogue"].get("avatar_max_bytes", 65536):
        raise Refuse(413)
    if not data.startswith((b"\x89PNG", b"\xff\xd8")):
        raise Refuse(415)
    path = "u/%d%s" % (u["id"], ".png" if data.startswith(b"\x89PNG") else ".jpg")
    file = os.path.join(os.path.dirname(os.path.abspath(store.path)), "avatars", path)
    os.makedirs(os.path.dirname(file), exist_ok=True)
    with open(file, "wb") as f:
        f.write(data)
    u["avatar"] = path


@form("/setavatar")
def avatar_default(store, fields, files):
    """A built-in avatar (1 to the catalogue's "avatars") becomes the player's."""
    u = form_user(store.data, fields)
    if not 1 <= to_int(fields.get("avatar")) <= store.data["catalogue"].get("avatars", 4):
        raise Refuse(400)
    u["avatar"] = str(to_int(fields.get("avatar")))


@form("/forum/postwap.php")
def suggestion_post(store, fields, files):
    """A new thread in the game's forum: a suggestion with its subject and message."""
    if not fields.get("message", "").strip():
        raise Refuse(400)
    store.data.setdefault("suggestions", []).append(
        {"subject": fields.get("subject", ""), "message": fields["message"], "time": now()})


def answer_form(handler, raw):
    """A plain post to a FORMS path: its fields and files, the answer an HTTP status alone."""
    ctype = handler.headers.get("Content-Type", "")
    fields, files = {}, {}
    if ctype.startswith("multipart/form-data"):
        msg = email.parser.BytesParser().parsebytes(b"Content-Type: " + ctype.encode() + b"\r\n\r\n" + raw)
        for part in msg.get_payload():
            name, data = part.get_param("name", header="content-disposition"), part.get_payload(decode=True)
            if part.get_filename() is None:
                fields[name] = data.decode("utf-8")
            else:
                files[name] = data
    else:
        fields = {k: v[0] for k, v in urllib.parse.parse_qs(raw.decode("utf-8"), keep_blank_values=True).items()}
    with handler.store.lock:
        try:
            FORMS[urllib.parse.urlparse(handler.path).path](handler.store, fields, files)
            handler.store.save()
            code = 200
        except Refuse as r:
            code = r.reply["status"]
    handler.send_response(code)
    handler.send_header("Content-Length", "0")
    handler.end_headers()


# --------------------------------------------------------------------------- HTTP

def dispatch(store, req):
    """Answer one request (a dict) from the state; returns the reply dict."""
    if not isinstance(req, dict):
        return {"status": UNKNOWN_ACTION}
    key = (str(req.get("type", "")), str(req.get("do", "")))
    entry = ACTIONS.get(key) or ((init_user, True, True) if key[1] == "initUser" else None)
    if entry is None:
        return {"status": UNKNOWN_ACTION}
    fn, auth, mutates = entry
    with store.lock:
        st = store.data
        if st.get("maintenance"):
            return {"status": MAINTENANCE, "message": st["maintenance"]}
        proto = req.get("protocol") or [None, None, None]
        if st.get("min_version") and len(proto) > 2 and proto[2] not in (None, "") \
                and version_tuple(proto[2]) < version_tuple(st["min_version"]):
            return {"status": TOO_OLD}
        me = caller(st, req) if auth else None
        if auth and me is None:
            return {"status": NO_PERMISSION}
        try:
            reply = fn(st, req, me)
        except Refuse as r:
            reply = r.reply
        if mutates:
            store.save()
        return reply


class Handler(BaseHTTPRequestHandler):
    server_version = "FishStandIn/1.0"
    store = None
    verbose = False

    def send_json(self, obj, code=200):
        body = gzip.compress(json.dumps(obj, ensure_ascii=False).encode("utf-8"))
        self.send_response(code)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Encoding", "gzip")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_POST(self):
        raw = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        if urllib.parse.urlparse(self.path).path in FORMS:
            return answer_form(self, raw)
        try:
            try:
                body = raw.decode("utf-8")
            except UnicodeDecodeError:
                body = raw.decode("iso-8859-1")   # StringEntity's default charset
            req = json.loads(body)
        except ValueError:
            req = None
        reply = dispatch(self.store, req)
        if self.verbose:
            what = "%s/%s" % (req.get("type"), req.get("do")) if isinstance(req, dict) else "?"
            sys.stderr.write("%s %s -> %s\n" % (self.path, what, reply.get("status")))
        self.send_json(reply)

    def do_GET(self):
        path = urllib.parse.urlparse(self.path).path
        if not path.startswith("/avatar/"):
            self.send_error(404)
            return
        root = os.path.realpath(os.path.join(os.path.dirname(os.path.abspath(self.store.path)), "avatars"))
        file = os.path.realpath(os.path.join(root, urllib.parse.unquote(path[len("/avatar/"):])))
        if not file.startswith(root + os.sep) or not os.path.isfile(file):
            self.send_error(404)
            return
        with open(file, "rb") as f:
            data = f.read()
        self.send_response(200)
        self.send_header("Content-Type", "image/png" if file.endswith(".png") else "image/jpeg")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, fmt, *args):
        pass                        # one line per action is written by do_POST with --verbose


def main():
    ap = argparse.ArgumentParser(description="Local stand-in for the fish-tank game's server.")
    ap.add_argument("--port", type=int, default=28080)
    ap.add_argument("--state", required=True, help="JSON file holding the server's state")
    ap.add_argument("--verbose", action="store_true", help="log each action and its status")
    args = ap.parse_args()
    Handler.store = Store(args.state)
    Handler.verbose = args.verbose
    httpd = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    httpd.daemon_threads = True
    sys.stderr.write("game server stand-in on http://127.0.0.1:%d (state %s)\n" % (args.port, args.state))
    try:
        httpd.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        httpd.server_close()


if __name__ == "__main__":
    main()
