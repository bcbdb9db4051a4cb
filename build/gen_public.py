#!/usr/bin/env python3
"""Fold the fixed values of com/welsarex/miu/R$*.java into aapt v1 res/values files.
usage: gen_public.py SRC_JAVA_ROOT OUT_RES_DIR
Writes values/public.xml (every id/string/style pinned) and values/ids.xml (every pinned id declared,
which aapt v1 requires)."""
import os, re, sys
src, out = sys.argv[1], sys.argv[2]
d = os.path.join(src, 'com/welsarex/miu')
fixed = {}
for fn in sorted(os.listdir(d)):
    if not fn.startswith('R$'): continue
    s = open(os.path.join(d, fn)).read()
    t = re.search(r'class\s+R\$(\w+)', s).group(1)
    for n, v in re.findall(r'public\s+static\s+int\s+(\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;', s):
        fixed.setdefault(t, {})[n] = int(v, 0)
os.makedirs(os.path.join(out, 'values'), exist_ok=True)
with open(os.path.join(out, 'values/public.xml'), 'w') as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for t in ('id', 'string', 'style'):
        for n, v in sorted(fixed[t].items(), key=lambda kv: kv[1]):
            f.write(f'    <public type="{t}" name="{n.replace("_", ".") if t == "style" else n}" id="0x{v:08x}"/>\n')
    f.write('</resources>\n')
with open(os.path.join(out, 'values/ids.xml'), 'w') as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for n in sorted(fixed['id']): f.write(f'    <item type="id" name="{n}"/>\n')
    f.write('</resources>\n')
