#!/usr/bin/env python3
"""Rewrites an AAR's res/ folder into the forms Debian's older aapt reads: <id name=".."/> becomes
<item type="id" .../>, <macro> values are put in place of their @macro/ references, and a format on an
android: attribute inside a declare-styleable is dropped; @id/ references in files become @+id/ (the old
aapt wants an id declared before its use), and folders for API levels past the framework it builds against
(-v30 and up) are left out. A fraction in a dimen, which it refuses, becomes 0dp.
android: attributes that framework isn't aware of (listed in the file given second) are dropped from
styleables and styles."""
import os, re, shutil, sys

res = sys.argv[1]
known = set(open(sys.argv[2]).read().split())
for d in os.listdir(res):
    m = re.search(r'-v(\d+)$', d)
    if m and int(m.group(1)) >= 30:
        shutil.rmtree(os.path.join(res, d))
files = [os.path.join(d, f) for d, _, fs in os.walk(res) for f in fs if f.endswith('.xml')]
texts = {f: open(f, encoding='utf-8').read() for f in files}
macros = {}
macro_re = re.compile(r'\s*<macro name="([^"]+)">(.*?)</macro>', re.S)
for f, t in texts.items():
    for name, value in macro_re.findall(t):
        macros[name] = value.strip()
    texts[f] = macro_re.sub('', t)
for f, t in texts.items():
    for _ in range(5):
        t = re.sub(r'@macro/([\w.]+)', lambda m: macros.get(m.group(1), m.group(0)), t)
    t = re.sub(r'<id name="([^"]+)"\s*(/>|>\s*</id>)', r'<item type="id" name="\1"/>', t)
    t = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', t)
    t = re.sub(r'(<dimen name="[^"]+">)\s*[\d.]+%\s*(</dimen>)', r'\g<1>0dp\2', t)
    t = re.sub(r'\s*<attr name="android:(\w+)"\s*/>', lambda m: m.group(0) if m.group(1) in known else '', t)
    t = re.sub(r'\s*<item name="android:(\w+)">[^<]*</item>', lambda m: m.group(0) if m.group(1) in known else '', t)
    if '/values' not in f:
        t = t.replace('"@id/', '"@+id/')
    if t != open(f, encoding='utf-8').read():
        open(f, 'w', encoding='utf-8').write(t)
