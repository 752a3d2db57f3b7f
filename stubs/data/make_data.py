#!/usr/bin/env python3
"""Makes the sample chapter packages chapter00.pkg .. chapter10.pkg (zip files, stored entries) that
the package server stand-in serves, from the small hand-made sources beside this file:
  scripts/*.src   the scripts (chapter00 holds MAIN00, macrosys, macrosys2, SG00_01 and its
                  phone scene SG00_PHONE; chapterNN holds SGNN_01)
  texts/*.txt     phone attachment texts (atch_NN)
  images.txt      the placeholder images (plain solid shapes, a word on buttons), drawn with font.txt
and generated here: short tones as sounds/*.sdt (WAV), the voice pack voice00.pak (the code's own
container, read by GameEngine.extractSound: "filemark" at 0 and the file count at 56 as text, then one
64-byte entry per file with name at 0, offset at 32 and size at 48 as text, then the files; it holds
a short tone for each voice the sample scripts name), constants/gameconst.db (script macros from
the scriptheader constants, two phone mails with an address book and a picture attachment, a few gallery rows), Save/tipsdata.db (two glossary entries).
The output is the same byte for byte on every run (own PNG/deflate writer, fixed zip dates), so the
package sizes in GlobalMacro.gChapterPkgSize and the voice pack length in GlobalMacro.gResourceData[0]
stay right; they are also written to OUT/sizes.txt.
Usage: make_data.py OUT_FOLDER
"""
import math
import os
import re
import sqlite3
import struct
import sys
import tempfile
import zipfile
import zlib

HERE = os.path.dirname(os.path.abspath(__file__))
ROOT = os.path.normpath(os.path.join(HERE, "..", ".."))
ZIP_DATE = (2012, 1, 1, 0, 0, 0)


# ---------- PNG (palette, deflate with fixed Huffman codes and run copies) ----------
class BitWriter:
	def __init__(self):
		self.out = bytearray()
		self.acc = 0
		self.n = 0

	def bits(self, value, count):		# LSB first
		self.acc |= value << self.n
		self.n += count
		while self.n >= 8:
			self.out.append(self.acc & 0xff)
			self.acc >>= 8
			self.n -= 8

	def code(self, value, count):		# Huffman codes go MSB first
		rev = 0
		for i in range(count):
			rev |= ((value >> i) & 1) << (count - 1 - i)
		self.bits(rev, count)

	def flush(self):
		if self.n:
			self.out.append(self.acc & 0xff)
		self.acc = self.n = 0
		return bytes(self.out)


LEN_BASE = [3, 4, 5, 6, 7, 8, 9, 10, 11, 13, 15, 17, 19, 23, 27, 31, 35, 43, 51, 59, 67, 83, 99, 115, 131, 163, 195, 227, 258]
LEN_EXTRA = [0] * 8 + [1] * 4 + [2] * 4 + [3] * 4 + [4] * 4 + [5] * 4 + [0]
DIST_BASE = [1, 2, 3, 4, 5, 7, 9, 13, 17, 25, 33, 49, 65, 97, 129, 193, 257, 385, 513, 769, 1025, 1537, 2049, 3073, 4097, 6145, 8193, 12289, 16385, 24577]
DIST_EXTRA = [0, 0, 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 8, 8, 9, 9, 10, 10, 11, 11, 12, 12, 13, 13]


def lit(w, v):
	if v < 144:
		w.code(0x30 + v, 8)
	elif v < 256:
		w.code(0x190 + v - 144, 9)
	elif v < 280:
		w.code(v - 256, 7)
	else:
		w.code(0xc0 + v - 280, 8)


def put_match(w, length, dist):
	i = max(k for k in range(29) if LEN_BASE[k] <= length)
	lit(w, 257 + i)
	w.bits(length - LEN_BASE[i], LEN_EXTRA[i])
	j = max(k for k in range(30) if DIST_BASE[k] <= dist)
	w.code(j, 5)
	w.bits(dist - DIST_BASE[j], DIST_EXTRA[j])


def deflate(data, stride):
	w = BitWriter()
	w.bits(1, 1)		# last block
	w.bits(1, 2)		# fixed Huffman codes
	i, n = 0, len(data)
	while i < n:
		best, bestd = 0, 0
		for d in (1, stride):
			if d > i or d > 32768:
				continue
			m = min(258, n - i)
			if data[i:i + m] == data[i - d:i - d + m]:
				length = m
			else:
				length = 0
				while length < m and data[i + length] == data[i - d + length]:
					length += 1
			if length > best:
				best, bestd = length, d
		if best >= 3:
			put_match(w, best, bestd)
			i += best
		else:
			lit(w, data[i])
			i += 1
	lit(w, 256)
	return b"\x78\x01" + w.flush() + struct.pack(">I", zlib.adler32(data) & 0xffffffff)


def chunk(kind, data):
	return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xffffffff)


def png(width, height, pixels, palette):
	"""pixels: bytearray of palette indices; palette: list of (r,g,b,a)."""
	stride = width + 1
	raw = bytearray()
	for y in range(height):
		raw.append(0)
		raw += pixels[y * width:(y + 1) * width]
	plte = b"".join(bytes(c[:3]) for c in palette)
	trns = bytes(c[3] for c in palette)
	return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 3, 0, 0, 0))
			+ chunk(b"PLTE", plte) + chunk(b"tRNS", trns) + chunk(b"IDAT", deflate(bytes(raw), stride))
			+ chunk(b"IEND", b""))


def load_font():
	font = {}
	for line in open(os.path.join(HERE, "font.txt"), encoding="utf-8"):
		if line.startswith("#") or not line.strip():
			continue
		parts = line.split()
		font[parts[0]] = parts[1:6]
	return font


def draw_image(width, height, colour, shape, word, font):
	r, g, b = int(colour[1:3], 16), int(colour[3:5], 16), int(colour[5:7], 16)
	a = int(colour[7:9], 16) if len(colour) > 7 else 255
	ink = (0, 0, 0, 255) if (r * 3 + g * 6 + b) / 10 > 150 else (255, 255, 255, 255)
	palette = [(0, 0, 0, 0), (r, g, b, a), ink]
	pix = bytearray(width * height)
	if shape == "rect":
		pix = bytearray([1]) * (width * height)
	else:
		cx, cy, rx, ry = (width - 1) / 2, (height - 1) / 2, width / 2, height / 2
		for y in range(height):
			dy = (y - cy) / ry
			if abs(dy) >= 1:
				continue
			half = rx * math.sqrt(1 - dy * dy)
			x0, x1 = int(math.ceil(cx - half)), int(math.floor(cx + half))
			pix[y * width + max(0, x0):y * width + min(width, x1 + 1)] = bytearray([1]) * (min(width, x1 + 1) - max(0, x0))
	if word:
		glyphs = [font.get(ch.upper(), font["?"]) for ch in word]
		tw, th = len(glyphs) * 4 - 1, 5
		scale = max(1, min((width * 7 // 10) // tw, (height * 6 // 10) // th))
		ox, oy = (width - tw * scale) // 2, (height - th * scale) // 2
		for gi, rows in enumerate(glyphs):
			for ry_, row in enumerate(rows):
				for rx_, c in enumerate(row):
					if c != "#":
						continue
					for yy in range(scale):
						y = oy + ry_ * scale + yy
						x = ox + (gi * 4 + rx_) * scale
						if 0 <= y < height and x >= 0 and x + scale <= width:
							pix[y * width + x:y * width + x + scale] = bytearray([2]) * scale
	return png(width, height, pix, palette)


def expand(name, word):
	m = re.search(r"\{(\d+)\.\.(\d+)\}", name)
	if not m:
		return [(name, word)]
	a, b = m.group(1), m.group(2)
	pad = len(a) if a.startswith("0") and len(a) > 1 else 0
	out = []
	for v in range(int(a), int(b) + 1):
		s = str(v).zfill(pad)
		rest = name[:m.start()] + s + name[m.end():]
		for n2, w2 in expand(rest, word):
			out.append((n2, w2.replace("{}", s) if w2 and "{}" in w2 and not re.search(r"\{(\d+)\.\.(\d+)\}", rest) else w2))
	return out


def images(font):
	result = {}
	for line in open(os.path.join(HERE, "images.txt"), encoding="utf-8"):
		line = line.strip()
		if not line or line.startswith("#"):
			continue
		parts = line.split()
		name, width, height, colour, shape = parts[0], int(parts[1]), int(parts[2]), parts[3], parts[4]
		word = parts[5] if len(parts) > 5 else None
		for n, wd in expand(name, word):
			result["images/" + n + ".png"] = draw_image(width, height, colour, shape, wd, font)
	return result


# ---------- sounds: short WAV tones ----------
def wav(freq, seconds, rate=8000):
	count = int(rate * seconds)
	data = bytes(int(128 + 60 * math.sin(2 * math.pi * freq * i / rate)) & 0xff for i in range(count))
	return (b"RIFF" + struct.pack("<I", 36 + len(data)) + b"WAVEfmt " + struct.pack("<IHHIIHH", 16, 1, 1, rate, rate, 1, 8)
			+ b"data" + struct.pack("<I", len(data)) + data)


# ---------- voice pack ----------
def field(text, size):
	return text.encode("ascii").ljust(size, b"\0")


def voice_pak(files):
	"""files: entry name (as extractSound looks it up: NAME.m4a) -> bytes."""
	names = sorted(files)
	out = bytearray(field("filemark", 56) + field(str(len(names)), 8))
	data = bytearray()
	for name in names:
		out += field(name, 32) + field(str(len(data)), 16) + field(str(len(files[name])), 16)
		data += files[name]
	return bytes(out + data)


# ---------- databases ----------
def db_bytes(statements):
	fd, path = tempfile.mkstemp(suffix=".db")
	os.close(fd)
	os.unlink(path)
	con = sqlite3.connect(path)
	con.execute("PRAGMA page_size=1024")
	con.execute("PRAGMA journal_mode=DELETE")
	for sql, rows in statements:
		if rows is None:
			con.execute(sql)
		else:
			con.executemany(sql, rows)
	con.commit()
	con.execute("VACUUM")
	con.close()
	data = open(path, "rb").read()
	os.unlink(path)
	return data


def script_macros():
	macros = {}
	for name in ("MFlag.java", "Mail.java"):
		src = open(os.path.join(ROOT, "src/main/java/com/cynerex/steinsgate/scriptheader", name), encoding="utf-8").read()
		for m in re.finditer(r"static\s+final\s+int\s+(\w+)\s*=\s*(-?(?:0x[0-9a-fA-F]+|\d+))\s*;", src):
			macros.setdefault(m.group(1), int(m.group(2), 0))
		for m in re.finditer(r"final\s+static\s+int\s+(\w+)\s*=\s*(-?(?:0x[0-9a-fA-F]+|\d+))\s*;", src):
			macros.setdefault(m.group(1), int(m.group(2), 0))
	return sorted(macros.items())


def gameconst():
	return db_bytes([
		("CREATE TABLE tblMailData(id INTEGER PRIMARY KEY AUTOINCREMENT, subject TEXT, fromto TEXT, content TEXT)", None),
		("CREATE TABLE tblMailMetaData(mailid INTEGER, metaid INTEGER, data INTEGER)", None),
		("CREATE TABLE tblScriptMacros(key TEXT PRIMARY KEY, value INTEGER)", None),
		("CREATE TABLE tblAddressData(id INTEGER PRIMARY KEY, Name TEXT)", None),
		("CREATE TABLE tblAttachData(id INTEGER PRIMARY KEY, type INTEGER)", None),
		("CREATE TABLE tblAttachItem(attachid INTEGER, seq INTEGER, movie TEXT, image TEXT, wall INTEGER, tableno INTEGER, flag INTEGER)", None),
		("CREATE TABLE tblPhoneWallData(id INTEGER PRIMARY KEY, image TEXT, flag INTEGER)", None),
		# mail 0 (id 1) comes with a picture (attachment 0) and can be answered with mail 1 (id 2);
		# metaid: 0 number, 2 date (month*100+day), 3 time (hour*100+minute), 4 attachment (999 none), 5.. replies
		("INSERT INTO tblMailData VALUES(?,?,?,?)", [
			(1, "Sample mail", "Mina", "This is a sample mail made for the test data.\\nCan you come to the \\rslab\\re today?"),
			(2, "I will come", "Mina", "Yes. I will be there at noon."),
		]),
		("INSERT INTO tblMailMetaData VALUES(?,?,?)", [(1, 0, 0), (1, 2, 801), (1, 3, 930), (1, 4, 0), (1, 5, 1),
			(2, 0, 1), (2, 2, 801), (2, 3, 935), (2, 4, 999)]),
		("INSERT INTO tblAddressData VALUES(?,?)", [(0, "Mina"), (1, "Lab")]),
		# attachment 0: one picture that also becomes a phone wallpaper (wallpaper 0, flag 3940)
		("INSERT INTO tblAttachData VALUES(?,?)", [(0, 1)]),
		("INSERT INTO tblAttachItem VALUES(?,?,?,?,?,?,?)", [(0, 0, None, "pacg001", 0, 0, 0)]),
		("INSERT INTO tblPhoneWallData VALUES(?,?,?)", [(0, "pacg001", 3940)]),
		("INSERT INTO tblScriptMacros VALUES(?,?)", script_macros()),
		# the galleries: CGs (#setEVFlag index), music (BGMName as #playBGM names it), movies, achievements
		("CREATE TABLE tblEvData(id INTEGER PRIMARY KEY, Name TEXT)", None),
		("INSERT INTO tblEvData VALUES(?,?)", [(1, "ev_room"), (2, "ev_street")]),
		("CREATE TABLE tblBgmData(id INTEGER PRIMARY KEY, BGMName TEXT, Title TEXT, Artist TEXT, Duration TEXT)", None),
		("INSERT INTO tblBgmData VALUES(?,?,?,?,?)", [(1, "sample", "Sample Theme", "Sample Band", "0:01"),
			(2, "bgm02", "Second Theme", "Sample Band", "1:30")]),
		("CREATE TABLE tblMovieData(id INTEGER PRIMARY KEY, MovieName TEXT)", None),
		("INSERT INTO tblMovieData VALUES(?,?)", [(1, "op"), (2, "ed")]),
		("CREATE TABLE tblAchievementData(id INTEGER PRIMARY KEY, Name TEXT, Comment TEXT, Private INTEGER, Score INTEGER)", None),
		("INSERT INTO tblAchievementData VALUES(?,?,?,?,?)", [(1, "First Day", "Reached the end of the first chapter.", 0, 10),
			(2, "Street Walker", "Walked the street at night.", 0, 20), (3, "Hidden Path", "A secret of the sample data.", 1, 30)]),
	])


def tipsdata():
	return db_bytes([
		("CREATE TABLE tblTipsData(id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, content TEXT, "
			"category TEXT, checkflag INTEGER, pronun TEXT, sortkey TEXT, sortby INTEGER)", None),
		("INSERT INTO tblTipsData VALUES(?,?,?,?,?,?,?,?)", [
			(1, "Sample term", "A glossary entry of the sample data.", "A", 1, "sample", "S", 0),
			(2, "Other term", "A second glossary entry.", "A", 0, "other", "O", 1),
		]),
	])


# ---------- packages ----------
def script(name):
	return open(os.path.join(HERE, "scripts", name + ".src"), "rb").read()


def write_zip(path, entries):
	with zipfile.ZipFile(path, "w", zipfile.ZIP_STORED) as z:
		for name in sorted(entries):
			info = zipfile.ZipInfo(name, ZIP_DATE)
			info.external_attr = 0o644 << 16
			z.writestr(info, entries[name])


def main():
	out = sys.argv[1] if len(sys.argv) > 1 else os.path.join(HERE, "out")
	os.makedirs(out, exist_ok=True)
	font = load_font()
	imgs = images(font)
	pkgs = {}
	first = {k: v for k, v in imgs.items() if not k.startswith("images/bg_chapter")}
	first.update({
		"scripts/MAIN00.src": script("MAIN00"),
		"scripts/macrosys.src": script("macrosys"),
		"scripts/macrosys2.src": script("macrosys2"),
		"scripts/SG00_01.src": script("SG00_01"),
		"scripts/SG00_PHONE.src": script("SG00_PHONE"),
		"texts/atch_01.txt": open(os.path.join(HERE, "texts", "atch_01.txt"), "rb").read(),
		"scripts/SG00_02.src": script("SG00_02"),
		"movies/sample.sdt": b"plain placeholder file, no video\n",
		"sounds/samplenl.sdt": wav(440, 1.0),
		"sounds/se01.sdt": wav(880, 0.2),
		"sounds/sgse158.sdt": wav(660, 0.2),
		"voice00.pak": voice_pak({"MINA_0001.m4a": wav(523, 0.5)}),
		"constants/gameconst.db": gameconst(),
		"Save/tipsdata.db": tipsdata(),
	})
	pkgs[0] = first
	for n in range(1, 11):
		pkgs[n] = {
			"scripts/SG%02d_01.src" % n: script("SG%02d_01" % n),
			"images/bg_chapter%02d.png" % n: imgs["images/bg_chapter%02d.png" % n],
		}
	sizes = []
	for n in range(11):
		path = os.path.join(out, "chapter%02d.pkg" % n)
		write_zip(path, pkgs[n])
		sizes.append(os.path.getsize(path))
	voices = len(pkgs[0]["voice00.pak"])
	with open(os.path.join(out, "sizes.txt"), "w") as f:
		f.write("gChapterPkgSize = { %s }\n" % ", ".join(str(s) for s in sizes))
		f.write("gResourceData[0] = %dL\n" % voices)
	print("packages in %s: gChapterPkgSize = { %s }" % (out, ", ".join(str(s) for s in sizes)))
	print("voice00.pak: gResourceData[0] = %dL" % voices)


if __name__ == "__main__":
	main()
