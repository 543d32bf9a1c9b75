#!/usr/bin/env python3
"""Stand-in, not the real services: the app's back end (under /api/back) and the Telegram Bot API's
sendMessage, in memory, Python standard library only. Run: python3 stubs/server.py [port] (default 8080)."""
import json
import os
import re
import secrets
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, "menu.json"), encoding="utf-8") as f:
    MENU = json.load(f)
PRICES = {m["id"]: m["price"] for m in MENU}
IMAGES = ["/api/back/" + m["image"] for m in MENU if m.get("image")]
users, tokens, orders, messages = [], {}, [], []


class Handler(BaseHTTPRequestHandler):
    def reply(self, code, body, content_type="application/json"):
        data = body if isinstance(body, bytes) else json.dumps(body, ensure_ascii=False).encode()
        self.send_response(code)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def user(self):
        auth = self.headers.get("Authorization", "")
        return tokens.get(auth[7:]) if auth.startswith("Bearer ") else None

    def do_GET(self):
        user = self.user()
        if self.path == "/api/back/menu":
            return self.reply(200, MENU)
        if self.path == "/api/back/auth/me":
            return self.reply(200, user) if user else self.reply(401, {"detail": "unknown token"})
        if self.path in IMAGES:
            with open(os.path.join(HERE, self.path[len("/api/back/"):]), "rb") as f:
                return self.reply(200, f.read(), "image/png")
        self.reply(404, {"detail": "not found"})

    def do_POST(self):
        path, raw = self.path, self.rfile.read(int(self.headers.get("Content-Length") or 0)).decode()
        b = json.loads(raw or "{}")
        items, address = b.get("items") or [], str(b.get("delivery_address") or "").strip()
        user = None
        if path == "/api/back/auth/register":
            if not str(b.get("name") or "").strip() or not str(b.get("password") or "").strip():
                return self.reply(400, {"detail": "name and password are required"})
            if any(u["name"] == b["name"] for u, _ in users):
                return self.reply(409, {"detail": "name is taken"})
            user = {"id": str(len(users) + 1), "name": b["name"], "email": b.get("email"), "phone": b.get("phone")}
            users.append((user, b["password"]))
        if path == "/api/back/auth/login":
            login = b.get("login")
            user = next((u for u, password in users if login and login in (u["name"], u["email"], u["phone"])
                         and password == b.get("password")), None)
            if not user:
                return self.reply(401, {"detail": "wrong login or password"})
        if user:
            token = secrets.token_hex(16)
            tokens[token] = user
            return self.reply(200, {"access_token": token, "user": user})
        if path == "/api/back/orders":
            if not self.user():
                return self.reply(401, {"detail": "unknown token"})
            if not address or not items or any(i.get("id") not in PRICES for i in items):
                return self.reply(400, {"detail": "address and known items are required"})
            orders.append(b)
            total = sum(PRICES[i["id"]] * int(i["quantity"]) for i in items)
            return self.reply(200, {"id": len(orders), "total": total, "status": "created"})
        if path == "/api/back/orders/notify":
            if not address or not items:
                return self.reply(400, {"detail": "address and items are required"})
            print("Order:", raw, flush=True)
            return self.reply(200, {"ok": True, "total": sum(int(i["price"]) * int(i["quantity"]) for i in items)})
        if re.fullmatch(r"/bot[^/]+/sendMessage", path):
            chat_id, text = b.get("chat_id"), b.get("text")
            if not chat_id or not text:
                return self.reply(400, {"ok": False, "description": "Bad Request: chat_id and text are required"})
            messages.append(text)
            print(f"Telegram message to {chat_id}:\n{text}", flush=True)
            result = {"message_id": len(messages), "chat": {"id": chat_id}, "text": text}
            return self.reply(200, {"ok": True, "result": result})
        self.reply(404, {"detail": "not found"})


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8080
    print(f"Stand-in on http://127.0.0.1:{port}", flush=True)
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
