#!/usr/bin/env python3
"""Finds the first-commit files that don't compile yet (with everything they pull in) and writes
them as the commented exclude list in pom.xml. Run from the project root after `mvn generate-sources`."""
import os, re, subprocess, sys

ROOTS = ['src/main/java', 'stubs/java', 'target/generated-sources/r']
cp = open(sys.argv[1]).read().strip() if len(sys.argv) > 1 else subprocess.run(
    ['mvn', '-q', '-o', 'dependency:build-classpath', '-Dmdep.outputFile=/dev/stdout'],
    capture_output=True, text=True).stdout.strip()
files = [os.path.join(d, f) for r in ROOTS for d, _, fs in os.walk(r) for f in fs if f.endswith('.java')]
out = 'target/excludes-check'
excluded = set()
while True:
    todo = [f for f in files if f not in excluded]
    open('/tmp/excl-args', 'w').write('\n'.join(todo))
    r = subprocess.run(['javac', '-proc:none', '-nowarn', '-Xmaxerrs', '100000', '-implicit:none', '-d', out,
                        '-cp', 'target/classes:' + cp, '@/tmp/excl-args'], capture_output=True, text=True)
    bad = {m.group(1) for m in re.finditer(r'^(\S+\.java):\d+: error', r.stderr, re.M)}
    bad = {b for b in bad if not b.startswith('target/')}
    print(len(todo), 'files,', len(bad), 'with errors', file=sys.stderr)
    if not bad:
        break
    excluded |= bad
rel = sorted(re.sub(r'^(src/main/java|stubs/java)/', '', f).replace('$', '*') for f in excluded)  # Maven drops '$$'
pom = open('pom.xml').read()
block = ''.join('                        <exclude>%s</exclude>\n' % f for f in rel)
pom = re.sub(r'(<!-- EXCLUDES:[^\n]*\n)(?:\s*<exclude>[^\n]*\n)*', lambda m: m.group(1) + block, pom)
open('pom.xml', 'w').write(pom)
print(len(rel), 'excluded')
