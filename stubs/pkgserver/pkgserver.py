#!/usr/bin/env python3
"""Stand-in for the chapter-package server (a game server that can't be had).

Serves the files of one folder over HTTP with Range support (206 partial content):
  GET /download.php?type=android&file=chapter00   -> <folder>/chapter00.pkg
  GET /chapter00.pkg                               -> <folder>/chapter00.pkg
Usage: pkgserver.py [--host 127.0.0.1] [--port 8765] FOLDER
The game reaches it through the downloader's host mapping (system property steinsgate.pkghost,
default 127.0.0.1:8765).
"""
import argparse
import os
import re
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit, parse_qs


class Handler(BaseHTTPRequestHandler):
	folder = "."

	def file_for(self):
		parts = urlsplit(self.path)
		query = parse_qs(parts.query)
		if "file" in query:
			name = query["file"][0]
			if not name.endswith(".pkg"):
				name += ".pkg"
		else:
			name = parts.path.lstrip("/")
		name = os.path.basename(name)
		path = os.path.join(self.folder, name)
		return path if name and os.path.isfile(path) else None

	def do_HEAD(self):
		self.answer(False)

	def do_GET(self):
		self.answer(True)

	def answer(self, with_body):
		path = self.file_for()
		if path is None:
			self.send_error(404)
			return
		size = os.path.getsize(path)
		start, end, status = 0, size - 1, 200
		m = re.match(r"bytes=(\d*)-(\d*)$", self.headers.get("Range", "").strip())
		if m and (m.group(1) or m.group(2)):
			if m.group(1):
				start = int(m.group(1))
				if m.group(2):
					end = min(int(m.group(2)), size - 1)
			else:
				start = max(0, size - int(m.group(2)))
			if start >= size or start > end:
				self.send_response(416)
				self.send_header("Content-Range", "bytes */%d" % size)
				self.send_header("Content-Length", "0")
				self.end_headers()
				return
			status = 206
		length = end - start + 1
		self.send_response(status)
		self.send_header("Content-Type", "application/octet-stream")
		self.send_header("Accept-Ranges", "bytes")
		self.send_header("Content-Length", str(length))
		if status == 206:
			self.send_header("Content-Range", "bytes %d-%d/%d" % (start, end, size))
		self.end_headers()
		if not with_body:
			return
		with open(path, "rb") as f:
			f.seek(start)
			while length > 0:
				data = f.read(min(65536, length))
				if not data:
					break
				try:
					self.wfile.write(data)
				except (BrokenPipeError, ConnectionResetError):
					return
				length -= len(data)

	def log_message(self, fmt, *args):
		sys.stderr.write("pkgserver: " + (fmt % args) + "\n")


def main():
	ap = argparse.ArgumentParser()
	ap.add_argument("--host", default="127.0.0.1")
	ap.add_argument("--port", type=int, default=8765)
	ap.add_argument("folder")
	args = ap.parse_args()
	Handler.folder = os.path.abspath(args.folder)
	server = ThreadingHTTPServer((args.host, args.port), Handler)
	server.daemon_threads = True
	sys.stderr.write("pkgserver: serving %s on %s:%d\n" % (Handler.folder, args.host, args.port))
	server.serve_forever()


if __name__ == "__main__":
	main()
