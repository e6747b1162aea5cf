#!/usr/bin/env python3
"""Finds the files that don't compile yet (with everything they pull in) and writes them as the commented
exclude lists in pom.xml: main sources, then tests. Run from the project root after `mvn generate-sources`;
the argument is a file holding the class path (`mvn dependency:build-classpath`, test scope)."""
import os, re, subprocess, sys, tempfile

cp = open(sys.argv[1]).read().strip()


def walk(roots):
    return [os.path.join(d, f) for r in roots for d, _, fs in os.walk(r) for f in fs if f.endswith('.java')]


def fixpoint(files, out, classpath):
    excluded = set()
    while True:
        todo = [f for f in files if f not in excluded]
        args = tempfile.NamedTemporaryFile('w', suffix='.args', delete=False)
        args.write('\n'.join(todo))
        args.close()
        r = subprocess.run(['javac', '-proc:none', '-nowarn', '-Xmaxerrs', '100000', '-implicit:none', '-d', out,
                            '-cp', classpath, '@' + args.name], capture_output=True, text=True)
        bad = {m.group(1) for m in re.finditer(r'^(\S+\.java):\d+: error', r.stderr, re.M)} - {''}
        bad = {b for b in bad if not b.startswith('target/')}
        print(len(todo), 'files,', len(bad), 'with errors', file=sys.stderr)
        if not bad:
            if r.returncode:
                sys.exit(r.stderr[-3000:])
            return excluded
        excluded |= bad


def write(pom, tag, excluded):
    rel = sorted(re.sub(r'^(src/(main|test)/java|stubs/java)/', '', f).replace('$', '*') for f in excluded)  # Maven drops '$$'
    block = ''.join('                        <%s>%s</%s>\n' % (tag, f, tag) for f in rel)
    return re.sub(r'(<!-- %s:[^\n]*\n)(?:\s*<%s>[^\n]*\n)*' % (tag.upper() + 'S', tag),
                  lambda m: m.group(1) + block, pom), len(rel)


main = fixpoint(walk(['src/main/java', 'stubs/java', 'target/generated-sources/r']), 'target/excludes-check',
                'target/classes:' + cp)
test = fixpoint(walk(['src/test/java']), 'target/excludes-check-test', 'target/excludes-check:target/classes:' + cp)
pom = open('pom.xml').read()
pom, n = write(pom, 'exclude', main)
pom, m = write(pom, 'testExclude', test)
open('pom.xml', 'w').write(pom)
print(n, 'excluded,', m, 'tests excluded')
