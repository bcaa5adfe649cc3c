#!/usr/bin/env python3
"""Dev-time tool: resolves the roots in tools/android-deps.txt the way Gradle would
(highest version wins, each POM's own dependencyManagement acts as constraints, [x] means x)
and writes the flat list into android-deps/pom.xml and the AAR overlay order into
android-deps/aar-order.txt. Maven cannot do this itself: Android POMs name AARs without a type.
POMs are fetched with Maven into the local repository. Not run by the build."""
import os, re, subprocess, sys, tempfile, xml.etree.ElementTree as ET
from functools import cmp_to_key

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
M2 = os.environ.get('M2_REPO', os.path.expanduser('~/.m2/repository'))
SKIP_SUFFIX = re.compile(r'-(desktop|js|wasm.*|ios.*|macos.*|linux.*|mingw.*|tvos.*|watchos.*|android-?native.*|jvmstubs|linuxx64.*)$')

roots, pins, aliases, skips = [], {}, {}, set()
for line in open(os.path.join(ROOT, 'tools/android-deps.txt')):
    line = line.split('#')[0].strip()
    if not line:
        continue
    if line.startswith('alias '):
        a, b = line[6:].split('->')
        aliases[a.strip()] = b.strip()
    elif line.startswith('pin '):
        g, a, v = line[4:].strip().split(':')
        pins[g + ':' + a] = v
    elif line.startswith('skip '):
        skips.add(line[5:].strip())
    else:
        roots.append(tuple(line.split(':')))

def pom_file(g, a, v):
    return os.path.join(M2, g.replace('.', '/'), a, v, f'{a}-{v}.pom')

missing = set()

def fetch(coords):
    coords = [c for c in coords if not os.path.exists(pom_file(*c)) and c not in missing]
    if not coords:
        return
    deps = ''.join(f'<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>'
                   f'<type>pom</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId>'
                   f'</exclusion></exclusions></dependency>' for g, a, v in coords)
    pom = (f'<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>'
           f'<groupId>tmp</groupId><artifactId>tmp</artifactId><version>1</version><packaging>pom</packaging>'
           f'<dependencies>{deps}</dependencies></project>')
    with tempfile.TemporaryDirectory() as d:
        open(os.path.join(d, 'pom.xml'), 'w').write(pom)
        r = subprocess.run(['mvn', '-B', '-q', 'dependency:resolve', '-DexcludeTransitive=true'], cwd=d,
                           capture_output=True, text=True)
    for c in coords:
        if not os.path.exists(pom_file(*c)):
            missing.add(c)
            print('MISSING', ':'.join(c), file=sys.stderr)

def strip(e):
    for el in e.iter():
        if '}' in el.tag:
            el.tag = el.tag.split('}', 1)[1]
    return e

def text(e, tag, default=None):
    x = e.find(tag)
    return x.text.strip() if x is not None and x.text else default

poms = {}

def load(g, a, v):
    key = (g, a, v)
    if key in poms:
        return poms[key]
    f = pom_file(g, a, v)
    if not os.path.exists(f):
        fetch([key])
    if not os.path.exists(f):
        poms[key] = None
        return None
    raw = open(f, 'rb').read()
    e = strip(ET.fromstring(re.sub(rb'<\?xml[^>]*\?>', b'', raw)))
    props, mgmt = {}, {}
    par = e.find('parent')
    if par is not None:
        pp = load(text(par, 'groupId'), text(par, 'artifactId'), text(par, 'version'))
        if pp:
            props.update(pp['props'])
            mgmt.update(pp['mgmt'])
    gg = text(e, 'groupId') or (text(par, 'groupId') if par is not None else g)
    vv = text(e, 'version') or (text(par, 'version') if par is not None else v)
    pr = e.find('properties')
    if pr is not None:
        for p in pr:
            props[p.tag] = (p.text or '').strip()
    props.update({'project.version': vv, 'pom.version': vv, 'version': vv, 'project.groupId': gg,
                  'pom.groupId': gg, 'project.artifactId': a})
    if par is not None:
        props['project.parent.version'] = text(par, 'version')
        props['project.parent.groupId'] = text(par, 'groupId')

    def sub(s):
        for _ in range(5):
            if not s or '${' not in s:
                break
            s = re.sub(r'\$\{([^}]+)\}', lambda m: props.get(m.group(1), m.group(0)), s)
        return s
    own = {}
    dm = e.find('dependencyManagement/dependencies')
    if dm is not None:
        for d in dm.findall('dependency'):
            dg, da, dv = sub(text(d, 'groupId')), sub(text(d, 'artifactId')), sub(text(d, 'version'))
            if text(d, 'scope') == 'import':
                b = load(dg, da, dv)
                if b:
                    for k, val in b['mgmt'].items():
                        mgmt.setdefault(k, val)
            elif dv:
                mgmt[dg + ':' + da] = dv
                own[dg + ':' + da] = dv
    deps = []
    dd = e.find('dependencies')
    if dd is not None:
        for d in dd.findall('dependency'):
            scope = text(d, 'scope', 'compile')
            if scope not in ('compile', 'runtime') or text(d, 'optional') == 'true':
                continue
            dg, da = sub(text(d, 'groupId')), sub(text(d, 'artifactId'))
            dv = sub(text(d, 'version')) or mgmt.get(dg + ':' + da)
            if not dv or text(d, 'classifier'):
                continue
            excl = {sub(text(x, 'groupId')) + ':' + sub(text(x, 'artifactId')) for x in d.findall('exclusions/exclusion')}
            deps.append((dg, da, dv, excl))
    res = {'packaging': text(e, 'packaging', 'jar'), 'deps': deps, 'mgmt': mgmt, 'own': own, 'props': props}
    poms[key] = res
    return res

def clean(v):
    v = v.strip()
    m = re.match(r'^[\[(]([^,\])]*)', v)
    if m:
        v = m.group(1).strip() or v
    return v

def vkey(v):
    parts = re.split(r'[.\-]', v)
    out = []
    for p in parts:
        if p.isdigit():
            out.append((2, int(p), ''))
        else:
            rank = {'alpha': 0, 'beta': 1, 'rc': 1.5}.get(re.sub(r'\d+', '', p.lower()), 1.8)
            n = re.sub(r'\D', '', p)
            out.append((rank, int(n) if n else 0, p))
    return out

def vcmp(a, b):
    ka, kb = vkey(a), vkey(b)
    n = max(len(ka), len(kb))
    ka += [(1.9, 0, '')] * (n - len(ka))
    kb += [(1.9, 0, '')] * (n - len(kb))
    return (ka > kb) - (ka < kb)

def alias(g, a):
    t = aliases.get(g + ':' + a)
    return tuple(t.split(':')) if t else (g, a)

requested = {}
def request(g, a, v):
    g, a = alias(g, a)
    ga = g + ':' + a
    if ga in skips or SKIP_SUFFIX.search(a):
        return False
    v = pins.get(ga, clean(v))
    s = requested.setdefault(ga, set())
    if v in s:
        return False
    s.add(v)
    return True

def selected(ga):
    return max(requested[ga], key=cmp_to_key(vcmp))

for g, a, v in roots:
    request(g, a, v)

while True:
    changed = False
    todo = [tuple(ga.split(':')) + (selected(ga),) for ga in requested]
    fetch(todo)
    for g, a, v in todo:
        p = load(g, a, v)
        if not p:
            continue
        for dg, da, dv, _ in p['deps']:
            changed |= request(dg, da, dv)
        for ga, cv in p['own'].items():
            if alias(*ga.split(':')) and ':'.join(alias(*ga.split(':'))) in requested:
                changed |= request(*ga.split(':'), cv)
    if not changed:
        break

# reachability through selected versions only, with the AAR order (dependencies first)
order, seen, kind = [], set(), {}
def visit(ga):
    if ga in seen or ga not in requested:
        return
    seen.add(ga)
    g, a = ga.split(':')
    v = selected(ga)
    p = load(g, a, v)
    if p is None:
        return
    for dg, da, dv, _ in p['deps']:
        visit(':'.join(alias(dg, da)))
    kmp_root = any(dg == g and da in (a + '-android', a + '-jvm', a + '-android-debug') for dg, da, _, _ in p['deps'])
    if p['packaging'] == 'pom' or kmp_root:
        return
    kind[ga] = 'aar' if p['packaging'] == 'aar' else 'jar'
    order.append(ga)
for g, a, v in roots:
    visit(':'.join(alias(g, a)))

lines = []
for ga in sorted(order):
    g, a = ga.split(':')
    t = '<type>aar</type><optional>true</optional>' if kind[ga] == 'aar' else ''
    lines.append(f'    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{selected(ga)}</version>{t}'
                 f'<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>')
path = os.path.join(ROOT, 'android-deps/pom.xml')
src = open(path).read()
src = re.sub(r'(<!-- BEGIN aar-lock -->\n).*?(\s*<!-- END aar-lock -->)', lambda m: m.group(1) + '\n'.join(lines) + m.group(2), src, flags=re.S)
open(path, 'w').write(src)
open(os.path.join(ROOT, 'android-deps/aar-order.txt'), 'w').write(
    ''.join(f'{ga.replace(":", ".")}-{selected(ga)}\n' for ga in order if kind[ga] == 'aar'))
print(f'{len(order)} entries, {sum(1 for x in order if kind[x] == "aar")} AARs; missing: {len(missing)}', file=sys.stderr)
