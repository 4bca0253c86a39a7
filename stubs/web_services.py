#!/usr/bin/env python3
# Stand-in for the web services Evvaria talks to (GitHub API, the mirror download API,
# the sponsors API, avatar images, a release file), served on 127.0.0.1 for tries and
# tests; not the real services.
#
# Usage: python3 stubs/web_services.py [--port 8765] [--version 9.9.9] [--size 3000000]
import argparse
import json
import struct
import sys
import time
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

CHUNK = 64 * 1024
GHOST = "ghost-avatar"
CONTRIBUTORS = ["alice-dev", "bob-tester", GHOST, "carol-ui", "dan-audio"]
# (user_id, name, first_pay_time, create_time), deliberately not in date order
SPONSORS = [
    ("1003", "sponsor-c", 1710000000, 1709990000),
    ("1001", "sponsor-a", 1690000000, 1689990000),
    ("1004", "sponsor-d", 0, 1720000000),
    ("1002", "sponsor-b", 1700000000, 1699990000),
]


def make_png(name, size=64):
    """A solid filled circle on a transparent background, colour from the name."""
    h = zlib.crc32(name.encode())
    r, g, b = 64 + (h & 0x7F), 64 + ((h >> 8) & 0x7F), 64 + ((h >> 16) & 0x7F)
    c, rad2 = (size - 1) / 2, (size / 2 - 2) ** 2
    rows = bytearray()
    for y in range(size):
        rows.append(0)  # filter type: none
        for x in range(size):
            inside = (x - c) ** 2 + (y - c) ** 2 <= rad2
            rows += bytes((r, g, b, 255)) if inside else b"\0\0\0\0"

    def chunk(kind, data):
        body = kind + data
        return struct.pack(">I", len(data)) + body + struct.pack(">I", zlib.crc32(body))

    ihdr = struct.pack(">IIBBBBB", size, size, 8, 6, 0, 0, 0)  # 8-bit RGBA
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", ihdr)
            + chunk(b"IDAT", zlib.compress(bytes(rows))) + chunk(b"IEND", b""))


class Handler(BaseHTTPRequestHandler):
    version = "9.9.9"
    size = 3000000

    def base(self):
        return "http://127.0.0.1:%d" % self.server.server_address[1]

    def log_message(self, fmt, *args):
        sys.stderr.write("web_services: %s\n" % (fmt % args))

    def send(self, status, body, ctype):
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def send_json(self, obj, status=200):
        self.send(status, json.dumps(obj, indent=1).encode(), "application/json")

    def not_found(self):
        self.send_json({"message": "Not Found"}, 404)

    def do_GET(self):
        url = urlparse(self.path)
        query = parse_qs(url.query)
        parts = [p for p in url.path.split("/") if p]
        base, v = self.base(), self.version
        if len(parts) == 5 and parts[0] == "repos" and parts[3:] == ["releases", "latest"]:
            owner, repo = parts[1], parts[2]
            assets = []
            for suffix in ("linux-x64.deb", "windows-x64.msi", "macos-arm64.dmg"):
                name = "Evvaria-%s-%s" % (v, suffix)
                assets.append({"name": name, "size": self.size,
                               "browser_download_url": base + "/download/" + name})
            self.send_json({"tag_name": "v" + v, "name": "v" + v,
                            "html_url": "%s/%s/%s/releases/tag/v%s" % (base, owner, repo, v),
                            "body": "Stand-in release notes", "assets": assets})
        elif len(parts) == 5 and parts[2:4] == ["releases", "tag"]:
            title = "%s/%s %s" % (parts[0], parts[1], parts[4])
            page = ("<!DOCTYPE html><html><head><title>Release %s</title></head><body>"
                    "<h1>Release %s</h1><p>Stand-in release notes</p></body></html>") % (title, title)
            self.send(200, page.encode(), "text/html; charset=utf-8")
        elif len(parts) == 2 and parts[0] == "download":
            self.send_download()
        elif len(parts) == 4 and parts[0] == "repos" and parts[3] == "contributors":
            self.send_json([{"login": login, "id": 5000 + i,
                             "avatar_url": "%s/avatars/%s.png" % (base, login),
                             "html_url": "%s/%s" % (base, login),
                             "contributions": 100 - 17 * i}
                            for i, login in enumerate(CONTRIBUTORS)])
        elif len(parts) == 2 and parts[0] == "avatars" and parts[1].endswith(".png"):
            name = parts[1][:-4]
            if name == GHOST:
                self.not_found()
            else:
                self.send(200, make_png(name), "image/png")
        elif len(parts) == 4 and parts[:2] == ["api", "resources"] and parts[3] == "latest":
            # The real service checks the purchase key; this stand-in always refuses.
            self.send_json({"code": 7002, "msg": "KEY INVALID", "data": None}, 403)
        elif parts == ["api", "creator", "get-sponsors"]:
            if not query.get("user_id", [""])[0]:
                self.send_json({"ec": 400, "em": "user_id required", "data": None})
                return
            sponsors = [{"user": {"user_id": uid, "name": name,
                                  "avatar": "%s/avatars/%s.png" % (base, name)},
                         "first_pay_time": first, "create_time": created,
                         "all_sum_amount": "30.00"}
                        for uid, name, first, created in SPONSORS]
            self.send_json({"ec": 200, "em": "", "data": {
                "total_count": len(sponsors), "total_page": 1, "list": sponsors}})
        else:
            self.not_found()

    def send_download(self):
        pattern = b"Evvaria stand-in release file\n"
        block = (pattern * (CHUNK // len(pattern) + 1))[:CHUNK]
        chunks = max(1, (self.size + CHUNK - 1) // CHUNK)
        pause = 2.0 / chunks  # whole file takes about 2 seconds
        self.send_response(200)
        self.send_header("Content-Type", "application/octet-stream")
        self.send_header("Content-Length", str(self.size))
        self.end_headers()
        left = self.size
        try:
            while left > 0:
                n = min(CHUNK, left)
                self.wfile.write(block[:n])
                left -= n
                if left > 0:
                    time.sleep(pause)
        except (BrokenPipeError, ConnectionResetError):
            pass  # client gave up


def main():
    ap = argparse.ArgumentParser(description="Stand-in web services for Evvaria")
    ap.add_argument("--port", type=int, default=8765)
    ap.add_argument("--version", default="9.9.9")
    ap.add_argument("--size", type=int, default=3000000)
    args = ap.parse_args()
    Handler.version, Handler.size = args.version, args.size
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print("web_services: listening on http://127.0.0.1:%d" % server.server_address[1], flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
