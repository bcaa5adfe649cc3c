#!/usr/bin/env python3
"""Build-time: writes an R class for each library package, holding that library's own symbols
(from its R.txt) with the ids the app's link gave them (from the app's R.txt)."""
import os, re, sys
aars, order, app_rtxt, out, app_pkg = sys.argv[1:6]
final = {}
for line in open(app_rtxt):
    parts = line.split(' ', 3)
    if len(parts) == 4:
        final[(parts[1], parts[2])] = (parts[0], parts[3].strip())
done = set()
for name in open(order).read().split():
    d = os.path.join(aars, name)
    rtxt, man = os.path.join(d, 'R.txt'), os.path.join(d, 'AndroidManifest.xml')
    if not os.path.exists(rtxt) or not os.path.exists(man) or os.path.getsize(rtxt) == 0:
        continue
    m = re.search(r'package="([^"]+)"', open(man, encoding='utf-8').read())
    if not m or m.group(1) == app_pkg or m.group(1) in done:
        continue
    pkg = m.group(1)
    done.add(pkg)
    types = {}
    for line in open(rtxt):
        parts = line.split(' ', 3)
        if len(parts) < 3:
            continue
        key = (parts[1], parts[2])
        if key in final:
            types.setdefault(parts[1], []).append((parts[2], final[key]))
    if not types:
        continue
    src = [f'package {pkg};\n\npublic final class R {{']
    for t in sorted(types):
        src.append(f'  public static final class {t} {{')
        for n, (jt, v) in types[t]:
            src.append(f'    public static {jt} {n} = {v};')
        src.append('  }')
    src.append('}\n')
    p = os.path.join(out, *pkg.split('.'), 'R.java')
    os.makedirs(os.path.dirname(p), exist_ok=True)
    open(p, 'w').write('\n'.join(src))
