#!/usr/bin/env python3
"""Build-time: replaces @macro/NAME references in an AAR's res/ with the macro's value and drops the
<macro> elements, since Debian's aapt2 does not know the macro resource type."""
import os, re, sys
res = sys.argv[1]
macros, files = {}, []
for d, _, fs in os.walk(res):
    for f in fs:
        if f.endswith('.xml'):
            p = os.path.join(d, f)
            s = open(p, encoding='utf-8').read()
            files.append((p, s))
            for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', s):
                macros[m.group(1)] = m.group(2).strip()
if macros:
    for p, s in files:
        t = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', s)
        for _ in range(3):
            t = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros.get(m.group(1), m.group(0)), t)
        if t != s:
            open(p, 'w', encoding='utf-8').write(t)
