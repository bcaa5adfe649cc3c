#!/usr/bin/env python3
"""Build-time: links the sources that app/sources.txt lists (globs relative to src/main/java, `!` excludes)
into one tree that the compilers read, so the build compiles exactly those files."""
import glob, os, shutil, sys
root, listing, out = sys.argv[1:4]
base = os.path.join(root, 'src/main/java')
chosen = set()
for line in open(listing):
    line = line.split('#')[0].strip()
    if not line:
        continue
    neg = line.startswith('!')
    pat = line[1:].strip() if neg else line
    hits = {os.path.relpath(p, base) for p in glob.glob(os.path.join(base, pat), recursive=True) if os.path.isfile(p)}
    if not hits and not neg:
        print(f'select-sources: no file matches {pat}', file=sys.stderr)
    chosen = chosen - hits if neg else chosen | hits
if os.path.isdir(out):
    shutil.rmtree(out)
for rel in sorted(chosen):
    if rel.endswith(('.kt', '.java')):
        dst = os.path.join(out, rel)
        os.makedirs(os.path.dirname(dst), exist_ok=True)
        os.symlink(os.path.join(base, rel), dst)
print(f'select-sources: {len(chosen)} files')
