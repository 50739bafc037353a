#!/usr/bin/env python3
"""Merges an R.java of the source tree into the one aapt generated for the same package: the tree's own
members (such as its styleable arrays) are added to the generated classes, so one R serves both.
Usage: merge-r.py TREE_R GENERATED_R"""
import re, sys

tree, gen = open(sys.argv[1]).read(), open(sys.argv[2]).read()
for name, body in re.findall(r'public static final class (\w+) \{(.*?)\n\s*\}', tree, re.S):
    members = [m for m in re.findall(r'public static final [^;]+;', body, re.S)
               if re.search(r'\b(\w+)\s*=', m).group(1) not in gen]
    if not members:
        continue
    add = ''.join('\n        ' + m for m in members)
    head = 'public static final class %s {' % name
    if head in gen:
        gen = gen.replace(head, head + add, 1)
    else:
        gen = gen.rstrip()[:-1] + '    ' + head + add + '\n    }\n}\n'
open(sys.argv[2], 'w').write(gen)
