#!/usr/bin/env python3
"""Local stand-in for the two servers the app talks to, which cannot be had here.

1. The platform API that the shell signs in to and browses: SDK base endpoint
   https://studio.example, Retrofit base https://studio.example/api/ (AppMasterApi fixed paths,
   DemoInteractor, NotificationServiceInteractor): sign-in, magic link, user, workspaces,
   projects, apps, environments, password restore, device push tokens.
2. The backend of a launched app, at its environment's demoAppApiUrl (AppInteractor,
   ScreenInteractor, ServerRequestInteractor, UploadFileInteractor, MobileMetricsWorkerInteractor,
   welvidex ServerRequestKt): /__mob/ version, config, screens, widget data, form requests,
   metrics; /api/_files/ uploads; /api/_system/status/; the app's own endpoints as a JSON
   record store, its websocket endpoints as an echo.

Start:  python3 stubs/server/server.py --data stubs/server/data --port 8088 [--state DIR]
Listens on 127.0.0.1 only. Answers come from the data folder or from what clients sent; with
--state, sessions, records, uploads and metrics are also kept in DIR across restarts.
"{{base}}" in data is answered as http://<Host header>, so environments point back here.
Both servers share this one origin: a request carrying BFF-Token or x-apms-appid (every backend
call of the app does) is served by that app's backend, any other by the platform.
The JWTs the app sends (sign-in body, x-auth-sign, x-client-sign) are read, not verified: the
client keys are not in the tree. Encrypted endpoint calls (x-crypto: init, then process) are
answered for real: a key exchange, the decrypted body served like an unencrypted call, the answer
encrypted and signed (x-server-sign) with a key pair made at start, whose public key every app
config lists in clientTrustedAnchorList. Needs the Python package cryptography (Debian's
python3-cryptography is found also from a Python that lacks it).

Data folder: users.json (email, password, DemoUser fields), workspaces.json (members: user ids),
projects.json (workspace_id, def_app_id, default_env_id), optional files/<id> (platform files such
as app icons, at /api/files/<id>/), apps.json (project_id, v4, version,
build, DemoDefaultApp fields), environments.json (project_id, Environment fields), and per app
apps/<id>/: config.json (AppSettings), screens/<key>.json (BffScreenWrapper), optional
widgets/<key>.json (BffWidgetData), users.json (app users: login, password), records.json
(seed: collection path -> records) and endpoints.json ("requests": form endpoint id -> {kind:
login|logout|store, collection}, "routes": [{path like /notes/:id, method, kind, auth}]).
"""
import argparse
import base64
import email.parser
import email.policy
import email.utils
import hashlib
import json
import os
import re
import secrets
import socket
import sys
import threading
import time
from datetime import datetime, timezone
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

try:
    import cryptography  # noqa: F401
except ImportError:  # a Python of its own (pyenv, venv) without it: Debian's python3-cryptography
    sys.path.append("/usr/lib/python3/dist-packages")
from cryptography.hazmat.primitives import hashes
from cryptography.hazmat.primitives.asymmetric import ec
from cryptography.hazmat.primitives.asymmetric.utils import decode_dss_signature
from cryptography.hazmat.primitives.ciphers.aead import AESGCM
from cryptography.hazmat.primitives.kdf.hkdf import HKDF

LOCK = threading.RLock()
DATA = ""
STATE_DIR = None
STARTED = time.time()
STATE = {"sessions": {}, "magic": {}, "app_tokens": {}, "records": {}, "devices": [],
         "uploads": {}, "metrics": [], "restores": [], "http_log": []}
FILES = {}  # upload id -> bytes, when no --state folder is given
MQTT_PORT = None  # --mqtt-port: a local MQTT broker's websocket port (at /mqtt) that MQTT-over-websocket requests reach
SESSION_COOKIE = "session"
SAFE = re.compile(r"^[\w.-]+$")


class Reply(Exception):
    def __init__(self, code, body=None, headers=None):
        super().__init__(code)
        self.code, self.body, self.headers = code, body, headers or {}


def error(code, err, message):
    # ErrorResponse(error, message, status) is what the app decodes from a failed call.
    return Reply(code, {"error": err, "message": message, "status": "error"})


def now_iso(t=None):
    return datetime.fromtimestamp(time.time() if t is None else t, timezone.utc).strftime("%Y-%m-%dT%H:%M:%SZ")


def load(*rel, default=None):
    path = os.path.join(DATA, *rel)
    if not os.path.isfile(path):
        return default
    with open(path, encoding="utf-8") as f:
        return json.load(f)


def save_state():
    if STATE_DIR:
        tmp = os.path.join(STATE_DIR, "state.json.tmp")
        with open(tmp, "w", encoding="utf-8") as f:
            json.dump(STATE, f)
        os.replace(tmp, os.path.join(STATE_DIR, "state.json"))


def jwt_claims(token):
    """Payload of a JWT (base64url of the middle part); the signature is not checked."""
    try:
        part = token.split(".")[1]
        claims = json.loads(base64.urlsafe_b64decode(part + "=" * (-len(part) % 4)))
        return claims if isinstance(claims, dict) else None
    except Exception:
        return None


def first(value):
    return value[0] if isinstance(value, list) and value else value


def paginate(items, q, limit_key="limit", offset_key="offset"):
    try:
        limit, offset = int(q.get(limit_key) or 0), int(q.get(offset_key) or 0)
    except ValueError:
        raise error(400, "bad_request", "limit and offset must be integers")
    part = items[offset:offset + limit] if limit > 0 else items[offset:]
    return part, len(items)


def name_filter(items, q):
    text = (q.get("name") or "").strip().lower()
    return [i for i in items if text in str(i.get("name", "")).lower()] if text else items


class Request:
    def __init__(self, handler, method, body):
        parts = urlsplit(handler.path)
        self.method, self.headers, self.raw = method, handler.headers, body
        self.path = parts.path.rstrip("/") or "/"
        self.multi = parse_qs(parts.query, keep_blank_values=True)
        self.q = {k: v[0] for k, v in self.multi.items()}
        self.base = "http://" + (handler.headers.get("Host") or "127.0.0.1:%d" % handler.server.server_port)
        self._json, self._parsed = None, False

    def h(self, name):
        return (self.headers.get(name) or "").strip()

    def json(self):
        if not self._parsed:
            self._parsed = True
            if self.raw and not self.h("content-type").lower().startswith("multipart/"):
                try:
                    self._json = json.loads(self.raw.decode("utf-8"))
                except ValueError:
                    raise error(400, "bad_request", "body is not JSON")
        return self._json

    def multipart(self):
        """(fields, files) of a multipart/form-data body; files are (field, filename, bytes)."""
        ctype = self.h("content-type")
        if not ctype.lower().startswith("multipart/"):
            raise error(400, "bad_request", "multipart/form-data body expected")
        msg = email.parser.BytesParser(policy=email.policy.HTTP).parsebytes(
            b"Content-Type: " + ctype.encode("latin-1") + b"\r\n\r\n" + self.raw)
        fields, files = {}, []
        for part in msg.iter_parts():
            name = part.get_param("name", header="content-disposition")
            data = part.get_payload(decode=True) or b""
            if part.get_filename() is not None:
                files.append((name, part.get_filename(), data))
            else:
                fields[name] = data.decode("utf-8", "replace")
        return fields, files

    def bearer(self):
        value = self.h("authorization")
        return value[7:].strip() if value.lower().startswith("bearer ") else ""

    def cookie(self, name):
        # The app sends back the whole Set-Cookie value it stored, attributes included.
        for piece in self.h("cookie").split(";"):
            key, _, value = piece.strip().partition("=")
            if key == name:
                return value
        return ""

    def app_header(self):
        return self.h("BFF-Token") or self.h("x-apms-appid")


# ---------------------------------------------------------------- platform

def users():
    return load("users.json", default=[])


def public_user(user, token=None):
    out = {k: v for k, v in user.items() if k != "password"}
    if token:
        out["token"] = token
    return out


def new_session(user):
    sid, token = secrets.token_urlsafe(24), secrets.token_urlsafe(32)
    STATE["sessions"][sid] = {"token": token, "user_id": user["id"], "created": now_iso()}
    save_state()
    return sid, token


def set_cookie(sid):
    return {"Set-Cookie": "%s=%s; Path=/; HttpOnly; SameSite=Lax" % (SESSION_COOKIE, sid)}


def current_session(req):
    """(sid, session) from the session cookie, the bearer token, or the token that x-auth-sign carries."""
    tokens = {req.bearer()}
    hut = (jwt_claims(req.h("x-auth-sign")) or {}).get("hut")
    if isinstance(hut, str) and hut.lower().startswith("bearer "):
        tokens.add(hut[7:].strip())
    tokens.discard("")
    sid = req.cookie(SESSION_COOKIE)
    if sid in STATE["sessions"]:
        return sid, STATE["sessions"][sid]
    for key, session in STATE["sessions"].items():
        if session["token"] in tokens:
            return key, session
    return None, None


def signed_in_user(req):
    _, session = current_session(req)
    user = session and next((u for u in users() if u["id"] == session["user_id"]), None)
    if not user:
        raise error(401, "unauthorized", "Sign in first")
    return user


def my_workspaces(user):
    return [w for w in load("workspaces.json", default=[]) if user["id"] in w.get("members", [])]


def my_project(user, project_id):
    ids = {w["id"] for w in my_workspaces(user)}
    project = next((p for p in load("projects.json", default=[])
                    if str(p["id"]) == str(project_id) and p.get("workspace_id") in ids), None)
    if not project:
        raise error(404, "not_found", "No such project")
    return project


def find_app(app_id):
    return next((a for a in load("apps.json", default=[]) if a["id"] == app_id), None)


def find_env(env_id):
    return next((e for e in load("environments.json", default=[]) if str(e["id"]) == str(env_id)), None)


# Keys of the data files that only link records or drive this server (DemoDefaultApp, DemoProject
# and Environment have no field for them), left out of the answers.
APP_ONLY = ("project_id", "v4", "version", "build", "build_date")
PROJECT_ONLY = ("workspace_id", "def_app_id", "default_env_id")
ENV_ONLY = ("project_id",)


def shown(record, hidden):
    return {k: v for k, v in record.items() if k not in hidden}


def project_answer(project):
    out = shown(project, PROJECT_ONLY)
    out["def_app"] = shown(find_app(project.get("def_app_id")) or {}, APP_ONLY)
    out["environment"] = shown(find_env(project.get("default_env_id")) or {}, ENV_ONLY)
    return out


def sign_in(req, user):
    sid, token = new_session(user)
    return Reply(200, public_user(user, token), set_cookie(sid))


def p_auth(req, m):
    # Body: DemoAuthBody {"login", "password", "JWT"}; the JWT from JWTManager.createAuthJWT
    # ("pass", email, password) carries tty "pass", sub = email, tkn = password.
    body = req.json() or {}
    token = body.get("JWT") or body.get("token")
    if token:
        claims = jwt_claims(token)
        if claims is None:
            raise error(400, "bad_request", "Malformed sign-in token")
        if claims.get("tty") != "pass":
            raise error(400, "bad_request", "Sign-in token of type 'pass' expected")
        login, password = claims.get("sub", ""), claims.get("tkn", "")
    else:
        login, password = body.get("login", ""), body.get("password", "")
    login = str(login).strip().lower()
    user = next((u for u in users() if u.get("email", "").lower() == login), None)
    if not user or user.get("password") != password:
        raise error(401, "invalid_credentials", "Invalid email or password")
    return sign_in(req, user)


def p_magic_issue(req, m):
    # The content of a sign-in QR code (DemoMagicLink: key, auth_addr, valid_till) for the
    # signed-in user, as a signed-in web session would show it.
    user = signed_in_user(req)
    key = secrets.token_urlsafe(16)
    valid_till = time.time() + 300
    STATE["magic"][key] = {"user_id": user["id"], "valid_till": valid_till}
    save_state()
    return Reply(200, {"key": key, "auth_addr": "%s/api/auth/magic/%s/" % (req.base, key),
                       "valid_till": now_iso(valid_till)})


def p_magic_sign_in(req, m):
    token = (req.json() or {}).get("JWT") or (req.json() or {}).get("token")
    claims = jwt_claims(token) if token else {}
    if claims is None or claims.get("tty", "magic") != "magic":
        raise error(400, "bad_request", "Sign-in token of type 'magic' expected")
    link = STATE["magic"].pop(m.group(1), None)
    save_state()
    user = link and link["valid_till"] >= time.time() and \
        next((u for u in users() if u["id"] == link["user_id"]), None)
    if not user:
        raise error(401, "invalid_link", "This sign-in link is unknown, used or expired")
    return sign_in(req, user)


def p_refuse(req, m):
    return error(403, "forbidden", "%s sign-in is not available on this local server; "
                                   "sign in with email and password" % m.group(1))


def p_user(req, m):
    user = signed_in_user(req)
    sid, session = current_session(req)
    headers = {} if req.cookie(SESSION_COOKIE) == sid else set_cookie(sid)
    return Reply(200, public_user(user, session["token"]), headers)


def p_workspaces(req, m):
    items = [{k: v for k, v in w.items() if k != "members"} for w in my_workspaces(signed_in_user(req))]
    part, count = paginate(items, req.q)
    return Reply(200, {"data": part, "count": count})


def p_projects(req, m):
    user = signed_in_user(req)
    if not any(str(w["id"]) == m.group(1) for w in my_workspaces(user)):
        raise error(404, "not_found", "No such workspace")
    items = [p for p in load("projects.json", default=[]) if str(p.get("workspace_id")) == m.group(1)]
    part, count = paginate(name_filter(items, req.q), req.q)
    return Reply(200, {"data": [project_answer(p) for p in part], "count": count})


def apps_of(req, project_id, v4):
    project = my_project(signed_in_user(req), project_id)
    items = [a for a in load("apps.json", default=[])
             if a.get("project_id") == project["id"] and bool(a.get("v4")) == v4]
    part, count = paginate(name_filter(items, req.q), req.q)
    return Reply(200, {"data": [shown(a, APP_ONLY) for a in part], "count": count})


def p_apps(req, m):
    return apps_of(req, req.q.get("external_id"), False)


def p_apps_v4(req, m):
    return apps_of(req, m.group(1), True)


def p_environments(req, m):
    project = my_project(signed_in_user(req), req.q.get("app_id"))
    items = [e for e in load("environments.json", default=[]) if e.get("project_id") == project["id"]]
    part, count = paginate(items, req.q)
    return Reply(200, {"data": [shown(e, ENV_ONLY) for e in part], "count": count})


def p_environment(req, m):
    env = find_env(m.group(1))
    if not env:
        raise error(404, "not_found", "No such environment")
    my_project(signed_in_user(req), env.get("project_id"))
    return Reply(200, shown(env, ENV_ONLY))


def p_restore(req, m):
    email_ = str((req.json() or {}).get("email", "")).strip().lower()
    user = next((u for u in users() if u.get("email", "").lower() == email_), None)
    if not user:
        raise error(404, "not_found", "No account with this email")
    token = secrets.token_urlsafe(16)
    STATE["restores"].append({"user_id": user["id"], "token": token, "at": now_iso()})
    save_state()
    print("password restore for %s: %s/restore-password/%s" % (email_, req.base, token), flush=True)
    # The app reads this answer as a String and looks for the word "success".
    return Reply(200, "success: a password restore link was sent to %s" % email_)


def p_device(req, m):
    # BffPushToken {id, push_token, build, os}; POST creates, PUT updates the record with that id.
    user = signed_in_user(req)
    body = req.json()
    if not isinstance(body, dict) or not body.get("push_token"):
        raise error(400, "bad_request", "push_token is required")
    fields = {k: body.get(k, "") for k in ("push_token", "build", "os")}
    if req.method == "POST":
        device = dict(fields, id=max([d["id"] for d in STATE["devices"]] + [0]) + 1, user_id=user["id"])
        STATE["devices"].append(device)
    else:
        device = next((d for d in STATE["devices"] if d["id"] == body.get("id") and d["user_id"] == user["id"]), None)
        if not device:
            raise error(404, "not_found", "No such device")
        device.update(fields)
    save_state()
    return Reply(201 if req.method == "POST" else 200, {k: v for k, v in device.items() if k != "user_id"})


PLATFORM = [
    ("POST", r"/api/auth/v2", p_auth),
    ("POST", r"/api/auth/magic", p_magic_issue),
    ("POST", r"/api/auth/magic/([\w-]+)", p_magic_sign_in),
    ("POST", r"/api/auth/authn/(?:begin|finish)()", lambda req, m: error(
        403, "forbidden", "Passkey sign-in is not available on this local server; sign in with email and password")),
    ("POST", r"/api/register/(facebook|google|linked-in)", p_refuse),
    ("GET", r"/api/user", p_user),
    ("GET", r"/api/workspaces", p_workspaces),
    ("GET", r"/api/workspaces/(\d+)/projects", p_projects),
    ("GET", r"/api/bff/apps", p_apps),
    ("GET", r"/api/projects/(\d+)/mob-apps/v4", p_apps_v4),
    ("GET", r"/api/environments", p_environments),
    ("GET", r"/api/environments/(\d+)", p_environment),
    ("POST", r"/api/restore-password", p_restore),
    ("POST|PUT", r"/api/mobile/device", p_device),
    # Platform files (app icons, workspace logos: /api/files/<id>/); after the backend table and the
    # record store, so an app's own /files endpoint is not shadowed.
    ("GET", r"/api/files/([\w.-]+)", lambda req, m: b_file(req, m)),
]


# ---------------------------------------------------------------- app backend

def app_or_404(app_id):
    app = find_app(app_id) if app_id and SAFE.match(app_id) else None
    if not app:
        raise error(404, "not_found", "No such app: %s" % app_id)
    return app


def app_path(app_id, *parts):
    return os.path.join(DATA, "apps", app_id, *parts)


def file_reply(req, app, path, body):
    """JSON data with Last-Modified / x-app-build; 304 when If-Modified-Since is not older."""
    mtime = int(os.path.getmtime(path))
    headers = {"Last-Modified": email.utils.formatdate(mtime, usegmt=True), "x-app-build": str(app.get("build", 1))}
    since = req.h("if-modified-since")
    if since:
        try:
            if mtime <= email.utils.parsedate_to_datetime(since).timestamp():
                return Reply(304, None, headers)
        except (TypeError, ValueError):
            pass
    return Reply(200, body, headers)


def b_version(req, m):
    app = app_or_404(m.group(1))
    path = app_path(app["id"], "config.json")
    if not os.path.isfile(path):
        raise error(404, "not_found", "App has no config")
    with open(path, "rb") as f:
        config = f.read()
    # "config" names the file the app asks for next (getAppSettings(config = ...)).
    return Reply(200, {"version": app.get("version", ""), "build_date": app.get("build_date") or now_iso(os.path.getmtime(path)),
                       "config_size": len(config), "config": "config.%s.json" % hashlib.sha1(config).hexdigest()[:12],
                       "static_assets_size": "0"}, {"x-app-build": str(app.get("build", 1))})


def b_config(req, m):
    app = app_or_404(m.group(1))
    path = app_path(app["id"], "config.json")
    if not os.path.isfile(path):
        raise error(404, "not_found", "App has no config")
    return file_reply(req, app, path, with_anchor(load("apps", app["id"], "config.json")))


def b_screen(req, m):
    app = app_or_404(m.group(1))
    key = m.group(2)  # screens/{key}[.{hash}].json: the hash only busts caches
    path = app_path(app["id"], "screens", key + ".json")
    if not os.path.isfile(path):
        raise error(404, "not_found", "No such screen: %s" % key)
    return file_reply(req, app, path, load("apps", app["id"], "screens", key + ".json"))


def request_app(req, key=None, folder=None):
    app_id = req.app_header()
    if not app_id and key and folder:  # without the header: the one app that has this file
        found = [a["id"] for a in load("apps.json", default=[])
                 if os.path.isfile(app_path(a["id"], folder, key + ".json"))]
        app_id = found[0] if len(found) == 1 else ""
    return app_or_404(app_id)


def b_widget(req, m):
    key = m.group(1)
    app = request_app(req, key, "widgets")
    data = load("apps", app["id"], "widgets", key + ".json")
    if data is None:
        raise error(404, "not_found", "No such widget: %s" % key)
    items = data.get("items", []) if isinstance(data, dict) else data
    ids = req.multi.get("ids")
    if ids:
        items = [i for i in items if str((i.get("record") or {}).get("id")) in ids]
        return Reply(200, {"items": items})
    part, _ = paginate(items, req.q, "_limit", "_offset")
    return Reply(200, {"items": part})


def form_fields(body):
    """FormData {"data": [{"id", "value"|"values", ...}]} or a plain map, as a field map."""
    if isinstance(body, dict) and isinstance(body.get("data"), list):
        return {str(e["id"]): e.get("value", e.get("values"))
                for e in body["data"] if isinstance(e, dict) and "id" in e}
    return body if isinstance(body, dict) else {}


def app_login(req, app, fields, spec):
    login_keys = [spec["login_field"]] if spec.get("login_field") else ["login", "email", "username"]
    login = next((str(first(fields[k])) for k in login_keys if fields.get(k) not in (None, "")), "")
    password = str(first(fields.get(spec.get("password_field", "password"))) or "")
    user = next((u for u in load("apps", app["id"], "users.json", default=[])
                 if str(u.get("login", "")).lower() == login.strip().lower() and u.get("password") == password), None)
    if not user:
        raise error(400, "invalid_credentials", "Invalid login or password")
    token = secrets.token_urlsafe(32)
    STATE["app_tokens"][token] = {"app": app["id"], "user_id": user["id"]}
    save_state()
    # BffLoginResponse {"token", "user": BffUser}
    return Reply(200, {"token": token, "user": public_user(user)})


def app_logout(req, app):
    STATE["app_tokens"].pop(req.bearer(), None)
    save_state()
    return Reply(200, {"status": "ok"})


def app_user(req, app):
    entry = STATE["app_tokens"].get(req.bearer())
    return entry if entry and entry["app"] == app["id"] else None


def b_form_request(req, m):
    app = request_app(req)
    spec = (load("apps", app["id"], "endpoints.json", default={}).get("requests") or {}).get(m.group(1), {})
    fields = form_fields(req.json())
    kind = spec.get("kind", "store")
    if kind == "login":
        return app_login(req, app, fields, spec)
    if kind == "logout":
        return app_logout(req, app)
    if spec.get("auth") and not app_user(req, app):
        raise error(401, "unauthorized", "Sign in first")
    return Reply(200, create_record(app, spec.get("collection") or "/requests/" + m.group(1), fields))


def b_metrics(req, m):
    app_id = req.app_header()
    if req.method == "GET":
        return Reply(200, {"data": [x for x in STATE["metrics"] if not app_id or x["app"] == app_id]})
    body = req.json()
    if not isinstance(body, dict):
        raise error(400, "bad_request", "A map of screen key to metrics is expected")
    for key, metrics in body.items():
        STATE["metrics"].append({"app": app_id, "screen": key, "metrics": metrics, "at": now_iso()})
    save_state()
    return Reply(200, {"error": "", "message": "stored metrics of %d screen(s)" % len(body), "status": "ok"})


def b_upload(req, m):
    fields, files = req.multipart()
    if not files:
        raise error(400, "bad_request", "No file part")
    _, name, data = next((f for f in files if f[0] == "file"), files[0])
    file_id = store_file(req, name, data, fields.get("description", ""))
    save_state()
    # UploadedFileResponse {"id", "status"} plus where to fetch the file.
    return Reply(200, {"id": file_id, "status": "success", "name": name, "size": len(data),
                       "url": "%s/api/_files/%s/" % (req.base, file_id)})


def store_file(req, name, data, description=""):
    file_id = secrets.token_hex(8)
    STATE["uploads"][file_id] = {"id": file_id, "name": name, "size": len(data), "app": req.app_header(),
                                 "description": description, "at": now_iso()}
    if STATE_DIR:
        with open(os.path.join(STATE_DIR, "files", file_id), "wb") as f:
            f.write(data)
    else:
        FILES[file_id] = data
    return file_id


def b_file(req, m):
    file_id = m.group(1)
    meta = STATE["uploads"].get(file_id)
    if meta:
        if STATE_DIR:
            with open(os.path.join(STATE_DIR, "files", file_id), "rb") as f:
                data = f.read()
        else:
            data = FILES[file_id]
        name = meta["name"]
    else:
        path = os.path.join(DATA, "files", file_id)
        if not SAFE.match(file_id) or not os.path.isfile(path):
            raise error(404, "not_found", "No such file")
        with open(path, "rb") as f:
            data = f.read()
        name = file_id
    return Reply(200, data, {"Content-Type": "application/octet-stream", "x-filename": name})


def b_status(req, m):
    return Reply(200, {"status": "ok", "app_id": req.app_header(), "server_time": now_iso(),
                       "uptime_seconds": int(time.time() - STARTED)})


def b_http_log(req, m):
    # A target for an app's http_request block: POST records the request, GET lists what was recorded.
    if req.method == "GET":
        return Reply(200, {"data": STATE["http_log"]})
    STATE["http_log"].append({"method": req.method, "query": req.multi, "headers": dict(req.headers), "body": req.json(),
                              "at": now_iso()})
    save_state()
    return Reply(200, {"recorded": len(STATE["http_log"])}, {"X-Recorded": "http-%d" % len(STATE["http_log"])})


BACKEND = [
    ("GET", r"/__mob/v3/([\w.-]+)/android/version\.json", b_version),
    ("GET", r"/__mob/v4/([\w.-]+)/version\.json", b_version),
    ("GET", r"/__mob/v3/([\w.-]+)/android/config(?:\.[\w-]+)?\.json", b_config),
    ("GET", r"/__mob/v4/([\w.-]+)/config(?:\.[\w-]+)?\.json", b_config),
    ("GET", r"/__mob/v2/([\w.-]+)/android/screens/([\w-]+)(?:\.[\w-]+)?\.json", b_screen),
    ("GET", r"/__mob/v4/([\w.-]+)/screens/([\w-]+)(?:\.[\w-]+)?\.json", b_screen),
    ("GET", r"/__mob/widgets/([\w-]+)/data", b_widget),
    ("POST", r"/__mob/requests/(\d+)", b_form_request),
    ("GET|POST", r"/__mob/metrics", b_metrics),
    ("POST", r"/api/_files", b_upload),
    ("GET", r"/api/_files/([\w.-]+)", b_file),
    ("GET", r"/(?:api/)?_system/status", b_status),
    ("GET|POST", r"/http-log", b_http_log),
]


# ---------------------------------------------------------------- app endpoints: JSON record store

def collection_key(path):
    # The same collection whether or not the endpoint URL carries an /api prefix.
    return (path[4:] if path.startswith("/api/") else path) or "/"


def collection(app, key):
    per_app = STATE["records"].setdefault(app["id"], {})
    if not per_app.get("_seeded"):
        per_app["_seeded"] = True
        for name, rows in (load("apps", app["id"], "records.json", default={}) or {}).items():
            per_app.setdefault(collection_key(name), list(rows))
    return per_app.setdefault(collection_key(key), [])


def create_record(app, key, fields):
    rows = collection(app, key)
    record = dict(fields)
    if record.get("id") in (None, ""):
        record["id"] = max([r["id"] for r in rows if isinstance(r.get("id"), int)] + [0]) + 1
    elif any(str(r.get("id")) == str(record["id"]) for r in rows):
        raise error(409, "conflict", "A record with id %s exists" % record["id"])
    record.setdefault("created_at", now_iso())
    record["updated_at"] = now_iso()
    rows.append(record)
    save_state()
    return record


def template(path):
    """Regex for an endpoint path such as /users/:id (any prefix before it) and its last :param."""
    segs = [s for s in path.strip("/").split("/") if s]
    rx = "/".join("([^/]+)" if s.startswith(":") else re.escape(s) for s in segs)
    return re.compile("^(.*?)/" + rx + "$"), (segs[-1][1:] if segs and segs[-1].startswith(":") else None)


def resolve(req, app):
    """(route spec, collection path, item field, item value); item field None for a collection."""
    for spec in load("apps", app["id"], "endpoints.json", default={}).get("routes", []):
        if spec.get("method") and req.method not in spec["method"].upper().split("|"):
            continue
        rx, last = template(spec["path"])
        m = rx.match(req.path)
        if m:
            if last:
                return spec, req.path.rsplit("/", 1)[0], last, m.group(m.lastindex)
            return spec, req.path, None, None
    head, _, last = req.path.rpartition("/")
    if re.fullmatch(r"\d+|[0-9a-fA-F-]{36}", last):
        return {}, head, "id", last
    return {}, req.path, None, None


def app_records(req):
    app = app_or_404(req.app_header())
    if req.h("x-crypto"):
        return crypto_reply(req)
    spec, coll_path, field, value = resolve(req, app)
    if req.h("content-type").lower().startswith("multipart/"):
        fields, files = req.multipart()
        body = dict(fields)
        for part, name, data in files:
            file_id = store_file(req, name, data)
            body[part or "file"] = {"id": file_id, "name": name, "size": len(data),
                                    "url": "%s/api/_files/%s/" % (req.base, file_id)}
    else:
        body = req.json()
    kind = spec.get("kind", "records")
    if kind == "login":
        return app_login(req, app, form_fields(body), spec)
    if kind == "logout":
        return app_logout(req, app)
    if spec.get("auth") and not app_user(req, app):
        raise error(401, "unauthorized", "Sign in first")
    rows = collection(app, spec.get("collection") or coll_path)
    if field is None and req.method in ("PUT", "PATCH", "DELETE") and isinstance(body, dict) and "id" in body:
        field, value = "id", str(body["id"])
    if field is None:
        if req.method == "GET":
            known = {k for r in rows for k in r}
            hits = [r for r in rows if all(str(r.get(k)) == v for k, v in req.q.items() if k in known and not k.startswith("_"))]
            part, count = paginate(hits, req.q, "_limit", "_offset")
            return Reply(200, {"data": part, "count": count})
        if req.method == "POST":
            if not isinstance(body, dict):
                raise error(400, "bad_request", "A JSON object is expected")
            return Reply(201, create_record(app, spec.get("collection") or coll_path, body))
        raise error(405, "method_not_allowed", "%s needs a record id" % req.method)
    record = next((r for r in rows if str(r.get(field, r.get("id"))) == str(value)), None)
    if record is None:
        raise error(404, "not_found", "No record %s=%s" % (field, value))
    if req.method == "GET":
        return Reply(200, record)
    if req.method == "DELETE":
        rows.remove(record)
    elif req.method in ("PUT", "PATCH"):
        if not isinstance(body, dict):
            raise error(400, "bad_request", "A JSON object is expected")
        kept = {k: record[k] for k in ("id", field, "created_at") if k in record}
        if req.method == "PUT":
            record.clear()
        record.update(body)
        record.update(kept)
        record["updated_at"] = now_iso()
    else:
        raise error(405, "method_not_allowed", "POST goes to the collection")
    save_state()
    return Reply(200, record)


# ---------------------------------------------------------------- encrypted endpoints (x-crypto)
# The client side is ServerRequestInteractor.executeRequest and JWTManager: "init" gets an ephemeral
# P-256 public key as a JWK with its kid; "process" sends its own ephemeral JWK (x-crypto-rpi,
# base64url JSON) and that kid (x-crypto-kid); ECDH, then HKDF-SHA256 without salt or info, gives the
# AES-256 key; a body is AES-GCM ciphertext and tag followed by the 12-byte IV. The answer is signed
# (ES256) with rto = the request's jti and plh = the last 12 hex digits of the SHA-256 of its bytes.

SIGN_KEY, SIGN_KID = ec.generate_private_key(ec.SECP256R1()), secrets.token_hex(6)
EXCHANGES = {}  # kid -> ephemeral private key of an "init" not yet followed by its "process"


def b64u(data):
    return base64.urlsafe_b64encode(data).rstrip(b"=").decode("ascii")


def unb64u(text):
    return base64.urlsafe_b64decode(text + "=" * (-len(text) % 4))


def public_jwk(key, kid):
    n = key.public_key().public_numbers()
    return {"kty": "EC", "crv": "P-256", "kid": kid, "x": b64u(n.x.to_bytes(32, "big")), "y": b64u(n.y.to_bytes(32, "big"))}


def with_anchor(config):
    # AppSettings.clientTrustedAnchorList: the keys whose x-server-sign the app accepts, by kid.
    config["clientTrustedAnchorList"] = list(config.get("clientTrustedAnchorList") or []) + [public_jwk(SIGN_KEY, SIGN_KID)]
    return config


def server_sign(req, data):
    # JwtData needs every claim (iat, jti, kid, plh, rto); the jti is the one the app signed the request with.
    jti = next((c["jti"] for c in (jwt_claims(req.h("x-client-sign")), jwt_claims(req.h("x-auth-sign"))) if c and c.get("jti")), "")
    claims = {"iat": int(time.time()), "jti": secrets.token_hex(6), "kid": SIGN_KID, "rto": jti,
              "plh": hashlib.sha256(data).hexdigest()[-12:]}
    signed = b64u(json.dumps({"alg": "ES256", "typ": "JWT", "kid": SIGN_KID}).encode()) + "." + b64u(json.dumps(claims).encode())
    r, s = decode_dss_signature(SIGN_KEY.sign(signed.encode("ascii"), ec.ECDSA(hashes.SHA256())))
    return signed + "." + b64u(r.to_bytes(32, "big") + s.to_bytes(32, "big"))


def crypto_reply(req):
    step = req.h("x-crypto")
    if step == "init":
        kid = secrets.token_hex(6)
        EXCHANGES[kid] = ec.generate_private_key(ec.SECP256R1())
        return Reply(200, public_jwk(EXCHANGES[kid], kid))
    key = EXCHANGES.pop(req.h("x-crypto-kid"), None)
    if step != "process" or key is None:
        raise error(400, "bad_request", "x-crypto: init, then process with the kid init answered")
    peer = json.loads(unb64u(req.h("x-crypto-rpi")))
    peer_key = ec.EllipticCurvePublicNumbers(int.from_bytes(unb64u(peer["x"]), "big"), int.from_bytes(unb64u(peer["y"]), "big"),
                                             ec.SECP256R1()).public_key()
    aes = AESGCM(HKDF(hashes.SHA256(), 32, None, None).derive(key.exchange(ec.ECDH(), peer_key)))
    if req.raw:
        req.raw, req._parsed = aes.decrypt(req.raw[-12:], req.raw[:-12], None), False
    del req.headers["x-crypto"]
    try:
        reply = app_records(req)
    except Reply as r:
        reply = r
    iv = secrets.token_bytes(12)
    data = aes.encrypt(iv, json.dumps(reply.body, ensure_ascii=False).replace("{{base}}", req.base).encode("utf-8"), None) + iv
    return Reply(reply.code, data, dict(reply.headers, **{"Content-Type": "application/octet-stream",
                                                          "x-server-sign": server_sign(req, data)}))


# ---------------------------------------------------------------- HTTP

def match(table, req):
    allowed = False
    for methods, pattern, fn in table:
        m = re.fullmatch(pattern, req.path)
        if m:
            if req.method in methods.split("|"):
                return fn(req, m)
            allowed = True
    if allowed:
        raise error(405, "method_not_allowed", "%s is not served on %s" % (req.method, req.path))
    return None


def handle(req):
    reply = match(BACKEND, req)
    if reply is None and req.app_header() and not req.path.startswith("/api/register/"):
        reply = app_records(req)
    if reply is None:
        reply = match(PLATFORM, req)
    if reply is None:
        raise error(404, "not_found", "Nothing is served at %s %s" % (req.method, req.path))
    return reply


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"
    server_version = "LocalStandIn/1"

    def read_body(self):
        if "chunked" in (self.headers.get("Transfer-Encoding") or "").lower():
            out = b""
            while True:
                size = int(self.rfile.readline().split(b";")[0].strip() or b"0", 16)
                if size == 0:
                    while self.rfile.readline().strip():
                        pass
                    return out
                out += self.rfile.read(size)
                self.rfile.readline()
        return self.rfile.read(int(self.headers.get("Content-Length") or 0))

    def mqtt_pass_through(self):
        """An MQTT-over-websocket upgrade (Sec-WebSocket-Protocol mqtt...) goes on to the broker at its /mqtt path;
        then bytes flow both ways until either side closes."""
        broker = socket.create_connection(("127.0.0.1", MQTT_PORT))
        head = "GET /mqtt HTTP/1.1\r\n" + "".join("%s: %s\r\n" % kv for kv in self.headers.items()) + "\r\n"
        broker.sendall(head.encode("latin-1"))

        def pump(src, dst):
            try:
                while True:
                    chunk = src.recv(65536)
                    if not chunk:
                        break
                    dst.sendall(chunk)
            except OSError:
                pass
            for s in (src, dst):
                try:
                    s.shutdown(socket.SHUT_RDWR)
                except OSError:
                    pass

        threading.Thread(target=pump, args=(broker, self.connection), daemon=True).start()
        pump(self.connection, broker)
        broker.close()
        self.close_connection = True

    def websocket_echo(self):
        """Any other websocket upgrade (an app's wss_* endpoint, ws://<server>/api/<path>): each frame the app sends
        comes back as sent (a ping as its pong, a close as the closing answer)."""
        key = self.headers["Sec-WebSocket-Key"] + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11"
        self.wfile.write(b"HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                         b"Sec-WebSocket-Accept: " + base64.b64encode(hashlib.sha1(key.encode()).digest()) + b"\r\n\r\n")
        opcode = 0
        while opcode != 8:
            head = self.rfile.read(2)
            if len(head) < 2:
                break
            opcode, size = head[0] & 0x0F, head[1] & 0x7F
            if size >= 126:
                size = int.from_bytes(self.rfile.read(2 if size == 126 else 8), "big")
            mask = self.rfile.read(4) if head[1] & 0x80 else b"\0\0\0\0"
            data = bytes(b ^ mask[i % 4] for i, b in enumerate(self.rfile.read(size)))
            length = bytes([size]) if size < 126 else bytes([126]) + size.to_bytes(2, "big") if size < 65536 \
                else bytes([127]) + size.to_bytes(8, "big")
            self.wfile.write(bytes([head[0] ^ (3 if opcode == 9 else 0)]) + length + data)
            self.wfile.flush()
        self.close_connection = True

    def dispatch(self):
        if MQTT_PORT and (self.headers.get("Sec-WebSocket-Protocol") or "").startswith("mqtt"):
            return self.mqtt_pass_through()
        if (self.headers.get("Upgrade") or "").lower() == "websocket":
            return self.websocket_echo()
        body = self.read_body()
        method = self.command
        with LOCK:
            try:
                req = Request(self, "GET" if method == "HEAD" else method, body)
                reply = handle(req)
            except Reply as r:
                reply = r
            except Exception as e:  # a bug here must still answer the app
                reply = error(500, "internal", "%s: %s" % (type(e).__name__, e))
            payload, headers = reply.body, dict(reply.headers)
            if isinstance(payload, bytes):
                data = payload
            elif payload is None:
                data = b""
            else:
                data = json.dumps(payload, ensure_ascii=False).replace("{{base}}", req.base).encode("utf-8")
                headers.setdefault("Content-Type", "application/json; charset=utf-8")
        self.send_response(reply.code)
        for key, value in headers.items():
            self.send_header(key, value)
        if reply.code != 304:
            self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        if method != "HEAD" and reply.code != 304:
            self.wfile.write(data)

    do_GET = do_POST = do_PUT = do_PATCH = do_DELETE = do_HEAD = do_OPTIONS = dispatch


def main():
    global DATA, STATE_DIR, MQTT_PORT
    parser = argparse.ArgumentParser(description=__doc__.split("\n")[0])
    parser.add_argument("--data", required=True, help="data folder (users.json, workspaces.json, ...)")
    parser.add_argument("--port", type=int, default=8088)
    parser.add_argument("--state", help="optional folder that keeps sessions, records and uploads across restarts")
    parser.add_argument("--mqtt-port", type=int, help="local MQTT broker's websocket port for MQTT over websocket")
    args = parser.parse_args()
    DATA = os.path.abspath(args.data)
    MQTT_PORT = args.mqtt_port
    if args.state:
        STATE_DIR = os.path.abspath(args.state)
        os.makedirs(os.path.join(STATE_DIR, "files"), exist_ok=True)
        saved = os.path.join(STATE_DIR, "state.json")
        if os.path.isfile(saved):
            with open(saved, encoding="utf-8") as f:
                STATE.update(json.load(f))
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print("stand-in server on http://127.0.0.1:%d (data %s)" % (args.port, DATA), flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
