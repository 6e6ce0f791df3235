#!/usr/bin/env python3
"""Stand-in for the app's PHP backend, which can't be had here.

Serves only the pages that the app calls, from videos.json beside it, on localhost at the port
that ApiClient's default base URL names (8080), or at the one given as the first argument.
Any other page is 404.
"""
import json
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from pathlib import Path
from urllib.parse import parse_qs, urlsplit

VIDEOS = json.loads((Path(__file__).parent / "videos.json").read_text(encoding="utf-8"))
PAGE_SIZE = 20
user_ids = {}


def get_user_id(query):
    """The same device gets the same user id again, a new device a new one."""
    return user_ids.setdefault(query.get("deviceid", [""])[0], str(len(user_ids) + 1))


def get_trending_videos(query):
    """A page of the most viewed videos first, starting at offset; past the end, none."""
    offset = int(query.get("offset", ["0"])[0])
    return sorted(VIDEOS, key=lambda video: -video["views"])[offset:offset + PAGE_SIZE]


def get_notification_video(query):
    """The newest video, to tell the user of."""
    return max(VIDEOS, key=lambda video: video["added"])


PAGES = {
    "/getUserId.php": get_user_id,
    "/getTrendingVideos.php": get_trending_videos,
    "/getNotificationVideo1.php": get_notification_video,
}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        if url.path not in PAGES:
            self.send_error(404)
            return
        reply = PAGES[url.path](parse_qs(url.query, keep_blank_values=True))
        plain = isinstance(reply, str)
        body = (reply if plain else json.dumps(reply, ensure_ascii=False)).encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", ("text/plain" if plain else "application/json") + "; charset=utf-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8080
    ThreadingHTTPServer(("localhost", port), Handler).serve_forever()
